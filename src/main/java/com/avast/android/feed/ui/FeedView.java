package com.avast.android.feed.ui;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.avast.android.feed.ui.tip.ScrollTipManager;

/**
 * Feed view that handles inflating of the whole content.
 * Header can be any view.
 */
public class FeedView extends FrameLayout implements ScrollTipManager.OnScrollTipClickedListener {
    // Group of views
    private ViewGroup vToolbarContainer;
    private View vHeader;
    private RecyclerView vRecycler;

    /**
     * One listener instance is kept so the very same object can be removed again on detach.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new ScrollListener();
    private LinearLayoutManager mRecyclerLayoutManager;
    private ParallaxHeaderRecyclerAdapter mAdapter;

    // Height of the toolbar. Used to compute how much the views should be scrolled.
    private int mToolbarHeight = 0;
    // Scroll position of the recycler. Used to compute how much the views should be scrolled.
    private int mRecyclerScrollY = 0;

    // Animation durations for various appear animations.
    private int mSlideInDuration = 1000;
    private int mHeaderAnimationDuration = 500;

    // For custom toolbars when the icons and toolbar would need padding for the status bar
    private boolean mExpandedBellowStatusBar;
    // Notified when the user interacts with the list by scrolling
    private ScrollTipManager mScrollTipManager = new ScrollTipManager(this);

    public FeedView(Context context) {
        this(context, null);
    }

    public FeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here with a default style of 0.
     */
    public FeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    // Initialize the layout
    private void initViews(@NonNull Context ctx) {
        inflate(ctx, R.layout.feed_ui_feed_view, this);
        vToolbarContainer = findViewById(R.id.toolbar_container);
        vRecycler = findViewById(R.id.feed_list);
        mRecyclerLayoutManager = new LinearLayoutManager(ctx);
        vRecycler.setLayoutManager(mRecyclerLayoutManager);

        // The recycler's own size does not depend on the adapter contents
        vRecycler.setHasFixedSize(true);

        // Stays hidden until a layout reports a nonzero toolbar height, so it never shows at a
        // wrong position.
        vToolbarContainer.setVisibility(INVISIBLE);
        vToolbarContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The container's bottom edge is used as the toolbar height, which assumes the
                // container sits at the top of this view.
                mToolbarHeight = bottom;
                updateScrollChanged(vRecycler);
            }
        });
    }

    /**
     * Adds header view. The header will be added to the recycler.
     *
     * @param header any view that you want to be used as a header
     */
    public void setHeaderView(@NonNull View header) {
        // Must be called before setAdapter, which hands vHeader to the header adapter.
        vHeader = header;

        if (vHeader.getLayoutParams() == null) {
            vHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Padding is added on top of the existing padding, so calling this twice with the flag set
        // pads twice.
        if (mExpandedBellowStatusBar) {
            header.setPadding(header.getPaddingLeft(), header.getPaddingTop() + getStatusBarHeight(), header.getPaddingRight(), header.getPaddingBottom());
        }
    }

    /**
     * Sets new adapter to the FeedView.
     *
     * @param adapter new adapter
     */
    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        // The wrapper is created with no inner adapter and given one afterwards, so its scroll
        // listener and observer get registered.
        mAdapter = new ParallaxHeaderRecyclerAdapter(vRecycler, vHeader, null);
        mAdapter.setAdapter(adapter);
        vRecycler.setAdapter(mAdapter);
        // Calling setAdapter more than once adds this same listener again.
        vRecycler.addOnScrollListener(mScrollListener);
    }

    /**
     * Changes the sliding-in duration of the toolbar and the recycler view.
     *
     * @param duration duration in milliseconds.
     */
    public void setSlideInAnimationDuration(int duration) {
        mSlideInDuration = duration;
    }

    /**
     * Changes the animation duration of the header view.
     *
     * @param duration duration in milliseconds.
     */
    public void setHeaderAnimationDuration(int duration) {
        mHeaderAnimationDuration = duration;
    }

    /**
     * Enable over status bar elevation. For this flag to work it has to be given to custom
     * toolbar before it is added to the {@link #setCustomToolbar(Toolbar)}
     *
     * @param expandBellow true if the toolbar should be expanded bellow the status bar
     */
    public void setExpandedBellowStatusBar(boolean expandBellow) {
        mExpandedBellowStatusBar = expandBellow;
    }

    /**
     * @param toolbarRes If you want to set custom toolbar you can put it here with
     *                   supplied layout resource file.
     */
    public void setCustomToolbar(@LayoutRes int toolbarRes) {
        // Inflated without a parent so it can be checked and added to the toolbar container.
        View view = inflate(getContext(), toolbarRes, null);

        if (!(view instanceof Toolbar)) {
            throw new IllegalArgumentException("Supplied toolbar layout has to be of type Toolbar");
        }
        setCustomToolbar((Toolbar) view);
    }

    /**
     * If you want to set custom toolbar you can put it here.
     *
     * @param view to be added to the toolbar container.
     */
    public void setCustomToolbar(@NonNull Toolbar view) {
        // A view can have only one parent, so adding it to the container would fail.
        if (view.getParent() != null) {
            throw new IllegalArgumentException("Cannot add toolbar that already has a parent.");
        }
        if (vToolbarContainer.getChildCount() != 0) {
            vToolbarContainer.removeAllViews();
        }
        if (mExpandedBellowStatusBar) {
            view.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        vToolbarContainer.addView(view);
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform dimension by name; when it is missing the height stays 0 and no
        // extra padding is applied.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * @return If you provided your own toolbar with {@link #setCustomToolbar(Toolbar)} previously,
     * it will be returned here for use.
     */
    @Nullable
    public Toolbar getToolbar() {
        return vToolbarContainer.getChildCount() != 0 ? ((Toolbar) vToolbarContainer.getChildAt(0)) : null;
    }

    /**
     * @return RecyclerView of this view.
     */
    public RecyclerView getRecyclerView() {
        return vRecycler;
    }

    @Override
    protected void onAttachedToWindow() {
        // Puts back the adapter that onDetachedFromWindow cleared.
        if (vRecycler != null && vRecycler.getAdapter() == null && mAdapter != null) {
            vRecycler.setAdapter(mAdapter);
            vRecycler.addOnScrollListener(mScrollListener);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the adapter on detach lets the wrapper run its detach callbacks.
        if (vRecycler != null) {
            vRecycler.setAdapter(null);
        }
        if (mScrollListener != null) {
            vRecycler.removeOnScrollListener(mScrollListener);
        }
        super.onDetachedFromWindow();
    }

    private void updateToolBarY() {
        // Example: a 600px header and a 100px toolbar give 500; at a scroll of 650 the toolbar
        // moves to y = -150, so it slides up together with the header.
        int height = vHeader.getMeasuredHeight() - mToolbarHeight;

        int toolbarY = 0;
        if (mRecyclerScrollY > height) {
            toolbarY = height - mRecyclerScrollY;
        }
        vToolbarContainer.setY(toolbarY);
    }

    @Override
    public void onScrollTipClicked() {
        int lastVisiblePosition = mRecyclerLayoutManager.findLastVisibleItemPosition();
        if (lastVisiblePosition != RecyclerView.NO_POSITION) {
            // Scrolls by the last visible item's top, bringing that item up to the top edge.
            float newPosition = mRecyclerLayoutManager.findViewByPosition(lastVisiblePosition).getY();
            vRecycler.smoothScrollBy(0, (int) newPosition);
        }
    }

    private void updateScrollChanged(RecyclerView recycler) {
        mRecyclerScrollY = recycler.computeVerticalScrollOffset();
        // The height is 0 until the first layout, so nothing is shown or moved before that.
        if (mToolbarHeight > 0) {
            vToolbarContainer.setVisibility(VISIBLE);
            updateToolBarY();
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            mScrollTipManager.setUserInteracted();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateScrollChanged(recyclerView);
        }
    }
}
