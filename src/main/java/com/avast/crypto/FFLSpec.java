/*
 * Defines two payload formats, each pairing a Mac from ThreadLocalMac with a tag length: V1 takes
 * its Sha1 Mac with 20 tag bytes, and V2 its Sha256 Mac with 32. Each constant builds one
 * CryptoHelper bound to itself and returns that same instance from cryptoHelper().
 */
package com.avast.crypto;

import javax.crypto.Mac;

public enum FFLSpec {

  V1 {
      private final CryptoHelper helper = new CryptoHelper(this);
      
      @Override
      public Mac threadLocalHmac() {
          return ThreadLocalMac.threadLocalHmacSha1();
      }
      
      @Override
      public CryptoHelper cryptoHelper() {
          return helper;
      }
      
      @Override
      public int hmacLength() {
          return 20;
      }
  },

  V2 {
      private final CryptoHelper helper = new CryptoHelper(this);
      
      @Override
      public Mac threadLocalHmac() {
          return ThreadLocalMac.threadLocalHmacSha256();
      }
  
      @Override
      public CryptoHelper cryptoHelper() {
          return helper;
      }
      
      @Override
      public int hmacLength() {
          return 32;
      }
  };

  public abstract Mac threadLocalHmac();

  public abstract CryptoHelper cryptoHelper();

  public abstract int hmacLength();

}
