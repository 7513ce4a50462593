// Stand-in for com.google.android.gms.ads.AdActivity (Google Mobile Ads SDK), the activity an
// interstitial shows in: a plain screen with the ad's title; it reports the ad opened, a tap on it
// as a click that leaves the app, and its closing.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AdActivity extends Activity {

    static final String EXTRA_AD_ID = "com.google.android.gms.ads.AD_ID";
    static final String EXTRA_TITLE = "com.google.android.gms.ads.TITLE";

    private static final Map<Integer, AdListener> sListeners = new HashMap<>();
    private static int sNextId;

    private AdListener mAdListener;

    static synchronized int register(AdListener adListener) {
        sListeners.put(++sNextId, adListener);
        return sNextId;
    }

    private static synchronized AdListener take(int id) {
        return sListeners.remove(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdListener = take(getIntent().getIntExtra(EXTRA_AD_ID, 0));
        if (mAdListener == null) {
            finish();
            return;
        }
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdListener.onAdClicked();
                mAdListener.onAdLeftApplication();
                finish();
            }
        });
        setContentView(title);
        mAdListener.onAdOpened();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdListener != null && isFinishing()) {
            mAdListener.onAdClosed();
            mAdListener = null;
        }
    }
}
