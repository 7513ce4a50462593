/*
 * Supplies device values (time zone offset, locale string, OS release and a test group from 0 to
 * 99 derived from the guid) and renders FeedProto parameter messages as readable text.
 * feedParametersToString appends one line per field that is set and hands custom parameters to
 * namedParamsToString, which formats each entry through appendKVEntryToStringBuilder. All methods
 * are static and keep no state between calls.
 */
package com.avast.android.feed.utils;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.feed.FeedProto;
import com.google.protobuf.ByteString;

import java.util.Locale;
import java.util.TimeZone;

public class ParamsUtils {

    /**
     * @param feedRequestTimestamp time in milliseconds for which the offset is calculated.
     */
    public static long getTimeZoneOffsetInMilliseconds(long feedRequestTimestamp) {
        TimeZone timeZone = TimeZone.getDefault();
        // getOffset includes any daylight saving shift in force at that instant, so a zone at
        // UTC+1 returns 7200000 while summer time is active and 3600000 otherwise.
        return timeZone.getOffset(feedRequestTimestamp);
    }

    /**
     * Locale.toString joins language and country, so the result looks like "en_US" rather than a
     * bare language code; a locale with only a language gives "en".
     */
    @NonNull
    public static String getDeviceLanguageCode() {
        return Locale.getDefault().toString();
    }

    /**
     * Calculates value to identify in which group of 100 given guid is part of
     *
     * @param guid guid
     * @return value identifying which group of 100 is this guid part of
     */
    public static int calculateTestGroup(@Nullable String guid) {
        // Null and empty guids go to group 0. Otherwise, for example, a guid starting "00000000"
        // gives eight 0x30 bytes, the long 0x3030303030303030, low 32 bits 808464432, and group
        // 32.
        if (TextUtils.isEmpty(guid)) {
            return 0;
        }

        // The int cast keeps the bits that the groups already sent are made from; the outer abs
        // keeps a negative remainder out, so the result always lies in 0..99.
        return Math.abs((int) Math.abs(getUUIDLastSignificatBits(ByteString.copyFromUtf8(guid))) % 100);
    }

