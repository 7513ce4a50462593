/*
 * Holds the boxes that ImagesCache keys on and that decoding aims at. Comparing by area puts
 * Small, Normal and view-sized boxes in one order; for example, a 600x600 view (360,000) ranks
 * above Normal (196,608).
 */
package com.talnorio.myrollshared.imageloading;

/**
 * The sizes thumbnails are made and cached in.
 */
public class ImageCacheBitmap {

    /** A bounding box; sizes compare by their area. */
    public static class ThumbnailSize implements Comparable<ThumbnailSize> {
        /** The media store's mini thumbnail box. */
        public static final ThumbnailSize Normal = new ThumbnailSize(512, 384);
        /** The media store's micro thumbnail box. */
        public static final ThumbnailSize Small = new ThumbnailSize(96, 96);

        public final int width;
        public final int height;

        /**
         * Protected, so sizes come only from the two presets and from subclasses such as
         * CustomizedThumbnailSize.
         */
        protected ThumbnailSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int compareTo(ThumbnailSize another) {
            // The products are longs to avoid int overflow. Boxes of equal area compare equal even
            // when their shapes differ, e.g. 512x384 and 384x512.
            long area = (long) width * height;
            long other = (long) another.width * another.height;
            return area < other ? -1 : (area == other ? 0 : 1);
        }
    }

    /** A size of the caller's choosing, e.g. the size of the view a bitmap goes into. */
    public static class CustomizedThumbnailSize extends ThumbnailSize {
        public CustomizedThumbnailSize(int width, int height) {
            super(width, height);
        }
    }
}
