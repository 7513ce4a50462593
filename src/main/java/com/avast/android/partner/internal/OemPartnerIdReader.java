/*
 * Reads an OEM partner ID from a fixed list of system files; as a Callable it runs on an executor,
 * so a caller can wait with a timeout. Paths are tried in order until one gives a non-empty
 * result. Each file is read up to 2048 characters, trimmed, stripped of line breaks and checked
 * against an allowed character set; content that is too long or invalid yields the
 * broken_partner_id marker, which also ends the search. The current reader is kept in a field so
 * another thread can close it to unblock a stalled read.
 */
package com.avast.android.partner.internal;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.avast.android.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.Channels;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class OemPartnerIdReader implements Callable<String> {
    private static final Set<Character> ALLOWED_PARTNER_ID_SPECIAL_CHARACTERS = new HashSet<>(Arrays.asList(
            ';', '@', '#', '%', '&', '*', '(', ')', '-', '=', '_', '+', '|', '/', '\\',
            '[', ']', '{', '}', '\'', '"', '?', '!', '>', '<', '$', ':', '.'));

    /**
     * A missing or unreadable file gives null and the next path is tried; an empty or invalid one
     * gives the marker and stops the search.
     */
    private static final String[] DEFAULT_PARTNER_ID_PATHS = {
            "/system/etc/asus.id",
            "/system/etc/hp.id",
            "/system/etc/huawei.id",
            "/system/etc/tcl.id",
            "/system/etc/partner.id"
    };
    private String mOemPartnerId;
    InputStreamReader mCurrentReader;

    @Override
    public String call() throws Exception {
        return getStoredOemPartnerId();
    }

    @Nullable
    private String getStoredOemPartnerId() {
        if (TextUtils.isEmpty(mOemPartnerId) || "broken_partner_id".equals(mOemPartnerId)) {
            synchronized (this) {
                for (String path : DEFAULT_PARTNER_ID_PATHS) {
                    mOemPartnerId = getPartnerIdFromPath(path);
                    if (!TextUtils.isEmpty(mOemPartnerId)) {
                        break;
                    } else if (Thread.interrupted()) {
                        return null;
                    }
                }
            }
        }
        return mOemPartnerId;
    }

    @Nullable
    @VisibleForTesting
    String getPartnerIdFromPath(String path) {
        String partnerId = null;
        boolean contentTooLong = false;

        if (path != null) {
            File f = new File(path);

            try {
                mCurrentReader = new InputStreamReader(
                        Channels.newInputStream(new FileInputStream(f).getChannel()), Charset.defaultCharset());

                // Unused slots stay '\0', and trim removes them along with whitespace at both
                // ends.
                char[] result = new char[2048]; // reserve some memory for result
                int charsRead = mCurrentReader.read(result);
                if (charsRead != -1) {
                    char[] tmp = new char[1];
                    // Any content past 2048 chars triggers the flag, not only a second line.
                    if (mCurrentReader.read(tmp) != -1) {
                        contentTooLong = true;
                    }
                    // Inner line breaks are removed, so "ab\ncd" becomes "abcd"; inner spaces stay
                    // and fail the format check.
                    partnerId = String.valueOf(result).trim().replaceAll("\\n|\\r", "");
                }

            } catch (FileNotFoundException e) {
                return null;
            } catch (IOException e) {
                return null;
            } catch (Throwable e) {
                throw e;
            } finally {
                IOUtils.close(mCurrentReader);
            }
        }

        if (contentTooLong) {
            return "broken_partner_id";
        }

        // An empty file reads -1 at once, so partnerId stays null and the marker is returned
        // rather than null.
        return isPartnerIdFormatValid(partnerId) ? partnerId : "broken_partner_id";
    }

    private boolean isPartnerIdFormatValid(String partnerId) {
        if (TextUtils.isEmpty(partnerId)) {
            return false;
        }

        for (int i = 0; i < partnerId.length(); i++) {
            if (!Character.isLetterOrDigit(partnerId.charAt(i)) &&
                    !ALLOWED_PARTNER_ID_SPECIAL_CHARACTERS.contains(partnerId.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
