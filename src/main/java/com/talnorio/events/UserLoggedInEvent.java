/*
 * Holds one LoginType, set when the event is built and read by subscribers through getType.
 */
package com.talnorio.events;

/**
 * Posted when a user logged in (or a stored login was restored); carries how the user logged in.
 */
public class UserLoggedInEvent {

    /**
     * The login types; TalnorioAccountHelper stores the ordinal in preferences, so the order is
     * fixed.
     */
    public enum LoginType {
        /**
         * Adding a type at the end keeps the stored ordinals valid, while inserting or reordering
         * types would remap logins that are already stored.
         */
        NONE, EMAIL, FACEBOOK, GPLUS
    }

    private LoginType type;

    public UserLoggedInEvent(LoginType type) {
        this.type = type;
    }

    public LoginType getType() {
        return type;
    }
}
