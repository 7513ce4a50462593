/*
 * Lets tests in other packages run one GalleryBuilderService.build pass directly on the calling
 * thread, with no service or intent.
 */
package com.talnorio.myrollshared.services;

import android.content.Context;

/**
 * Tests of other packages: one pass of the gallery builder over the media store, as the
 * service's worker runs it.
 */
public final class GalleryLibrary {

    private GalleryLibrary() {
    }

    public static void build(Context context) {
        GalleryBuilderService.build(context);
    }
}
