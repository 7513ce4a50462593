/*
 * Base for a scrollable overlay that shows one native ad taken from a Product. After inflation it
 * looks up its child views and wires the close icon. Callers must set a ViewDecorator, and
 * optionally a TrackingCard, before setProduct, because filling the views goes through the
 * decorator. Filling sets the icon, title, body and call-to-action button, then runs the subclass
 * hooks loadImage, defineClickableArea and decorateAdNetworkIcon in that order. Closing, from the
 * close icon or a Back key release, tracks a close action, removes the view from the window
 * manager and clears the product's shown flag.
 */
package com.avast.android.feed.cards.promo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.grid.TrackingCard;
import com.avast.android.feed.cards.nativead.CardNativeAdDecorator;
import com.avast.android.feed.cards.rating.OverlayUtil;
import com.avast.android.feed.cards.view.ViewDecorator;
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.style.StyleColor;
import com.avast.android.ui.view.StyledButton;

public abstract class AbstractAdOverlayView extends ScrollView {
    public AbstractAdOverlayView(Context context) {
        super(context);
    }

    public AbstractAdOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractAdOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public AbstractAdOverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Assigned in setNativeAdWrapper and read by the subclass hooks, so it stays null until a
     * product carrying an ad is set.
     */
    protected NativeAdWrapper mNativeAdWrapper;

    /**
     * Optional here: closeOverlay skips tracking when it is null.
     */
    protected TrackingCard mTrackingCard;

    protected Product mProduct;

    protected ViewDecorator mViewDecorator;

    protected ImageView vIcon;

    protected StyledButton vActionButton;

    protected TextView vTitle;

    protected TextView vBody;

    protected ImageView vImage;

    private ImageView vCloseIcon;

    /**
     * Subclasses append the product's analytics id to this prefix to form the click action name.
     */
    protected static final String TRACKING_PREFIX_OVERLAY_AD_CLICK
            = "ad_overlay_click";

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be resolved before the listener is attached, since vCloseIcon is only filled
        // by resolveViews.
        resolveViews();

        vCloseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOverlay();
            }
        });
    }

    public void setViewDecorator(@NonNull ViewDecorator viewDecorator) {
        mViewDecorator = viewDecorator;
    }

    public void setTrackingCard(TrackingCard trackingCard) {
        mTrackingCard = trackingCard;
    }

    public void setProduct(@NonNull Product product) {
        mProduct = product;
        // A product without an ad is stored, but the views are left unfilled.
        if (mProduct.getNativeAdWrapper() != null) {
            setNativeAdWrapper(product.getNativeAdWrapper());
        }
    }

    protected void setNativeAdWrapper(@NonNull NativeAdWrapper nativeAdWrapper) {
        mNativeAdWrapper = nativeAdWrapper;

        // Width and height are read as currently laid out, so they are 0 if the icon has not been
        // measured yet.
        mViewDecorator.fillDrawableResource(getContext(), mNativeAdWrapper.getIconUrl(), vIcon, null,
                vIcon.getWidth(), vIcon.getHeight(), true, false, mProduct.getAnalyticsId());

        vTitle.setText(mNativeAdWrapper.getTitle());

        CardNativeAdDecorator.decorateBodyText(vBody, mNativeAdWrapper.getBody());

        // Resources.getColor(int, Theme) exists only from API 23; older devices need the
        // one-argument form.
        int actionButtonColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? getContext().getResources().getColor(R.color.feed_card_button_default, null)
                : getContext().getResources().getColor(R.color.feed_card_button_default);

        CardNativeAdDecorator.decorateCTAButton(vActionButton, mNativeAdWrapper.getCallToAction(), new StyleColor(actionButtonColor), getContext());

        // The order matters to subclasses: loadImage can set up ad objects that
        // defineClickableArea and decorateAdNetworkIcon then use.
        loadImage();

        defineClickableArea();

        decorateAdNetworkIcon();
    }

    protected void loadImage() {
        mViewDecorator.fillDrawableResource(getContext(), mNativeAdWrapper.getLargeImageUrl(), vImage, null,
                vImage.getWidth(), vImage.getHeight(), true, false, mProduct.getAnalyticsId());
    }

    protected abstract void decorateAdNetworkIcon();

    protected abstract void defineClickableArea();

    protected void resolveViews() {
        vBody = (TextView) findViewById(R.id.txt_content);
        vIcon = (ImageView) findViewById(R.id.img_app);
        vTitle = (TextView) findViewById(R.id.txt_title);
        vActionButton = (StyledButton) findViewById(R.id.btn_action);
        vImage = (ImageView) findViewById(R.id.media);
        vCloseIcon = (ImageView) findViewById(R.id.close_icon);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only a Back release closes the overlay and is reported as handled; every other event,
        // including the Back press, goes to ScrollView.
        boolean isEventProcessed = true;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) &&
                (event.getAction() == KeyEvent.ACTION_UP)) {
            closeOverlay();
        } else {
            isEventProcessed = super.dispatchKeyEventPreIme(event);
        }

        return isEventProcessed;
    }

    protected void closeOverlay() {
        if (mTrackingCard != null) {
            mTrackingCard.trackActionCalled("ad_overlay_close", null);
        }
        // mProduct must already be set here; the shown flag is cleared only after the view has
        // left the window.
        OverlayUtil.removeViewFromWindowManager(this);
        mProduct.setOverlayShown(false);
    }
}
