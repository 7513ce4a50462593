/*
 * Button event whose category and action are the lowercased enum names and whose label joins
 * button and action; for example REMOVE_ADS_TILE with TAPPED gives action "tapped" and label
 * "remove_ads_tile_tapped".
 */
package com.talnorio.tracking.events;

import android.support.annotation.NonNull;

public class ButtonEvent extends BaseEvent {

    public enum Buttons {
        REMOVE_ADS_TILE,
        REMOVE_ADS_FROM_BADGE,
        REMOVE_ADS_FROM_SETTINGS,
        REMOVE_ADS_FROM_MENU,
        REMOVE_ADS_FROM_ONBOARDING,
        REMOVE_ADS_FROM_AD_MENU,
        REMOVE_ADS_FROM_HINT,

        CONTINUE_WITH_ADS,
        SMART_MODE_ACTIVATE,
        SMART_MODE_DISABLE,
        CAMERA
    }

    public enum ButtonActions {
        TAPPED,
        SHOWN
    }

    public ButtonEvent(@NonNull Categories category, @NonNull ButtonActions button_action, @NonNull Buttons label) {
        // No value is passed, so this three-argument call leaves the value and the non-interaction
        // flag to TrackedEvent.
        super(category.toString().toLowerCase(),
                button_action.toString().toLowerCase(),
                label.toString().toLowerCase() + "_" + button_action.toString().toLowerCase()
        );
    }
}
