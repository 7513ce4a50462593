/*
 * Hosts a web page in a WebView and passes host-side events (entering or leaving view, install
 * click, mute, header visibility, orientation lock) into the page as JavaScript calls, while page
 * scripts report ad loads and clicks back through WebAppInterface to a StreamCallback. Each setter
 * records its value in a field and calls into the page only once mPageLoaded is set. onPageLoaded,
 * reached from StreamWebViewClient.onPageFinished, then replays the recorded state. Loading starts
 * on setUrl, or on setStreamWebViewClient when a URL is already known.
 */
package com.galdarix.liveplay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class Stream extends WebView {
    public static final String TAG = "Stream";
    public static final String LANDSCAPE = "landscape";
    public static final String PORTRAIT = "portrait";
    public static final String VIDEO_AD = "videoAd";
    public static final String BANNER_AD = "bannerAd";
    public static final String LIVE_AD = "liveAd";

    private boolean mPageLoaded = false;
    private boolean mInView = false;
    private boolean mInstallClicked = false;
    private boolean mMute;
    private boolean mShowHeader;
    private String mUrl;
    /**
     * -1 means unlocked; lockOrientation(String) stores 0 for portrait or 90 for landscape, and
     * any value above -1 is replayed on page load.
     */
    private int mOrientation;

    private StreamCallback mStreamCallback;

    public Stream(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The URL is only read here; loading waits for setStreamWebViewClient or setUrl, and
        // getString yields null when the attribute is absent.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Stream, 0, 0);
        try {
            mUrl = a.getString(R.styleable.Stream_url);
            mShowHeader = a.getBoolean(R.styleable.Stream_showHeader, false);
            mMute = a.getBoolean(R.styleable.Stream_mute, false);
            mOrientation = a.getInt(R.styleable.Stream_orientation, -1);

        } finally {
            a.recycle();
        }
        getSettings().setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                setWebContentsDebuggingEnabled(true);
            }
        }
        // Page scripts reach WebAppInterface as the global Android object; only its
        // @JavascriptInterface methods are callable from the page.
        this.addJavascriptInterface(new WebAppInterface(context), "Android");
    }

    public void onInstallClicked() {
        mInstallClicked = true;
        if (mPageLoaded) {
            makeJSCall("onInstallClicked", null);
        }
    }

    public void onEnterView() {
        mInView = true;
        if (mPageLoaded) {
            makeJSCall("onEnterView", null);
        }
    }

    public void onExitView() {
        mInView = false;
        if (mPageLoaded) {
            makeJSCall("onExitView", null);
        }
    }

    public void mute(boolean mute) {
        mMute = mute;
        if (mPageLoaded) {
            makeJSCall("muteStream", String.valueOf(mute));
        }
    }

    public void setUrl(String url) {
        mUrl = url;
        loadUrl(mUrl);
    }

    public void setShowHeader(boolean showHeader) {
        mShowHeader = showHeader;
        if (mPageLoaded) {
            makeJSCall("showHeader", String.valueOf(mShowHeader));
        }
    }

    /**
     * A string matching neither constant keeps the previous mOrientation and sends it again, e.g.
     * -1 if nothing was locked before.
     */
    public void lockOrientation(String orientation) {
        if (PORTRAIT.equals(orientation)) {
            mOrientation = 0;
        } else if (LANDSCAPE.equals(orientation)) {
            mOrientation = 90;
        }
        lockOrientation(mOrientation);
    }

    private void lockOrientation(int orientation) {
        if (mPageLoaded) {
            makeJSCall("lockOrientation", String.valueOf(orientation));
        }
    }

    public void unlockOrientation() {
        mOrientation = -1;
        if (mPageLoaded) {
            makeJSCall("unlockOrientation", null);
        }
    }

    public void setStreamWebViewClient(StreamWebViewClient streamWebViewClient) {
        this.setWebViewClient(streamWebViewClient);
        if (mUrl != null) {
            loadUrl(mUrl);
        }
    }

    public void setStreamCallback(StreamCallback callback) {
        mStreamCallback = callback;
    }

    /**
     * Each replayed setter now sees mPageLoaded true and sends its call; only true flags, an
     * in-view state and a locked orientation are replayed, so false values send nothing.
     */
    protected void onPageLoaded() {
        mPageLoaded = true;
        if (mShowHeader) {
            setShowHeader(mShowHeader);
        }
        if (mInView) {
            onEnterView();
        }
        if (mInstallClicked) {
            onInstallClicked();
        }
        if (mMute) {
            mute(mMute);
        }
        if (mOrientation > -1) {
            lockOrientation(mOrientation);
        }
    }


    /**
     * params goes in raw between the parentheses, so callers pass a JavaScript literal: mute(true)
     * yields muteStream(true), and null yields an empty call such as onEnterView().
     */
    private void makeJSCall(String function, String params) {
        if (params == null) {
            params = "";
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            evaluateJavascript("LivePlay." + function + "(" + params + ");", null);
        } else {
            this.loadUrl("javascript:LivePlay." + function + "(" + params + ");");
        }
    }

    /**
     * Methods are called from WebAppInterface, which WebView runs on a background thread rather
     * than the main thread.
     */
    public interface StreamCallback {
        void onAdLoad(String adType);

        void onAdClick(String adType);
    }

    /**
     * Inner class, so it reads the Stream's current mStreamCallback on each call; events arriving
     * while no callback is set are dropped.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void onAdLoad(String adType) {
            if (mStreamCallback != null) {
                mStreamCallback.onAdLoad(adType);
            }
        }

        @JavascriptInterface
        public void onAdClick(String adType) {
            if (mStreamCallback != null) {
                mStreamCallback.onAdClick(adType);
            }
        }
    }
}
