/*
 * Keeps the app's single signed-in account (plain email, Google+ or Facebook) both in memory and
 * in shared preferences, and runs the sign-in flows that produce it. Email registration, email
 * login and Google+ registration each post JSON to the server. On a 200 reply they read
 * "account_id", store the account through setUser and announce success on EventBus; failures post
 * UserLoggedInFailedEvent. The Google+ path starts with connect(), whose GoogleApiClient callbacks
 * land in onConnected, which triggers server registration, or in onConnectionFailed. setUser
 * writes the account keys and initUserFromPref reads them back when the singleton is built, so
 * both must agree on keys and precedence.
 */
package com.talnorio.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.events.UserLoggedInEvent;
import com.talnorio.events.UserLoggedInEvent.LoginType;
import com.talnorio.events.UserLoggedInFailedEvent;
import com.talnorio.events.UserLoggedOutEvent;
import com.talnorio.events.UserLoginInProcessEvent;
import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.events.NewAppLaunched;
import com.talnorio.myrollshared.managers.UserManager;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.TalnorioHttpClient;
import com.talnorio.myrollshared.utils.GeneralUtils;
import com.talnorio.screens.sharing.pojos.TalnorioAccount;
import com.talnorio.screens.sharing.pojos.TalnorioFbFriend;
import com.talnorio.screens.sharing.pojos.TalnorioGplusFriend;
import com.talnorio.server.ServerUrls;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * One object receives every Google+ result: connection success, suspension and failure, plus the
 * people list that is loaded after registration.
 */
public class TalnorioAccountHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {
    private static final String TAG = "talnorio_account_manager";
    /**
     * Holds the single instance; getInstance creates it on its first call.
     */
    private static TalnorioAccountHelper instance = null;
    /**
     * Preference key for the LoginType ordinal, so reordering LoginType's constants would change
     * what already-stored numbers mean.
     */
    private static final String ACCOUNT_TYPE = "talnorio_account_type";

    /**
     * Per-provider status; getStatus folds the two provider fields into one value.
     */
    public enum LOGIN_STATUS {
        LOGGEDIN, LOGGEDOUT
    }

    ;

    /**
     * Built once in the constructor; connect, disconnect, signOut and the account lookups all
     * reuse this same client.
     */
    private GoogleApiClient mPlusClient;
    /**
     * Last Google+ failure, kept so callers can act on its resolution; connect resets it to null,
     * so null also means no failure since the latest attempt.
     */
    private ConnectionResult connectionResult;

    /**
     * The signed-in account, whose subclass records the provider; null means logged out, and
     * isLoggedIn checks nothing else.
     */
    private TalnorioAccount me;
    private LoginType type;
    /**
     * These two flags are changed together with me, in setUser and in initUserFromPref; an email
     * account leaves both LOGGEDOUT.
     */
    private LOGIN_STATUS gplusStatus;
    private LOGIN_STATUS fbStatus;

    /**
     * Written only by setUser and read back by initUserFromPref; a null value is written to clear
     * a key.
     */
    private static final String ACCOUNT_ID_KEY = "talnorio_account_id";
    private static final String ACCOUNT_NAME_KEY = "talnorio_account_name";
    private static final String ACCOUNT_IMAGE_KEY = "talnorio_account_image";
    private static final String ACCOUNT_FB_ID_KEY = "talnorio_account_fb_id";
    private static final String ACCOUNT_GPLUS_ID_KEY = "talnorio_account_gplus_id";
    /**
     * Set to true on the first Google+ connection and removed by signOut, so it marks whether a
     * connection happened since the last sign-out.
     */
    private static final String GPLUS_LOGIN_EVENT_SENT = "gplus_login_event_sent";

    /**
     * Reset to null in onConnected; nothing in this class assigns it another value.
     */
    public static String LOGGEDIN_SOURCE = null;

    /**
     * initUserFromPref runs first so that isLoggedIn and type reflect the stored account before
     * the client is built and before the login event is reposted.
     */
    private TalnorioAccountHelper() {
        initUserFromPref();

        // Initialize the Google+ client connection. This helper receives
        // the connection callbacks and failure notifications. The plus.login
        // scope is requested so the app can access basic information about
        // the user.
        mPlusClient = new GoogleApiClient.Builder(
                TalnorioApplication.getAppContext()).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        // A restored account reposts UserLoggedInEvent with the type read from preferences, so
        // listeners learn about a user who was already logged in when the app started.
        if (isLoggedIn()) {
            userLoggedInSuccessfully(type);
        }
    }

