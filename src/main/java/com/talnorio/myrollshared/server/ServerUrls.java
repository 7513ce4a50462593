/*
 * Adds the cloud-backup endpoints to the shared backend URL constants, each built on the
 * configured server address.
 */
package com.talnorio.myrollshared.server;

/**
 * The app backend's endpoints: the shared module's name for com.talnorio.server.ServerUrls (one
 * constant holder, its constants inherited), with the cloud-backup endpoints.
 */
public class ServerUrls extends com.talnorio.server.ServerUrls {

	/**
	 * Read once when the class initialises, so the application configuration must already be set
	 * by the first use of any constant here.
	 */
	private static final String SERVER = com.talnorio.myrollshared.application.AppConfiguration
			.getConfiguration().getServerUrl();

	public static final String MYROLL_CLOUD_CREATE_SUBSCRIPTION_ACCOUNT = SERVER + "myroll_cloud/create_subscription_account";
	public static final String MYROLL_CLOUD_SAVE_BACKED_UP_PHOTO = SERVER + "myroll_cloud/save_backed_up_photo";
}
