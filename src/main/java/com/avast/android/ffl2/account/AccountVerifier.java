/*
 * Guards library start-up with two static checks on the host app. checkAvastCertificate reads the
 * account type from resources and fetches the app's signatures. It SHA-1 hashes each certificate
 * into colon-separated hex and compares the result with the configured release hash. A match is
 * required when the account type does not end in ".debug", and is forbidden when it does.
 * checkConflictingAccountType scans the registered authenticators and throws when one with the
 * same type belongs to a package whose signatures differ. Both checks are skipped when resources
 * are null.
 */
package com.avast.android.ffl2.account;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.ffl2.Ffl2Config;
import com.avast.android.ffl2.R;
import com.avast.android.ffl2.util.LH;
import com.avast.android.ffl2.util.ResourcesUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

/**
 * Used internally by {@link com.avast.android.ffl2.Ffl2}.
 */
public class AccountVerifier {

    /**
     * Ensures that the app's signing certificate matches the kind of account type it uses.
     *
     * @throws RuntimeException thrown when the signatures do not match the account type
     */
    public static void checkAvastCertificate(@NonNull Context appContext, @NonNull Ffl2Config ffl2Config) {
        // while the app is being updated the resources may be unavailable. Let's handle such case separately and just skip the certificate check.
        Resources res = appContext.getResources();
        if (res == null) {
            LH.ffl2.w("App is updating, no resources available. Skipping certificate check");
        } else {
            Signature[] signatures = getPackageSignatures(appContext);
            if (signatures == null) {
                // error already logged, nothing to do here...
                return;
            }

            String accountType = res.getString(R.string.ffl2_lib_account_type);

            // Example: the type "x.debug" selects the debug rule, which throws if any signature
            // hashes to the release key. Any other type throws unless at least one signature does.
            if (!accountType.endsWith(".debug")) {
                assertProductionSignatures(appContext, ffl2Config, signatures);
            } else {
                assertDebugSignatures(appContext, ffl2Config, signatures);
            }
        }
    }

    /**
     * Verifies whether there are other apps on the device that use the same account type but not the same signing key.
     *
     * @throws AccountTypeConflictException A conflicting package name was found.
     */
    public static void checkConflictingAccountType(@NonNull Context appContext) throws AccountTypeConflictException {
        AccountManager accountManager = AccountManager.get(appContext);

        String conflictingPackageName = null;

        Resources res = appContext.getResources();
        if (res == null) {
            LH.ffl2.w("App is updating, no resources available. Skipping conflict check.");
        } else {
            String accountType = res.getString(R.string.ffl2_lib_account_type);

            // Stops at the first authenticator of the same type whose package fails the signature
            // comparison. The app's own authenticator compares against itself and passes.
            for (AuthenticatorDescription description : accountManager.getAuthenticatorTypes()) {
                if (description.type.equals(accountType)) {
                    if (!hasSameCertificate(appContext, appContext.getPackageName(), description.packageName)) {
                        conflictingPackageName = description.packageName;
                        break;
                    }
                }
            }

            if (conflictingPackageName != null) {
                throw new AccountTypeConflictException(conflictingPackageName);
            }
        }
    }

    private static boolean hasSameCertificate(Context appContext, String pkg1, String pkg2) {
        // Only SIGNATURE_MATCH counts as equal; every other result, including an unknown package,
        // is treated as a conflict.
        return appContext.getPackageManager().checkSignatures(pkg1, pkg2) == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * Hashes the whole DER-encoded certificate, not just its public key. Returns null when parsing
     * or the digest lookup fails, and that null never equals the configured hash.
     */
    private static String getSignatureHash(Signature signature) {
        byte[] input = signature.toByteArray();
        CertificateFactory certificateFactory;
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(input);
        X509Certificate x509Certificate;
        String resultString = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X509");
            x509Certificate = (X509Certificate) certificateFactory.generateCertificate(byteArrayInputStream);
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] publicKey = messageDigest.digest(x509Certificate.getEncoded());
            resultString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException | CertificateException e) {
            LH.ffl2.e(e, "Error in verifying signature");
        }

        return resultString;
    }


    /**
     * Integer.toHexString sign-extends negative bytes, so only the last two characters are kept:
     * -1 gives "ffffffff", then "ff". A single digit is padded, so 5 becomes "05". For example,
     * {5, -1} yields "05:FF".
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase(Locale.US));
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * A non-empty config value wins; otherwise the hash comes from the library's string resource,
     * the same fallback Ffl2Config.Builder accepts.
     */
    private static String getReleaseSigningKeyShaHash(@NonNull Context appContext, @NonNull Ffl2Config ffl2Config) {
        String key = ffl2Config.getReleaseSigningKeyShaHash();
        if (TextUtils.isEmpty(key)) {
            return ResourcesUtils.getReleaseSignKeyHash(appContext);
        }
        return key;
    }

    @Nullable
    private static Signature[] getPackageSignatures(@NonNull Context appContext) {
        PackageInfo packageInfo;
        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            LH.ffl2.e(e, "Failed to check app's signatures");
            return null;
        }

        // With GET_SIGNATURES this holds the signers of the current package. A failed lookup
        // returns null, and the caller then skips the certificate check.
        return packageInfo.signatures;
    }

    private static void assertProductionSignatures(@NonNull Context appContext, @NonNull Ffl2Config ffl2Config, @NonNull Signature[] signatures) {
        if (!isSignedByConfigKey(appContext, ffl2Config, signatures)) {
            // The message lists the actual hashes of every signature so they can be compared with
            // the configured value.
            throw new RuntimeException(String.format("Your app isn't signed by the production certificate yet it attempts to use %s, account. Uses: %s hashes.",
                    appContext.getString(R.string.ffl2_lib_account_type), getSignatureHashes(signatures)));
        }
    }

    private static void assertDebugSignatures(@NonNull Context appContext, @NonNull Ffl2Config ffl2Config, @NonNull Signature[] signatures) {
        if (isSignedByConfigKey(appContext, ffl2Config, signatures)) {
            throw new RuntimeException(String.format("Your app is signed by the production certificate, but does not use %s account type.",
                    appContext.getString(R.string.ffl2_lib_account_type)));
        }
    }

    private static boolean isSignedByConfigKey(@NonNull Context appContext, @NonNull Ffl2Config ffl2Config, @NonNull Signature[] signatures) {
        String avastCertHashString = getReleaseSigningKeyShaHash(appContext, ffl2Config);

        // One matching signature is enough, whatever its position in the array.
        for (Signature signature : signatures) {
            String shaString = getSignatureHash(signature);
            if (avastCertHashString.equals(shaString)) {
                return true;
            }
        }

        return false;
    }

    private static String getSignatureHashes(@NonNull Signature[] signatures) {
        final int count = signatures.length;
        StringBuilder sb = new StringBuilder();
        // Joins the per-signature hashes with ", ". A certificate that cannot be parsed adds the
        // text "null", because StringBuilder appends a null String that way.
        for (int i = 0; i < count; i++) {
            sb.append(getSignatureHash(signatures[i]));
            // Separate the hashes with a comma.
            if (i < count - 1) {
                sb.append(", ");
            }
        }

        return sb.toString();
    }

}
