// Stand-in for android.support.wearable.view.WearableListView (wearable support library, not
// served on Maven Central): a vertical RecyclerView whose item nearest the centre is the central
// one. Items implementing Item are scaled up when they become central and down when they leave;
// a tap on an item goes to the ClickListener, a tap above the first item to onTopEmptyRegionClick.
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class WearableListView extends RecyclerView {

    private ClickListener mClickListener;
    private View mCentralView;
    private final GestureDetector mGestureDetector;

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                View first = getChildCount() > 0 ? getChildAt(0) : null;
                boolean atTop = first == null || getChildAdapterPosition(first) == 0;
                if (mClickListener != null && atTop && (first == null || event.getY() < first.getTop())) {
                    mClickListener.onTopEmptyRegionClick();
                    return true;
                }
                return false;
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClick((ViewHolder) getChildViewHolder(view));
                }
            }
        });
        if (child instanceof Item && child != mCentralView) {
            ((Item) child).onScaleDownStart();
            ((Item) child).setScalingAnimatorValue(((Item) child).getProximityMinValue());
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        if (child == mCentralView) {
            mCentralView = null;
        }
        super.onChildDetachedFromWindow(child);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateCentralView();
    }

    /**
     * Nothing snaps here, so the list stops wherever the scroll ends, unlike the wearable library,
     * which settles the central item at the middle.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateCentralView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    private void updateCentralView() {
        float center = getHeight() / 2f;
        View central = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs((child.getTop() + child.getBottom()) / 2f - center);
            if (distance < best) {
                best = distance;
                central = child;
            }
        }
        if (central == mCentralView) {
            return;
        }
        if (mCentralView instanceof Item) {
            ((Item) mCentralView).onScaleDownStart();
            ((Item) mCentralView).setScalingAnimatorValue(((Item) mCentralView).getProximityMinValue());
        }
        mCentralView = central;
        // The value jumps straight to the maximum here, where the wearable library animates it.
        if (central instanceof Item) {
            ((Item) central).onScaleUpStart();
            ((Item) central).setScalingAnimatorValue(((Item) central).getProximityMaxValue());
        }
    }

    public interface ClickListener {

        void onClick(ViewHolder viewHolder);

        void onTopEmptyRegionClick();
    }

    /** An item view that the list scales by its distance to the centre. */
    public interface Item {

        float getProximityMinValue();

        float getProximityMaxValue();

        float getCurrentProximityValue();

        void setScalingAnimatorValue(float value);

        void onScaleUpStart();

        void onScaleDownStart();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
