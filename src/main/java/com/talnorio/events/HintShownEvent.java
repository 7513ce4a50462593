/*
 * Event carrying the HintsManager.HINT_TYPE value given to its constructor, with no setter.
 */
package com.talnorio.events;

import com.talnorio.managers.HintsManager;

public class HintShownEvent {
    private HintsManager.HINT_TYPE hint;

    public HintShownEvent(HintsManager.HINT_TYPE hint) {
        this.hint = hint;
    }

    public HintsManager.HINT_TYPE getHint() {
        return hint;
    }
}
