/*
 * Contract for a resource-loadable card action that exposes a label and an optional color, and
 * performs its effect through call when given the card and a Context.
 */
package com.avast.android.feed.actions;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.ResourceLoadable;
import com.avast.android.feed.style.StyleColor;

public interface CardAction extends ResourceLoadable {

    String getLabel();

    @Nullable
    StyleColor getColor();

    void call(@NonNull Card card, @NonNull Context context);
}
