/*
 * Holds the shared logger that tags this library's messages "FFL2".
 */
package com.avast.android.ffl2.util;

import com.avast.android.logging.Alf;

public class LH {

    public static final Alf ffl2 = new Alf("FFL2");

}
