/*
 * Holds the one static logger that the partner classes write through.
 */
package com.avast.android.partner.internal.util;

import com.avast.android.logging.Alf;

public class LH {

    public static final Alf partner = new Alf("avast-partner");

}
