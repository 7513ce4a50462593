/*
 * Static setters that each write one injected value straight into the matching package-visible
 * field of a JsonDeserializer. They do no null check and make no copy.
 */
package com.avast.android.feed.internal.json;

import com.avast.android.feed.actions.CardAction;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.conditions.CardCondition;

import dagger.MembersInjector;

import org.greenrobot.eventbus.EventBus;

public final class JsonDeserializer_MembersInjector {
  /**
   * The array reference itself is stored, so the deserializer sees any later changes the caller
   * makes to that array.
   */
  public static void injectMCardSubtypes(JsonDeserializer instance, Class<Card>[] mCardSubtypes) {
    instance.mCardSubtypes = mCardSubtypes;
  }

  public static void injectMActionSubtypes(JsonDeserializer instance, Class<CardAction>[] mActionSubtypes) {
    instance.mActionSubtypes = mActionSubtypes;
  }

  public static void injectMConditionsubtypes(JsonDeserializer instance, Class<CardCondition>[] mConditionsubtypes) {
    instance.mConditionsubtypes = mConditionsubtypes;
  }

  public static void injectMBus(JsonDeserializer instance, EventBus mBus) {
    instance.mBus = mBus;
  }
}
