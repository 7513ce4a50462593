/*
 * Debug controller for the native ad cache, driven by intents that carry a "command" extra.
 * handleIntent checks the action, then dispatches to dump, expire-all, expire by key and session,
 * or remove-all. Expiring sets an entry's load time to 0 in its analytics and passes the change to
 * the cache through updateNativeAdDetailsAnalytics, for both main entries and backup buffers.
 * dumpCacheContent writes both sets to the log as JSON-like text, split into chunks of at most
 * 4000 characters. toPlainString gives a compact list of expired flags per key, measured against
 * mAdValidity.
 */
package com.avast.android.feed.nativead;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.internal.LimitedCircularBuffer;
import com.avast.android.feed.internal.MapOfLimitedCircularBuffers;
import com.avast.android.feed.tracking.Analytics;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NativeAdCacheDumper {

    NativeAdCache mNativeAdCache;
    /**
     * Age limit in milliseconds used by describeEntries; an entry whose load time is further back
     * than this counts as expired.
     */
    private final long mAdValidity;

    public NativeAdCacheDumper(NativeAdCache nativeAdCache, long adValidity) {
        mNativeAdCache = nativeAdCache;
        mAdValidity = adValidity;
    }

    /**
     * Handles custom feed-related intent with action='com.avast.android.feed.NATIVE_AD_CACHE_ACTION'.
     *
     * @param intent - must have extra with key="command" and one of following values: "dump", "expireAll", "expire", "removeAll"
     */
    public void handleIntent(@NonNull Intent intent) {

        final String action = intent.getAction();
        // Any other action, including a null one, is logged and ignored.
        if (TextUtils.isEmpty(action) || !"com.avast.android.feed.NATIVE_AD_CACHE_ACTION".equals(action)) {
            Log.e("Feed-NativeAdCache", "Invalid action");
            return;
        }

        final String command = intent.getStringExtra("command");
        if (TextUtils.isEmpty(command)) {
            Log.e("Feed-NativeAdCache", "Invalid command");
            return;
        }

        // Commands not listed here match no case and do nothing.
        switch (command) {
            case "dump":
                dumpCacheContent();
                break;
            case "expireAll":
                expireCacheContent();
                break;
            case "expire":
                String cacheKey = intent.getStringExtra("cache-key");
                String sessionId = intent.getStringExtra("session-id");
                // Both extras are required, and a missing one only logs an error. An empty string
                // is accepted and matches only entries whose key or session is that exact value.
                if (cacheKey == null || sessionId == null) {
                    Log.e("Feed-NativeAdCache", "Missing cacheKey or sessionId parameter");
                } else {
                    expireNativeAdEntries(cacheKey, sessionId);
                }
                break;
            case "removeAll":
                clearCache();
                break;
        }
    }

    private void expireCacheContent() {
        // Cache timestamps are reset first. Then every main entry, and every entry in each key's
        // backup buffer, gets a load time of 0.
        mNativeAdCache.resetTimestamps();

        final Iterable<NativeAdCacheEntry> nativeAdEntries = mNativeAdCache.getNativeAdCacheEntries();
        final MapOfLimitedCircularBuffers<String, NativeAdCacheEntry> backupNativeAds = mNativeAdCache.getBackupNativeAdEntries();

        for (final NativeAdCacheEntry nativeAdEntry : nativeAdEntries) {
            expireNativeAdEntries(nativeAdEntry);
        }

        for (final Map.Entry<String, LimitedCircularBuffer<NativeAdCacheEntry>> entry : backupNativeAds.getMapCopy().entrySet()) {
            final LimitedCircularBuffer<NativeAdCacheEntry> uuidEntries = entry.getValue();
            for (NativeAdCacheEntry nativeAdCacheEntry : uuidEntries.getArrayCopy()) {
                expireNativeAdEntries(nativeAdCacheEntry);
            }
        }
    }

    /**
     * Builds a single string shaped like
     * {"cacheEntries":[...],"backupEntries":[{"analyticsId":"...","entries":[...]}]}. A comma is
     * written before every element except the first in each list.
     */
    private void dumpCacheContent() {
        StringBuilder dbgCacheStr = new StringBuilder();
        final Iterable<NativeAdCacheEntry> nativeAdEntries = mNativeAdCache.getNativeAdCacheEntries();
        final MapOfLimitedCircularBuffers<String, NativeAdCacheEntry> backupNativeAds = mNativeAdCache.getBackupNativeAdEntries();

        dbgCacheStr.append('{');
        dbgCacheStr.append("\"cacheEntries\":");
        dbgCacheStr.append('[');
        boolean firstEntry = true;
        for (final NativeAdCacheEntry nativeAdCacheEntry : nativeAdEntries) {
            if (firstEntry) {
                firstEntry = false;
            } else {
                dbgCacheStr.append(',');
            }
            dumpNativeAdEntry(nativeAdCacheEntry, dbgCacheStr);
        }
        dbgCacheStr.append(']');
        dbgCacheStr.append(',');

        dbgCacheStr.append("\"backupEntries\":");

        final Map<String, LimitedCircularBuffer<NativeAdCacheEntry>> mapCopy = backupNativeAds.getMapCopy();
        dbgCacheStr.append('[');
        boolean firstUuidEntry = true;
        for (Map.Entry<String, LimitedCircularBuffer<NativeAdCacheEntry>> uuidEntry : mapCopy.entrySet()) {
            if (firstUuidEntry) {
                firstUuidEntry = false;
            } else {
                dbgCacheStr.append(',');
            }
            dbgCacheStr.append('{');
            dbgCacheStr.append("\"analyticsId\":\"").append(uuidEntry.getKey()).append("\",");

            final ArrayDeque<NativeAdCacheEntry> entryDeque = uuidEntry.getValue().getArrayCopy();
            dbgCacheStr.append("\"entries\": [");
            boolean firstNativeAdEntry = true;
            for (final NativeAdCacheEntry adCacheEntry : entryDeque) {
                if (firstNativeAdEntry) {
                    firstNativeAdEntry = false;
                } else {
                    dbgCacheStr.append(',');
                }
                // Backup entries are pushed back to the cache with updateNativeAdDetailsAnalytics
                // before being printed; main entries are printed without this step.
                mNativeAdCache.updateNativeAdDetailsAnalytics(adCacheEntry);
                dumpNativeAdEntry(adCacheEntry, dbgCacheStr);
            }
            dbgCacheStr.append(']');
            dbgCacheStr.append('}');
        }
        dbgCacheStr.append(']');

        dbgCacheStr.append('}');

        logMessage(Log.DEBUG, "Feed-NativeAdCache", dbgCacheStr.toString());
    }

    /**
     * Output is "cache=", the described main map, "#", then "backup=" and the described backup
     * map. For example, with no backups it reads "cache=k1:true,false;k2:false#backup=".
     */
    public String toPlainString() {
        StringBuffer s = new StringBuffer();

        final Map<String, List<NativeAdCacheEntry>> mapOfEntries = mNativeAdCache.mapOfEntries();
        s.append("cache=");
        describeEntries(s, mapOfEntries);

        s.append('#');

        final Map<String, List<NativeAdCacheEntry>> mapOfBackups = mNativeAdCache.mapOfBackups();
        s.append("backup=");
        describeEntries(s, mapOfBackups);

        return s.toString();
    }

    /**
     * For each key, appends the key, a colon and one boolean per entry. The boolean is true when
     * now minus the entry's load time exceeds mAdValidity; entries are separated by commas and
     * keys by semicolons. With mAdValidity at 3600000, an entry loaded two hours ago gives true,
     * and so does an entry expired to load time 0.
     */
    private void describeEntries(StringBuffer s, Map<String, List<NativeAdCacheEntry>> mapEntry) {
        // The clock is read once, so every entry is judged against the same instant.
        long nowMillis = System.currentTimeMillis();

        Iterator<Map.Entry<String, List<NativeAdCacheEntry>>> entryIterator = mapEntry.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, List<NativeAdCacheEntry>> entry = entryIterator.next();
            List<NativeAdCacheEntry> entries = entry.getValue();

            s.append(entry.getKey());
            s.append(':');

            final Iterator<NativeAdCacheEntry> itEntries = entries.iterator();
            while (itEntries.hasNext()) {
                final NativeAdCacheEntry adCacheEntry = itEntries.next();
                final Analytics.NativeAdDetails nativeAdDetails = adCacheEntry.getAnalytics().getNativeAdDetails();
                s.append((nowMillis - nativeAdDetails.getLoadTimeMillis()) > mAdValidity);
                if (itEntries.hasNext()) {
                    s.append(',');
                }
            }

            if (entryIterator.hasNext()) {
                s.append(';');
            }
        }
    }

    /**
     * The analytics are rebuilt rather than changed in place. A copy of the details with load time
     * 0 goes into a new Analytics object set on the entry, and then the cache is told of the
     * change.
     */
    private void expireNativeAdEntries(NativeAdCacheEntry nativeAdCacheEntry) {
        Analytics.NativeAdDetails nativeAdDetails = nativeAdCacheEntry.getAnalytics().getNativeAdDetails();
        nativeAdDetails = Analytics.NativeAdDetails.builder(nativeAdDetails)
                .loadTimeMillis(0L)
                .build();

        nativeAdCacheEntry.setAnalytics(Analytics.builder(nativeAdCacheEntry.getAnalytics())
                .nativeAdDetails(nativeAdDetails)
                .build());

        mNativeAdCache.updateNativeAdDetailsAnalytics(nativeAdCacheEntry);
    }

    /**
     * Works like expireCacheContent, but only on entries whose cache key and session id both equal
     * the given values.
     */
    private void expireNativeAdEntries(@NonNull String cacheKey, @NonNull String sessionId) {
        mNativeAdCache.resetTimestamps();

        final Iterable<NativeAdCacheEntry> nativeAdEntries = mNativeAdCache.getNativeAdCacheEntries();
        final MapOfLimitedCircularBuffers<String, NativeAdCacheEntry> backupNativeAds = mNativeAdCache.getBackupNativeAdEntries();

        for (final NativeAdCacheEntry nativeAdEntry : nativeAdEntries) {
            // The given strings are the receivers of equals, so a null key or session on an entry
            // simply fails to match.
            if (cacheKey.equals(nativeAdEntry.getCacheKey()) && sessionId.equals(nativeAdEntry.getAnalytics().getSessionDetails().getSessionId())) {
                expireNativeAdEntries(nativeAdEntry);
            }
        }

        for (final Map.Entry<String, LimitedCircularBuffer<NativeAdCacheEntry>> entry : backupNativeAds.getMapCopy().entrySet()) {
            final LimitedCircularBuffer<NativeAdCacheEntry> uuidEntries = entry.getValue();
            for (NativeAdCacheEntry nativeAdCacheEntry : uuidEntries.getArrayCopy()) {
                if (cacheKey.equals(nativeAdCacheEntry.getCacheKey()) && sessionId.equals(nativeAdCacheEntry.getAnalytics().getSessionDetails().getSessionId())) {
                    expireNativeAdEntries(nativeAdCacheEntry);
                }
            }
        }
    }

    private void clearCache() {
        // Timestamps are reset before the cache contents are cleared.
        mNativeAdCache.resetTimestamps();
        mNativeAdCache.reset();
    }

    /**
     * Writes one object per entry, followed by a newline that lets logLongMessage split the dump
     * at entry boundaries. loadedAt uses Date.toString in the default time zone, and double quotes
     * in the title and body are escaped.
     */
    private void dumpNativeAdEntry(NativeAdCacheEntry nativeAdCacheEntry, StringBuilder dbgCacheStr) {
        dbgCacheStr.append("{");
        dbgCacheStr.append("\"cacheKey\":\"").append(nativeAdCacheEntry.getCacheKey()).append("\",");
        dbgCacheStr.append("\"sessionId\":\"").append(nativeAdCacheEntry.getAnalytics().getSessionDetails().getSessionId()).append("\",");
        dbgCacheStr.append("\"loadedAt\":\"")
                .append(timestampToHumanReadableFormat(nativeAdCacheEntry.getAnalytics().getNativeAdDetails().getLoadTimeMillis())).append("\",");
        dbgCacheStr.append("loadedAtTimestamp:").append(nativeAdCacheEntry.getAnalytics().getNativeAdDetails().getLoadTimeMillis()).append(',');
        dbgCacheStr.append("\"backup\":").append(nativeAdCacheEntry.getAnalytics().getNativeAdDetails().isBackup()).append(",");
        dbgCacheStr.append("\"expired\":").append(nativeAdCacheEntry.getAnalytics().getNativeAdDetails().isExpired()).append(",");
        dbgCacheStr.append("\"contentTitle\":\"").append(escapeChars(nativeAdCacheEntry.getNativeAdWrapper().getTitle())).append("\",");
        dbgCacheStr.append("\"contentBody\":\"").append(escapeChars(nativeAdCacheEntry.getNativeAdWrapper().getBody())).append("\"");
        dbgCacheStr.append("}\n");
    }

    private static String timestampToHumanReadableFormat(long timestamp) {
        Date date = new Date(timestamp);
        return date.toString();
    }

    @SuppressWarnings("SameParameterValue")
    private void logMessage(int priority, String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Messages of 4000 characters or more are passed to logLongMessage, which splits them;
        // shorter ones are logged in one call.
        if (msg.length() < 4 * 1000) {
            Log.println(priority, tag, msg);
        } else {
            logLongMessage(priority, tag, msg);
        }
    }

    /**
     * Splits the message at newlines, then into chunks of at most 4000 characters, each logged on
     * its own. For a 9000-character message with no newline, the chunks are 0-4000, 4000-8000 and
     * 8000-9000. With a newline at 5000, the chunks are 0-4000 and 4000-5000, and logging resumes
     * at 5001.
     */
    private void logLongMessage(int priority, String LOG_TAG, String msg) {

        final int LENGTH = 4 * 1000;
        final int end = msg.length();
        for (int i = 0; i < end; ) {
            int newline = msg.indexOf('\n', i);
            newline = newline != -1 ? newline : end;
            do {
                int end2 = Math.min(newline, i + LENGTH);
                Log.println(priority, LOG_TAG, msg.substring(i, end2));
                i = end2;
            } while (i < newline);
            // Steps past the newline, or past the end, so it is not printed at the start of the
            // next chunk.
            i++;
        }
    }

    private static String escapeChars(String str) {
        // The replacement string yields a backslash followed by a quote, so a"b becomes a\"b.
        return str.replaceAll("\"", "\\\\\"");
    }
}
