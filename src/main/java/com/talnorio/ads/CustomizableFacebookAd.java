/*
 * View that shows one Facebook native ad in an inflated layout. A caller constructs it, optionally
 * with its own layout id, and then calls init, which injects the tracker, inflates the layout into
 * this view, looks up the ad's views and fills them when an ad is given. displayFacebook copies
 * the ad's texts and images into whichever views exist and makes the whole view clickable for the
 * ad. The AdChoices view opens the ad's link in a browser, and the overflow view opens a one-item
 * popup that starts the remove-ads purchase.
 */
package com.talnorio.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.events.ButtonEvent;
import com.talnorio.tracking.events.Categories;
import com.talnorio.util.HyperLinkErrorHandling;
import com.talnorio.views.MenuPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a Facebook native ad in a layout supplied from the outside.
 */
public class CustomizableFacebookAd extends LinearLayout implements MenuPopWindow.OnPopupItemClickedListener {

    AppTracker mAppTracker;
    public static final String TAG = "CustomizableFacebookAd";

    /**
     * Set in init; the overflow popup and the purchase flow both read it, so neither works before
     * init has run.
     */
    private Activity activity;

    /**
     * Stays 0 unless the (Context, int) constructor set it, and init then falls back to its
     * default layout.
     */
    private int layoutResId;
    private ImageView mainImage;
    private TextView appName;
    private TextView appFooter;
    private ImageView adIcon;
    private Button button;

    private View rootView;
    private View menuButton;
    private View adChoicesImage;


    public CustomizableFacebookAd(Context context) {
        super(context);
    }

    public CustomizableFacebookAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizableFacebookAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomizableFacebookAd(Context context, int layoutResId) {
        super(context);

        this.layoutResId = layoutResId;
    }

    public void init(Activity activity, int defaultLayoutResId, NativeAd nativeAd) {
        // Injection happens here rather than in the constructors, so mAppTracker is null until
        // init is called.
        ProjectApp.getInstance().getComponent().inject(this);

        // Example: built with layout A and called with default B, A is used; built by any other
        // constructor, layoutResId is 0 and B is used.
        int resolvedLayout = this.layoutResId > 0 ? this.layoutResId : defaultLayoutResId;
        this.activity = activity;

        // Inflating with this view as root and attach set to true adds the layout's views under
        // this LinearLayout and returns this view itself.
        rootView = LayoutInflater.from(activity.getBaseContext()).inflate(resolvedLayout, this, true);

        // A lookup yields null when the chosen layout lacks that id; every view except adIcon is
        // null-checked before use, so a layout may leave those out.
        mainImage = (ImageView) rootView.findViewById(R.id.main_image);

        appName = (TextView) rootView.findViewById(R.id.ad_header);
        appFooter = (TextView) rootView.findViewById(R.id.ad_footer);
        adIcon = (ImageView) rootView.findViewById(R.id.appIconImage);
        menuButton = rootView.findViewById(R.id.menuOverflow);
        button = (Button)rootView.findViewById(R.id.ad_call_to_action_button);
        adChoicesImage = rootView.findViewById(R.id.adChoicesImage);

        // With a null ad, only the views are prepared; displayFacebook can fill them later.
        if (nativeAd != null) {
            fillAd(nativeAd);
        }
    }

    @Override
    public void onPopupItemClicked(String name, Object tag) {
        // The popup holds only the remove-ads entry, so name and tag are ignored; the tap is
        // tracked, and then the no-ads purchase starts with the source label "ad_popup".
        mAppTracker.trackEvent(new ButtonEvent(Categories.PREMIUM, ButtonEvent.ButtonActions.TAPPED, ButtonEvent.Buttons.REMOVE_ADS_FROM_AD_MENU));
        // Click on the menu drop down: Remove Ads
        MyRollIABManager.getInstance(activity.getApplicationContext()).purchaseNoAdsVersion(activity, "ad_popup");
    }

    public void setMainImageHeight(int mainImageHeight){
        if (mainImage != null) {
            // Changes the existing layout params in place; does nothing if the layout has no
            // main_image view.
            mainImage.getLayoutParams().height = mainImageHeight;
        }
    }

    private void fillAd(NativeAd nativeAd) {
        displayFacebook(nativeAd);
    }

    public void displayFacebook(NativeAd nativeAd){
        Log.d(TAG, "Facebook is loading");

        if (appName != null) {
            appName.setText(nativeAd.getAdTitle());
        }

        if (appFooter != null) {
            appFooter.setText(nativeAd.getAdSubtitle());
        }

        if (button != null) {
            button.setText(nativeAd.getAdCallToAction());
        }

        // Download and display the ad icon.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);

        if (mainImage != null) {
            mainImage.setVisibility(View.VISIBLE);

            // The cover is downloaded only when the ad supplies one.
            if (nativeAd.getAdCoverImage() != null)
                NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), mainImage);
        }

        // No view list is passed, so the whole root view is registered as clickable.
        registerFacebookAdViewForInteraction(nativeAd, rootView, null);

        // Redraw the view
        rootView.invalidate();
    }

    private class MenuOverflowSelectedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Context context = CustomizableFacebookAd.this.activity.getApplicationContext();

            // getDimension returns pixels as a float, and the casts truncate it, so 95.7 becomes
            // 95.
            int popWindowWidth = (int)context.getResources().getDimension(R.dimen.menu_text_2x_width);
            int popWindowHeight = (int)context.getResources().getDimension(R.dimen.menu_text_height);
            int popWindowYOffset = (int)context.getResources().getDimension(R.dimen.menu_text_padding_left);

            ArrayList<Integer> textsToDisplay = new ArrayList<Integer>();
            textsToDisplay.add(R.string.remove_ads_action);

            MenuPopWindow menuPopWindow = new MenuPopWindow(context, CustomizableFacebookAd.this,
                    CustomizableFacebookAd.this.menuButton, popWindowWidth, popWindowHeight,
                    popWindowYOffset, textsToDisplay);
            menuPopWindow.showPopup();
        }
    }

    // Registers the ad views for clicks and wires the AdChoices and overflow menu buttons
    private void registerFacebookAdViewForInteraction(final NativeAd nativeAd, View rootView, List<View> viewList){
        // Read once here, so the click handler opens the link the ad had when it was registered.
        final String url = nativeAd.getAdChoicesLinkUrl();

        if (viewList != null && viewList.size() > 0) {
            nativeAd.registerViewForInteraction(rootView, viewList);
        } else {
            if (rootView != null) {
                // make whole AD clickable
                nativeAd.registerViewForInteraction(rootView);
            }
        }

        if (adChoicesImage != null) {
            adChoicesImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no browser available, a toast is shown; with a browser but a null or
                    // empty link, the tap does nothing.
                    if (HyperLinkErrorHandling.browserIsAvailable(getContext())) {
                        if (url != null) {
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                // NEW_TASK lets the start succeed even when the view's context is
                                // not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            }
                        }
                    } else {
                        Toast.makeText(getContext().getApplicationContext(), R.string.browser_is_not_available_toast, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        if (menuButton != null) {
            menuButton.setOnClickListener(new MenuOverflowSelectedListener());
        }
    }
}
