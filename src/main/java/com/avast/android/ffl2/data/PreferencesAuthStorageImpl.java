/*
 * Stores client identities, client keys and a time offset for one auth server, with every key
 * prefixed by that server's URL. The app key and the time offset always go to encrypted
 * SharedPreferences. Root identity and root key go into an Android account's user data when
 * accounts are allowed and one is available, and otherwise also into preferences. Each local write
 * is submitted as a StorageChecker to a single-thread executor, which calls back into
 * storeLocalAuthDataBackground under mPreferenceMutex; the caller waits up to five seconds for the
 * commit result. getInstance hands out one shared instance per process.
 */
package com.avast.android.ffl2.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import com.avast.android.ffl.v2.ClientIdentity;
import com.avast.android.ffl.v2.ClientKey;
import com.avast.android.ffl2.Ffl2Config;
import com.avast.android.ffl2.R;
import com.avast.android.ffl2.util.ByteUtils;
import com.avast.android.ffl2.util.LH;
import com.github.kovmarci86.android.secure.preferences.SecureSharedPreferences;
import com.google.protobuf.ByteString;

import edu.gmu.tec.scout.utilities.Encryption;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.crypto.NoSuchPaddingException;

public class PreferencesAuthStorageImpl implements PreferencesAuthStorage {

    /**
     * The instance keeps the first Context it was given for the life of the process; volatile lets
     * the double-checked locking in getInstance publish a fully built object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile PreferencesAuthStorageImpl sInstance = null;

    @NonNull
    private final Context mContext;
    @NonNull
    private final AccountManager mAccountManager;

    /**
     * Holds "<auth server URL>:" and is put in front of every stored key, so a server URL "X"
     * gives keys such as "X:app_client_id".
     */
    @VisibleForTesting
    final String mUrlPrefix;

    /**
     * Copied from the config once; both the read and write paths check it together with mAccount,
     * so account storage is used only when both allow it.
     */
    private boolean mAccountIsAllowed;

    /**
     * Account whose user data holds root data; it stays null when accounts are disallowed or when
     * adding the account throws SecurityException.
     */
    @Nullable
    private Account mAccount;
    private final List<WeakReference<Object>> mStorageListeners = Collections.synchronizedList(new ArrayList<WeakReference<Object>>());
    /**
     * Guards every edit of mSecuredPreferences so that commits and clear do not interleave.
     */
    private final Object mPreferenceMutex = new Object();
    private SharedPreferences mSecuredPreferences;
    /**
     * A single thread, so local writes run one at a time in the order they were submitted.
     */
    private final ExecutorService mExecutorService;


    @NonNull
    public static PreferencesAuthStorageImpl getInstance(@NonNull Context context, @NonNull Ffl2Config config) {
        // Only the first call builds the instance; the context and config passed to later calls
        // are ignored.
        if (sInstance == null) {
            synchronized (PreferencesAuthStorageImpl.class) {
                if (sInstance == null) {
                    sInstance = new PreferencesAuthStorageImpl(context, config);
                }
            }
        }
        return sInstance;
    }

    private PreferencesAuthStorageImpl(@NonNull Context context, @NonNull Ffl2Config config) {
        mContext = context;
        mUrlPrefix = config.getAuthServerUrl() + ":";
        mAccountIsAllowed = config.isAccountAllowed();

        try {
            // The preferences file is private to the app, and SecureSharedPreferences encrypts its
            // values with an Encryption keyed on the package name plus a constant.
            SharedPreferences preferences = mContext.getSharedPreferences("ffl2-app", Context.MODE_PRIVATE);
            mSecuredPreferences =
                    new SecureSharedPreferences(
                            preferences,
                            new Encryption(context.getPackageName() + "CXHVHWrmgE"));
        } catch (NoSuchPaddingException | UnsupportedEncodingException | NoSuchAlgorithmException exception) {
            LH.ffl2.e("Secured preferences initialization failed.");
        }

        mAccountManager = AccountManager.get(context);
        // The account lookup runs only when the config allows it; otherwise mAccount stays null
        // and all root data falls back to preferences.
        if (mAccountIsAllowed)
            initAccount();
        mExecutorService = Executors.newSingleThreadExecutor();
    }


