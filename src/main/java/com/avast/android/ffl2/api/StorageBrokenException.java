package com.avast.android.ffl2.api;

import java.io.IOException;

/**
 * Exception which informs about unavailable storage for the shared preferences.
 */
public class StorageBrokenException extends IOException {
}
