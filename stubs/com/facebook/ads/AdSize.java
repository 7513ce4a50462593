// Stand-in for com.facebook.ads.AdSize (Audience Network SDK): a banner size in dp (-1 width: the
// parent's width).
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    /**
     * Lacks the SDK's RECTANGLE_HEIGHT_250 and other sizes.
     */
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
