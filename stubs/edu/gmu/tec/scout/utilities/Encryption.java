// Stand-in for edu.gmu.tec.scout.utilities.Encryption (shipped with the secure-preferences library,
// not served on Maven Central): AES encryption of strings under a key made from a passphrase.
package edu.gmu.tec.scout.utilities;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    private static final String CHARSET = "UTF-8";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec mKey;
    private final IvParameterSpec mIv;
    private final Cipher mCipher;

    /**
     * The key and the IV are derived from the passphrase (SHA-256), so the same text always gives
     * the same cipher text: preference keys can be looked up by their encrypted form.
     */
    public Encryption(String passphrase) throws NoSuchPaddingException, UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(CHARSET));
        mKey = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
        mIv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
        mCipher = Cipher.getInstance(TRANSFORMATION);
    }

    public synchronized byte[] encrypt(byte[] plain) throws GeneralSecurityException {
        mCipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
        return mCipher.doFinal(plain);
    }

    public synchronized byte[] decrypt(byte[] encrypted) throws GeneralSecurityException {
        mCipher.init(Cipher.DECRYPT_MODE, mKey, mIv);
        return mCipher.doFinal(encrypted);
    }

    /** Encrypts the text and returns it Base64-encoded (no wrapping); null stays null. */
    public String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            return Base64.encodeToString(encrypt(plain.getBytes(CHARSET)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    /** Decrypts a text made by {@link #encrypt(String)}; null stays null. */
    public String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            return new String(decrypt(Base64.decode(encrypted, Base64.NO_WRAP)), CHARSET);
        } catch (GeneralSecurityException | UnsupportedEncodingException | IllegalArgumentException e) {
            throw new IllegalStateException("Decryption failed", e);
        }
    }
}
