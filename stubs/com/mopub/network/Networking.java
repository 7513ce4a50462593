// Stand-in for com.mopub.network.Networking (MoPub SDK): the HTTPS switch the feed sets at init.
// The ad stand-ins make no requests; the setting is only kept.
package com.mopub.network;

public class Networking {

    private static volatile boolean sUseHttps = false;

    public static void useHttps(boolean useHttps) {
        sUseHttps = useHttps;
    }

    public static boolean useHttps() {
        return sUseHttps;
    }
}
