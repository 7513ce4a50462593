// Stand-in for android.support.wearable.activity.ConfirmationActivity (wearable support library,
// com.google.android.support:wearable, not served on Maven Central): shows the outcome of an action
// (an icon for the animation type and the optional message), then finishes by itself.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {

    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ANIMATION_TYPE = "animation_type";

    public static final int SUCCESS_ANIMATION = 1;
    public static final int OPEN_ON_PHONE_ANIMATION = 2;
    public static final int FAILURE_ANIMATION = 3;

    /** How long the confirmation stays on screen. */
    private static final long DISPLAY_TIME_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION);

        // This shows a fixed platform icon for the type, where the wearable library plays an
        // animation.
        ImageView icon = new ImageView(this);
        switch (type) {
            case FAILURE_ANIMATION:
                icon.setImageResource(android.R.drawable.ic_delete);
                break;
            case OPEN_ON_PHONE_ANIMATION:
                icon.setImageResource(android.R.drawable.ic_menu_upload);
                break;
            default:
                icon.setImageResource(android.R.drawable.checkbox_on_background);
                break;
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(icon);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        if (message != null) {
            TextView text = new TextView(this);
            text.setGravity(Gravity.CENTER);
            text.setText(message);
            layout.addView(text);
        }
        setContentView(layout);
        mHandler.postDelayed(mFinish, DISPLAY_TIME_MS);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mFinish);
        super.onDestroy();
    }
}
