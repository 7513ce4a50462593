// Stand-in for android.support.wearable.view.GridViewPager (wearable support library, not served
// on Maven Central): a two-dimensional pager showing one page of a GridPagerAdapter at a time.
// A horizontal swipe moves between the columns of a row, a vertical swipe between rows (to column
// 0 of the new row). Changes of the adapter's data rebuild the current page.
package android.support.wearable.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class GridViewPager extends ViewGroup {

    private final int mTouchSlop;
    private GridPagerAdapter mAdapter;
    private int mRow;
    private int mColumn;
    private Object mCurrentPage;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(mRow, mColumn);
        }
    };

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(GridPagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            destroyCurrentPage();
        }
        mAdapter = adapter;
        mRow = 0;
        mColumn = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            showPage(0, 0);
        }
    }

    public GridPagerAdapter getAdapter() {
        return mAdapter;
    }

    /** The current page: x is its column, y its row. */
    public Point getCurrentItem() {
        return new Point(mColumn, mRow);
    }

    public void setCurrentItem(int row, int column) {
        setCurrentItem(row, column, false);
    }

    public void setCurrentItem(int row, int column, boolean smoothScroll) {
        // smoothScroll is ignored here, so the page always changes at once, where the wearable
        // library can scroll to it.
        showPage(row, column);
    }

    private void destroyCurrentPage() {
        if (mCurrentPage != null) {
            mAdapter.destroyItem(this, mRow, mColumn, mCurrentPage);
            mCurrentPage = null;
        }
    }

    /** Replaces the shown page by the one at (row, column), both clamped to the adapter's counts. */
    private void showPage(int row, int column) {
        if (mAdapter == null) {
            return;
        }
        destroyCurrentPage();
        int rows = mAdapter.getRowCount();
        if (rows <= 0) {
            mRow = 0;
            mColumn = 0;
            return;
        }
        mRow = Math.max(0, Math.min(row, rows - 1));
        int columns = mAdapter.getColumnCount(mRow);
        mColumn = Math.max(0, Math.min(column, columns - 1));
        if (columns > 0) {
            // Only the current page is instantiated here, where the wearable library also keeps
            // neighbouring pages in place.
            mCurrentPage = mAdapter.instantiateItem(this, mRow, mColumn);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging = Math.abs(event.getX() - mDownX) > mTouchSlop
                        || Math.abs(event.getY() - mDownY) > mTouchSlop;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                mDragging = false;
                // The page changes only when the finger lifts and does not follow the drag, unlike
                // the wearable library's pager, which scrolls with the finger.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) >= Math.abs(dy)) {
                    // Swiping left shows the next column.
                    showPage(mRow, mColumn + (dx < 0 ? 1 : -1));
                } else if (Math.abs(dy) > mTouchSlop) {
                    // Swiping up shows the next row.
                    showPage(mRow + (dy < 0 ? 1 : -1), 0);
                }
                return true;
            default:
                return true;
        }
    }
}
