/*
 * Checks that the profile id is the SHA-1 hex of Build.SERIAL followed by the SHA-1 hex of
 * ANDROID_ID, which gives 80 hex characters. ANDROID_ID is set through the shadowed secure
 * settings before the provider reads it. The result is lowercased, so the comparison does not
 * depend on the case of the hex digits.
 */
package com.avast.android.common.hardware;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
// the SDK on its own, without the app's ProjectApp (which initialises Burger and the profile id)
@Config(application = android.app.Application.class)
public class ProfileIdProviderTest {

    @Test
    public void profileIdIsSha1OfSerialThenSha1OfAndroidId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");

        String id = ProfileIdProvider.getProfileId(context);

        assertEquals(sha1Hex(Build.SERIAL) + sha1Hex("device-42"), id.toLowerCase());
    }

    private static String sha1Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        // The signum 1 keeps the BigInteger positive. %040x pads to 40 digits (160 bits), so a
        // digest that starts with zero bytes keeps its leading zeros.
        return String.format("%040x", new BigInteger(1, digest));
    }
}
