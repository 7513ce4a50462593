/*
 * Static helpers that fill and style the views of a native ad card. Each takes a possibly null
 * view plus ad data, then either sets text, style, padding or click handling, or hides the view
 * when the data is empty. Most methods return early on a null view, so callers can pass optional
 * layout elements directly. Position arguments are compared against 1 to choose between an offset
 * layout and a plain one. AdChoices decoration passes through the three-argument overload into the
 * two-argument one.
 */
package com.avast.android.feed.cards.nativead;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.style.StyleColor;
import com.avast.android.feed.utils.UiUtils;
import com.avast.android.ui.view.StyledButton;
import com.avast.android.utils.android.UIUtils;

        /**
         * Util methods used for card decoration
         */
public class CardNativeAdDecorator {

    /**
     * Keeps the class from being instantiated; every member is static.
     */
    private CardNativeAdDecorator() {
    }

    public static void decorateBodyText(@Nullable TextView textView, String bodyText) {
        if (textView == null) {
            return;
        }

        // An empty or null body hides the view instead of leaving a blank line. A non-empty one
        // makes the view visible again, which matters if an earlier call hid it.
        if (TextUtils.isEmpty(bodyText)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(bodyText);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void decorateAdmobBodyText(@Nullable final TextView textView, @Nullable final String bodyText, final boolean showFullAdText) {
        if (textView == null) {
            return;
        }

        // Unlike decorateBodyText, an empty body does not hide the view but shows a fallback
        // advertisement label.
        if (TextUtils.isEmpty(bodyText)) {
            textView.setText(R.string.feed_adv_advertisement);
        } else {
            int maxLettersCount = textView.getResources().getInteger(R.integer.feed_config_admob_body_max_letters_count);
            // Truncates only when the text is longer than the configured limit and the full text
            // was not requested. For a limit of 10 and a 15-character body, the first 10
            // characters plus one ellipsis character are shown, 11 in all.
            String adBodyText = (bodyText.length() > maxLettersCount && !showFullAdText) ? bodyText.substring(0, maxLettersCount) + "\u2026" : bodyText;
            textView.setText(adBodyText);
        }
    }

    public static void decorateCTAButton(@Nullable StyledButton ctaButton, @Nullable final String ctaText,
                                         @NonNull final StyleColor styleColor, @NonNull final Context context) {
        if (ctaButton == null) {
            return;
        }

        // A missing call-to-action text falls back to a default button label.
        if (TextUtils.isEmpty(ctaText)) {
            ctaButton.setText(R.string.feed_promo_admob_card_button);
        } else {
            ctaButton.setText(ctaText);
        }

        // A style of 0 means the color defines no button style, so the button keeps its current
        // style.
        int buttonStyle = styleColor.getButtonStyle(context);
        if (buttonStyle != 0) {
            ctaButton.setStyle(buttonStyle);
        }
    }

    public static void decorateAdMobCTAButton(@NonNull Button ctaButton, @NonNull String callToActionText, @NonNull Context context) {
        int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.feed_card_native_button_padding);
        int maxTextWidth = context.getResources().getDimensionPixelSize(R.dimen.feed_card_native_button_width);

        int regularSize = context.getResources().getDimensionPixelSize(R.dimen.feed_text_medium);
        // Measures the text at the regular size first; a smaller size is tried only if this width
        // exceeds the button width.
        int textWidth = UiUtils.getCTATextWidth(context, callToActionText, horizontalPadding, regularSize, true);
        if (textWidth > maxTextWidth) {
            // The text does not fit
            ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.feed_text_xsmall));

            // The text size was already switched to xsmall above; this second measurement only
            // decides whether further adjustment is needed.
            int smallerSize = context.getResources().getDimensionPixelSize(R.dimen.feed_text_xsmall);
            int smallerTextWidth = UiUtils.getCTATextWidth(context, callToActionText, horizontalPadding, smallerSize, true);
            if (smallerTextWidth > maxTextWidth) {
                // The text does not fit even with xsmall style
                ctaButton.setEllipsize(null);
                ctaButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
        }
    }

    public static void moveBottomAdContribution(@NonNull View contributionView, @NonNull Context context, int position) {
        // Only position 1 gets a 15 dp offset, converted to pixels for the current density. It
        // goes on the right in left-to-right layouts and on the left when the RTL resource flag is
        // set.
        if (position == 1) {
            if (context.getResources().getBoolean(R.bool.feed_is_rtl)) {
                // Left padding
                contributionView.setPadding(UIUtils.getPxFromDpi(context, 15), 0, 0, 0);
            } else {
                // Right padding
                contributionView.setPadding(0, 0, UIUtils.getPxFromDpi(context, 15), 0);
            }
        } else {
            // Any other position clears all padding, which also undoes an offset set by an earlier
            // call with position 1.
            contributionView.setPadding(0, 0, 0, 0);
        }
    }

    public static void adjustAdChoiceLogoSpacerVisibility(@Nullable View adChoiceSpacer, @NonNull Context context, int position) {
        if (adChoiceSpacer == null) {
            return;
        }

        // Position 1, the same position for which moveBottomAdContribution adds its 15 dp offset,
        // hides the spacer; every other position shows it. The context argument is not read.
        if (position == 1) {
            adChoiceSpacer.setVisibility(View.GONE);
        } else {
            adChoiceSpacer.setVisibility(View.VISIBLE);
        }
    }

    public static void decorateButton(@Nullable StyledButton button, @NonNull final StyleColor styleColor, @NonNull final Context context) {
        if (button == null) {
            return;
        }

        // Applies the same style rule as decorateCTAButton, without touching the button text.
        final int buttonStyle = styleColor.getButtonStyle(context);
        if (buttonStyle != 0) {
            button.setStyle(buttonStyle);
        }
    }

    public static void decorateAdChoices(@Nullable ImageView adChoices, @Nullable final String adChoicesText, @Nullable final String adChoicesClickUrl) {
        if (adChoices == null) {
            return;
        }

        // An empty label hides the icon whatever the URL is. With a label present, the overload
        // still requires a non-empty click URL before showing it.
        if (!TextUtils.isEmpty(adChoicesText)) {
            decorateAdChoices(adChoices, adChoicesClickUrl);
        } else {
            adChoices.setVisibility(View.GONE);
        }
    }

    public static void decorateAdChoices(@Nullable final ImageView adChoices, @Nullable final String adChoicesClickUrl) {
        if (adChoices == null) {
            return;
        }

        // Without a URL there is nothing to open, so the icon is hidden instead of being left
        // clickable.
        if (!TextUtils.isEmpty(adChoicesClickUrl)) {
            adChoices.setVisibility(View.VISIBLE);

            adChoices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the URL with a generic view intent, so the system picks the handling
                    // app, started from the icon view's own context.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adChoicesClickUrl));
                    adChoices.getContext().startActivity(browserIntent);
                }
            });
        } else {
            adChoices.setVisibility(View.GONE);
        }
    }

    public static void registerViewsOnClickListeners(@NonNull NativeAdWrapper nativeAdWrapper, @NonNull NativeAdWrapper.OnClickListener onClickListener, View view) {
        // Delegates click wiring to the wrapper, which receives both the listener and the view to
        // attach it to.
        nativeAdWrapper.setOnClickListener(onClickListener, view);
    }
}
