/*
 * Turns feed JSON text into a FeedModel with Gson, using runtime type adapters so card, action and
 * condition entries become their registered subtypes. The constructor first has the feed component
 * inject the subtype arrays, then builds one RuntimeTypeAdapterFactory per base type and registers
 * each injected subtype on it. The Gson instance is built lazily on the first parse call, after
 * the three factories are added to the builder, and later calls reuse it. Each parsed model has
 * unknown entries removed and is tagged with the caller's feed id.
 */
package com.avast.android.feed.internal.json;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.FeedModel;
import com.avast.android.feed.actions.CardAction;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.conditions.CardCondition;
import com.avast.android.feed.internal.Deserializer;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

/**
 * Class for deserialization of feed data.
 */
public final class JsonDeserializer implements Deserializer<String> {

    @Inject
    Class<Card> [] mCardSubtypes;

    @Inject
    Class<CardAction> [] mActionSubtypes;

    @Inject
    Class<CardCondition> [] mConditionsubtypes;

    @Inject
    EventBus mBus;

    private final GsonBuilder mGsonBuilder;
    private Gson mGson;

    private final RuntimeTypeAdapterFactory<Card> mCardTypeFactory;
    private final RuntimeTypeAdapterFactory<CardAction> mActionTypeFactory;
    private final RuntimeTypeAdapterFactory<CardCondition> mConditionTypeFactory;

    public JsonDeserializer() {
        // Injection has to run first because the subtype arrays read below are set only by it; a
        // null array leaves that factory with no subtypes.
        ComponentHolder.getFeedComponent().inject(this);

        mGsonBuilder = new GsonBuilder();
        mCardTypeFactory = RuntimeTypeAdapterFactory.of(Card.class);
        if (mCardSubtypes != null) {
            for (Class<Card> subtype : mCardSubtypes) {
                mCardTypeFactory.registerSubtype(subtype);
            }
        }
        mActionTypeFactory = RuntimeTypeAdapterFactory.of(CardAction.class);
        if (mActionSubtypes != null) {
            for (Class<CardAction> subtype : mActionSubtypes) {
                mActionTypeFactory.registerSubtype(subtype);
            }
        }
        mConditionTypeFactory = RuntimeTypeAdapterFactory.of(CardCondition.class);
        if (mConditionsubtypes != null) {
            for (Class<CardCondition> subtype : mConditionsubtypes) {
                mConditionTypeFactory.registerSubtype(subtype);
            }
        }
    }

    private void registerTypeAdapters() {
        mGsonBuilder.registerTypeAdapterFactory(mCardTypeFactory);
        mGsonBuilder.registerTypeAdapterFactory(mActionTypeFactory);
        mGsonBuilder.registerTypeAdapterFactory(mConditionTypeFactory);
    }


    @Override
    @Nullable
    public FeedModel parse(@Nullable String data, @NonNull String feedId) throws JsonParseException {
        // Runs on the first call only; once mGson is set, the builder is never touched again.
        if (mGson == null) {
            registerTypeAdapters();
            mGson = mGsonBuilder.create();
        }

        // Malformed JSON surfaces here as a JsonParseException, which is passed on to the caller.
        FeedModel feedModel = mGson.fromJson(data, FeedModel.class);
        // A null model, such as Gson yields for null input, is returned as is, without an id.
        if (feedModel == null) {
            return null;
        }

        // Removes unknown / not supported cards, actions, conditions etc.
        feedModel.removeUnknowns();

        feedModel.setId(feedId);

        return feedModel;
    }

}
