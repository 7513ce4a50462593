package eu.inmite.android.fw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import eu.inmite.android.fw.R;

/**
 * A layout that shows 2 views to the sides. In a very small space, the title
 * view will get at most a reserved width of {@link #mMinimumTitleWidth}, which can be
 * configured via the XML attribute <code>layout_minTitleWidth</code> and defaults to 52dip.
 * The {@link #mTitleGravity}, defined via XML attribute <code>layout_titleGravity</code>,
 * determines whether the title-view is aligned top, center_vertical or bottom (default).
 * <p />
 * With <code>layout_preferTitle</code> you can configure per instance whether
 * the title keeps its preferred width while the right view is limited instead.
 * By default the right view keeps its preferred width.
 * <p />
 * With <code>layout_enableWrap</code> the two views are stacked in two rows when they do not fit side by side.
 * <p />
 * The calculated child positions are stored in the layout's own LayoutParams, therefore
 * {@link #generateDefaultLayoutParams()} as well as {@link #generateLayoutParams(android.util.AttributeSet)} are overridden.
 */
public class RowHolderLayout extends ViewGroup {

    //<editor-fold desc="Data">

    private View mViewLeft;
    private View mViewRight;
    private int mMinimumTitleWidth;
    private int mSpacing;
    private boolean mPreferTitle;
    private boolean mEnableWrap;
    private int mTitleGravity = Gravity.BOTTOM;

    //</editor-fold>

