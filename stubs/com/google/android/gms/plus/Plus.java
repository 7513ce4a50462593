// Stand-in for com.google.android.gms.plus.Plus (play-services-plus, no longer served): a Google+
// sign-in stand-in on the served play-services-base 17 API. Connecting a GoogleApiClient with
// Plus.API succeeds once a Google account of the device has been signed in to Google+ for the app
// (PlusSignInActivity, the device's sign-in screen, keeps it); until then it fails with
// SIGN_IN_REQUIRED, whose resolution opens that screen. Both are reported on the client's looper.
// The APIs answer for the signed-in account: its name, a person made from it (id as the sign-in
// stand-in SignInHubActivity gives, display name the mail's local part) and no visible people.
package com.google.android.gms.plus;

import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class Plus {

    private static final Api.ClientKey<PlusClient> CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<PlusClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
            new Api.AbstractClientBuilder<PlusClient, Api.ApiOptions.NoOptions>() {
                @Override
                public PlusClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                        GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
                    // Only the context, looper and connection callbacks are kept. The client
                    // settings, options and failure listener are dropped, so a failed connection
                    // reaches GoogleApiClient only through the binding report in connect, unlike
                    // the library's client, which is built with them.
                    return new PlusClient(context, looper, connectionCallbacks);
                }
            };

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Plus.API", CLIENT_BUILDER, CLIENT_KEY);

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final Account AccountApi = new Account() {
        @Override
        public String getAccountName(GoogleApiClient googleApiClient) {
            return client(googleApiClient).mAccountName;
        }
    };

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient googleApiClient) {
            final String accountName = client(googleApiClient).mAccountName;
            final String displayName = accountName.indexOf('@') < 0 ? accountName : accountName.substring(0, accountName.indexOf('@'));
            // The person is built from the account name alone. Family name and birthday are always
            // null and gender is always OTHER, whatever the account, whereas the library's person
            // carries the Google+ profile's fields.
            return new Person() {
                @Override
                public String getId() {
                    return Integer.toHexString(accountName.hashCode());
                }

                @Override
                public String getDisplayName() {
                    return displayName;
                }

                @Override
                public Name getName() {
                    return new Name() {
                        @Override
                        public String getGivenName() {
                            return displayName;
                        }

                        @Override
                        public String getFamilyName() {
                            return null;
                        }
                    };
                }

                @Override
                public String getBirthday() {
                    return null;
                }

                @Override
                public int getGender() {
                    return Person.Gender.OTHER;
                }
            };
        }

        @Override
        public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient googleApiClient, String pageToken) {
            // The signed-in account sees nobody; without a connection the list wants sign-in.
            final int statusCode = googleApiClient.hasConnectedApi(API) ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED;
            LoadPeopleResult result = new LoadPeopleResult() {
                private final PersonBuffer mBuffer = new PersonBuffer(Collections.<Person>emptyList());

                @Override
                public PersonBuffer getPersonBuffer() {
                    return mBuffer;
                }

                @Override
                public String getNextPageToken() {
                    return null;
                }

                @Override
                public Status getStatus() {
                    return new Status(statusCode);
                }

                @Override
                public void release() {
                    mBuffer.close();
                }
            };
            return statusCode == CommonStatusCodes.SUCCESS ? PendingResults.immediatePendingResult(result, googleApiClient)
                    : PendingResults.immediateFailedResult(result, googleApiClient);
        }
    };

    private Plus() {
    }

    private static PlusClient client(GoogleApiClient googleApiClient) {
        if (!googleApiClient.hasConnectedApi(API)) {
            throw new IllegalStateException("GoogleApiClient must be connected.");
        }
        return googleApiClient.getClient(CLIENT_KEY);
    }

    /**
     * The Plus.API client: connected with the account signed in to Google+ for the app while the
     * device still has it, else failed with SIGN_IN_REQUIRED and the sign-in screen as resolution.
     */
    static final class PlusClient implements Api.Client {

        private final Context mContext;
        private final Handler mHandler;
        private final GoogleApiClient.ConnectionCallbacks mCallbacks;
        private volatile boolean mConnecting;
        private volatile String mAccountName;

        PlusClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            mContext = context.getApplicationContext();
            mHandler = new Handler(looper);
            mCallbacks = callbacks;
        }

        /** GoogleApiClient connects from a worker thread; the binding is reported on its looper. */
        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            mConnecting = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String accountName = PlusSignInActivity.getSignedInAccount(mContext);
                        boolean onDevice = false;
                        for (android.accounts.Account account : AccountManager.get(mContext).getAccountsByType("com.google")) {
                            onDevice |= account.name.equals(accountName);
                        }
                        if (onDevice) {
                            mAccountName = accountName;
                            callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                            mCallbacks.onConnected(null);
                        } else {
                            callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                                    PendingIntent.getActivity(mContext, 0, new Intent(mContext, PlusSignInActivity.class),
                                            PendingIntent.FLAG_IMMUTABLE)));
                        }
                    } finally {
                        mConnecting = false;
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            mConnecting = false;
            mAccountName = null;
        }

        @Override
        public boolean isConnected() {
            return mAccountName != null;
        }

        @Override
        public boolean isConnecting() {
            return mConnecting;
        }

        /**
         * Does nothing here: connect's binding report is the whole connection, and no remote
         * service is ever reached.
         */
        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks signOutCallbacks) {
            signOutCallbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("Plus.API stand-in: ").append(isConnected() ? mAccountName : "not connected").append('\n');
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
