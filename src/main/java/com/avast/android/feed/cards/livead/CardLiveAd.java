/*
 * A feed card, filled by Gson, that shows a live-play Stream ad inside an aspect-ratio frame.
 * injectContent configures the stream, wires its callbacks and the action button, and loads the
 * URL last. When the stream reports a loaded ad, the card posts a CardLiveAdLoadedEvent and hides
 * the loading overlay on the UI thread. The ViewHolder listens on the EventBus to pause and resume
 * the stream with the activity while the card is on screen. destroy() reaches the holder through a
 * weak reference to stop the stream and unregister it.
 */
package com.avast.android.feed.cards.livead;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.AbstractJsonCard;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.events.ActivityPausedEvent;
import com.avast.android.feed.events.ActivityStartEvent;
import com.avast.android.feed.events.CardEventData;
import com.avast.android.feed.events.CardLiveAdLoadedEvent;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.view.AspectRatioFrameLayout;
import com.avast.android.ui.view.StyledButton;
import com.google.gson.annotations.SerializedName;
import com.galdarix.liveplay.Stream;
import com.galdarix.liveplay.StreamWebViewClient;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CardLiveAd extends AbstractJsonCard {

    @SerializedName("galdarixUrl")
    protected String mGaldarixUrl;

    @SerializedName("mShowHeader")
    protected boolean mShowHeader = false;

    @SerializedName("rating")
    protected float mRating = 0f;

    @SerializedName("percentageWidth")
    protected int mPercentageWidth = 100;

    /**
     * The default ratio is taller than wide (ratioX < ratioY), so unless configured otherwise the
     * stream is locked to portrait below.
     */
    @SerializedName("ratioX")
    protected int mRatioX = 1000000;

    @SerializedName("ratioY")
    protected int mRatioY = 1476190;

    @SerializedName("mute")
    protected boolean mMute = false;

    /**
     * Weak so the card does not keep a recycled holder alive; transient so Gson ignores it.
     */
    private transient WeakReference<ViewHolder> mViewHolderRef;

    /**
     * Ensures the percentage width is applied at most once per card instance, even if content is
     * injected again.
     */
    private boolean mWidthAdjusted = false;

    @Override
    public void injectContent(@NonNull FeedItemViewHolder viewHolder, boolean usesVariables, Activity hostingActivity) {
        final ViewHolder vh = (ViewHolder) viewHolder;
        mViewHolderRef = new WeakReference<>(vh);

        StreamWebViewClient client = new StreamWebViewClient(vh.vGaldarixStream);
        // Stream web-contents debugging is enabled only for debuggable builds and only on API 19
        // and above, where that call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean debuggable = (vh.itemView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            MutableStream.setWebContentsDebuggingEnabled(debuggable);
        }
        vh.vGaldarixStream.setStreamWebViewClient(client);
        vh.vGaldarixStream.setShowHeader(mShowHeader);
        if (mShowHeader) {
            vh.vHeader.setVisibility(View.GONE);
        } else {
            vh.vHeader.setVisibility(View.VISIBLE);
        }
        vh.vGaldarixEnvelope.setAspectRatioX(mRatioX);
        vh.vGaldarixEnvelope.setAspectRatioY(mRatioY);

        vh.vGaldarixStream.setStreamCallback(new Stream.StreamCallback() {
            @Override
            public void onAdLoad(final String liveAdType) {
                LH.feed.d("Live Ad Received: " + liveAdType);
                CardEventData eventData = CardEventData.newBuilder(CardLiveAd.this)
                        .liveAdType(liveAdType)
                        .build();
                mBus.post(new CardLiveAdLoadedEvent(eventData));

                // Both updates are posted to the views because the stream callback is not assumed
                // to run on the UI thread; the mute setting is applied only once an ad has loaded.
                vh.vLoadingOverlay.post(new Runnable() {
                    @Override
                    public void run() {
                        vh.vLoadingOverlay.setVisibility(View.GONE);
                    }
                });
                vh.vGaldarixStream.post(new Runnable() {
                    @Override
                    public void run() {
                        vh.vGaldarixStream.setMuted(mMute);
                    }
                });
            }

            @Override
            public void onAdClick(String liveAdType) {
                if (hasAction()) {
                    callAction(mContext);
                }
            }
        });

        // Equal ratios fall to portrait; for example 1600 by 900 locks landscape.
        if (mRatioX > mRatioY) {
            vh.vGaldarixStream.lockOrientation("landscape");
        } else {
            vh.vGaldarixStream.lockOrientation("portrait");

        }

        // The header and the button share one listener that tells the stream about the install
        // click before running the card action.
        if (hasAction()) {
            mViewDecorator.decorateButton(vh.vActionButton, getStyleColor(), getAction(), usesVariables);

            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vh.vGaldarixStream.onInstallClicked();
                    callAction(v.getContext());
                }
            };

            vh.vHeader.setOnClickListener(listener);
            vh.vActionButton.setOnClickListener(listener);
        }

        vh.vTitle.setText(mTitle);
        mViewDecorator.fillDrawableResource(mContext, mIconRes, vh.vIcon, null, null,
                vh.vIcon.getLayoutParams().width, vh.vIcon.getLayoutParams().height, true, usesVariables, mAnalyticsId);

        // Posted so getWidth() returns the laid-out width. For example, 80 percent of a 1000 px
        // envelope sets its width to 800 px.
        if (mPercentageWidth != 100 && !mWidthAdjusted) {
            // shrink the stream envelope to the configured percentage of its laid out width
            vh.vGaldarixEnvelope.post(new Runnable() {
                @Override
                public void run() {
                    float factor = ((float) mPercentageWidth) / 100.0f;
                    float parentWidth = (float) vh.vGaldarixEnvelope.getWidth();
                    double widthToSet = factor * parentWidth;
                    vh.vGaldarixEnvelope.getLayoutParams().width = (int) widthToSet;
                    mWidthAdjusted = true;
                }
            });
        }

        // Loaded last so the client, callbacks, orientation and size are already set when the
        // stream starts.
        vh.vGaldarixStream.loadUrl(mGaldarixUrl);
    }

    @Override
    public Class<? extends ViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }

    @Override
    public void onDetermineLayout() {
        if (mLayout == 0) {
            mLayout = R.layout.feed_item_card_live_ad;
        }
    }

    @Override
    public void destroy() {
        if (mViewHolderRef != null) {
            ViewHolder vh = mViewHolderRef.get();
            if (vh != null) {
                vh.onDestroy();
            }
        }
    }

    public static class ViewHolder extends FeedItemViewHolder {

        MutableStream vGaldarixStream;

        ImageView vIcon;

        StyledButton vActionButton;

        AspectRatioFrameLayout vGaldarixEnvelope;

        LinearLayout vLoadingOverlay;

        LinearLayout vHeader;

        /**
         * True while the card is on screen; the activity pause and start handlers only toggle the
         * stream when it is set.
         */
        private boolean mEntered = false;

        private EventBus mEventBus;


        /**
         * Registers on the bus at construction; onDestroy is the only place that unregisters.
         */
        public ViewHolder(View v, EventBus eventBus) {
            super(v);

            vGaldarixStream = (MutableStream) v.findViewById(R.id.galdarix_stream);
            vIcon = (ImageView) v.findViewById(R.id.img_app);
            vTitle = (TextView) v.findViewById(R.id.txt_title);
            vActionButton = (StyledButton) v.findViewById(R.id.btn_action);
            vGaldarixEnvelope = (AspectRatioFrameLayout) v.findViewById(R.id.galdarix_stream_envelope);
            vLoadingOverlay = (LinearLayout) v.findViewById(R.id.loading_overlay);
            vHeader = (LinearLayout) v.findViewById(R.id.live_ad_header);

            mEventBus = eventBus;
            mEventBus.register(this);
        }

        @Override
        public boolean isDecorated() {
            return true;
        }

        public void onEnterView() {
            vGaldarixStream.onEnterView();
            mEntered = true;
        }

        public void onExitView() {
            vGaldarixStream.onExitView();
            mEntered = false;
        }

        @Subscribe
        public void onActivityPauseEvent(ActivityPausedEvent event) {
            if (mEntered) {
                vGaldarixStream.onExitView();
            }
        }

        @Subscribe
        public void onActivityStartEvent(ActivityStartEvent event) {
            if (mEntered) {
                vGaldarixStream.onEnterView();
            }
            // Runs on every activity start, visible or not, to reapply the stored mute flag to the
            // stream.
            vGaldarixStream.renewMuteState();
        }

        /**
         * Stops and destroys the stream, then unregisters from the bus. Nulling the bus makes a
         * repeated call skip unregistering.
         */
        public void onDestroy() {
            if (vGaldarixStream != null) {
                vGaldarixStream.onExitView();
                vGaldarixStream.destroy();
            }
            if (mEventBus != null) {
                mEventBus.unregister(this);
            }
            mEventBus = null;
        }
    }
}
