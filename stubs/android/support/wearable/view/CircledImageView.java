// Stand-in for android.support.wearable.view.CircledImageView (wearable support library, not
// served on Maven Central): an ImageView drawn over a filled circle.
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircledImageView extends ImageView {

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCircleRadius;
    private float mCircleRadiusPressed;

    public CircledImageView(Context context) {
        this(context, null);
    }

    public CircledImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Circle colour and radii are not read from attrs here, unlike the wearable library, which
     * takes them from the view's XML attributes.
     */
    public CircledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(0xff000000);
        setScaleType(ScaleType.CENTER);
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    public int getCircleColor() {
        return mCirclePaint.getColor();
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
        invalidate();
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setCircleRadiusPressed(float radius) {
        mCircleRadiusPressed = radius;
        invalidate();
    }

    public float getCircleRadiusPressed() {
        return mCircleRadiusPressed;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /** The radius drawn now: the pressed one while pressed, if set; by default half the smaller side. */
    protected float getDrawnRadius() {
        float radius = isPressed() && mCircleRadiusPressed > 0 ? mCircleRadiusPressed : mCircleRadius;
        return radius > 0 ? radius : Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getDrawnRadius(), mCirclePaint);
        super.onDraw(canvas);
    }
}
