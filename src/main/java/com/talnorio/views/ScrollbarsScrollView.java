/*
 * Draws a draggable fast-scroll thumb with a text label over the RecyclerView child of this
 * RelativeLayout. When a MultiListenersRecycleView child is added, a scroll listener maps the
 * first visible item to a thumb Y in mThumbY, invalidates, and fades the bar in before scheduling
 * a delayed fade-out. draw() then moves the touch and scroller views to mThumbY and sets the label
 * from the adapter when it implements SrollbarTextAdapter. A press on the thumb starts a drag:
 * each move turns the thumb Y into a fraction of the list and posts a scroll, and release slides
 * the scroller back and restarts the fade-out.
 */
package com.talnorio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.views.MultiListenersRecycleView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class ScrollbarsScrollView extends RelativeLayout implements ViewGroup.OnHierarchyChangeListener {

   private MultiListenersRecycleView mList;
   private SrollbarTextAdapter mListAdapter;
   /**
    * First visible position last seen; the scroll listener restarts the fade cycle only when this
    * changes.
    */
   private int mVisibleItem;
   private View scrollerView;
   private View scrollerbarLayout;
   /**
    * Pixels kept free at the top and bottom of the track; the thumb centre stays within [padding,
    * height - padding].
    */
   private int scrollerPadding;
   private TextView scrollerTextview;
   private View touchView;
   /**
    * True when the adapter gave a section text for the dragged-to item; draw shows that text only
    * while dragging.
    */
   private boolean mDrawOverlay;
   /**
    * Thumb centre in this view's pixels, written by the scroll listener when not dragging and by
    * move events while dragging.
    */
   private int mThumbY;
   /**
    * Pending fade-out, kept so a later scroll or a drag can cancel it.
    */
   private AnimatorSet fading;
   private float scrollTextSize;
   private float overflowTextSize;

   private int scrollerViewH;
   private int touchViewH;
   /**
    * Gates both drawing the thumb and accepting touches on it; it becomes false only when a
    * fade-out ends without being cancelled.
    */
   private boolean mThumbVisible;
   private boolean mDragging;
   private String mSectionText;
   /**
    * False between scrollTo and its posted run, so move events skip scrolling while one scroll is
    * still queued.
    */
   private boolean mScrollCompleted;
   private int touchViewW;

   private static final long FADE_DURATION = 100;
   /**
    * translationX in pixels given to the scroller while dragging; the negative value moves it
    * left.
    */
   private static final int OVERFLOW_ANIMATION_DISTANCE = -80;

   /**
    * Implemented by the list adapter to supply label text: the scrollbar text while scrolling or
    * at rest, and a section text for the drag overlay, where null means no overlay.
    */
   public interface SrollbarTextAdapter {
      public String getScrollbarTextForItem(int position);

      public String getSectionTextForItem(int position);
   }

   public ScrollbarsScrollView(Context context) {
      super(context);
      init(context, null);
   }

   public ScrollbarsScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context, attrs);
   }

   public ScrollbarsScrollView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      init(context, attrs);
   }

   /**
    * mScrollCompleted starts true so the first drag move can scroll; setWillNotDraw(false) is
    * needed for the overridden draw() to run on a ViewGroup, and listening to the hierarchy is how
    * the list child is found.
    */
   private void init(Context c, AttributeSet attrs) {
      mScrollCompleted = true;
      setWillNotDraw(false);
      setOnHierarchyChangeListener(this);
      scrollerPadding = getResources().getDimensionPixelSize(R.dimen.scroller_padding);
      overflowTextSize = getResources().getDimension(R.dimen.scroller_overflow_text_size);
      scrollTextSize = getResources().getDimension(R.dimen.scroller_scroll_text_size);
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      setTouchView(findViewById(R.id.scroller_touch_view));
      setScrollerView(findViewById(R.id.scroller_scroller_view));
      setScrollerTextview((TextView) findViewById(R.id.scroller_scroller_text));
      this.scrollerbarLayout = findViewById(R.id.scroller_layout);

      // mThumbVisible starts true while the bar has alpha 0, so draw positions it and touches on
      // its area are accepted before it has faded in.
      mThumbVisible = true;
      ViewHelper.setAlpha(scrollerbarLayout, 0);
   }


   /**
    * Size is read now, when it may still be 0, and refreshed on every global layout so the hit
    * tests in the touch handlers use the current size.
    */
   public void setTouchView(View touchView) {
      this.touchView = touchView;
      touchViewW = touchView.getWidth();
      touchViewH = touchView.getHeight();
      this.touchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public void onGlobalLayout() {
            touchViewW = ScrollbarsScrollView.this.touchView.getWidth();
            touchViewH = ScrollbarsScrollView.this.touchView.getHeight();
         }
      });
   }

   /**
    * The height is refreshed on every layout because draw centres the scroller on mThumbY with it.
    */
   public void setScrollerView(View scrollerView) {
      this.scrollerView = scrollerView;
      scrollerViewH = scrollerView.getHeight();
      this.scrollerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         @Override
         public void onGlobalLayout() {
            scrollerViewH = ScrollbarsScrollView.this.scrollerView.getHeight();
         }
      });
   }

   public void setScrollerTextview(TextView scrollerTextview) {
      this.scrollerTextview = scrollerTextview;
   }

   /**
    * Redraws once with mThumbVisible false, so draw returns early; the views stay in place at
    * alpha 0.
    */
   private void removeThumb() {
      invalidate();
   }

   @Override
   public void draw(Canvas canvas) {
      super.draw(canvas);
      if (!mThumbVisible) {
         return;
      }

      // Centres the touch view on the thumb: with mThumbY 300 and touchViewH 80 the translation is
      // 260.
      int scrollerY = mThumbY - touchViewH / 2;
      ViewHelper.setTranslationY(touchView, scrollerY);
      ViewHelper.setTranslationY(scrollerView, mThumbY - scrollerViewH / 2);

      int position = ((LinearLayoutManager) mList.getLayoutManager()).findFirstVisibleItemPosition();
      // A negative position means the list has no visible item, so the label is left as it was.
      if (position < 0) {
         return;
      }

      if (mListAdapter == null) {
         initAdapter();
      }


      // While dragging with a section text, that text is shown in the overflow size; otherwise the
      // item's scrollbar text is shown, keeping the previous label when it is null or empty.
      if (mDragging && mDrawOverlay) {
         scrollerTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, overflowTextSize);
         scrollerTextview.setText(mSectionText);
      } else {
         String text = mListAdapter.getScrollbarTextForItem(position);
         if (text != null && !text.isEmpty()) {
            scrollerTextview.setText(text);
         }
         scrollerTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, scrollTextSize);
      }
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if (scrollerView != null) {
         ViewHelper.setTranslationY(scrollerView, 0);
      }
   }


   /**
    * mThumbVisible is set before the 100 ms fade so drawing and hit tests resume at once.
    */
   protected void fadeInAnimation() {
      mThumbVisible = true;
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(ObjectAnimator.ofFloat(scrollerbarLayout, "alpha", 1));
      animatorSet.setDuration(FADE_DURATION);
      animatorSet.start();
   }


   /**
    * Cancels any pending fade, then fades the bar to 0 after a 1000 ms delay. A cancel is followed
    * by onAnimationEnd, so the listener tells the cases apart: a normal end hides the thumb, while
    * a cancelled fade fades the bar back in.
    */
   protected void scheduleFadingAnimation() {
      if (fading != null) {
         fading.cancel();
      }
      fading = new AnimatorSet();
      fading.playTogether(ObjectAnimator.ofFloat(scrollerbarLayout, "alpha", 0));
      fading.addListener(new AnimatorListenerAdapter() {

         // Held per animator set, so each scheduled fade tracks only its own cancellation.
         private boolean wasCanceld;

         {
            wasCanceld = false;
         }

         @Override
         public void onAnimationEnd(Animator animation) {
            if (!wasCanceld) {
               mThumbVisible = false;
               removeThumb();
            } else {
               fadeInAnimation();
            }
         }

         @Override
         public void onAnimationCancel(Animator animation) {
            wasCanceld = true;
         }
      });
      fading.setDuration(FADE_DURATION);
      fading.setStartDelay(1000);
      fading.start();
   }

   /**
    * Adopts the list's adapter only when it implements SrollbarTextAdapter; otherwise mListAdapter
    * keeps its previous value.
    */
   private void initAdapter() {
      RecyclerView.Adapter adapter = mList.getAdapter();
      if (adapter instanceof SrollbarTextAdapter) {
         mListAdapter = (SrollbarTextAdapter) adapter;
      }
   }


   /**
    * Each MultiListenersRecycleView child added becomes mList and gets its own scroll listener.
    */
   @Override
   public void onChildViewAdded(View parent, View child) {
      //handle listener
      if (child instanceof MultiListenersRecycleView) {
         mList = (MultiListenersRecycleView) child;
         mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
               super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
               super.onScrolled(recyclerView, dx, dy);
               // recalculate the thumb position from the first visible item
               invalidate();
               int count = mList.getAdapter().getItemCount();
               LinearLayoutManager layoutManager = ((LinearLayoutManager) mList.getLayoutManager());
               int visibleItemCount = layoutManager.findLastVisibleItemPosition() + 1 - layoutManager.findFirstVisibleItemPosition();
               int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
               // The track runs from padding to height - padding. With height 1000, padding 20,
               // 100 items and 10 visible, listLengthToShow is 90, and first item 45 gives 20 +
               // 960 * 45 / 90 = 500. It is skipped when every item fits, which also avoids
               // dividing by zero, and while dragging, when the finger owns the thumb.
               int listLengthToShow = count - visibleItemCount;
               if (listLengthToShow > 0 && !mDragging) {
                  mThumbY = scrollerPadding + (getHeight() - 2 * (scrollerPadding)) * firstVisibleItem / listLengthToShow;
               }
               mScrollCompleted = true;

               // Scrolling within the same first item does not restart the fade animations.
               if (firstVisibleItem == mVisibleItem) {
                  return;
               }

               mVisibleItem = firstVisibleItem;


               if (!mThumbVisible) {
                  fadeInAnimation();
               }
               scheduleFadingAnimation();
            }
         });
         initAdapter();
      }
   }

   @Override
   public void onChildViewRemoved(View parent, View child) {
      //clean listener:
      if (child == mList) {
         mList = null;
         mListAdapter = null;
      }

   }

   /**
    * Takes a down event from the children only when the thumb is visible and the touch lies in the
    * right-hand strip as wide as the touch view, within half its height of mThumbY. With width
    * 1080, touchViewW 100, mThumbY 500 and touchViewH 80, that is x > 980 and 460 <= y <= 540. The
    * rest of the gesture then goes to onTouchEvent.
    */
   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      if (mThumbVisible) {
         int action = ev.getAction();
         if (action == MotionEvent.ACTION_DOWN && ev.getX() > getWidth() - touchViewW && ev.getY() >= mThumbY - touchViewH / 2 && ev.getY() <= mThumbY + touchViewH / 2) {
            startOverflowAnimation();
            return true;
         }
      }

      return false;
   }

   /**
    * Cancelling the pending fade triggers its fade-in through the listener, which keeps the bar
    * shown during the drag; the scroller slides 80 px left over 100 ms.
    */
   protected void startOverflowAnimation() {
      if (fading != null) {
         fading.cancel();
      }
      mDragging = true;
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(ObjectAnimator.ofFloat(scrollerView, "translationX", OVERFLOW_ANIMATION_DISTANCE));
      animatorSet.setInterpolator(new DecelerateInterpolator());
      animatorSet.setDuration(100);
      animatorSet.start();
   }

   private void scrollTo(float percentage) {
      int count = mList.getAdapter().getItemCount();
      mScrollCompleted = false;
      //percentage = 0 means we want to scroll to top, position should be 0.
      //percentage = 1 means we want to scroll to bottom, position should be count -1.
      final int index = (int) (percentage * (count-1));
      // The scroll runs later on the list's queue; when it runs it re-syncs mVisibleItem so the
      // scroll listener does not treat the jump as a new item.
      mList.post(new Runnable() {
         @Override
         public void run() {
            mList.scrollToPosition(index);
            invalidate();
            mScrollCompleted = true;
            int position = ((LinearLayoutManager) mList.getLayoutManager()).findFirstVisibleItemPosition();
            mVisibleItem = position;
         }
      });
      // The section text is taken at once for the target index, even before the list has scrolled.
      mSectionText = mListAdapter.getSectionTextForItem(index);
      mDrawOverlay = mSectionText != null;
   }

   private void cancelFling() {
      // a cancel event stops any fling still running on the list
      MotionEvent cancelFling = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
      mList.onTouchEvent(cancelFling);
      cancelFling.recycle();
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      int action = ev.getAction();
      if (action == MotionEvent.ACTION_DOWN) {
         float x = ev.getX();
         float y = ev.getY();
         // The same hit test as onInterceptTouchEvent, reached when no child consumed the down;
         // the adapter is looked up if needed and any running fling is stopped before dragging.
         if (x > getWidth() - touchViewW && y >= mThumbY - touchViewH / 2 && y <= mThumbY + touchViewH / 2) {
            startOverflowAnimation();
            if (mListAdapter == null && mList != null) {
               initAdapter();
            }
            cancelFling();
            return true;
         }
      } else if (action == MotionEvent.ACTION_UP) {
         // Ends the drag, slides the scroller back over 100 ms and restarts the delayed fade-out.
         if (mDragging) {
            mDragging = false;

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(scrollerView, "translationX", 0));
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.setDuration(100);
            animatorSet.start();
            scheduleFadingAnimation();
            return true;
         }
      } else if (action == MotionEvent.ACTION_MOVE) {
         if (mDragging) {
            int height = getHeight();
            mThumbY = (int) ev.getY();
            // Clamps the finger Y to the track; with padding 20, a y of 5 becomes 20.
            mThumbY = Math.min(Math.max(mThumbY, scrollerPadding), height - scrollerPadding);
            if (mScrollCompleted) {

               //percentage = 0 means we want to scroll to top.
               //percentage = 1 means we want to scroll to bottom.
               float percentage = ((float) mThumbY - scrollerPadding) / (float) (height - 2 * scrollerPadding);

               scrollTo(percentage);
            }
            return true;
         }
      }
      // Events outside the thumb and outside a drag keep the RelativeLayout behaviour.
      return super.onTouchEvent(ev);
   }

   /**
    * Reads the adapter again and clears the overlay flag, so draw shows the scrollbar text until
    * the next drag move sets a section text.
    */
   public void refresh() {
      initAdapter();
      mDrawOverlay = false;
   }

}
