/*
 * Derives keys in two steps around one caller-supplied Mac. Extract keys the Mac with the salt and
 * MACs the input key material into a pseudorandom key. Expand then re-keys the Mac with that key
 * and chains MAC blocks until the output is long enough. Every call re-initializes the shared Mac,
 * so successive calls on one instance replace its key.
 */
package com.avast.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 *  Implementation of the HKDF (RFC5869)
 */
public class HKDF {

  private final Mac hmac;

  public HKDF(final Mac hmac) {
    if (hmac == null) {
      throw new NullPointerException("hmac");
    }

    this.hmac = hmac;
  }

  /**
   * The parameter carries whichever key is given, the salt from Extract or the prk from Expand; an
   * empty one becomes MAC-length zero bytes, since SecretKeySpec rejects an empty key.
   */
  private Key createHMACKey(final byte[] ikm) {
    byte[] key;

    if (ikm.length == 0) {
      // This is what RFC 5869 says:
      //
      // > if not provided, [salt] is set to a string of HashLen zeros.
      key = new byte[hmac.getMacLength()];
    } else {
      // reuse given salt
      key = ikm;
    }

    return new SecretKeySpec(key, hmac.getAlgorithm());
  }

  /**
   * MACs content under the Mac's current key and returns the tag, leaving the key in place for the
   * next block.
   */
  private static byte[] digest(final byte[] content, final Mac mac) {
    mac.update(content);

    final byte[] result = mac.doFinal();

    // reset for reuse
    mac.reset();

    return result;
  }

  private Mac initHmacInstance(final byte[] ikm) throws NoSuchAlgorithmException, InvalidKeyException {
    hmac.init(createHMACKey(ikm));
    return hmac;
  }

  /**
   * Turns a hex string into bytes, two digits per byte; for example, counter 1 gives "1", padded
   * to "01", which becomes the single byte 0x01.
   */
  private static byte[] hex2Byte(String hex) {
    // pad to an even number of hex digits
    if (hex.length() % 2 == 1) {
      hex = "0" + hex;
    }

    byte[] bts = new byte[hex.length()/2];
    for (int j = 0; j < bts.length; j++) {
      bts[j] = (byte) Integer.parseInt(hex.substring(2*j, 2*j+2), 16);
    }

    return bts;
  }

  /**
   * Joins the arrays in argument order into one new array; for example, lengths 20, 0 and 1 give
   * 21 bytes.
   */
  static byte[] concatAll(final byte[] first, final byte[]... rest) {
    int totalLength = first.length + 0;
    for (byte[] array : rest) {
      totalLength += array.length;
    }

    byte[] result = new byte[totalLength];
    int offset = first.length;

    // first
    System.arraycopy(first, 0, result, 0, offset);

    // rest
    for (byte[] array : rest) {
      System.arraycopy(array, 0, result, offset, array.length);
      offset += array.length;
    }

    return result;
  }

  public byte[] Extract(final byte[] salt, final byte[] ikm)
      throws NoSuchAlgorithmException, InvalidKeyException
  {
    // prk = HMAC-Hash(salt, IKM)
    return digest(ikm, initHmacInstance(salt));
  }

  public byte[] Expand(final byte[] prk, final byte[] info, final int outLen)
      throws NoSuchAlgorithmException, InvalidKeyException
  {
    // init hmac
    final Mac mac = initHmacInstance(prk);

    // T(0) is empty, so the first block MACs only info and the counter.
    byte[] Ti = new byte[0];
    byte[] okm = new byte[0];

    // The block count is outLen divided by the MAC length, rounded up; for example, outLen 32 with
    // a 20-byte MAC needs 2 blocks (40 bytes), of which 32 are kept.
    final int iterations = (int)Math.ceil(((double)outLen) / mac.getMacLength());
    for (int i = 0; i < iterations; i++) {
      // Ti = HMAC-Hash(PRK, T(i - 1) | info | i)

      Ti = digest(concatAll(Ti, info, hex2Byte(Integer.toHexString(i+1))), mac);

      okm = concatAll(okm, Ti);
    }

    // An outLen of 0 runs no blocks and returns an empty array.
    final byte[] r = new byte[outLen];
    System.arraycopy(okm, 0, r, 0, outLen);
    return r;
  }

}
