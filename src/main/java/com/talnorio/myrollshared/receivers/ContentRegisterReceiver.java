/*
 * Turns any broadcast it receives into a registration of one ContentObserver on the MediaStore
 * image and video tables. The observer rebroadcasts each change as an
 * ACTION_ANDROID_CONTENT_CHANGED intent through the given context.
 */
package com.talnorio.myrollshared.receivers;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.talnorio.myrollshared.utils.IntentActions;

public class ContentRegisterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registration happens for every broadcast delivered here, whatever its action.
        registerObserver(context);
    }

    public static void registerObserver(final Context context) {
        // new Handler() binds to the calling thread's Looper, so onChange callbacks run on that
        // thread, which must have a Looper.
        ContentObserver cObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                Intent myIntent = new Intent(IntentActions.ACTION_ANDROID_CONTENT_CHANGED);
                context.sendBroadcast(myIntent);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                Intent myIntent = new Intent(IntentActions.ACTION_ANDROID_CONTENT_CHANGED);
                myIntent.putExtra(IntentActions.EXTRA_URI, uri);
                context.sendBroadcast(myIntent);
            }
        };

        ContentResolver resolver = context.getContentResolver();
        // Passing true also reports changes to individual item URIs below these external tables.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, cObserver);
        resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, cObserver);

        // Passing false limits internal-storage notifications to the table URI itself.
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, cObserver);
        resolver.registerContentObserver(MediaStore.Video.Media.INTERNAL_CONTENT_URI, false, cObserver);
    }
}
