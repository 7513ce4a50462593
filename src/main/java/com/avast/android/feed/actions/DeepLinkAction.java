/*
 * Launches another app for a card. Gson supplies the target package and intent action, and a
 * starting intent is resolved from them, cached in mStartingIntent, and reused by call and
 * hasTarget. Resolution first asks the configured deep-link intent decorator for a new intent,
 * then falls back to DeepLinkUtils and lets the decorator adjust that result. When the launch
 * finds no activity, the Play Store page of the intent's package is opened instead.
 */
package com.avast.android.feed.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.utils.DeepLinkUtils;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.PlayStoreUtils;
import com.google.gson.annotations.SerializedName;

public class DeepLinkAction extends AbstractCardAction implements TargetingAction {

    @SerializedName("package")
    private String mAppPackage;

    @SerializedName("intentAction")
    private String mIntentAction;

    public Context mContext;

    protected transient PackageManager mPackageManager;

    protected transient FeedConfig mFeedConfig;

    private transient Intent mStartingIntent;

    /**
     * Injection must come first because getIntent dereferences the injected feed config, context
     * and package manager.
     */
    public DeepLinkAction() {
        ComponentHolder.getFeedComponent().inject(this);
        getIntent();
    }

    private void getIntent() {
        // Once an intent is cached it is never rebuilt, so later changes to the package or action
        // are ignored.
        if (mStartingIntent != null) {
            return;
        }
        if (mFeedConfig.getDeepLinkIntentDecorator() != null) {
            mStartingIntent = mFeedConfig.getDeepLinkIntentDecorator().createNewIntent(mPackageManager, mAppPackage, mIntentAction);
            // A decorator-created intent is used as it is; decorateIntent runs only on intents
            // from the DeepLinkUtils path.
            if (mStartingIntent != null) {
                return;
            }
        }

        mStartingIntent = DeepLinkUtils.getStartingIntent(mPackageManager, mAppPackage, mIntentAction, mContext.getPackageName());

        if (mStartingIntent != null && mFeedConfig.getDeepLinkIntentDecorator() != null) {
            mFeedConfig.getDeepLinkIntentDecorator().decorateIntent(mStartingIntent);
        }
    }

    @Override
    public void call(@NonNull Card card, @NonNull final Context context) {
        if (mStartingIntent == null) {
            getIntent();
            // With no resolvable target, the call is logged and otherwise does nothing.
            if (mStartingIntent == null) {
                LH.feed.i("Illegal card configuration: " + toString());
            }
        }

        if (mStartingIntent != null) {
            try {
                putExtras(card, mStartingIntent);
                context.startActivity(mStartingIntent);
            }
            catch (ActivityNotFoundException ex) {
                // if the app was not found, try opening the app's page on Google Play
                PlayStoreUtils.openPlayStore(context, mStartingIntent.getPackage(), null);
            }
        }
    }

    /**
     * Adds the card's analytics id under "card.id" to the cached starting intent before launch;
     * the method is protected so subclasses can add more extras.
     */
    protected void putExtras(@NonNull Card card, @NonNull Intent intent) {
        mStartingIntent.putExtra("card.id", card.getAnalyticsId());
    }

    @Override
    public boolean hasTarget() {
        if (mStartingIntent == null) {
            getIntent();
        }
        if (mStartingIntent == null) {
            LH.feed.i("Action has no target: " + toString());
            return false;
        }
        return true;
    }

    public String getAppPackage() {
        return mAppPackage;
    }

    public String getIntentAction() {
        return mIntentAction;
    }

    @Override
    public String toString() {
        return "DeepLinkAction: [ package:" + mAppPackage + ", intent action:" + mIntentAction + " ]";
    }
}
