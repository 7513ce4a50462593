/*
 * Holds an image URL and an optional pixel size; only the constructors here assign the fields, and
 * equals, hashCode and toString all use the same three fields.
 */
package com.avast.android.feed.nativead.image;

/**
 * Image of an ad or a card: its URL and size in pixels (-1 when the size is unknown).
 */
public class Image {

    protected String mUrl;

    /**
     * -1 marks an unknown size; the no-argument and URL-only constructors leave both dimensions at
     * it.
     */
    protected int mWidth = -1;

    protected int mHeight = -1;

    public Image() {
    }

    public Image(String url) {
        mUrl = url;
    }

    public Image(String url, int width, int height) {
        mUrl = url;
        mWidth = width;
        mHeight = height;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because getClass is compared, an instance of a subclass never equals a plain Image, even
        // when all three fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Image image = (Image) o;

        if (mWidth != image.mWidth) {
            return false;
        }
        if (mHeight != image.mHeight) {
            return false;
        }
        return mUrl != null ? mUrl.equals(image.mUrl) : image.mUrl == null;
    }

    @Override
    public int hashCode() {
        // Example: a null URL with size 100x50 gives 0, then 31*0+100 = 100, then 31*100+50 =
        // 3150.
        int result = mUrl != null ? mUrl.hashCode() : 0;
        result = 31 * result + mWidth;
        result = 31 * result + mHeight;
        return result;
    }

    @Override
    public String toString() {
        return "Image{url='" + mUrl + "', width=" + mWidth + ", height=" + mHeight + "}";
    }
}
