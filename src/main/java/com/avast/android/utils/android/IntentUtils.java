/*
 * Builds mail-compose intents and checks whether any installed activity can handle an intent.
 */
package com.avast.android.utils.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Intent helpers.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Creates an e-mail intent for the mail apps (mailto:), with the recipients, subject and body given.
     *
     * @param attachments content uris to attach, or null
     */
    public static Intent createSendEmailIntent(String[] to, String subject, String body, ArrayList<Uri> attachments) {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps; the recipients go
        // in EXTRA_EMAIL, not in the URI.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        // A null or empty list adds no EXTRA_STREAM at all.
        if (attachments != null && !attachments.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        }
        return intent;
    }

    /**
     * @return true if some activity can handle the intent.
     */
    public static boolean isAppActivityAvailable(Context context, Intent intent) {
        // Calling this before startActivity avoids an ActivityNotFoundException when nothing can
        // handle the intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
