/*
 * Stores the chosen Google account id and its token in a private preference file. Two states come
 * from these keys: an account has been chosen, and an account can read albums. login and logout
 * write or remove both keys together, then post an event on the default EventBus so subscribers
 * can refresh.
 */
package com.talnorio.myrollshared.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.events.PicasaLoginEvent;
import com.talnorio.myrollshared.events.PicasaLogoutEvent;

import de.greenrobot.event.EventBus;

/**
 * The Google Photos (Picasa Web Albums) account used as the second media source. The signed-in
 * account and its access token are kept in the preferences; signing in or out is announced with
 * PicasaLoginEvent / PicasaLogoutEvent.
 */
public class PicasaSessionManager {

    private static final String PREFERENCES = "picasa_session";
    private static final String USER_ID = "user_id";
    private static final String TOKEN = "token";

    private static PicasaSessionManager sInstance;

    public static synchronized PicasaSessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new PicasaSessionManager();
        }
        return sInstance;
    }

    /**
     * Looked up on every call through the application context, so it needs
     * TalnorioApplication.onCreate to have run.
     */
    private SharedPreferences getPreferences() {
        return TalnorioApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Whether an account was chosen (its folders are shown even while signed out).
     */
    public boolean hasUser() {
        return getUserId() != null;
    }

    /**
     * Whether the account is signed in with a token the albums can be read with.
     */
    public boolean isLogedin() {
        // A token stored without a user id does not count as signed in.
        return hasUser() && getToken() != null;
    }

    public String getUserId() {
        return getPreferences().getString(USER_ID, null);
    }

    public String getToken() {
        return getPreferences().getString(TOKEN, null);
    }

    public void login(String userId, String token) {
        // apply writes to disk later but updates the in-memory preferences at once. Subscribers
        // that call getToken after the event therefore see the new values.
        getPreferences().edit().putString(USER_ID, userId).putString(TOKEN, token).apply();
        EventBus.getDefault().post(new PicasaLoginEvent());
    }

    public void logout() {
        // Both keys are removed, so hasUser also turns false and the account's folders are no
        // longer treated as chosen.
        getPreferences().edit().remove(USER_ID).remove(TOKEN).apply();
        EventBus.getDefault().post(new PicasaLogoutEvent());
    }
}
