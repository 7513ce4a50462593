/*
 * Builds clickable privacy-policy text from string resources. Both public methods put the
 * configured policy URL into an anchor, parse the HTML with Html.fromHtml and pass the result
 * through getSpannable.
 */
package com.talnorio.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.talnorio.talnorio.R;

/**
 * Responsible for creating and preparing spannable of the privacy policy header
 */
public class PrivacyPolicyUtil {


    /**
     * Responsible for parsing the given string to a valid spannable, that contains a link to the privacy policy page
     * @param context The context
     * @return Spannable for the privacy policy header
     */
    @NonNull
    public static Spannable getPrivacyDisclaimer(@NonNull final Context context, @StringRes int localizedString) {
        // The string resource must contain an "<a" tag. The href goes right after its first
        // occurrence, e.g. "Read <a>policy</a>" becomes "Read <a href=LINK>policy</a>".
        String link = " href=" + getPrivacyPolicyLink(context);
        StringBuilder builder = new StringBuilder(context.getResources().getString(localizedString));
        int anchorIdx = builder.indexOf("<a");
        builder.insert(anchorIdx + "<a".length(), link);
        return getSpannable(Html.fromHtml(builder.toString()));
    }

    private static String getPrivacyPolicyLink(@NonNull Context context){
        return context.getResources().getString(R.string.config_privacy_policy);
    }

    @NonNull
    private static SpannableStringBuilder getSpannable(@NonNull final Spanned spanned) {
        // Copies only the plain text and re-attaches each URLSpan at the same offsets. Other spans
        // produced by the HTML parse are not carried over.
        final SpannableStringBuilder builder = new SpannableStringBuilder(spanned.toString());
        for (final URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            final URLSpan urlSpan = new URLSpan(span.getURL());
            builder.setSpan(
                    urlSpan,
                    spanned.getSpanStart(span),
                    spanned.getSpanEnd(span),
                    0);
        }

        return builder;
    }

    @NonNull
    public static Spanned getPrivacyPolicyDisclaimer(@NonNull final Context context,
                                                     @StringRes final int id,
                                                     @NonNull final String photoAccess,
                                                     @NonNull final String network,
                                                     @NonNull final String privacyButton){
        final Resources res = context.getResources();
        final String eulaPO = res.getString(R.string.eula_agreement_pp);
        final String policy = "<a href=" + getPrivacyPolicyLink(context) + ">" + eulaPO + "</a>";
        // The resource's format arguments receive, in order, photoAccess, network, privacyButton
        // and the policy anchor, and the formatted string is then parsed as HTML.
        return getSpannable(Html.fromHtml(res.getString(id,
                photoAccess,
                network,
                privacyButton,
                policy)));
    }
}
