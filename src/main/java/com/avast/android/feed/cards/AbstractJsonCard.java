/*
 * Base for cards described by JSON. Gson fills the raw string fields, and load() hands the card to
 * a ResourceResolver, then loads the attached action, and for a remote image string it builds a
 * CdnImage poster. Each raw field carries a @LoadResource annotation that names its paired
 * transient field. The transient fields, the injected config objects and the view decorator are
 * kept out of serialization. The constructor runs dependency injection before it reads dimensions,
 * so the injector must supply mContext. Subclasses override the styling hooks and use callAction()
 * to run the action, consume the card and track the call.
 */
package com.avast.android.feed.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Button;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.R;
import com.avast.android.feed.actions.CardAction;
import com.avast.android.feed.actions.UnknownAction;
import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;
import com.avast.android.feed.cards.view.ViewDecorator;
import com.avast.android.feed.internal.ResourceResolver;
import com.avast.android.feed.internal.ResourceUtils;
import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.nativead.image.CdnImage;
import com.avast.android.feed.nativead.image.Image;
import com.avast.android.feed.style.StyleColor;
import com.avast.android.feed.utils.LH;
import com.google.gson.annotations.SerializedName;

public abstract class AbstractJsonCard extends AbstractCard {

    @SerializedName("icon")
    @LoadResource(field = "mIcon")
    @Nullable
    protected String mIconRes;

    @Nullable
    protected transient StyleColor mStyleColor;

    @SerializedName("color")
    @LoadResource(field = "mStyleColor")
    @Nullable
    protected String mColorRes;

    @SerializedName("image")
    @LoadResource(field = "mImage")
    @Nullable
    protected String mImageRes; // url or resource id

    @SerializedName("topicIcon")
    @LoadResource(field = "mTopicIcon")
    @Nullable
    protected String mTopicIconRes;

    @SerializedName("title")
    @LoadResource(field = "mTitle")
    @Nullable
    protected String mTitleRes;

    @SerializedName("text")
    @LoadResource(field = "mText")
    @Nullable
    protected String mTextRes;

    @SerializedName("topicTitle")
    @LoadResource(field = "mTopicTitle")
    @Nullable
    protected String mTopicTitleRes;

    @SerializedName("groupTitle")
    @LoadResource(field = "mGroupTitle")
    @Nullable
    protected String mGroupTitleRes;

    @SerializedName("action")
    @Nullable
    protected CardAction mAction;

    /**
     * Stays false unless the JSON sets featureBadgeEnabled.
     */
    @SerializedName("featureBadgeEnabled")
    protected boolean mIsFeatureBadge = false;

    @Nullable
    protected transient Drawable mIcon;

    @Nullable
    protected transient Drawable mTopicIcon;

    @Nullable
    protected transient Drawable mImage;

    @Nullable
    protected transient String mTitle;

    @Nullable
    protected transient String mText;

    protected transient ViewDecorator mViewDecorator;

    @Nullable
    protected transient String mTopicTitle;

    @Nullable
    protected transient String mGroupTitle;

    /**
     * Set only by load() when mImageRes is a remote resource; it stays null otherwise.
     */
    @Nullable
    protected transient Image mPosterImage;


    protected transient FeedConfig mFeedConfig;
    protected transient FeedConfigProvider mFeedConfigProvider;

    /**
     * Computed once per instance in the constructor from dimension resources, so they follow the
     * resources of the injected context.
     */
    protected final int HEADER_BUTTON_PADDING;
    protected final int MAX_TEXT_WIDTH_OF_HEADER_BUTTON;

    /**
     * Injection must come before the dimension lookups below, because they read the injected
     * mContext.
     */
    protected AbstractJsonCard() {
        if (ComponentHolder.getFeedComponent() != null) {
            ComponentHolder.getFeedComponent().inject(this);
        }
        HEADER_BUTTON_PADDING = mContext.getResources().getDimensionPixelSize(R.dimen.feed_card_native_button_padding);
        MAX_TEXT_WIDTH_OF_HEADER_BUTTON = mContext.getResources().getDimensionPixelSize(R.dimen.feed_card_native_button_width);
    }

    /**
     * Hook for subclasses; the base returns null, meaning no extra style values.
     */
    protected Bundle getStyleExtras() {
        return null;
    }

    /**
     * No-op hook that subclasses override to adjust their call-to-action button.
     */
    protected void adjustCTAButton(@NonNull final Button ctaButton, @NonNull Context context) {
    }

    @NonNull
    public StyleColor getStyleColor() {
        // Falls back lazily to the default button color and caches it, so later calls return the
        // same StyleColor even when no color was loaded.
        if (mStyleColor == null) {
            int styleColor = mContext.getResources().getColor(R.color.feed_card_button_default);
            mStyleColor = new StyleColor(styleColor);
        }
        return mStyleColor;
    }

    @Override
    public boolean load(@NonNull ResourceResolver resolver, @Nullable Card fallbackCard,
                        @Nullable OnCollectCardVariableListener listener) {
        boolean isLoadedSuccessfully = true;

        // Load json card
        isLoadedSuccessfully &= resolver.load(this, this, listener);
        if (!isLoadedSuccessfully) {
            mError = resolver.getError();
            return false;
        }

        // Load json action
        if (hasAction()) {
            isLoadedSuccessfully &= getAction().load(resolver, this, listener);
        }

        // For example, a remote image string yields a CdnImage even when the action load just
        // returned false.
        if (!TextUtils.isEmpty(mImageRes) && ResourceUtils.isResourceRemote(mImageRes)) {
            // if image resource is remote create instance of cdn image
            mPosterImage = new CdnImage(mImageRes);
            LH.feed.d(mPosterImage.toString());
        }

        // Trace: if the card resources load and the action load fails, mError is taken from the
        // resolver, false is returned and mIsLoaded is left unchanged. If both succeed, mIsLoaded
        // becomes true and the load is tracked once.
        if (!isLoadedSuccessfully) {
            mError = resolver.getError();
            return false;
        } else {
            mIsLoaded = true;
            trackCardLoaded();
        }
        return mIsLoaded;
    }

    @Override
    public boolean hasAction() {
        return getAction() != null;
    }

    @Override
    public CardAction getAction() {
        return mAction;
    }

    /**
     * Runs the action, then marks the card consumed, then tracks the call with no extra details.
     * Without an action nothing happens, not even tracking.
     */
    protected void callAction(@NonNull Context context) {
        if (hasAction()) {
            getAction().call(this, context);
            consumeCard();
            trackActionCalled(null, null);
        }
    }

    @Override
    public boolean isUnknown() {
        // Because && binds tighter than ||, the card is unknown if the base says so, or if it has
        // an action that is an UnknownAction. A card without an action relies on the base alone.
        return super.isUnknown() || hasAction() && getAction() instanceof UnknownAction;
    }

    @Override
    public String toString() {
        return "Card: [ id: " + mId + ", analytics id: " + mAnalyticsId + ", icon:" + mIconRes + ", image:" + mImageRes
                + ", title: " + mTitleRes + ", text: " + mText + ", color: " + mColorRes + ", topic: " + mTopicTitleRes
                + ", topic icon: " + mTopicIconRes + " ]";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        AbstractJsonCard card = (AbstractJsonCard) other;
        return mAnalyticsId.equals(card.mAnalyticsId);
    }

    @Override
    public int hashCode() {
        return mAnalyticsId.hashCode();
    }


}
