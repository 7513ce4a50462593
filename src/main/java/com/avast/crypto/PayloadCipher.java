/*
 * Stateless helpers: each call builds its own Cipher, so the only shared state is the SecureRandom
 * that supplies IVs.
 */
package com.avast.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric payload cipher of FFL: AES in CTR mode with a random 16-byte IV written before the
 * cipher text, so the output is exactly 16 bytes longer than the input.
 * <p>
 * Both methods are called twice: first with {@code out == null} to learn the size of the output
 * buffer, then with the buffer to fill. They return the number of bytes written (or needed), or
 * a negative value if the input is too short to hold an IV.
 */
class PayloadCipher {

    private static final String TRANSFORMATION = "AES/CTR/NoPadding";

    private static final int IV_LENGTH = 16;

    private static final SecureRandom sRandom = new SecureRandom();

    static int encrypt(final byte[] key, final byte[] in, final int len, final byte[] out) throws PayloadException {
        // Example: 100 plaintext bytes need 116 output bytes; CTR adds no padding, so doFinal
        // writes exactly len bytes.
        final int outLen = IV_LENGTH + len;
        if (out == null) {
            return outLen;
        }
        // Only a real buffer is size-checked; the null size query never fails here.
        if (out.length < outLen) {
            throw new PayloadException("Output buffer too small (" + out.length + " < " + outLen + ")");
        }

        final byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV per call keeps two encryptions of the same input under one key from
        // sharing a keystream.
        sRandom.nextBytes(iv);
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must have a valid AES length; otherwise init throws a
            // GeneralSecurityException, which is rethrown as PayloadException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // The IV goes to the front so that decrypt can read it back from the first 16 input
            // bytes.
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            return IV_LENGTH + cipher.doFinal(in, 0, len, out, IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new PayloadException(e);
        }
    }

    static int decrypt(final byte[] key, final byte[] in, final int len, final byte[] out) throws PayloadException {
        final int outLen = len - IV_LENGTH;
        // Example: 10 input bytes give -6, so -1 is returned even for the size query.
        if (outLen < 0) {
            return -1;
        }
        if (out == null) {
            return outLen;
        }
        if (out.length < outLen) {
            throw new PayloadException("Output buffer too small (" + out.length + " < " + outLen + ")");
        }

        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, IV_LENGTH));
            // The plaintext starts right after the IV and is exactly len - 16 bytes long.
            return cipher.doFinal(in, IV_LENGTH, outLen, out, 0);
        } catch (GeneralSecurityException e) {
            throw new PayloadException(e);
        }
    }
}
