// Stand-in for com.facebook.ads.AudienceNetworkActivity (Audience Network SDK), the activity an
// interstitial shows in: a plain screen with the ad's title; a tap on it is the ad's click, and
// leaving the screen dismisses the ad.
package com.facebook.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AudienceNetworkActivity extends Activity {

    static final String EXTRA_AD_ID = "com.facebook.ads.AD_ID";
    static final String EXTRA_TITLE = "com.facebook.ads.TITLE";

    private static final Map<Integer, InterstitialAd> sAds = new HashMap<>();
    private static int sNextId;

    private InterstitialAd mAd;

    static synchronized int register(InterstitialAd ad) {
        sAds.put(++sNextId, ad);
        return sNextId;
    }

    private static synchronized InterstitialAd take(int id) {
        return sAds.remove(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAd = take(getIntent().getIntExtra(EXTRA_AD_ID, 0));
        if (mAd == null) {
            finish();
            return;
        }
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAd.onClicked();
                finish();
            }
        });
        setContentView(title);
        mAd.onDisplayed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAd != null && isFinishing()) {
            mAd.onDismissed();
            mAd = null;
        }
    }
}
