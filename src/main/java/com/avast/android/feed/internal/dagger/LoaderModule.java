/*
 * Builds the objects used to load and decode feed data; every method constructs a new instance on
 * each call and keeps no state. The context flows into FileSystemLoader and
 * ReflectingResourceResolver, and a FileSystemLoader in turn feeds FileFeedDataLoader.
 */
package com.avast.android.feed.internal.dagger;

import android.content.Context;

import com.avast.android.feed.internal.Deserializer;
import com.avast.android.feed.internal.ResourceResolver;
import com.avast.android.feed.internal.json.JsonDeserializer;
import com.avast.android.feed.internal.loaders.FileFeedDataLoader;
import com.avast.android.feed.internal.loaders.FileSystemLoader;
import com.avast.android.feed.internal.loaders.NetworkFeedDataLoader;
import com.avast.android.feed.internal.loaders.ReflectingResourceResolver;
import com.google.android.gms.ads.Correlator;

public class LoaderModule {

    public FileFeedDataLoader provideFileFeedDataLoader(FileSystemLoader loader) {
        return new FileFeedDataLoader(loader);
    }

    public NetworkFeedDataLoader provideNetworkFeedDataLoader() {
        return new NetworkFeedDataLoader();
    }

    public Deserializer<String> provideFeedDeserializer() {
        return new JsonDeserializer();
    }

    public ResourceResolver provideResourceResolver(Context context) {
        return new ReflectingResourceResolver(context);
    }

    public FileSystemLoader provideFileSystemLoader(Context context) {
        return new FileSystemLoader(context);
    }

    /**
     * LoaderModule_ProvideColleratorFactory calls this method by this exact name, so a rename must
     * update both.
     */
    public Correlator provideCollerator() {
        return new Correlator();
    }
}
