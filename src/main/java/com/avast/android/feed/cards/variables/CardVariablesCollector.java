/*
 * Collects variable names from cards, under this object's lock. Each non-empty name reported for a
 * card is kept in two places: a set of all distinct names, and a map from the card's analytics id
 * to the names that card reported. Both are created on the first collect, so the getters return
 * null, or false, until then.
 */
package com.avast.android.feed.cards.variables;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.feed.cards.Card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Simple default collector that aggregates all variables passed from {@link #collect(Card, String)} method.
 * The aggregated values are returned from {@link #getRequiredCardVariables()} method.
 */
public class CardVariablesCollector implements OnCollectCardVariableListener {

    private HashSet<String> mRequiredCardVariables;
    private Map<String, List<String>> mVariablesToCardsMap;

    @Nullable
    public synchronized String[] getRequiredCardVariables() {
        if (mRequiredCardVariables == null) {
            return null;
        } else {
            int count = mRequiredCardVariables.size();
            // Returns a fresh array, so callers cannot change the set through it; the order
            // follows the HashSet.
            return mRequiredCardVariables.toArray(new String[count]);
        }
    }

    @Override
    public void collect(@NonNull Card card, @NonNull String cardVariable) {
        // A null card or empty name is silently ignored, despite the NonNull annotations.
        if (card == null || TextUtils.isEmpty(cardVariable)) {
            return;
        }

        // Same monitor as the synchronized getters, so reads never see a half-updated map.
        synchronized (this) {
            if (mRequiredCardVariables == null) {
                mRequiredCardVariables = new HashSet<>(20);
            }

            if (mVariablesToCardsMap == null) {
                mVariablesToCardsMap = new HashMap<>(20);
            }

            mRequiredCardVariables.add(cardVariable);

            // Keyed by analytics id, so cards sharing an id share one list.
            List<String> variablesList = mVariablesToCardsMap.get(card.getAnalyticsId());
            if (variablesList == null) {
                variablesList = new ArrayList<>(5);
            }

            // The list keeps duplicates: collecting "x" twice for one card stores it twice, while
            // the set holds it once.
            variablesList.add(cardVariable);
            mVariablesToCardsMap.put(card.getAnalyticsId(), variablesList);
        }
    }

    @Nullable
    public synchronized List<String> getVariables(@NonNull Card card) {
        return mVariablesToCardsMap == null ? null : mVariablesToCardsMap.get(card.getAnalyticsId());
    }

    /**
     * Checks whether this collector processed this card.
     *
     * @param card
     * @return true if the card was used to collect variables
     */
    public synchronized boolean matchCard(@NonNull Card card) {
        return mVariablesToCardsMap == null ? false : mVariablesToCardsMap.containsKey(card.getAnalyticsId());
    }
}
