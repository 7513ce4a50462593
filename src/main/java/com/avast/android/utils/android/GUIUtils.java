package com.avast.android.utils.android;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

public class GUIUtils {

    /**
     * Contains helper logic for the smooth progress animator.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static class SmoothProgressHelper {

        /**
         * Stays null whenever no smooth animation is running; setScanProgress cancels the animator
         * and clears it.
         */
        private ValueAnimator mSmoothProgressAnimator;

        /**
         * Kept in step with the target so that a later animation starts from the value last shown
         * to the listener.
         */
        private float mLastDisplayedSmoothProgressValue;
        private float mTargetValue;

        @NonNull
        private OnUpdateListener mUpdateListener;

        public interface OnUpdateListener {

            void onSmoothProgressUpdate(float smoothProgressValue);
        }

        /**
         * Sets the progress completion immediately, cancelling any running smooth progress animation, and notifies
         * the listener.
         *
         * @param progress The new progress value.
         */
        public void setScanProgress(@FloatRange float progress) {
            // The animator is cancelled before the new value is stored so that a running animation
            // cannot write an older value over it afterwards.
            if (mSmoothProgressAnimator != null) {
                mSmoothProgressAnimator.cancel();
                mSmoothProgressAnimator = null;
            }
            mLastDisplayedSmoothProgressValue = progress;
            mTargetValue = progress;
            // The listener, when set, is notified even when the value has not changed.
            if (mUpdateListener != null) {
                mUpdateListener.onSmoothProgressUpdate(progress);
            }
        }
    }
}
