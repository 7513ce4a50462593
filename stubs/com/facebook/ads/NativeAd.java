// Stand-in for com.facebook.ads.NativeAd (Audience Network SDK). A load answers on the main looper
// with one plain ad made from the placement id (title, subtitle, body and call to action in words;
// plain one-colour images from the ad image host stand-in as icon, cover and ad choices images), or with
// no fill when there is no placement id. Views registered for interaction report their clicks to
// the AdListener and pass touches to the listener set with setOnTouchListener; the first
// registration logs the impression.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.avast.feed.LocalAdImageServer;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {

    public static class Image {
        private final String mUrl;
        private final int mWidth;
        private final int mHeight;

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
    }

    public static class Rating {
        private final double mValue;
        private final double mScale;

        public Rating(double value, double scale) {
            mValue = value;
            mScale = scale;
        }

        public double getValue() {
            return mValue;
        }

        public double getScale() {
            return mScale;
        }
    }

    private final String mPlacementId;
    private AdListener mAdListener;
    private ImpressionListener mImpressionListener;
    private View.OnTouchListener mOnTouchListener;
    private final List<View> mRegisteredViews = new ArrayList<>();
    private boolean mLoaded;
    private boolean mImpressionLogged;
    private boolean mDestroyed;
    private String mTitle;
    private String mSubtitle;
    private String mBody;
    private String mCallToAction;
    private Image mIcon;
    private Image mCoverImage;
    private Image mAdChoicesIcon;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void setImpressionListener(ImpressionListener impressionListener) {
        mImpressionListener = impressionListener;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (TextUtils.isEmpty(mPlacementId)) {
                    if (mAdListener != null) {
                        mAdListener.onError(NativeAd.this, AdError.NO_FILL);
                    }
                    return;
                }
                mTitle = "Facebook ad " + mPlacementId;
                mSubtitle = "Audience Network";
                mBody = "An ad served for the placement " + mPlacementId + ".";
                mCallToAction = "Install now";
                mIcon = plainImage("fan_icon", 64, 64, Color.BLUE);
                mCoverImage = plainImage("fan_cover", 320, 180, Color.LTGRAY);
                mAdChoicesIcon = plainImage("fan_adchoices", 20, 20, Color.GRAY);
                mLoaded = true;
                mImpressionLogged = false;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public String getAdTitle() {
        return mTitle;
    }

    public String getAdSubtitle() {
        return mSubtitle;
    }

    public String getAdBody() {
        return mBody;
    }

    public String getAdCallToAction() {
        return mCallToAction;
    }

    public Image getAdIcon() {
        return mIcon;
    }

    public Image getAdCoverImage() {
        return mCoverImage;
    }

    public Image getAdChoicesIcon() {
        return mAdChoicesIcon;
    }

    public String getAdChoicesLinkUrl() {
        // The same fixed link for every loaded ad, where the SDK gives the link that belongs to
        // the served ad.
        return mLoaded ? "https://m.facebook.com/ads/ad_choices" : null;
    }

    public Rating getAdStarRating() {
        // Always null here, where the SDK returns the advertised app's rating when the ad has one.
        return null;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    /** Registers the view and every view inside it. */
    public void registerViewForInteraction(View view) {
        List<View> views = new ArrayList<>();
        collectViews(view, views);
        registerViewForInteraction(view, views);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        if (!mLoaded) {
            return;
        }
        unregisterView();
        for (View clickable : clickableViews) {
            mRegisteredViews.add(clickable);
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdListener != null) {
                        mAdListener.onAdClicked(NativeAd.this);
                    }
                }
            });
            clickable.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mOnTouchListener != null && mOnTouchListener.onTouch(v, event);
                }
            });
        }
        if (!mImpressionLogged) {
            mImpressionLogged = true;
            // Logged once, right after the first registration, whether or not the view is on
            // screen, while the SDK waits until it is shown.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDestroyed) {
                        return;
                    }
                    if (mImpressionListener != null) {
                        mImpressionListener.onLoggingImpression(NativeAd.this);
                    }
                    if (mAdListener != null && mAdListener != mImpressionListener) {
                        mAdListener.onLoggingImpression(NativeAd.this);
                    }
                }
            });
        }
    }

    public void unregisterView() {
        for (View view : mRegisteredViews) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
        }
        mRegisteredViews.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        mDestroyed = true;
        mLoaded = false;
    }

    /** Shows the image (from the ad image host stand-in) in the view. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null || imageView == null || image.getUrl() == null) {
            return;
        }
        // The bitmap is set in this call from LocalAdImageServer, where the SDK downloads the URL
        // in the background and sets it later.
        imageView.setImageBitmap(LocalAdImageServer.bitmap(image.getUrl()));
    }

    private static void collectViews(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** A plain one-colour image of the given size, from the ad image host stand-in. */
    static Image plainImage(String name, int width, int height, int color) {
        return new Image(LocalAdImageServer.url(name, width, height, color), width, height);
    }
}
