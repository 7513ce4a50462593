/*
 * Supplies application-wide objects to the dependency graph, built from the Context given at
 * construction and from FeedConfig. They include a configured EventBus, system services, storage
 * and listener objects, and millisecond values read from integer resources. Most methods take
 * their inputs as parameters, so the graph decides where the Context and FeedConfig come from; the
 * matching factory classes call these methods and reject null results except for the toolkit
 * provider.
 */
package com.avast.android.feed.internal.dagger;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.avast.android.feed.DefaultListenerObserver;
import com.avast.android.feed.EventBusIndex;
import com.avast.android.feed.Feed;
import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.ListenerObserver;
import com.avast.android.feed.R;
import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.ToolkitValuesProvider;
import com.avast.android.feed.cards.view.customfont.FontProvider;
import com.avast.android.feed.cards.view.customfont.RobotoFontProvider;
import com.avast.android.feed.internal.KeyValueStorage;
import com.avast.android.feed.internal.SharedPreferencesStorage;
import com.avast.android.feed.internal.device.appinfo.CustomParametersHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

/**
 * Dagger module for the dependencies attached to the Application.
 */
public class ApplicationModule {
    /**
     * Exposed only through provideContext; the other context-based methods use the Context passed
     * to them rather than this field.
     */
    protected final Context mContext;

    public ApplicationModule(Context context) {
        mContext = context;
    }

    public Context provideContext() {
        return mContext;
    }

    public EventBus provideEventBus(FeedConfig feedConfig) {
        // The library's own subscriber index is added first. Subscriber exceptions are neither
        // thrown nor logged, and unmatched events are not logged, so a failing or missing
        // subscriber stays silent to the poster.
        EventBusBuilder eventBusBuilder = EventBus.builder().addIndex(new EventBusIndex())
                .throwSubscriberException(false)
                .logNoSubscriberMessages(false)
                .logSubscriberExceptions(false)
                .strictMethodVerification(false);

        // A host-supplied index is optional; when FeedConfig returns null, only the built-in index
        // is registered.
        if (feedConfig.getEventSubscribersIndex() != null) {
            eventBusBuilder.addIndex(feedConfig.getEventSubscribersIndex());
        }

        return eventBusBuilder.build();
    }

    public PackageManager providePackageManager(Context context) {
        return context.getPackageManager();
    }

    /**
     * Returns the shared Feed singleton instead of creating a new one, so every injected Feed is
     * the same object.
     */
    public Feed provideFeed() {
        return Feed.getInstance();
    }

    /**
     * getInteger yields an int that is widened to long, so the configured value must fit in an
     * int.
     */
    public long provideNativeCacheEntryValidTime(Context context) {
        return context.getResources().getInteger(R.integer.feed_nativead_valid_time_millis);
    }

    public long provideNativeAdNetworkTimeout(Context context) {
        return context.getResources().getInteger(R.integer.feed_nativead_network_timeout_millis);
    }

    /**
     * Each call creates a new SharedPreferencesStorage around the given Context.
     */
    public KeyValueStorage provideCardStorage(Context context) {
        return new SharedPreferencesStorage(context);
    }

    public CustomParametersHolder provideCustomParameters(FeedConfig feedConfig) {
        return new CustomParametersHolder(feedConfig);
    }

    public ListenerObserver provideFeedListenerManager() {
        return new DefaultListenerObserver();
    }

    /**
     * Returns null when FeedConfig has no toolkit provider; the matching factory passes that null
     * through without a check.
     */
    @Nullable
    public ToolkitValuesProvider provideToolkitValuesProvider(FeedConfig feedConfig) {
        return feedConfig.getToolkitValuesProvider();
    }

    public long provideFeedModelTimeout(Context context) {
        return context.getResources().getInteger(R.integer.feed_feed_model_valid_millis);
    }

    public long provideFeedModelBadNetworkTimeout(Context context) {
        return context.getResources().getInteger(R.integer.feed_feed_model_bad_network_timeout_millis);
    }

    /**
     * Has no null guard of its own; the matching factory throws if FeedConfig returns null here.
     */
    public RemoteConfigValuesProvider provideRemoteConfigValuesProvider(FeedConfig feedConfig) {
        return feedConfig.getRemoteConfigValuesProvider();
    }

    public FontProvider provideFontProvider(FeedConfig feedConfig) {
        return new RobotoFontProvider();
    }
}
