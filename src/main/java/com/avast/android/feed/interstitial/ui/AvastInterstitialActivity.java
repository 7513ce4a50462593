/*
 * Full-screen activity that shows one cached native ad as an interstitial card. start passes the
 * cache key and button variant as intent extras. setUpUI looks up the entry in NativeAdCache,
 * inflates a card layout chosen by the ad's wrapper type into a ViewStub and calls setup on the
 * card. A click on the ad records result 1, a click on the background or the cancel view records
 * 0, and each finishes the activity. onDestroy removes the cache entry, posts an
 * InterstitialActivityFinishedEvent carrying the key and result, and destroys the card.
 */
package com.avast.android.feed.interstitial.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.R;
import com.avast.android.feed.events.InterstitialActivityFinishedEvent;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.interstitial.XPromoAdWrapper;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.nativead.FacebookAd;
import com.avast.android.feed.nativead.MoPubAd;
import com.avast.android.feed.nativead.NativeAdCacheEntry;
import com.avast.android.feed.nativead.NativeAdWrapper;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class AvastInterstitialActivity extends AppCompatActivity {
    @Inject
    EventBus mBus;
    @Inject
    NativeAdCache mNativeAdCache;
    @Inject
    FeedConfig mFeedConfig;

    private AbstractInterstitialAdView vCard;

    private String mNativeAdCacheKey;
    /**
     * 1 after the ad was clicked; 0 when dismissed or when the activity ends without a click.
     */
    private int mResult = 0;
    private InterstitialClickListener mInterstitialClickListener;

    /**
     * Starts the interstitial activity for the given card
     *
     * @param context          The context
     * @param nativeAdCacheKey The key from the {@link NativeAdCache} for this ad
     */
    public static void start(final Context context, final String nativeAdCacheKey) {
        // Defaults to the two-button variant.
        start(context, nativeAdCacheKey, true);
    }

    /**
     * Starts the interstitial activity for the given card
     *
     * @param context          The context
     * @param nativeAdCacheKey The key from the {@link NativeAdCache} for this ad
     */
    public static void start(final Context context, final String nativeAdCacheKey, final boolean twoButtonVariant) {
        // These extra keys must match the ones read in setUpUI.
        final Intent i = new Intent(context, AvastInterstitialActivity.class);
        i.putExtra("nativeAdCacheKey", nativeAdCacheKey);
        i.putExtra("two_button_variant_key", twoButtonVariant);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as an
        // application context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because mFeedConfig is read for the orientation, and
        // mNativeAdCache is used in setUpUI.
        ComponentHolder.getFeedComponent().inject(this);
        setRequestedOrientation(mFeedConfig.getOrientation());
        setUpUI();
    }

    @Override
    protected void onDestroy() {
        // Runs even when setUpUI found no entry; the event carries the current result, so closing
        // without any click reports 0.
        mNativeAdCache.remove(mNativeAdCacheKey);
        mBus.post(new InterstitialActivityFinishedEvent(mNativeAdCacheKey, mResult, 100));
        // vCard stays null if setUpUI never found a cache entry.
        if (vCard != null) {
            vCard.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The UI is rebuilt only for an unspecified orientation. The manifest declares that the
        // activity handles these changes itself.
        super.onConfigurationChanged(newConfig);
        if (mFeedConfig.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setUpUI();
        }
    }

    /**
     * Called from onCreate and again on configuration changes, so it resets the content view and
     * repeats the cache lookup each time.
     */
    private void setUpUI() {
        setContentView(R.layout.feed_activity_avast_interstitial);
        final Intent intent = getIntent();
        mNativeAdCacheKey = intent.getStringExtra("nativeAdCacheKey");

        final NativeAdCacheEntry cacheEntry = mNativeAdCache.poll(mNativeAdCacheKey);
        // The early return leaves the layout without a card and also skips setting the background
        // and cancel listeners.
        if (cacheEntry == null) {
            return;
        }

        ViewStub stub = findViewById(R.id.feed_card_interstitial);
        // The inflated root must be an AbstractInterstitialAdView subclass, as the cast requires.
        stub.setLayoutResource(getLayoutResource(cacheEntry.getNativeAdWrapper()));
        vCard = (AbstractInterstitialAdView) stub.inflate();

        mInterstitialClickListener = new InterstitialClickListener() {
            @Override
            public void interstitialClicked() {
                mResult = 1;
                finish();
            }
        };

        // The variant falls back to two buttons when the extra is missing.
        vCard.setup(cacheEntry.getAnalytics(), cacheEntry.getNativeAdWrapper(),
                mInterstitialClickListener, intent.getBooleanExtra("two_button_variant_key", true));

        findViewById(R.id.feed_card_interstitial_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mResult = 0;
                finish();
            }
        });

        // The cancel view can be null when the layout lacks it; the background then remains the
        // only dismiss target.
        final View cancelView = vCard.getCancelView();
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mResult = 0;
                    finish();
                }
            });
        }
    }

    @LayoutRes
    private int getLayoutResource(NativeAdWrapper adWrapper) {
        if (adWrapper instanceof FacebookAd) {
            return R.layout.feed_card_interstitial_facebook;
        } else if (adWrapper instanceof MoPubAd) {
            return R.layout.feed_card_interstitial_mopub;
        } else if (adWrapper instanceof AdMobAd) {
            if (((AdMobAd) adWrapper).isInstallAppAdd()) {
                return R.layout.feed_card_interstitial_admob_appinstall;
            } else {
                return R.layout.feed_card_interstitial_admob_content;
            }
        } else if (adWrapper instanceof XPromoAdWrapper) {
            return R.layout.feed_card_interstitial_xpromo;
        }

        return 0;
    }
}
