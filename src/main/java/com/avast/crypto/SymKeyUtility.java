/*
 * Generates random AES keys and encrypts them under a key derived from shared material. deriveKey
 * runs HKDF Extract and then Expand, and encryptTEK and decryptTEK use that derived key with
 * PayloadCipher. Unlike CryptoHelper, these methods add no HMAC tag. Checked crypto failures are
 * wrapped in KeyUtilityException.
 */
package com.avast.crypto;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

public class SymKeyUtility {
    public enum KeyLen {
        KEY_128, KEY_192, KEY_256, INVALID;
        /**
         * INVALID maps to -1, which KeyGenerator.init rejects with InvalidParameterException.
         */
        public int bits() {
            switch (this) {
                case KEY_128: return 128;
                case KEY_192: return 192;
                case KEY_256: return 256;
                default: break;
            }
            return -1;
        } 
    }

    /**
     * Get AES key
     * @param aes_len AES key length {128,192,256}
     * @return raw key (16, 24 or 32 bytes long)
     * @throws NoSuchAlgorithmException
     */
    static byte [] getRawKey(KeyLen aes_len) throws NoSuchAlgorithmException {
        final KeyGenerator kgen = KeyGenerator.getInstance("AES");
        
        // Key bits come from a SHA1PRNG SecureRandom; for example, KEY_256 yields 32 bytes.
        final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        kgen.init(aes_len.bits(), sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    /**
     * Generate TEK
     * @return 32 bytes long TEK (using KEY_256 as default)
     * @throws KeyUtilityException
     */
    public static byte [] generateTEK() throws KeyUtilityException {
        try {
            return getRawKey(KeyLen.KEY_256);
        }  catch (NoSuchAlgorithmException e) {
        	 throw new KeyUtilityException(e);
        }
    }

    /**
     * The output length equals key_material.length, so 32 bytes of material give a 32-byte key;
     * the salt's bytes key the Extract step, and the given Mac serves both steps.
     */
    public static byte[] deriveKey(byte [] key_material, long salt, Mac mac) throws KeyUtilityException {
        HKDF expander = new HKDF(mac);

        try {
            return expander.Expand(expander.Extract(Utility.long2bytes(salt), key_material), "".getBytes(),
                key_material.length);
        } catch (IOException e) {
        	throw new KeyUtilityException(e);
        } catch (InvalidKeyException e) {
        	throw new KeyUtilityException(e);
        } catch (NoSuchAlgorithmException e) {
        	throw new KeyUtilityException(e);
        }
    }

    public static byte[] encryptTEK(byte [] TEK, byte [] key_material, long salt, Mac mac) throws KeyUtilityException {
        try {
            byte [] enc_key = deriveKey(key_material, salt, mac);
            // The first call sizes the buffer and the second fills it; the array is returned at
            // that size without trimming.
            byte[] payload = new byte[PayloadCipher.encrypt(enc_key, TEK, TEK.length, null)];
            PayloadCipher.encrypt(enc_key, TEK, TEK.length, payload);
            return payload;
        } catch(PayloadException e) {
        	throw new KeyUtilityException(e);
        }
    }

    public static byte[] decryptTEK(byte [] payload, byte [] key_material, long salt, Mac mac) throws KeyUtilityException {
        int payload_len = payload.length;
        try {
            byte [] enc_key = deriveKey(key_material, salt, mac);
            // The payload length serves as the buffer size, and the real plaintext length that
            // decrypt returns then bounds the copy.
            byte[] tmp = new byte[payload_len];
            payload_len = PayloadCipher.decrypt(enc_key, payload, payload.length, tmp);
            byte[] TEK = new byte[payload_len];
            System.arraycopy(tmp, 0, TEK, 0, payload_len);
            return TEK;
        } catch(PayloadException e)  {
        	throw new KeyUtilityException(e);
        }
    }
}
