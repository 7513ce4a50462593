/*
 * A Stream that remembers the last mute setting, so renewMuteState can reapply it when the hosting
 * activity starts again.
 */
package com.avast.android.feed.cards.livead;

import android.content.Context;
import android.util.AttributeSet;

import com.galdarix.liveplay.Stream;

public class MutableStream extends Stream {

    private boolean mMuted;

    public MutableStream(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
        mute(muted);
    }

    public void renewMuteState() {
        mute(mMuted);
    }


}