    //region
    @Override
    public void storeRootClientId(ClientIdentity id, ClientKey key) throws IOException {
        // Byte fields are Base64 text so that both stores hold strings, while version and
        // expiration go in as Longs; storeSharedAuthData picks the account or preferences.
        ContentValues contentValues = new ContentValues();
        contentValues.put(this.mUrlPrefix + "root_client_id", id.getClientId());
        contentValues.put(this.mUrlPrefix + "root_client_id_generation_token", ByteUtils.toBase64(id.getClientIdGenerationToken()));
        contentValues.put(this.mUrlPrefix + "root_client_key_id", ByteUtils.toBase64(key.getId()));
        contentValues.put(this.mUrlPrefix + "root_client_key_key", ByteUtils.toBase64(key.getKey()));
        contentValues.put(this.mUrlPrefix + "root_client_key_version", key.getVersion());
        contentValues.put(this.mUrlPrefix + "root_client_key_expiration", key.getExpiration());
        this.storeSharedAuthData(contentValues);
    }

    @Override
    public void storeAppClientId(ClientIdentity id, ClientKey key) throws IOException {
        // The app identity always goes to preferences; the client id is also recorded under a
        // per-package key by storeAppClientIdToAccount.
        ContentValues contentValues = new ContentValues();
        contentValues.put(this.mUrlPrefix + "app_client_id", id.getClientId());
        contentValues.put(this.mUrlPrefix + "app_client_id_generation_token", ByteUtils.toBase64(id.getClientIdGenerationToken()));
        contentValues.put(this.mUrlPrefix + "app_client_key_id", ByteUtils.toBase64(key.getId()));
        contentValues.put(this.mUrlPrefix + "app_client_key_key", ByteUtils.toBase64(key.getKey()));
        contentValues.put(this.mUrlPrefix + "app_client_key_version", key.getVersion());
        contentValues.put(this.mUrlPrefix + "app_client_key_expiration", key.getExpiration());
        this.storeLocalAuthData(contentValues);
        this.storeAppClientIdToAccount(id.getClientId());
    }

    @Override
    public void storeNewAppKey(ClientKey key) throws IOException {
        // Overwrites only the four app key fields; the app identity entries are left as they are.
        ContentValues contentValues = new ContentValues();
        contentValues.put(this.mUrlPrefix + "app_client_key_id", ByteUtils.toBase64(key.getId()));
        contentValues.put(this.mUrlPrefix + "app_client_key_key", ByteUtils.toBase64(key.getKey()));
        contentValues.put(this.mUrlPrefix + "app_client_key_version", key.getVersion());
        contentValues.put(this.mUrlPrefix + "app_client_key_expiration", key.getExpiration());
        this.storeLocalAuthData(contentValues);
    }

    @Override
    public void storeNewRootKey(ClientKey key) throws IOException {
        // Replaces only the root key fields, in the same store that storeRootClientId chose.
        ContentValues contentValues = new ContentValues();
        contentValues.put(this.mUrlPrefix + "root_client_key_id", ByteUtils.toBase64(key.getId()));
        contentValues.put(this.mUrlPrefix + "root_client_key_key", ByteUtils.toBase64(key.getKey()));
        contentValues.put(this.mUrlPrefix + "root_client_key_version", key.getVersion());
        contentValues.put(this.mUrlPrefix + "root_client_key_expiration", key.getExpiration());
        this.storeSharedAuthData(contentValues);
    }

