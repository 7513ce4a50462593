/*
 * Shows a dialog-styled screen with a privacy disclaimer and two choices. Continuing with ads
 * records the tap, stores the consent, turns on the feed's third-party ads and closes the screen.
 * Removing ads records the tap and starts the no-ads purchase, leaving the screen open. While it
 * exists, the screen listens on the event bus and closes itself once a refreshed premium state
 * reports premium.
 */
package com.talnorio.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.application.ProjectApp;
import com.talnorio.events.PremiumStateRefreshedEvent;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.FeedHelper;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.talnorio.R;
import com.talnorio.tracking.events.ButtonEvent;
import com.talnorio.tracking.events.Categories;
import com.talnorio.util.PrivacyPolicyUtil;

import de.greenrobot.event.EventBus;

/**
 * Asks a free user who updated from a version without the consent screen to accept ads, or to
 * remove them by buying the "no ads" product. Accepting grants the ad consent and turns the
 * third-party ads of the feed on.
 */
public class AdConsentDialogueActivity extends ProjectActivity {

    /**
     * Set by the component's inject call in onCreate through the members injector, and null before
     * that call.
     */
    FeedHelper mFeedHelper;

    public static void call(@NonNull Activity activity) {
        activity.startActivity(new Intent(activity, AdConsentDialogueActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the buttons are wired, because continueWithAds uses both
        // mFeedHelper and the inherited mAppTracker.
        ProjectApp.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_ad_consent_dialogue);
        // A touch outside the dialog does not close it, so the user has to answer with one of the
        // two buttons.
        setFinishOnTouchOutside(false);

        TextView disclaimer = (TextView) findViewById(R.id.ad_consent_privacy_disclaimer);
        disclaimer.setText(PrivacyPolicyUtil.getPrivacyDisclaimer(this, R.string.promo_screen_consent_note));
        // Without LinkMovementMethod the links inside the disclaimer text would show but would not
        // respond to taps.
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.ad_consent_continue_with_ads_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueWithAds();
            }
        });
        findViewById(R.id.ad_consent_remove_ads_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAds();
            }
        });
        // This registration pairs with the unregister in onDestroy, so the bus stops calling
        // onEvent and drops its reference once the screen is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void continueWithAds() {
        mAppTracker.trackEvent(new ButtonEvent(Categories.ONBOARDING, ButtonEvent.ButtonActions.TAPPED,
                ButtonEvent.Buttons.CONTINUE_WITH_ADS));
        PreferencesManager.setAdConsentGranted();
        mFeedHelper.setThirdPartyAdsEnabled(true);
        // Consent and the ad switch are stored before the screen closes, so closing loses nothing.
        finish();
    }

    private void removeAds() {
        mAppTracker.trackEvent(new ButtonEvent(Categories.PREMIUM, ButtonEvent.ButtonActions.TAPPED,
                ButtonEvent.Buttons.REMOVE_ADS_FROM_ONBOARDING));
        // The screen stays open after this call; it closes only through onEvent once the store
        // reports premium. A cancelled purchase leaves the user at the same two choices.
        MyRollIABManager.getInstance(this).purchaseNoAdsVersion(this, "consent_dialogue");
    }

    /**
     * A purchase makes the question moot.
     */
    public void onEvent(@NonNull PremiumStateRefreshedEvent event) {
        // Every refresh is checked, not only one caused by this screen. The check reads the stored
        // flag, which refreshPremiumState writes before it posts the event.
        if (MyRollIABManager.getInstance(this).isPremiumEnabled()) {
            finish();
        }
    }
}