    public RowHolderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RowHolderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final float deviceDensity = context.getResources().getDisplayMetrics().density;
        // The default is 52dp, expressed in pixels; for example 104 px at density 2.
        final float defaultMinTitleWidth = 26 * 2 * deviceDensity;
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RowHolderLayout);
        mMinimumTitleWidth = (int) a.getDimension(R.styleable.RowHolderLayout_layout_minTitleWidth, defaultMinTitleWidth);
        mPreferTitle = a.getBoolean(R.styleable.RowHolderLayout_layout_preferTitle, false);
        mTitleGravity = a.getInteger(R.styleable.RowHolderLayout_layout_titleGravity, Gravity.BOTTOM);
        mEnableWrap = a.getBoolean(R.styleable.RowHolderLayout_layout_enableWrap, false);
        a.recycle();
        // 2dp between views, for example 4 px at density 2.
        mSpacing = (int) (2.f * deviceDensity);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new RowLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RowLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new RowLayoutParams(p);
    }

    /**
     * The measure pass casts child params to RowLayoutParams, so any other type is converted
     * through generateLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof RowLayoutParams;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    /**
     * Exactly two children are required; child 0 is the title and child 1 is the right view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //get the number of views
        if (getChildCount() != 2) {
            throw new UnsupportedOperationException("currently this view only supports two children, not " + getChildCount());
        }

        //set the internal views
        mViewLeft = getChildAt(0);
        mViewRight = getChildAt(1);

        //set the internal properties
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int paddingTop = getPaddingTop();

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Width available to both children after padding and spacing; for example 300 - 10 - 10 -
        // 4 = 276.
        int widthSizeVal = widthSize - paddingLeft - paddingRight - mSpacing;
        // UNSPECIFIED lets each child report its preferred width without a limit.
        int widthModeVal = MeasureSpec.makeMeasureSpec(widthSizeVal, MeasureSpec.UNSPECIFIED);

        mViewLeft.measure(widthModeVal, heightMeasureSpec);
        mViewRight.measure(widthModeVal, heightMeasureSpec);

        int prefRightWidth = mViewRight.getMeasuredWidth();
        int prefLeftWidth = mViewLeft.getMeasuredWidth();

        // Two rows are used only when wrapping is enabled; otherwise an overflow is squeezed in
        // the single row.
        if ((prefLeftWidth + prefRightWidth) > widthSizeVal && mEnableWrap) {
            measureInTwoRows(heightMeasureSpec, paddingLeft, paddingBottom, paddingTop, widthSize, widthSizeVal);
        } else {
            measureInSingleRow(widthMeasureSpec, heightMeasureSpec, paddingLeft, paddingRight, paddingBottom, paddingTop,
                    widthSize, widthSizeVal, prefRightWidth, prefLeftWidth);
        }
    }

    /**
     * Each child gets the full inner width; the height is the sum of both children plus padding.
     * The title sits top-left and the right view at the bottom.
     */
    private void measureInTwoRows(int heightMeasureSpec, int paddingLeft, int paddingBottom, int paddingTop, int widthSize, int widthSizeVal) {
        //the views do not fit next to each other, so each gets the full width in its own row
        int widthModeValForTitle = MeasureSpec.makeMeasureSpec(widthSizeVal, MeasureSpec.EXACTLY);
        mViewLeft.measure(widthModeValForTitle, heightMeasureSpec);
        mViewRight.measure(widthModeValForTitle, heightMeasureSpec);

        //set the measured dimensions to the layouter system
        int measuredWidth = widthSize;
        // The height here is not passed through resolveSize, so it can exceed the parent's limit.
        int measuredHeight = paddingTop + paddingBottom;
        measuredHeight += mViewLeft.getMeasuredHeight();
        measuredHeight += mViewRight.getMeasuredHeight();
        setMeasuredDimension(measuredWidth, measuredHeight);

        //set left view align
        ((RowLayoutParams) mViewLeft.getLayoutParams()).x = paddingLeft;
        ((RowLayoutParams) mViewLeft.getLayoutParams()).y = paddingTop;

        //set the right view align
        final int right = getMeasuredHeight() - paddingBottom - mViewRight.getMeasuredHeight();
        ((RowLayoutParams) mViewRight.getLayoutParams()).x = paddingLeft;
        ((RowLayoutParams) mViewRight.getLayoutParams()).y = right;
    }

    private void measureInSingleRow(int widthMeasureSpec, int heightMeasureSpec, int paddingLeft, int paddingRight, int paddingBottom, int paddingTop,
                                    int widthSize, int widthSizeVal, int prefRightWidth, int prefLeftWidth) {
        int additionalRightLeft = 0;
        if (mPreferTitle) {
            //prefer the title, the right view keeps at most the minimum width when space is short
            int minRight = Math.min(mMinimumTitleWidth, prefRightWidth);
            int remainingRightWidth = widthSizeVal - prefLeftWidth;
            if (remainingRightWidth < minRight) {
                additionalRightLeft = minRight - remainingRightWidth;
                prefLeftWidth -= additionalRightLeft;
                prefRightWidth = minRight;
            } else { //there is enough space for the two
                prefRightWidth = Math.min(remainingRightWidth, prefRightWidth);
            }
        } else { //prefer the right view, the left view keeps at most the minimum width when space is short
            // The mirror case. For example: inner 276, right 250, left 80, min 52. The remaining
            // 26 is below 52, so the left view gets 52 and the right view shrinks to 224.
            int minLeft = Math.min(mMinimumTitleWidth, prefLeftWidth);
            int remainingLeftWidth = widthSizeVal - prefRightWidth;
            if (remainingLeftWidth < minLeft) { //there is not enough space for the 2
                prefLeftWidth = minLeft;
                additionalRightLeft = minLeft - remainingLeftWidth;
                prefRightWidth = prefRightWidth - additionalRightLeft;
            } else {
                // When there is room, the left view takes all the remaining width and the right
                // view keeps its preferred width.
                prefLeftWidth = remainingLeftWidth;
                prefRightWidth = widthSizeVal - remainingLeftWidth;
            }
        }

        //measure the views again with updated values
        int widthModeValForTitle = MeasureSpec.makeMeasureSpec(prefLeftWidth, MeasureSpec.EXACTLY);

        // The height is left unspecified, so each child reports its own height for the row.
        int prefHeight = MeasureSpec.makeMeasureSpec(Math.max(Math.max(mViewLeft.getMeasuredHeight(), mViewRight.getMeasuredHeight()), getSuggestedMinimumHeight()), MeasureSpec.UNSPECIFIED);
        mViewLeft.measure(widthModeValForTitle, prefHeight);
        mViewRight.measure(MeasureSpec.makeMeasureSpec(prefRightWidth, MeasureSpec.EXACTLY), prefHeight);

        //set the measured dimensions to the layouter system
        int measuredWidth = widthSize;
        int measuredHeight = paddingTop + paddingBottom;
        measuredHeight += Math.max(mViewLeft.getMeasuredHeight(), mViewRight.getMeasuredHeight());
        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec), resolveSize(measuredHeight, heightMeasureSpec));

        //set the view location offsets
        //set left view align
        int top = getTop(paddingTop, paddingBottom, mViewLeft);
        ((RowLayoutParams) mViewLeft.getLayoutParams()).x = paddingLeft;
        ((RowLayoutParams) mViewLeft.getLayoutParams()).y = top;

        //set the right view align
        int left = getMeasuredWidth() - paddingRight - mViewRight.getMeasuredWidth();
        // The right view is always bottom-aligned; title gravity affects only the left view.
        top = getMeasuredHeight() - paddingBottom - mViewRight.getMeasuredHeight();
        ((RowLayoutParams) mViewRight.getLayoutParams()).x = left;
        ((RowLayoutParams) mViewRight.getLayoutParams()).y = top;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This relies on the positions stored by onMeasure; the l, t, r and b arguments are
        // ignored.
        int width1 = mViewLeft.getMeasuredWidth();
        int width2 = mViewRight.getMeasuredWidth();

        //layout the views
        RowLayoutParams leftParams = (RowLayoutParams) mViewLeft.getLayoutParams();
        mViewLeft.layout(leftParams.x, leftParams.y, width1 + leftParams.x, leftParams.y + mViewLeft.getMeasuredHeight());

        RowLayoutParams rightParams = (RowLayoutParams) mViewRight.getLayoutParams();
        mViewRight.layout(rightParams.x, rightParams.y, width2 + rightParams.x, rightParams.y + mViewRight.getMeasuredHeight());
    }

    /**
     * Any gravity other than TOP, CENTER_VERTICAL or CENTER falls back to bottom alignment.
     */
    private int getTop(int paddingTop, int paddingBottom, View view) {
        int top;
        if (mTitleGravity == Gravity.BOTTOM) {
            top = getMeasuredHeight() - paddingBottom - view.getMeasuredHeight();
        } else if (mTitleGravity == Gravity.TOP) {
            top = paddingTop;
        } else if (mTitleGravity == Gravity.CENTER_VERTICAL || mTitleGravity == Gravity.CENTER) {
            // The paddingTop offset is not added back, so with unequal padding the title is not
            // exactly centred.
            top = (getMeasuredHeight() - paddingBottom - paddingTop - view.getMeasuredHeight()) / 2;
        } else {
            top = getMeasuredHeight() - paddingBottom - view.getMeasuredHeight();
        }
        return top;
    }

    //<editor-fold desc="Getters / Setters">
    public View getViewLeft() {
        // Before the first measure, the cached children are read from the child list directly.
        if (mViewLeft == null) {
            mViewLeft = getChildAt(0);
        }
        return mViewLeft;
    }

    public View getViewRight() {
        if (mViewRight == null) {
            mViewRight = getChildAt(1);
        }
        return mViewRight;
    }

    /**
     * @return whether the left view keeps its preferred width while the right view is limited
     */
    public boolean getPreferTitle() {
        return mPreferTitle;
    }

    /**
     * @param showFullLeft whether the left view should keep its preferred width while the right view is limited
     */
    public void setPreferTitle(boolean showFullLeft) {
        mPreferTitle = showFullLeft;
    }

    /**
     * @return whether the title view should be located top, center, bottom
     */
    public int getTitleGravity() {
        return mTitleGravity;
    }

    /**
     * Whether the title view should be located top, center, bottom.
     *
     * @param titleGravity gravity of the title view. Supports top, bottom and center_vertical (also center)
     */
    public void setTitleGravity(int titleGravity) {
        mTitleGravity = titleGravity;
    }

    /**
     * @return the minimum width we reserve for the title
     * @see #mMinimumTitleWidth
     */
    public int getMinimumTitleWidth() {
        return mMinimumTitleWidth;
    }

    /**
     * the width of the title in pixels
     *
     * @param minimumTitleWidth
     */
    public void setMinimumTitleWidth(int minimumTitleWidth) {
        mMinimumTitleWidth = minimumTitleWidth;
    }

    /**
     * @return the spacing in px between the views, 2dp by default
     */
    public int getSpacing() {
        return mSpacing;
    }

    /**
     * @param spacing the spacing to insert in px between the views.
     */
    public void setSpacing(int spacing) {
        mSpacing = spacing;
    }

    /**
     * Whether the two views are stacked in two rows when they do not fit next to each other
     *
     * @param enableWrap
     */
    public void setEnableWrap(boolean enableWrap) {
        this.mEnableWrap = enableWrap;
    }


    //</editor-fold>

    /**
     * This model is designed to store the assigned position that was calculated from the system
     */
    private static class RowLayoutParams extends MarginLayoutParams {
        private int y;
        private int x;

        public RowLayoutParams(int width, int height) {
            super(width, height);
        }

        public RowLayoutParams(LayoutParams source) {
            super(source);
        }

        public RowLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }
}
