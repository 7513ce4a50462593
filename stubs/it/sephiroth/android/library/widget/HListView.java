// Stand-in for it.sephiroth.android.library.widget.HListView (sephiroth's horizontal ListView,
// not served on Maven Central): an AdapterView that lays out its adapter's views side by side,
// makes views only for the visible positions, scrolls and flings horizontally, and reports taps
// to the OnItemClickListener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Sephiroth's HListView also offers dividers, header and footer views, choice modes, long clicks,
 * a scroll listener and an edge glow. This stub has none of them. It clamps scrolling at both ends
 * instead of over-scrolling.
 */
public class HListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mFirstPosition;
    /** Left edge of the first visible item, relative to the content's left edge (0 or less). */
    private int mFirstLeft;
    private int mSelectedPosition = INVALID_POSITION;
    private final SparseArray<List<View>> mScrap = new SparseArray<>();

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastX;
    private float mDownX;
    private boolean mDragging;
    private int mLastFlingX;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // On a data change, sephiroth's list can keep the same item in place by its stable id.
            // This stub keeps the same position index and left offset, clamped to the new count.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mScrap.clear();
        removeAllViewsInLayout();
        mFirstPosition = 0;
        mFirstLeft = 0;
        mSelectedPosition = INVALID_POSITION;
        requestLayout();
    }

    @Override
    public int getCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        return mFirstPosition + getChildCount() - 1;
    }

    @Override
    public View getSelectedView() {
        int index = mSelectedPosition - mFirstPosition;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    /** Selects the position and scrolls it to the left edge. */
    @Override
    public void setSelection(int position) {
        mScroller.forceFinished(true);
        mSelectedPosition = position;
        mFirstPosition = Math.max(0, position);
        mFirstLeft = 0;
        requestLayout();
    }

    /**
     * Sephiroth's HListView animates to the position and leaves the selection alone. This stub
     * jumps there at once through setSelection and also selects the position.
     */
    public void smoothScrollToPosition(int position) {
        setSelection(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getCount() > 0) {
            // Without a fixed height the list is as high as its first item.
            View first = obtainView(0);
            measureItem(first, heightMeasureSpec);
            int itemHeight = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            recycle(0, first);
            // With an AT_MOST height, a ListView-style list keeps the whole offered height. This
            // stub takes the first item's height when that is less.
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(height, itemHeight) : itemHeight;
        }
        setMeasuredDimension(width, height);
    }

    private void measureItem(View child, int heightMeasureSpec) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        int childWidthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), params.height);
        child.measure(childWidthSpec, childHeightSpec);
    }

    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        List<View> scrap = mScrap.get(type);
        View convertView = scrap != null && !scrap.isEmpty() ? scrap.remove(scrap.size() - 1) : null;
        return mAdapter.getView(position, convertView, this);
    }

    private void recycle(int position, View view) {
        int type = mAdapter.getItemViewType(position);
        if (type < 0) {
            return;
        }
        List<View> scrap = mScrap.get(type);
        if (scrap == null) {
            scrap = new ArrayList<>();
            mScrap.put(type, scrap);
        }
        scrap.add(view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
    }

    /** Puts the views of the visible positions in place, from mFirstPosition at mFirstLeft. */
    private void layoutChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            recycle(mFirstPosition + i, getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = getCount();
        if (count == 0) {
            mFirstPosition = 0;
            mFirstLeft = 0;
            return;
        }
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mFirstPosition = Math.min(mFirstPosition, count - 1);
        // Scrolled past the start: bring the earlier items in.
        while (mFirstLeft > 0 && mFirstPosition > 0) {
            View previous = obtainView(mFirstPosition - 1);
            measureItem(previous, heightSpec);
            mFirstPosition--;
            mFirstLeft -= previous.getMeasuredWidth();
            recycle(mFirstPosition, previous);
        }
        if (mFirstPosition == 0 && mFirstLeft > 0) {
            mFirstLeft = 0;
        }
        int x = mFirstLeft;
        int position = mFirstPosition;
        while (position < count && x < width) {
            View child = obtainView(position);
            measureItem(child, heightSpec);
            int childRight = x + child.getMeasuredWidth();
            if (childRight <= 0 && position < count - 1) {
                // Scrolled past this item: it is not shown.
                recycle(position, child);
                mFirstPosition = position + 1;
                mFirstLeft = childRight;
            } else {
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
                int childTop = getPaddingTop();
                child.layout(getPaddingLeft() + x, childTop, getPaddingLeft() + childRight,
                        childTop + child.getMeasuredHeight());
            }
            x = childRight;
            position++;
        }
        // Scrolled past the end: move back so the last item ends at the right edge.
        if (position == count && x < width && (mFirstPosition > 0 || mFirstLeft < 0)) {
            int shift = width - x;
            if (mFirstPosition == 0) {
                shift = Math.min(shift, -mFirstLeft);
            }
            if (shift > 0) {
                mFirstLeft += shift;
                mScroller.forceFinished(true);
                layoutChildren();
            }
        }
        invalidate();
    }

    private void scrollByPixels(int dx) {
        // Moving the content right (dx > 0) shows earlier items.
        mFirstLeft += dx;
        layoutChildren();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = event.getX();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    scrollByPixels(Math.round(event.getX() - mLastX));
                    mLastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int velocity = Math.round(mVelocityTracker.getXVelocity());
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mLastFlingX = 0;
                        mScroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    performTap(event.getX(), event.getY());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void performTap(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = mFirstPosition + i;
                mSelectedPosition = position;
                performItemClick(child, position, mAdapter.getItemId(position));
                return;
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            scrollByPixels(x - mLastFlingX);
            mLastFlingX = x;
            postInvalidateOnAnimation();
        }
    }
}
