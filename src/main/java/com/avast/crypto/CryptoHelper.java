/*
 * Encrypts a byte array with PayloadCipher and appends an HMAC of the plaintext, and decryption
 * reverses this by decrypting and then checking that tag. The FFLSpec passed in picks the Mac and
 * the tag length, so one class serves both formats. Each direction calls PayloadCipher twice:
 * first with a null buffer, using the return value as the size, then again to fill the buffer.
 * Both directions re-key the spec's Mac with the caller's key before use.
 */
package com.avast.crypto;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

    /**
     * Chosen per format; it supplies the Mac and the number of tag bytes written and expected.
     */
    private final FFLSpec spec;

    CryptoHelper(final FFLSpec spec) {
        if (spec == null) {
            throw new NullPointerException("spec");
        }

        this.spec = spec;
    }

    /** Initialize re-used HMac and returns it. */
    protected Mac initReusedMac(final byte[] key) throws NoSuchAlgorithmException, InvalidKeyException {
        // use re-used Mac instance
        final Mac mac = spec.threadLocalHmac();

        // init with the key
        mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
        // Mac.init discards any earlier state, so the caller always gets a Mac keyed with this key
        // alone.
        return mac;
    }

    /**
     * The result is the ciphertext followed by hmacLength bytes of HMAC over the plaintext, keyed
     * with the same key; for example, under V2 a 32-byte tag follows the ciphertext.
     */
    public byte [] encrypt(final byte[] plainData, final byte[] key)
        throws PayloadException, InvalidKeyException, NoSuchAlgorithmException
    {
        // mem for the payload
        byte[] payload =
            new byte[PayloadCipher.encrypt(key, plainData, plainData.length, null) + spec.hmacLength()];

        // encrypt
        final int lenOfEncrypted = PayloadCipher.encrypt(key, plainData, plainData.length, payload);

        // initialize reusable HMac
        final Mac mac = initReusedMac(key);

        // write hmac to payload
        mac.update(plainData, 0, plainData.length);
        final byte[] macBytes = mac.doFinal();
        // Only hmacLength bytes of the tag are copied, which for both shown specs is the whole Mac
        // output (20 or 32 bytes).
        System.arraycopy(macBytes, 0, payload, lenOfEncrypted, spec.hmacLength());

        // return only the necessary bytes
        return trimArray(payload, lenOfEncrypted + spec.hmacLength());
    }

    /**
     * Expects the layout that encrypt produces and returns the plaintext only when the recomputed
     * tag matches the trailing hmacLength bytes; otherwise it throws PayloadException.
     */
    public byte [] decrypt(final byte[] payload, final byte[] key)
        throws PayloadException, InvalidKeyException, NoSuchAlgorithmException
    {
        // An empty payload yields an empty result without touching the key or the Mac.
        if (payload.length == 0) {
            return new byte[0];
        } else {
            // A payload shorter than one tag cannot hold it; for example, 10 bytes under V1
            // (20-byte tag) fails here.
            if (payload.length < spec.hmacLength()) {
                throw new PayloadException("Invalid payload length (" + payload.length + ")");
            }

            // the length of a destination mem for get the plaintext
            final int planTextLen =
                PayloadCipher.decrypt(key, payload, payload.length - spec.hmacLength(), null);
            // A negative size from the sizing call is reported as an invalid buffer.
            if (planTextLen < 0) {
                throw new PayloadException("Invalid buffer size (" + planTextLen + ")");
            }

            // The second decrypt call returns the real plaintext length, which may be below the
            // sized estimate, hence the trim.
            final byte[] tmp = new byte[planTextLen];
            // decrypt-start
            final byte[] plainBytes =
                trimArray(tmp, PayloadCipher.decrypt(key, payload, payload.length - spec.hmacLength(), tmp));
            // decrypt-stop

            // initialize reusable HMac
            final Mac mac = initReusedMac(key);

            // check hmac, use planBytes.length
            mac.update(plainBytes, 0, plainBytes.length);
            final byte[] macBytes = mac.doFinal();

            // get the copy of range
            final byte[] appBytes = copyOfRange(payload, payload.length - spec.hmacLength(), payload.length);

            // check
            if (MessageDigest.isEqual(macBytes, appBytes)) {
                return plainBytes;
            }

            throw new PayloadException("Computed HMac is not valid.");
        }
    }

    /**
     * Copies src[start, end) into a new array of end - start bytes, and where end passes
     * src.length the tail stays zero; for example, a 5-byte src with start 3 and end 6 copies two
     * bytes and leaves one zero.
     */
    public static byte[] copyOfRange(byte[] src, int start, int end) {
        final int len = end - start;
        if (len < 0) {
            throw new IllegalArgumentException(start + " > " + end);
        }

        final byte[] r = new byte[len];
        System.arraycopy(src, start, r, 0, Math.min(src.length - start, len));
        return r;
    }

    /**
     * Returns the same array when the length already matches, otherwise a new array holding the
     * first newLength bytes; a newLength above array.length makes arraycopy throw.
     */
    private static byte[] trimArray(byte[] array, int newLength) {
        if (array.length == newLength) {
            // nothing to do
            return array;
        }

        // copy array
        byte[] newArray = new byte[newLength];
        System.arraycopy(array, 0, newArray, 0, newLength);
        return newArray;
    }

}
