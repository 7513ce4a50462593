/*
 * Shows a frameless, full-screen hint that points at a screen position given by the CENTER_X and
 * CENTER_Y arguments. onCreateView sizes two spacer views so the animated circle lands on that
 * point, puts the text block on the roomier side, and fills the texts from string resource ids,
 * where -1 hides a view. On first display the content fades in stage by stage. A dialog restored
 * after recreation closes itself, and both dismiss() and cancelling notify the optional
 * OnDismissListener.
 */
package com.talnorio.screens.hints;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class HintDialog extends DialogFragment {

    /**
     * Always saved as true in instance state, so onCreate can tell a recreated dialog from a new
     * one.
     */
    public static final String ALREADY_SHOWED = "ALREADY_SHOWED";

    public static final String CENTER_X = "CENTER_X";
    public static final String CENTER_Y = "CENTER_Y";
    public static final String TITLE = "TITLE";
    public static final String TEXT = "TEXT";
    public static final String SUBTEXT = "SUBTEXT";
    public static final String PRIMERY_ACTION = "PRIMERY_ACTION";
    public static final String SECONDARY_ACTION = "SECONDARY_ACTION";
    /**
     * When set to false, the appear animation starts after a short delay.
     */
    public static final String IMMEDIATE = "IMMEDIATE";

    /**
     * Called from both dismiss() and onCancel(), so a close from code and one from the user both
     * reach it.
     */
    public interface OnDismissListener {
        void onDismiss(HintDialog hintDialog);
    }

    private OnDismissListener dismiss;

    private ImageView hintCircle;

    private TextView title;
    private TextView text;
    private TextView subtext;
    private TextView primAction;
    private TextView secAction;

    /**
     * These are attached only in init(), so they must be set before the view is created.
     */
    private View.OnClickListener prim;
    private View.OnClickListener sec;

    private String source;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getBoolean defaults to false, so a new dialog takes the else branch.
        if (savedInstanceState != null && savedInstanceState.getBoolean(ALREADY_SHOWED)) {
            // The dialog was already shown before being recreated, so close it.
            dismiss();
        } else {
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hint, null, false);

        final int centerX = getArguments().getInt(CENTER_X);
        final int centerY = getArguments().getInt(CENTER_Y);

        final View top = view.findViewById(R.id.hint_top);
        final View left = view.findViewById(R.id.hint_left);

        hintCircle = (ImageView) view.findViewById(R.id.hint_pos);
        // Sizes exist only after layout, so the spacers are set here; the listener stays
        // registered and runs on each layout pass.
        hintCircle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This puts the circle's centre at centerX, capped so the circle still fits in the
                // row: centerX 300 with a 100 px circle gives 250, while centerX 1050 in a 1080 px
                // row gives min(980, 1000) = 980.
                left.getLayoutParams().width = Math.min(top.getWidth() - hintCircle.getWidth(), centerX - hintCircle.getWidth() / 2);
                // There is no cap vertically: centerY 500 with a 100 px circle gives a 450 px
                // spacer.
                top.getLayoutParams().height = centerY - hintCircle.getHeight() / 2;
            }
        });

        title = (TextView) view.findViewById(R.id.hint_title);
        text = (TextView) view.findViewById(R.id.hint_text);
        subtext = (TextView) view.findViewById(R.id.hint_subtext);
        primAction = (TextView) view.findViewById(R.id.hint_primary_action);
        secAction = (TextView) view.findViewById(R.id.hint_secondary_action);

        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.hint_texts).getLayoutParams();
        final Rect rect = new Rect();     // the rect of our window (without status bar)
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // The text block goes on the side with more space, split by height in portrait and by
        // width in landscape; in an 1800 px tall frame, centerY 1200 is past 900, so the texts go
        // above the circle.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (centerY > rect.height() / 2) {
                // Hint is in the lower half
                topParams.addRule(RelativeLayout.ABOVE, R.id.hint_pos);
            } else {
                // Hint is in the upper half
                topParams.addRule(RelativeLayout.BELOW, R.id.hint_pos);
            }
        } else {
            if (centerX > rect.width() / 2) {
                // Hint is in the right half
                topParams.addRule(RelativeLayout.LEFT_OF, R.id.hint_pos);
            } else {
                // Hint is in the left half
                topParams.addRule(RelativeLayout.RIGHT_OF, R.id.hint_pos);
            }
        }

        init();

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Any saved state carries this flag, so the restored dialog closes in onCreate instead of
        // showing again.
        outState.putBoolean(ALREADY_SHOWED, true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismiss != null) {
            dismiss.onDismiss(this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling does not go through the dismiss() override, so the listener is called here
        // too.
        super.onCancel(dialog);
        if (dismiss != null) {
            dismiss.onDismiss(this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Remove background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The intro animation runs only for a new dialog, not when the view is rebuilt from saved
        // state.
        if (savedInstanceState == null) {

            getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // It is removed first, so this setup runs for one frame only.
                    getView().getViewTreeObserver().removeOnPreDrawListener(this);

                    // Everything turns transparent before the first frame is drawn, so the content
                    // never flashes at full opacity before the fade.
                    ViewHelper.setAlpha(getView(), 0);

                    ViewHelper.setAlpha(title, 0);
                    ViewHelper.setAlpha(text, 0);
                    ViewHelper.setAlpha(subtext, 0);
                    ViewHelper.setAlpha(primAction, 0);
                    ViewHelper.setAlpha(secAction, 0);

                    ObjectAnimator background = ObjectAnimator.ofFloat(getView(), "alpha", 1);
                    background.setDuration(100);

                    AnimatorSet animatorSetCenter = new AnimatorSet();
                    animatorSetCenter.playTogether(
                        ObjectAnimator.ofFloat(text, "alpha", 1),
                        ObjectAnimator.ofFloat(subtext, "alpha", 1)
                    );

                    AnimatorSet animatorSetBot = new AnimatorSet();
                    animatorSetBot.playTogether(
                        ObjectAnimator.ofFloat(primAction, "alpha", 1),
                        ObjectAnimator.ofFloat(secAction, "alpha", 1)
                    );

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(
                        background,
                        ObjectAnimator.ofFloat(title, "alpha", 1),
                        animatorSetCenter,
                        animatorSetBot
                    );
                    // The set passes this duration to every child, so each of the four stages
                    // takes 500 ms, about 2 s in all.
                    animatorSet.setDuration(500);
                    // IMMEDIATE defaults to true, so without that argument the fade starts at
                    // once.
                    if (!getArguments().getBoolean(IMMEDIATE, true)) {
                        animatorSet.setStartDelay(150);
                    }
                    animatorSet.start();

                    // This cast throws unless the circle's drawable is an AnimationDrawable.
                    AnimationDrawable drawable = (AnimationDrawable) hintCircle.getDrawable();
                    drawable.start();
                    // Returning true lets this frame draw with the alpha values just set.
                    return true;
                }
            });
        }
    }

    /**
     * Each absent argument reads as -1 and hides its view, and the stored action listeners are
     * attached here.
     */
    protected void init() {
        setTitle(getArguments().getInt(TITLE, -1));
        setText(getArguments().getInt(TEXT, -1));
        setSubText(getArguments().getInt(SUBTEXT, -1));
        setPrimary(getArguments().getInt(PRIMERY_ACTION, -1));
        setSeconadary(getArguments().getInt(SECONDARY_ACTION, -1));

        primAction.setOnClickListener(prim);
        secAction.setOnClickListener(sec);
    }

    public void setPrimaryAction(View.OnClickListener prim) {
        this.prim = prim;
    }

    public void setSecondaryAction(View.OnClickListener sec) {
        this.sec = sec;
    }

    /**
     * This needs the view to exist, since the fields are null before onCreateView. -1 sets GONE,
     * and nothing here makes the view visible again.
     */
    public void setTitle(int tile) {
        if (tile != -1) {
            this.title.setText(tile);
        } else {
            this.title.setVisibility(View.GONE);
        }
    }

    public void setText(int text) {
        if (text != -1) {
            this.text.setText(text);
        } else {
            this.text.setVisibility(View.GONE);
        }
    }

    public void setSubText(int subtext) {
        if (subtext != -1) {
            this.subtext.setText(subtext);
        } else {
            this.subtext.setVisibility(View.GONE);
        }
    }

    /**
     * This replaces the listener that init attached but leaves visibility alone, so a view hidden
     * by -1 stays hidden.
     */
    public void setOk(int ok, View.OnClickListener click) {
        this.secAction.setText(ok);
        this.secAction.setOnClickListener(click);
    }

    public void setPrimary(int primAction) {
        if (primAction != -1) {
            this.primAction.setText(primAction);
        } else {
            this.primAction.setVisibility(View.GONE);
        }
    }

    public void setSeconadary(int secAction) {
        if (secAction != -1) {
            this.secAction.setText(secAction);
        } else {
            this.secAction.setVisibility(View.GONE);
        }
    }

    public void setDismiss(OnDismissListener dismiss) {
        this.dismiss = dismiss;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