    /**
     * The first call does real work: it reads preferences, builds the Google+ client and may post
     * a login event.
     */
    public static TalnorioAccountHelper getInstance() {
        if (instance == null) {
            instance = new TalnorioAccountHelper();
        }
        return instance;
    }

    /**
     * Posts UserLoginInProcessEvent at once, then sends the request from the Runnable given to
     * runNetwork; the result comes back only through EventBus events.
     */
    public void emailRegister(final String email, final String name,
                              final String password) {
        EventBus.getDefault().post(new UserLoginInProcessEvent());
        TalnorioApplication.runNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "email registration");
                    TalnorioHttpClient httpClient = new TalnorioHttpClient();
                    HttpPost httpPost = new HttpPost(ServerUrls.REGISTER_EMAIL_USER);

                    // The body ties the new account to this install's uuid from UserManager, along
                    // with the credentials.
                    JSONObject json = new JSONObject();
                    json.put("uuid", UserManager.getInstance().getUserId());
                    json.put("email", email);
                    json.put("name", name);
                    json.put("password", password);

                    // The referrer token is cleared as soon as it is read, so only one request
                    // carries it, even if that request then fails.
                    if (TalnorioApplication.getReferrerSharingToken() != null) {
                        json.put("sharing_referrer", TalnorioApplication.getReferrerSharingToken());
                        TalnorioApplication.setReferrerSharingToken(null);
                    }

                    StringEntity se = new StringEntity(json.toString(), "UTF-8");
                    se.setContentType("application/json");
                    httpPost.setEntity(se);

                    HttpResponse response = httpClient.executeWithRetries(httpPost);

