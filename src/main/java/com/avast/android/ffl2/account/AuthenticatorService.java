package com.avast.android.ffl2.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service to be bound in order to get the account authenticator binder.
 */
public class AuthenticatorService extends Service {

    /**
     * Each bind creates a new Authenticator tied to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new Authenticator(this).getIBinder();
    }

}
