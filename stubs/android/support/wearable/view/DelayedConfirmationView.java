// Stand-in for android.support.wearable.view.DelayedConfirmationView (wearable support library,
// not served on Maven Central): a circled image with a countdown ring. When the time is up the
// listener's onTimerFinished runs; a tap during the countdown runs onTimerSelected.
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class DelayedConfirmationView extends CircledImageView {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private DelayedConfirmationListener mListener;
    private long mTotalTimeMs;
    private long mStartTime;
    private boolean mRunning;

    private final Runnable mTimerFinished = new Runnable() {
        @Override
        public void run() {
            mRunning = false;
            invalidate();
            if (mListener != null) {
                mListener.onTimerFinished(DelayedConfirmationView.this);
            }
        }
    };

    public DelayedConfirmationView(Context context) {
        this(context, null);
    }

    public DelayedConfirmationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelayedConfirmationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Ring width and colour are fixed here, where the wearable library takes them from the
        // view's XML attributes.
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        mProgressPaint.setColor(0xff2196f3);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRunning && mListener != null) {
                    mListener.onTimerSelected(DelayedConfirmationView.this);
                }
            }
        });
    }

    public void setListener(DelayedConfirmationListener listener) {
        mListener = listener;
    }

    public void setTotalTimeMs(long totalTimeMs) {
        mTotalTimeMs = totalTimeMs;
    }

    /** Starts (or restarts) the countdown of the total time. */
    public void start() {
        mHandler.removeCallbacks(mTimerFinished);
        mStartTime = SystemClock.uptimeMillis();
        mRunning = true;
        mHandler.postDelayed(mTimerFinished, mTotalTimeMs);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A countdown does not outlive the screen showing it.
        mHandler.removeCallbacks(mTimerFinished);
        mRunning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRunning && mTotalTimeMs > 0) {
            float elapsed = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) mTotalTimeMs);
            float radius = getDrawnRadius() - mProgressPaint.getStrokeWidth() / 2;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            mArcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(mArcBounds, -90, 360 * elapsed, false, mProgressPaint);
            postInvalidateOnAnimation();
        }
    }

    public interface DelayedConfirmationListener {

        void onTimerFinished(View view);

        void onTimerSelected(View view);
    }
}
