/*
 * Forwards page-finished events to its Stream's onPageLoaded, which marks the page loaded and
 * replays recorded state.
 */
package com.galdarix.liveplay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class StreamWebViewClient extends WebViewClient {
    private Stream mStream;

    public StreamWebViewClient(Stream stream) {
        mStream = stream;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mStream.onPageLoaded();
    }
}
