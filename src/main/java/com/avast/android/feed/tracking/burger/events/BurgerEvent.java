/*
 * Subclasses supply a three-int event type, and the constructor packs it with the serialized feed
 * blob and optional custom params into a template event. toString renders that event as JSON-like
 * text, decoding the blob bytes again to show feed name, variant, card details and flow id. Both
 * methods write blob type 1, so they must stay in step.
 */
package com.avast.android.feed.tracking.burger.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.analytics.proto.blob.feed.FeedBurgerProto;
import com.avast.analytics.sender.proto.CustomParam;
import com.avast.android.burger.event.EventUtils;
import com.avast.android.burger.event.TemplateBurgerEvent;
import com.avast.android.burger.util.LH;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

/**
 * Abstract BurgerEvent holder which provides its own event type and attached feed data blob.
 */
public abstract class BurgerEvent extends TemplateBurgerEvent {


    /**
     * The Feed is stored only as bytes, so toString has to reparse them with
     * FeedBurgerProto.Feed.parseFrom.
     */
    public BurgerEvent(int[] eventType, @NonNull FeedBurgerProto.Feed blob, @Nullable List<CustomParam> customParams) {
        super(newBuilder()
            .setEventType(eventType)
            .setBlobType(1)
            .setBlob(blob.toByteArray())
            .setCustomParams(customParams));
    }

    @Override
    public String toString() {
        // The library renders the base event, then the outer and FeedEvent openings are prepended
        // so the blob fields follow it.
        StringBuilder builder = EventUtils.protoEventToStringBuilder(getEvent(), false).insert(0, "{\"FeedEvent\": {");
        builder.append(", \"blobType\":");
        builder.append(1);
        builder.append(',');
        builder.append(" \"blob\": {");
        try {
            // Decodes the stored bytes rather than a kept object, so the output shows exactly what
            // the event carries.
            FeedBurgerProto.Feed data = FeedBurgerProto.Feed.parseFrom(getEvent().blob.toByteArray());
            builder.append("\"feed id\": \"");
            builder.append(data.getFeedName());
            builder.append('"');
            if (data.hasTestVariant()) {
                builder.append(',');
                builder.append(" \"variant\": \"");
                builder.append(data.getTestVariant());
                builder.append('"');
            }
            if (data.hasCard()) {
                FeedBurgerProto.Card card = data.getCard();
                builder.append(',');
                builder.append(" \"Card\": {");
                builder.append("\"analytics id\": \"");
                builder.append(card.getAnalyticsId());
                builder.append('"');
                if (card.hasCategory()) {
                    FeedBurgerProto.CardCategory category = card.getCategory();
                    builder.append(',');
                    builder.append(" \"category\": \"");
                    // Any category other than ADVERTISEMENT or AVAST prints as UNDEFINED.
                    if (category == FeedBurgerProto.CardCategory.ADVERTISEMENT) {
                        builder.append("ADVERTISEMENT");
                        builder.append('"');
                    } else if (category == FeedBurgerProto.CardCategory.AVAST) {
                        builder.append("AVAST");
                        builder.append('"');
                    } else {
                        builder.append("UNDEFINED");
                        builder.append('"');
                    }

                }
                // TextUtils.isEmpty also rejects "", so an empty network is left out.
                if (card.hasNetwork() && !TextUtils.isEmpty(card.getNetwork())) {
                    builder.append(',');
                    builder.append(" \"network\": \"");
                    builder.append(card.getNetwork());
                    builder.append('"');
                }
                builder.append("}");
            }
            // Flow id is always the last blob field. Example: name main, no variant, no card, flow
            // id f1 gives {"feed id": "main", "flow id": "f1"}.
            builder.append(',');
            builder.append(" \"flow id\": \"");
            builder.append(data.getFlowId());
            builder.append('"');
        } catch (InvalidProtocolBufferException e) {
            // On failure the half-written blob section stays as is and the closing braces are
            // still added.
            LH.burger.e(e, "Unable to parse own blob");
        }
        // Closes the blob, FeedEvent and outer braces opened above.
        return builder.append("}}}").toString();
    }
}
