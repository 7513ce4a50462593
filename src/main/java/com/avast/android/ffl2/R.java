package com.avast.android.ffl2;

/**
 * Resource ids used by this library.
 */
public final class R {
    public static final class string {
        public static final int ffl2_lib_account_name = 0x7f0802b7;
        public static final int error_account_creation = 0x7f0802a5;
        public static final int ffl2_lib_account_type = 0x7f0802b8;
        public static final int ffl2_lib_first_account_name = 0x7f0802b9;
        public static final int ffl2_lib_release_sign_key_hash = 0x7f0802ba;
    }
}
