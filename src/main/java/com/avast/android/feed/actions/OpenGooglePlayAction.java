/*
 * Opens a Google Play link from a card. It builds the link lazily on the first call and then
 * reuses it. On top of the serialized link it layers a UTM source from the feed config and the
 * card's analytics id as UTM content. It also adds the partner id from the partner component. Both
 * dependencies come from Dagger member injection in the no-argument constructor.
 */
package com.avast.android.feed.actions;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.partner.di.PartnerIdComponentHolder;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.PlayStoreUtils;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;

public class OpenGooglePlayAction extends AbstractCardAction {

    // Serialized members.

    @SerializedName("link")
    private String mLink;

    // Internal members.

    private transient GooglePlayLink mGooglePlayLink;

    /**
     * Package-private rather than private so the generated members injector can assign it
     * directly.
     */
    transient FeedConfig mFeedConfig;

    transient PartnerIdComponentHolder mPartnerIdComponentHolder;

    // Constructors.

    public OpenGooglePlayAction() {
        ComponentHolder.getFeedComponent().inject(this);
    }

    public OpenGooglePlayAction(String link) {
        mLink = link;
    }

    @Override
    public void call(@NonNull Card card, @NonNull Context context) {
        // The link is built once, from the analytics id of the first card passed in. Later calls
        // reuse it even if they get a different card.
        if (mGooglePlayLink == null) {
            mGooglePlayLink = setupGooglePlayLink(card.getAnalyticsId(), mLink);
        }

        if (mGooglePlayLink != null) {
            PlayStoreUtils.openPlayStore(context, mGooglePlayLink.getId(), mGooglePlayLink.getReferrer());

        }
    }

    @Nullable
    @VisibleForTesting
    public GooglePlayLink setupGooglePlayLink(String analyticsId, String link) {
        try {
            GooglePlayLink.Builder builder = GooglePlayLink.parse(link);
            // set utm
            String utmSource = mFeedConfig.getUtmSource();
            // A utm source already in the link wins. The config value fills in only when the link
            // has none and the config value is non-empty.
            if (!builder.hasUtmSource() && !TextUtils.isEmpty(utmSource)) {
                builder.utmSource(utmSource);
            }
            if (!TextUtils.isEmpty(analyticsId)) {
                builder.utmContent(analyticsId);
            }
            // set partnerId
            String partnerId = mPartnerIdComponentHolder.getComponent().providePartnerIdProvider().getPartnerId();
            // A partner id of "avast" or an empty one is left out of the link. Any other value,
            // e.g. "xyz", is added.
            if (!TextUtils.isEmpty(partnerId) && !"avast".equals(partnerId)) {
                builder.partnerId(partnerId);
            }

            return builder.build();
        } catch (IllegalArgumentException e) {
            LH.e("Illegal configuration in link: " + mLink);
        } catch (UnsupportedEncodingException e) {
            LH.e(e.getMessage() + "link: " + mLink);
        }
        // Reached only after a parse or encoding failure has been logged. call then sees null and
        // opens nothing.
        return null;
    }


    @Override
    public String toString() {
        return "OpenGooglePlayAction: [ link:" + mLink + " ]";
    }
}
