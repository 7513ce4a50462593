/*
 * Builds every backend endpoint by appending a path to one server address, which is read from
 * AppConfiguration.getConfiguration().getServerUrl() when the class initialises.
 */
package com.talnorio.server;

import com.talnorio.myrollshared.application.AppConfiguration;

/**
 * The app backend's endpoints, under the backend address of the app's configuration (a setting:
 * the system property AppConfiguration.SERVER_URL_PROPERTY), read when this class is first used.
 */
public class ServerUrls {

	/**
	 * Read once per process, so changing the configured address later does not change these
	 * constants. Paths are appended with no separator, so the address must end with a slash: a
	 * base ending in api/ gives api/users/create.
	 */
	private static final String SERVER = AppConfiguration.getConfiguration().getServerUrl();

	/**
	 * SERVER comes from a method call, so these are not compile-time constants; callers read them
	 * from this class at run time, and all of them share the one address.
	 */
	public static final String CREATE_NEW_USER_URL = SERVER + "users/create";
	public static final String CREATE_APP_SESSION_URL = SERVER + "sessions/create";
	public static final String CREATE_APP_EVENT_URL = SERVER + "events/create";

	public static final String REGISTER_EMAIL_USER = SERVER + "users/register_email";
	public static final String LOGIN_EMAIL_USER = SERVER + "users/login_email";
	public static final String REGISTER_GPLUS_USER = SERVER + "users/register_gplus";
	public static final String LOGOUT_URL = SERVER + "users/logout";

	public static final String CREATE_NEW_TALNORIO_URL = SERVER + "talnorios/create";
	public static final String UPLOAD_TALNORIO_ITEM = SERVER + "talnorios/upload_item";
	public static final String UPLOAD_VIDEO_TO_TALNORIO_URL = SERVER + "talnorios/upload_video";
	public static final String CANCEL_UPLOADING_TALNORIO_URL = SERVER + "talnorios/cancel_uploading";
	public static final String GET_TALNORIO_PHOTOS_URLS = SERVER + "talnorios/photo_urls";
	public static final String CREATE_SHARING_SESSION_URL = SERVER + "sharing_sessions/create";
}