    /**
     * Returns android version in format: "5.0.2", "6", ...
     *
     * @return android version in String format
     */
    @NonNull
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }


    // reads the first 8 bytes as a long
    private static long getUUIDLastSignificatBits(@NonNull ByteString uuid) {
        // ByteBuffer reads big-endian by default, so the first byte becomes the most significant;
        // a guid shorter than 8 UTF-8 bytes makes this throw BufferUnderflowException.
        return uuid.asReadOnlyByteBuffer().getLong();
    }

    /**
     * Each field set in the message adds a line that starts with a newline. A non-empty result
     * therefore begins with "\n", and a message with nothing set gives an empty string. Fields
     * appear in this fixed order.
     */
    @NonNull
    public static String feedParametersToString(@NonNull FeedProto.FeedParameters feedParameters) {
        StringBuilder sb = new StringBuilder();

        if (feedParameters.hasAndroidVersion()) {
            sb.append("\nAndroidVersion = ");
            sb.append(feedParameters.getAndroidVersion());
        }

        if (feedParameters.hasDeviceLocale()) {
            sb.append("\nDeviceLocale = ");
            sb.append(feedParameters.getDeviceLocale());
        }

        if (feedParameters.hasDeviceManufacturer()) {
            sb.append("\nDeviceManufacturer = ");
            sb.append(feedParameters.getDeviceManufacturer());
        }

        if (feedParameters.hasDeviceModel()) {
            sb.append("\nDeviceModel = ");
            sb.append(feedParameters.getDeviceModel());
        }

        if (feedParameters.hasDeviceType()) {
            sb.append("\nDeviceType = ");
            sb.append(feedParameters.getDeviceType());
        }

        if (feedParameters.hasFeedId()) {
            sb.append("\nFeedId = ");
            sb.append(feedParameters.getFeedId());
        }

        if (feedParameters.hasGuid()) {
            sb.append("\nGuid = ");
            sb.append(feedParameters.getGuid());
        }

        if (feedParameters.hasFeedClientVersion()) {
            sb.append("\nFeedClientVersion = ");
            sb.append(feedParameters.getFeedClientVersion());
        }

        if (feedParameters.hasMobileCarrierSim1()) {
            sb.append("\nMobileCarrierSim1 = ");
            sb.append(feedParameters.getMobileCarrierSim1());
        }

        if (feedParameters.hasMobileCarrierSim2()) {
            sb.append("\nMobileCarrierSim2 = ");
            sb.append(feedParameters.getMobileCarrierSim2());
        }

        // Labels mostly copy the getter names, but this one and TimeZone differ in case from their
        // getters, which matters to anyone parsing the output.
        if (feedParameters.hasMyavastInUse()) {
            sb.append("\nMyAvastInUse = ");
            sb.append(feedParameters.getMyavastInUse());
        }

        if (feedParameters.hasPackageName()) {
            sb.append("\nPackageName = ");
            sb.append(feedParameters.getPackageName());
        }

        if (feedParameters.hasPartnerId()) {
            sb.append("\nPartnerId = ");
            sb.append(feedParameters.getPartnerId());
        }

        if (feedParameters.hasProfileId()) {
            sb.append("\nProfileId = ");
            sb.append(feedParameters.getProfileId());
        }

        if (feedParameters.hasReferer()) {
            sb.append("\nReferer = ");
            sb.append(feedParameters.getReferer());
        }

        if (feedParameters.hasScreenDpi()) {
            sb.append("\nScreenDpi = ");
            sb.append(feedParameters.getScreenDpi());
        }

        if (feedParameters.hasScreenResolutionHeight()) {
            sb.append("\nScreenResolutionHeight = ");
            sb.append(feedParameters.getScreenResolutionHeight());
        }

        if (feedParameters.hasScreenResolutionWidth()) {
            sb.append("\nScreenResolutionWidth = ");
            sb.append(feedParameters.getScreenResolutionWidth());
        }

        if (feedParameters.hasTestGroup()) {
            sb.append("\nTestGroup = ");
            sb.append(feedParameters.getTestGroup());
        }

        if (feedParameters.hasTimezone()) {
            sb.append("\nTimeZone = ");
            sb.append(feedParameters.getTimezone());
        }

        if (feedParameters.hasUserEmail()) {
            sb.append("\nUserEmail = ");
            sb.append(feedParameters.getUserEmail());
        }

        if (feedParameters.hasVersionCode()) {
            sb.append("\nVersionCode = ");
            sb.append(feedParameters.getVersionCode());
        }

        if (feedParameters.hasVersionNumber()) {
            sb.append("\nVersionNumber = ");
            sb.append(feedParameters.getVersionNumber());
        }

        // Custom parameters are written inline on one line, for example "\nCustomParams =
        // {a:true,b:5}".
        if (feedParameters.hasCustomParams()) {
            sb.append("\nCustomParams = ");
            sb.append(namedParamsToString(feedParameters.getCustomParams()));
        }

        return sb.toString();
    }

    /**
     * Returns "{}" with no entries, otherwise the entries joined by commas with no spaces inside
     * braces, such as {a:true,b:5}.
     */
    @NonNull
    public static String namedParamsToString(@NonNull FeedProto.NamedParameters namedParameters) {
        int count = namedParameters.getEntriesCount();

        if (count == 0) {
            return "{}";
        }

        StringBuilder sb = new StringBuilder();
        sb.append('{');

        // A single entry takes a shortcut that gives the same text the loop below would.
        if (count == 1) {
            appendKVEntryToStringBuilder(sb, namedParameters.getEntries(0));
            return sb.append('}').toString();
        }

        // isFirst puts a comma before every entry except the first, so there is no trailing or
        // leading comma.
        boolean isFirst = true;
        for (FeedProto.KVEntry entry : namedParameters.getEntriesList()) {
            if (isFirst) {
                isFirst = false;
            }
            else {
                sb.append(',');
            }

            appendKVEntryToStringBuilder(sb, entry);
        }

        return sb.append('}').toString();
    }

    /**
     * Writes key, a colon, then one value; a missing key still leaves the colon, and an entry with
     * no value ends at it, as in "k:".
     */
    private static void appendKVEntryToStringBuilder(@NonNull StringBuilder sb, @NonNull FeedProto.KVEntry entry) {
        if (entry.hasKey()) {
            sb.append(entry.getKey());
        }
        sb.append(':');

        // A bool value takes precedence over a string, and either one returns at once, so any int
        // or long fields on the same entry are ignored.
        if (entry.hasBoolValue()) {
            sb.append(entry.getBoolValue());
            return;
        }
        if (entry.hasStringValue()) {
            sb.append(entry.getStringValue());
            return;
        }
        // Int and long are not exclusive here: an entry holding int 3 and long 4 prints "k:34".
        if (entry.hasIntValue()) {
            sb.append(entry.getIntValue());
        }
        if (entry.hasLongValue()) {
            sb.append(entry.getLongValue());
        }
    }

}