    @Override
    public void storeTimeOffset(long offset) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(this.mUrlPrefix + "time_offset", offset);
        this.storeLocalAuthData(contentValues);
    }

    @Nullable
    @Override
    public ClientIdentity loadRootClientId() throws IOException {
        // A root identity counts only when both the id and its token are present; an id without a
        // token still returns null.
        String id = this.getStringAccountData("root_client_id");
        if (id == null) {
            return null;
        }
        ByteString token = this.getByteStringAccountData("root_client_id_generation_token");
        return token != null ? new ClientIdentity(token, id) : null;
    }

    @Override
    public ClientIdentity loadAppClientId() throws IOException {
        String id = this.getString("app_client_id");
        if (id == null) {
            return null;
        }
        ByteString token = this.getByteString("app_client_id_generation_token");
        return token != null ? new ClientIdentity(token, id) : null;
    }

    @Override
    public ClientKey loadAppKey() throws IOException {
        // The key id string serves only as a presence check before decoding; missing id or key
        // bytes give null, while a missing version or expiration reads as 0.
        String keyId = this.getString("app_client_key_id");
        if (keyId == null) {
            return null;
        }

        @Nullable ByteString id = this.getByteString("app_client_key_id");
        @Nullable ByteString key = this.getByteString("app_client_key_key");
        if (id == null || key == null) {
            return null;
        }
        long version = this.getLong("app_client_key_version");
        long expiration = this.getLong("app_client_key_expiration");
        return new ClientKey(id, key, version, expiration);
    }

    @Nullable
    @Override
    public ClientKey loadRootKey() throws IOException {
        // Mirrors loadAppKey, but reads from the account when one is usable.
        String keyId = this.getStringAccountData("root_client_key_id");
        if (keyId == null) {
            return null;
        }

        @Nullable ByteString id = this.getByteStringAccountData("root_client_key_id");
        @Nullable ByteString key = this.getByteStringAccountData("root_client_key_key");
        if (id == null || key == null) {
            return null;
        }
        long version = this.getLongAccountData("root_client_key_version");
        long expiration = this.getLongAccountData("root_client_key_expiration");
        return new ClientKey(id, key, version, expiration);
    }

    @Override
    public long loadTimeOffset() {
        // Returns 0 when no offset has ever been stored.
        return this.getLong("time_offset");
    }
    //endregion

    @WorkerThread
    boolean storeLocalAuthDataBackground(ContentValues data) {
        // Runs on the executor thread. Only Long and String values are written, and any other type
        // in the ContentValues is skipped; commit writes synchronously and reports whether the
        // write succeeded.
        synchronized (mPreferenceMutex) {
            SharedPreferences.Editor editor = this.mSecuredPreferences.edit();
            for (String key : data.keySet()) {
                Object value = data.get(key);
                if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof String) {
                    editor.putString(key, (String) value);
                }
            }
            boolean storeStatus = editor.commit();
            if (!storeStatus) {
                LH.ffl2.wtf("Data was not stored to FFL2 shared preferences.");
            }
            return storeStatus;
        }
    }

    public boolean storeLocalAuthData(ContentValues data) {
        // Blocks the caller for at most 5 seconds. Interruption, an exception inside the task, or
        // a timeout all give false; the future is not cancelled, so a timed-out write may still
        // complete later.
        Future<Boolean> storeFuture = mExecutorService.submit(new StorageChecker(this, data));
        boolean storeStatus = false;
        try {
            storeStatus = storeFuture.get(5, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException e) {
            LH.ffl2.e(e, "Unable to store shared preferences.");
        } catch (TimeoutException e) {
            LH.ffl2.e(e, "Shared preferences commit takes long time.");
        }


        return storeStatus;
    }

    public void storeSharedAuthData(ContentValues data) {
        // With no usable account the values go to preferences. Otherwise each value is stored as
        // string user data, so a Long such as 42 becomes "42", which getLongAccountData parses
        // back.
        if (this.mAccount == null || !mAccountIsAllowed) {
            this.storeLocalAuthData(data);
            return;
        }

        for (String key : data.keySet()) {
            this.storeSharedAccountAuthData(key, data.getAsString(key));
        }
    }

    @VisibleForTesting
    void storeSharedAccountAuthData(@NonNull String key, @Nullable String value) {
        this.mAccountManager.setUserData(
                this.mAccount,
                key,
                value);
    }

    @Override
    public void clear() {
        // Removes the root key fields from the account (nothing happens without a usable account),
        // then wipes the whole preferences file, including the app identity, keys, time offset and
        // any root data held locally.
        this.clearAccountData("root_client_id_generation_token");
        this.clearAccountData("root_client_key_id");
        this.clearAccountData("root_client_key_key");
        this.clearAccountData("root_client_key_version");
        this.clearAccountData("root_client_key_expiration");
        clearPreferences();
    }

    @VisibleForTesting
    void clearPreferences() {
        synchronized (mPreferenceMutex){
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so no success result is available here.
            mSecuredPreferences.edit().clear().apply();
        }
    }

    @Override
    public boolean sharedPreferencesCheck() {
        // Writes the current time under "storage_check" (without the URL prefix) through the same
        // executor path; it returns true only if the commit succeeded within 5 seconds.
        LH.ffl2.d("Checking storage");
        ContentValues contentValues = new ContentValues();
        contentValues.put("storage_check", System.currentTimeMillis());
        boolean result = storeLocalAuthData(contentValues);
        if (!result) {
            LH.ffl2.e("Failed to store check data");
        }
        return result;
    }

    //region helpers
    private void initAccount() {
        // The account type and name both come from string resources.
        String accountType = mContext.getString(R.string.ffl2_lib_account_type);
        String accountName = mContext.getString(R.string.ffl2_lib_first_account_name);

        // Reuses an account of that type that has the configured name; an account is created when
        // none of that type exists or none has that name.
        Account[] accounts = this.mAccountManager.getAccountsByType(accountType);
        int length = accounts.length;
        if (length == 0) {
            this.createAccount(accountType, accountName);
            return;
        }

        for (int i = 0; i < length; i++) {
            Account account = accounts[i];
            if (account != null && accountName.equals(account.name)) {
                this.mAccount = account;
                break;
            }
        }

        if (this.mAccount == null) {
            this.createAccount(accountType, accountName);
        }
    }

    @VisibleForTesting
    void createAccount(String accountType, String accountName) {
        // Does nothing when accounts are disallowed; if adding the account throws
        // SecurityException, mAccount is reset to null so every later read and write falls back to
        // preferences.
        if (mAccountIsAllowed) {
            this.mAccount = new Account(accountName, accountType);
            try {
                if (this.mAccountManager.addAccountExplicitly(
                        this.mAccount,
                        null,
                        null)) {
                    LH.ffl2.v("Adding " + this.mAccount.toString());
                } else {
                    LH.ffl2.e("Failed to add " + this.mAccount.toString());
                }
            } catch (SecurityException e) {
                LH.ffl2.e(e, "Adding account '" + this.mAccount.name + "' with type '" + this.mAccount.type + "' failed");
                this.mAccount = null;
            }
        }
    }

    @Nullable
    private String getStringAccountData(String key) {
        // Account user data is read with the prefixed key here, while the preferences path adds
        // the prefix inside getString.
        if (this.mAccount == null || !mAccountIsAllowed) {
            return this.getString(key);
        }
        return this.mAccountManager.getUserData(this.mAccount, this.mUrlPrefix + key);
    }

    @Nullable
    private ByteString getByteStringAccountData(String key) {
        if (this.mAccount == null || !mAccountIsAllowed) {
            return this.getByteString(key);
        }

        // The parameter is reused to hold the stored Base64 text before decoding.
        key = this.getStringAccountData(key);
        return key == null ? null : ByteUtils.fromBase64(key);
    }

    private long getLongAccountData(String key) {
        if (this.mAccount == null || !mAccountIsAllowed) {
            return this.getLong(key);
        }

        key = this.getStringAccountData(key);
        // A missing value reads as 0, the same as the preferences default; text that is not a
        // number makes Long.parseLong throw NumberFormatException.
        return key == null ? 0 : Long.parseLong(key);
    }

    @Nullable
    private String getString(String key) {
        // Returns null when the key is absent.
        return this.mSecuredPreferences.getString(this.mUrlPrefix + key, null);
    }

    /**
     * Returns 0 when the key is absent.
     */
    private long getLong(String key) {
        //noinspection WrongConstant
        return this.mSecuredPreferences.getLong(this.mUrlPrefix + key, 0);
    }

    @Nullable
    private ByteString getByteString(String key) {
        // Decodes the Base64 text written by the store methods; it returns null when nothing is
        // stored.
        key = this.getString(key);
        return key == null ? null : ByteUtils.fromBase64(key);
    }

    @VisibleForTesting
    void clearAccountData(String key) {
        // Setting user data to null removes the entry; without a usable account nothing is removed
        // here, and the local copies are left for clearPreferences.
        key = this.mUrlPrefix + key;
        if (this.mAccount != null && mAccountIsAllowed) {
            this.storeSharedAccountAuthData(key, null);
        }
    }

    private void storeAppClientIdToAccount(String appClientId) {
        ContentValues data = new ContentValues();
        // The key combines the URL prefix and the package name, e.g. prefix "X:" and package "a.b"
        // give "X:_a.b_app_client_id", so each app sharing the account keeps its own id.
        data.put(getAppClientIdKey(this.mContext.getPackageName()), appClientId);
        if (this.mAccount != null && mAccountIsAllowed) {
            this.storeSharedAuthData(data);
        } else {
            this.storeLocalAuthData(data);
        }
    }

    @NonNull
    private String getAppClientIdKey(String packageName) {
        return this.mUrlPrefix + "_" + packageName + "_app_client_id";
    }
    //endregion
}
