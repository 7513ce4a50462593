// Stand-in for com.facebook.CallbackManager of facebook-android-sdk 4.26.0: the host activity hands
// it its onActivityResult, and it delivers the login result to what was registered.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
