/*
 * Immutable event that pairs the changed moment with what changed, so subscribers can redraw only
 * the part affected.
 */
package com.talnorio.myrollshared.events;

import com.talnorio.myrollshared.data.Moment;

/**
 * Posted when the user changed a moment: its favourite or hidden state, its items, or all of it
 * (edit, merge). Screens showing the moment redraw it.
 */
public class MomentChangedEvent {

    /**
     * All tells subscribers to treat every part of the moment as changed.
     */
    public enum Type {
        Favorite, Hidden, Items, All
    }

    private final Moment mMoment;

    private final Type mType;

    public MomentChangedEvent(Moment moment, Type type) {
        mMoment = moment;
        mType = type;
    }

    public Moment getMoment() {
        return mMoment;
    }

    public Type getType() {
        return mType;
    }
}
