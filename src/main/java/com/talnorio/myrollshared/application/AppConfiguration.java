/*
 * Builds the URLs for user, session and event creation by appending fixed paths to a base address.
 * The base is read from a system property, with a built-in default. getConfiguration makes a plain
 * default instance on demand until setConfiguration installs the app's own subclass.
 */
package com.talnorio.myrollshared.application;

/**
 * Per-application settings of the shared module: the preference file, the backend address and the
 * analytics key. The application hands its instance over in
 * TalnorioApplication.getSpecificApplicationConfiguration(); getConfiguration() returns it.
 * The backend address is a setting (system property "talnorio.server.url"), so a run can point the
 * app at a local server.
 */
public class AppConfiguration {

    public static final String SERVER_URL_PROPERTY = "talnorio.server.url";

    private static final String DEFAULT_SERVER_URL = "https://ws.server.example/";

    private static AppConfiguration sConfiguration;

    /**
     * Not synchronized. A call made before the application installs its configuration gets a
     * default instance, which is kept until it is replaced.
     */
    public static AppConfiguration getConfiguration() {
        if (sConfiguration == null) {
            sConfiguration = new AppConfiguration();
        }
        return sConfiguration;
    }

    static void setConfiguration(AppConfiguration configuration) {
        sConfiguration = configuration;
    }

    public String getSharedPrefFile() {
        return "talnorio-shared-preferences";
    }

    public String getServerUrl() {
        // Read on every call, so changing the property affects later URLs. The base must end with
        // a slash for the appended paths to form valid URLs.
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
    }

    public String getCreateUserUrl() {
        return getServerUrl() + "users/create";
    }

    public String getCreateAppSessionUrl() {
        return getServerUrl() + "sessions/create";
    }

    public String getCreateAppEventUrl() {
        return getServerUrl() + "events/create";
    }

    /**
     * The KISSmetrics API key.
     */
    public String getKissKey() {
        return "";
    }
}