                    // Only a 200 reply counts as success. The reply must hold "account_id", or
                    // getString throws and the generic catch below handles it. The name comes from
                    // the argument and the image is null.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        InputStream instream = response.getEntity().getContent();
                        String result = GeneralUtils.convertStreamToString(instream);
                        instream.close();
                        JSONObject obj = new JSONObject(result);
                        setUser(new TalnorioAccount(obj.getString("account_id"), name, null));
                        userLoggedInSuccessfully(LoginType.EMAIL);
                    } else {
                        EventBus.getDefault().post(new UserLoggedInFailedEvent(new Exception(
                                "Error while registering with email")));
                    }
                } catch (IOException e) {
                    // The failure is reported and signOut runs only when no account is stored; if
                    // a user is already logged in, the error is logged and that account is kept.
                    Log.e(TAG, e.getMessage(), e);
                    if (!isLoggedIn()) {
                        EventBus.getDefault().post(new UserLoggedInFailedEvent(e));
                        signOut();
                    }
                } catch (Exception e) {
                    // Any other exception, for example a JSON error, is also sent to Crashlytics
                    // before the same logged-in check.
                    Log.e(TAG, e.getMessage(), e);
                    Crashlytics.logException(e);
                    if (!isLoggedIn()) {
                        EventBus.getDefault().post(new UserLoggedInFailedEvent(e));
                        signOut();
                    }
                }
            }
        });
    }

    /**
     * Works like emailRegister, except that the stored name is the empty string, because the login
     * reply is read only for "account_id".
     */
    public void emailLogin(final String email, final String password) {
        EventBus.getDefault().post(new UserLoginInProcessEvent());
        TalnorioApplication.runNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "email login");
                    TalnorioHttpClient httpClient = new TalnorioHttpClient();
                    HttpPost httpPost = new HttpPost(ServerUrls.LOGIN_EMAIL_USER);

                    JSONObject json = new JSONObject();
                    json.put("uuid", UserManager.getInstance().getUserId());
                    json.put("email", email);
                    json.put("password", password);

                    if (TalnorioApplication.getReferrerSharingToken() != null) {
                        json.put("sharing_referrer", TalnorioApplication.getReferrerSharingToken());
                        TalnorioApplication.setReferrerSharingToken(null);
                    }

                    StringEntity se = new StringEntity(json.toString(), "UTF-8");
                    se.setContentType("application/json");
                    httpPost.setEntity(se);

                    HttpResponse response = httpClient.executeWithRetries(httpPost);

                    if (response.getStatusLine().getStatusCode() == 200) {
                        InputStream instream = response.getEntity().getContent();
                        String result = GeneralUtils.convertStreamToString(instream);
                        instream.close();
                        JSONObject obj = new JSONObject(result);
                        setUser(new TalnorioAccount(obj.getString("account_id"), "", null));
                        userLoggedInSuccessfully(LoginType.EMAIL);
                    } else if (response.getStatusLine().getStatusCode() == 500) {
                        EventBus.getDefault().post(new UserLoggedInFailedEvent(new Exception(
                                "Wrong Username/Pasword")));
                    } else {
                        EventBus.getDefault().post(new UserLoggedInFailedEvent(new Exception(
                                "Error in login with password")));
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                    if (!isLoggedIn()) {
                        EventBus.getDefault().post(new UserLoggedInFailedEvent(e));
                        signOut();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    Crashlytics.logException(e);
                    if (!isLoggedIn()) {
                        EventBus.getDefault().post(new UserLoggedInFailedEvent(e));
                        signOut();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds me and the status flags from preferences, using the same keys setUser writes.
     */
    private void initUserFromPref() {
        SharedPreferences settings = TalnorioApplication.getAppContext()
                .getSharedPreferences(
                        AppConfiguration.getConfiguration()
                                .getSharedPrefFile(),
                        Context.MODE_PRIVATE);

        String accountId = settings.getString(ACCOUNT_ID_KEY, null);
        String accountName = settings.getString(ACCOUNT_NAME_KEY, null);
        String accountImage = settings.getString(ACCOUNT_IMAGE_KEY, null);
        String facebookId = settings.getString(ACCOUNT_FB_ID_KEY, null);
        String gplusId = settings.getString(ACCOUNT_GPLUS_ID_KEY, null);
        LoginType acountType = LoginType.values()[settings.getInt(ACCOUNT_TYPE, LoginType.NONE.ordinal())];

        // The checks run in order: Facebook id, then Google+ id, then account id. If both a
        // Facebook id and a Google+ id are stored, the account is restored as FACEBOOK. An account
        // id alone means an email user, with both flags LOGGEDOUT.
        if (facebookId != null) {
            this.type = LoginType.FACEBOOK;
            me = new TalnorioFbFriend(accountId, accountName, accountImage, facebookId);
            gplusStatus = LOGIN_STATUS.LOGGEDOUT;
            fbStatus = LOGIN_STATUS.LOGGEDIN;
        } else if (gplusId != null) {
            this.type = LoginType.GPLUS;
            me = new TalnorioGplusFriend(accountId, accountName, accountImage, gplusId);
            gplusStatus = LOGIN_STATUS.LOGGEDIN;
            fbStatus = LOGIN_STATUS.LOGGEDOUT;
        } else if (accountId != null) {
            this.type = LoginType.EMAIL;
            me = new TalnorioAccount(accountId, accountName, null);
            gplusStatus = LOGIN_STATUS.LOGGEDOUT;
            fbStatus = LOGIN_STATUS.LOGGEDOUT;
        } else {
            me = null;
            this.type = LoginType.NONE;
            gplusStatus = LOGIN_STATUS.LOGGEDOUT;
            fbStatus = LOGIN_STATUS.LOGGEDOUT;
        }
    }

    /**
     * Only records the type and posts the event; storage happens in setUser, which every caller
     * runs first, so listeners already see a non-null getUser.
     */
    private void userLoggedInSuccessfully(LoginType type) {
        this.type = type;
        EventBus.getDefault().post(new UserLoggedInEvent(type));
    }

    /**
     * The progress event is posted only when no account is stored, so a quiet reconnect of a
     * restored user shows no login progress.
     */
    public void connect() {
        Log.d(TAG, "connect");
        if (!isLoggedIn()) {
            EventBus.getDefault().post(new UserLoginInProcessEvent());
        }

        // Clears any earlier failure so getConnectionResult cannot hand out a stale result during
        // the new attempt.
        connectionResult = null;
        mPlusClient.connect();
    }

    /**
     * Drops the client connection and the stored account, but tells neither the server nor
     * EventBus; signOut does both.
     */
    public void disconnect() {
        Log.d(TAG, "disconnect");
        mPlusClient.disconnect();
        setUser(null);
    }

    /**
     * clearDefaultAccountAndReconnect is called only on a connected client.
     */
    public void signOut() {
        if (mPlusClient.isConnected()) {
            mPlusClient.clearDefaultAccountAndReconnect();
        }
        // The server logout is dispatched before the account is cleared; it sends UserManager's
        // uuid, not the account id.
        logoutOnServer();
        setUser(null);
        EventBus.getDefault().post(new UserLoggedOutEvent());

        Editor editor = TalnorioApplication
                .getAppContext()
                .getSharedPreferences(
                        AppConfiguration.getConfiguration()
                                .getSharedPrefFile(),
                        Context.MODE_PRIVATE).edit();
        // Removing the flag means the next Google+ connection counts as the first one again.
        editor.remove(GPLUS_LOGIN_EVENT_SENT);
        editor.commit();
    }

    /**
     * The server's reply is not inspected, and errors are only logged, so sign-out on the device
     * goes ahead whatever the server does.
     */
    protected void logoutOnServer() {
        TalnorioApplication.runNetwork(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "logout");
                TalnorioHttpClient httpClient = new TalnorioHttpClient();
                HttpPost httpPost = new HttpPost(ServerUrls.LOGOUT_URL);
                MultipartEntity multiPartEntity = new MultipartEntity();
                try {
                    multiPartEntity.addPart("uuid", new StringBody(
                            UserManager.getInstance().getUserId()));
                } catch (UnsupportedEncodingException e1) {
                    // ignore
                }
                httpPost.setEntity(multiPartEntity);

                try {
                    httpClient.executeWithRetries(httpPost);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "gplus connection failed");
        // Stored before any event is posted, so a listener handling the event can already call
        // getConnectionResult.
        connectionResult = result;
        // Ends the login progress that connect() announced. A result with a resolution (sign-in
        // required) is the normal state before the user taps the Google+ button, not a failure.
        if (!isLoggedIn()) {
            if (result.hasResolution()) {
                EventBus.getDefault().post(new UserLoggedOutEvent());
            } else {
                EventBus.getDefault().post(new UserLoggedInFailedEvent(new Exception(
                        "Google+ connection failed")));
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "gplus connected");
        // Registers with the server only when no account id is stored, so reconnecting a restored
        // user does not register again.
        createNewGplusAccount();

        SharedPreferences settings = TalnorioApplication
                .getAppContext()
                .getSharedPreferences(
                        AppConfiguration.getConfiguration()
                                .getSharedPrefFile(),
                        Context.MODE_PRIVATE);

        // Writes only when the flag is missing, which avoids a commit on every later connection.
        if (!settings.getBoolean(GPLUS_LOGIN_EVENT_SENT, false)) {
            Editor editor = settings.edit();
            editor.putBoolean(GPLUS_LOGIN_EVENT_SENT, true);
            editor.commit();
        }

        LOGGEDIN_SOURCE = null;
    }

    /**
     * Only logs; the stored account and status flags stay as they were.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "gplus disconnected");
    }

    /**
     * Depends only on the stored account, not on whether the Google+ client is connected.
     */
    public boolean isLoggedIn() {
        return me != null;
    }

    /**
     * For example, an email user has both flags LOGGEDOUT, so this returns LOGGEDOUT while
     * isLoggedIn returns true.
     */
    public LOGIN_STATUS getStatus() {
        return gplusStatus == LOGIN_STATUS.LOGGEDIN || fbStatus == LOGIN_STATUS.LOGGEDIN ? LOGIN_STATUS.LOGGEDIN
                : LOGIN_STATUS.LOGGEDOUT;
    }

    public TalnorioAccount getUser() {
        return me;
    }

    /**
     * With null, it clears every account key, sets the type to NONE and resets both flags.
     * Otherwise it stores id, name (getValue) and image, then branches on the subclass.
     */
    private void setUser(TalnorioAccount user) {
        Editor editor = TalnorioApplication
                .getAppContext()
                .getSharedPreferences(
                        AppConfiguration.getConfiguration()
                                .getSharedPrefFile(),
                        Context.MODE_PRIVATE).edit();
        // putString with a null value removes the key, so initUserFromPref then reads null and
        // falls through to the logged-out case.
        if (user == null) {
            editor.putString(ACCOUNT_ID_KEY, null);
            editor.putString(ACCOUNT_NAME_KEY, null);
            editor.putString(ACCOUNT_IMAGE_KEY, null);
            editor.putString(ACCOUNT_FB_ID_KEY, null);
            editor.putString(ACCOUNT_GPLUS_ID_KEY, null);
            editor.putInt(ACCOUNT_TYPE, LoginType.NONE.ordinal());
            editor.commit();

            me = null;
            gplusStatus = LOGIN_STATUS.LOGGEDOUT;
            fbStatus = LOGIN_STATUS.LOGGEDOUT;
        } else {
            editor.putString(ACCOUNT_ID_KEY, user.getAccountId());
            editor.putString(ACCOUNT_NAME_KEY, user.getValue());
            editor.putString(ACCOUNT_IMAGE_KEY, user.getImage());
            // Facebook is checked first, matching initUserFromPref. This branch does not touch the
            // Google+ id or gplusStatus, and because the Facebook id wins on reload, the account
            // still comes back as FACEBOOK.
            if (user instanceof TalnorioFbFriend) {
                editor.putInt(ACCOUNT_TYPE, LoginType.FACEBOOK.ordinal());
                editor.putString(ACCOUNT_FB_ID_KEY,
                        ((TalnorioFbFriend) user).getFacebookId());
                fbStatus = LOGIN_STATUS.LOGGEDIN;
            } else {
                editor.putString(ACCOUNT_FB_ID_KEY, null);
                fbStatus = LOGIN_STATUS.LOGGEDOUT;
                if (user instanceof TalnorioGplusFriend) {
                    editor.putInt(ACCOUNT_TYPE, LoginType.GPLUS.ordinal());
                    editor.putString(ACCOUNT_GPLUS_ID_KEY,
                            ((TalnorioGplusFriend) user).getGplusId());
                    gplusStatus = LOGIN_STATUS.LOGGEDIN;
                } else {
                    editor.putInt(ACCOUNT_TYPE, LoginType.EMAIL.ordinal());
                    editor.putString(ACCOUNT_GPLUS_ID_KEY, null);
                    gplusStatus = LOGIN_STATUS.LOGGEDOUT;
                }
            }
            // The commit happens before me is assigned, so once isLoggedIn is true the account is
            // already on disk.
            editor.commit();
            me = user;
        }
    }

    /**
     * Returns null when logged out; createNewGplusAccount uses that as its guard against
     * registering twice.
     */
    public String getUserAccountId() {
        return me != null ? me.getAccountId() : null;
    }

    public boolean isConnected() {
        return mPlusClient.isConnected();
    }

    public boolean isConnecting() {
        return mPlusClient.isConnecting();
    }

    /**
     * Asks the Google+ client directly, so it needs a connected client.
     */
    public String getAccountName() {
        return Plus.AccountApi.getAccountName(mPlusClient);
    }

    public ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    /**
     * Registers the connected Google+ user on the server and stores the account the server
     * returns. Both the token request and the registration happen inside the Runnable given to
     * runNetwork.
     */
    protected void createNewGplusAccount() {
        TalnorioApplication.runNetwork(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getUserAccountId() == null) {
                        try {
                            // GoogleAuthUtil.getToken blocks until it has a token for the
                            // plus.login scope. The token is sent to the server with the profile.
                            String accessToken = GoogleAuthUtil.getToken(TalnorioApplication.getAppContext(), getAccountName(),
                                    "oauth2:https://www.googleapis.com/auth/plus.login");
                            Log.i(TAG, "creating gplus user on server");
                            TalnorioHttpClient httpClient = new TalnorioHttpClient();
                            HttpPost httpPost = new HttpPost(ServerUrls.REGISTER_GPLUS_USER);

                            JSONObject json = new JSONObject();
                            JSONObject gplus_json = new JSONObject();

                            Person person = Plus.PeopleApi
                                    .getCurrentPerson(mPlusClient);

                            gplus_json.put("gplus_id", person.getId());
                            gplus_json.put("mail", getAccountName());
                            gplus_json.put("display_name",
                                    person.getDisplayName());
                            gplus_json.put("first_name", person.getName()
                                    .getGivenName());
                            gplus_json.put("last_name", person.getName()
                                    .getFamilyName());
                            gplus_json.put("birthday", person.getBirthday());
                            gplus_json.put("access_token", accessToken);

                            // Person's gender constants become the strings the server receives;
                            // any other value becomes "unknown".
                            switch (person.getGender()) {
                                case Person.Gender.MALE:
                                    gplus_json.put("gender", "male");
                                    break;
                                case Person.Gender.FEMALE:
                                    gplus_json.put("gender", "female");
                                    break;
                                default:
                                    gplus_json.put("gender", "unknown");
                                    break;
                            }

                            json.put("gplus_user", gplus_json);
                            json.put("uuid", UserManager.getInstance().getUserId());

                            // The same one-time referrer handling as the email flows: the token is
                            // read, then cleared.
                            if (TalnorioApplication.getReferrerSharingToken() != null) {
                                json.put("sharing_referrer", TalnorioApplication.getReferrerSharingToken());
                                TalnorioApplication.setReferrerSharingToken(null);
                            }

                            StringEntity se = new StringEntity(json.toString(), "UTF-8");
                            se.setContentType("application/json");
                            httpPost.setEntity(se);

                            HttpResponse response = httpClient.executeWithRetries(httpPost);

                            // The account id and image come from the server's reply; the display
                            // name and Google+ id come from Person. The visible-people load then
                            // reports to onResult.
                            if (response.getStatusLine().getStatusCode() == 200) {
                                InputStream instream = response.getEntity().getContent();
                                String result = GeneralUtils.convertStreamToString(instream);
                                instream.close();
                                JSONObject obj = new JSONObject(result);
                                setUser(new TalnorioGplusFriend(obj.getString("account_id"), person.getDisplayName(), obj.getString("image"), person.getId()));
                                userLoggedInSuccessfully(LoginType.GPLUS);
                                Plus.PeopleApi
                                        .loadVisible(mPlusClient, null)
                                        .setResultCallback(TalnorioAccountHelper.this);

                                // An analytics error is logged and reported, but it does not undo
                                // the login that has already been stored.
                                try {
                                    if (getAccountName() != null) {
                                        HashMap<String, String> properties = new HashMap<String, String>();
                                        properties.put("email", getAccountName());
                                        properties.put("user name", person.getDisplayName());
                                        AnalyticsUtils.setKISSProperties(properties);
                                    }
                                } catch (Exception e) {
                                    Log.e("kissmetrics",
                                            e.getMessage(), e);
                                    Crashlytics.logException(e);
                                }
                            } else {
                                // A non-200 reply reports failure but leaves the Google+ client
                                // connected and does not call signOut.
                                EventBus.getDefault().post(new UserLoggedInFailedEvent(new Exception(
                                        "Error while registering with gplus")));
                                Log.e(TAG, "error while registering eith gplus");
                                Crashlytics.logException(new Exception("Error while registering with gplus"));
                            }
                        } catch (IOException e) {
                            // Unlike the email flows, an exception here always signs out, whether
                            // or not an account is stored, which also clears the client's default
                            // account.
                            Log.e(TAG, e.getMessage(), e);
                            EventBus.getDefault().post(new UserLoggedInFailedEvent(e));
                            signOut();
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                            Crashlytics.logException(e);
                            EventBus.getDefault().post(new UserLoggedInFailedEvent(e));
                            signOut();
                        }
                    }
                } catch (Exception e) {
                    // Catches anything thrown outside the inner handlers, such as by
                    // getUserAccountId or by signOut inside them; it is only logged.
                    Log.e(TAG, e.getMessage(), e);
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public void onResult(final People.LoadPeopleResult peopleData) {
        TalnorioApplication.runNetwork(new Runnable() {
            @Override
            public void run() {
                // On SIGN_IN_REQUIRED, disconnect clears the stored account and connect restarts
                // the flow, so the next onConnected finds no account id and registers again.
                switch (peopleData.getStatus().getStatusCode()) {
                    case CommonStatusCodes.SIGN_IN_REQUIRED:
                        disconnect();
                        connect();
                        break;
                    case CommonStatusCodes.SUCCESS:
                        List<String> peopleIds = new LinkedList<String>();
                        // The person buffer is closed in finally, so it is released even if
                        // reading an entry throws.
                        try {
                            int count = peopleData.getPersonBuffer().getCount();
                            for (int i = 0; i < count; i++) {
                                peopleIds.add(peopleData.getPersonBuffer().get(i).getId());
                            }
                        } finally {
                            peopleData.getPersonBuffer().close();
                        }
                        break;
                    default:
                        // Any other status is logged with its numeric code; the login itself is
                        // left as it is.
                        Log.e(TAG,
                                "Error when listing gplus users: "
                                        + peopleData.getStatus().getStatusCode());
                        break;
                }
            }
        });
    }

    /**
     * EventBus calls this for each NewAppLaunched once the object is registered as a subscriber,
     * so every launch starts a fresh Google+ connection attempt.
     */
    public void onEvent(final NewAppLaunched event) {
        connect();
    }
}
