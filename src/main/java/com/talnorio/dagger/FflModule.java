/*
 * Builds the Ffl2 configuration from the Application and the shared OkHttpClient, initializes the
 * process-wide Ffl2 instance with it and returns that instance. An account type conflict during
 * initialization is only logged, and the instance is still returned.
 */
package com.talnorio.dagger;

import android.app.Application;

import com.avast.android.ffl2.Ffl2;
import com.avast.android.ffl2.Ffl2Config;
import com.avast.android.ffl2.account.AccountTypeConflictException;
import com.talnorio.application.ProjectApp;
import com.jakewharton.retrofit.Ok3Client;

import eu.inmite.android.fw.DebugLog;

import okhttp3.OkHttpClient;

public class FflModule {

	Ffl2 provideFfl2(Application application, OkHttpClient okHttpClient) {
		// The Retrofit client wraps the shared OkHttpClient, so Ffl2's calls use the same client
		// as the rest of the graph.
		final Ffl2Config config = Ffl2Config.newBuilder()
				.setApplicationContext(application)
				.setRetrofitClient(new Ok3Client(okHttpClient))
				// The auth host from the system property "avast.ffl.auth.host" (a local server in tests).
				.setAuthServerUrl(System.getProperty("avast.ffl.auth.host", ProjectApp.isSnapshotBuild() ? "auth-test.ff.avast.com" : "auth2.ff.avast.com"))
				.setIsAccountAllowed(true)
				.setReleaseSignKeyHash("8F:F9:A1:5C:6F:AB:F3:50:40:E1:39:22:42:46:C8:21:22:59:61:EE")
				.build();

		final Ffl2 ffl2 = Ffl2.getInstance();
		// On an account conflict only a log line is written; the caller receives the instance with
		// no sign that initialization threw.
		try {
			ffl2.applicationInit(config);
		} catch (AccountTypeConflictException e) {
			DebugLog.e("Account conflict");
		}
		return ffl2;
	}
}
