/*
 * Opens a card's URL when the card action runs. It uses a plain view intent, or a Chrome Custom
 * Tab when the serialized in-app flag is set. Both paths share the static openUri helper. The
 * custom-tab path hands that helper to CustomTabActivityHelper through a small fallback class.
 */
package com.avast.android.feed.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;

import com.avast.android.feed.actions.customtab.CustomTabActivityHelper;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.PlayStoreUtils;
import com.avast.android.utils.android.IntentUtils;
import com.google.gson.annotations.SerializedName;

public class OpenBrowserAction extends AbstractCardAction {

    // Serialized members.

    @SerializedName("url")
    private String mUrl;

    /**
     * Defaults to false, so a payload that leaves out "useInAppBrowser" opens the URL through the
     * external view path.
     */
    @SerializedName("useInAppBrowser")
    private boolean mIsInAppBrowserEnabled = false;

    // Constructors.

    public OpenBrowserAction() {
    }

    public OpenBrowserAction(String url, boolean isInAppBrowserEnabled) {
        mUrl = url;
        mIsInAppBrowserEnabled = isInAppBrowserEnabled;
    }

    // AbstractCardAction methods.

    @Override
    public void call(@NonNull Card card, @NonNull Context context) {
        if (!mIsInAppBrowserEnabled) {
            openUri(context, Uri.parse(mUrl));
        } else {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            // The title and URL-bar hiding are always turned on. The toolbar is tinted only when
            // the action carries a color.
            builder.setShowTitle(true).enableUrlBarHiding();
            if (getColor() != null) {
                builder.setToolbarColor(getColor().getColor());
            }

            // A FallbackOpenBrowserAction is passed in so that the helper has a way to open the
            // same URI through openUri.
            CustomTabActivityHelper.openCustomTab(context, builder.build(), Uri.parse(mUrl),
                    new FallbackOpenBrowserAction());
        }
    }

    @Override
    public String toString() {
        return "OpenBrowserAction: [ url:" + mUrl + "]";
    }

    // Open uri.

    private static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        // The activity is started only when some activity resolves the intent, so startActivity is
        // never called without a target. Otherwise the intent is just logged at verbose level and
        // nothing opens.
        if (IntentUtils.isAppActivityAvailable(context, intent)) {
            PlayStoreUtils.checkContext(context, intent);
            context.startActivity(intent);
        } else {
            LH.feed.v("No activity found for " + intent.toString());
        }
    }

    private static class FallbackOpenBrowserAction implements CustomTabActivityHelper.CustomTabFallback {
        @Override
        public void openUri(Context context, Uri uri) {
            OpenBrowserAction.openUri(context, uri);
        }
    }
}
