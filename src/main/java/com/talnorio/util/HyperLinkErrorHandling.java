/*
 * Checks whether any installed activity can view a web URL and uses the answer to set up link
 * handling on text views. It queries the package manager with a view intent for the fixed url. If
 * any match, the views get clickable links with a link movement method. Otherwise links are turned
 * off and the movement method is cleared.
 */
package com.talnorio.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HyperLinkErrorHandling {

    private static final String url = "http://www.google.com";

    public static boolean browserIsAvailable(Context context, ArrayList<TextView> views) {
        boolean isAvailable = true;
        boolean isClickable;
        MovementMethod method;

        List<ResolveInfo> infos = getResolveInfos(context);
        // An empty match list counts the same as null: no browser, so the views lose link clicks
        // and their movement method is set to null.
        if (infos == null || infos.size() <= 0) {
            isAvailable = false;
            isClickable = false;
            method = null;
        } else {
            isClickable = true;
            method = LinkMovementMethod.getInstance();
        }

        // A null list skips the view updates, so the method only reports availability; the
        // one-argument overload uses this.
        if (views != null)
            updateHyperlinkStatus(views, isClickable, method);

        return isAvailable;
    }

    private static List<ResolveInfo> getResolveInfos(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static boolean browserIsAvailable(Context context) {
        return HyperLinkErrorHandling.browserIsAvailable(context, null);
    }

    private static void updateHyperlinkStatus(ArrayList<TextView> views, boolean isClickable, MovementMethod method) {
        for (TextView view : views) {
            view.setLinksClickable(isClickable);
            view.setMovementMethod(method);
        }
    }
}
