/*
 * Starts the loopback servers the SDKs talk to and points the app at them through system
 * properties, then runs the app's start and checks each SDK's traffic. It covers the Burger
 * telemetry batch, FFL registration, the feed request through FFL with the partner id restored
 * from the identity server, the home-screen hit to Google Analytics, and a consent change sent by
 * the GDPR job. FeedFromStartTest also calls servers() and reads the package-private servers kept
 * here. Background work is waited on with await, and logs are read through ShadowLog.
 */
package com.talnorio.start;

import android.app.Activity;
import android.app.Application;
import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;
import android.widget.ListAdapter;

import com.avast.analytics.sender.proto.Envelope;
import com.avast.analytics.sender.proto.Record;
import com.avast.android.burger.BurgerTestSupport;
import com.avast.android.common.hardware.ProfileIdProvider;
import com.avast.android.ffl2.FflServer;
import com.avast.control.LocalIdentityServer;
import com.avast.control.proto.AndroidProto;
import com.avast.feed.LocalFeedServer;
import com.evernote.android.job.Job;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.screens.settings.AbstractSettingsActivity;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.FromStart;

import eu.inmite.android.fw.DebugLog;

import org.conscrypt.Conscrypt;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK modules as the app's start wires them (ProjectApp → Dagger modules → GdprService), each
 * reaching its loopback server; the servers' addresses are set before the app is created, as the
 * app reads them at its start (README "Stand-ins").
 */
@RunWith(RobolectricTestRunner.class)
public class SdkFromStartTest {

    /**
     * Package-private so FeedFromStartTest can read the envelopes it captured; every call to
     * servers() replaces it.
     */
    static BurgerTestSupport.TelemetryServer sTelemetry;
    private static FflServer sFfl;
    /**
     * Holds canned answers per feed id and records each request; the app reaches it only through
     * the FFL server's handler below.
     */
    static LocalFeedServer sFeed;
    private static LocalIdentityServer sIdentity;
    /**
     * Filled by the consent endpoint that FromStart.consents sets up; a concurrent list, since it
     * may be appended to away from the test thread.
     */
    private static final List<String> sConsents = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void servers() throws Exception {
        // The app's OkHttpClient trusts the JVM's certificates: the loopback FFL server's is the one
        // trusted. TLS on both ends is the sandbox's (Conscrypt, which Robolectric installs).
        Security.insertProviderAt(Conscrypt.newProvider(), 1);
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty store, so its only entry is the FFL server's
        // certificate.
        trusted.load(null, null);
        trusted.setCertificateEntry("loopback", CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(FflServer.certificate())));
        // The trustStore properties take a file path, so the store is written to a temp file that
        // is deleted when the JVM exits. The password used here must match trustStorePassword
        // below.
        File file = File.createTempFile("trusted", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            trusted.store(out, "loopback".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "loopback");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        sTelemetry = new BurgerTestSupport.TelemetryServer();
        System.setProperty("avast.burger.url", sTelemetry.url());
        sFeed = new LocalFeedServer();
        // Only the feed path is served: any other path fails with an IOException, and feed bodies
        // are handed to sFeed, whose answer is returned.
        sFfl = new FflServer((path, body) -> {
            if (!"/v1/feed".equals(path)) {
                throw new IOException("no service at " + path);
            }
            return sFeed.answer(body);
        });
        System.setProperty("avast.ffl.auth.host", sFfl.host());
        // The feed endpoint is the FFL server's base URL, so feed calls go through FFL rather than
        // straight to sFeed.
        System.setProperty("avast.feed.endpoint", sFfl.url(""));
        sIdentity = new LocalIdentityServer().start();
        System.setProperty("avast.partner.endpoint", sIdentity.getEndpoint());
        // The lambda maps each exchange to its request path, which is expected at the start of
        // each recorded consent entry.
        FromStart.consents(sConsents, exchange -> exchange.getRequestURI().getPath());
    }

    @Test
    public void fromTheStartTheSdkJobsReachTheirServers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as a debug build logs: the SDK's own logs too (Alf → DebugLog)
        DebugLog.setLoggingLevel(DebugLog.Level.VERBOSE);
        Activity home = FromStart.home();
        // Waits for Burger to finish starting, so its job exists before runJob.
        BurgerTestSupport.awaitStart();
        FromStart.runStartedServices();

        // telemetry: the start's events go as one batch
        assertEquals(Job.Result.SUCCESS, BurgerTestSupport.runJob(app, "BurgerJob"));
        // The first record of the first envelope must be the start's batch, with the installation
        // UUID as its guid.
        Envelope envelope = sTelemetry.mEnvelopes.get(0);
        Record record = envelope.record.get(0);
        assertEquals(Integer.valueOf(96), record.product.code);
        assertEquals(PreferencesManager.getInstallationUUID(), record.identity.guid);
        assertEquals(Integer.valueOf(57), record.event.get(0).type.get(0));

        // identity: the feed's first request registers with the FFL server and is served through it,
        // carrying the partner id, which the partner id SDK backs up with the identity service
        await(() -> !sFeed.getRequests().isEmpty() && sIdentity.getRequests().size() >= 2);
        // The FFL log records both the registration call and the feed call together with its
        // status.
        assertTrue(sFfl.log.toString(), sFfl.log.contains("POST /V2/REG"));
        assertTrue(sFfl.log.toString(), sFfl.log.contains("/v1/feed 200"));
        assertEquals("avast", sFeed.getRequests().get(0).getFeedParams().getPartnerId());
        // The first identity request is the restore: it carries the profile id but no partner id.
        // Afterwards the server holds the partner id for that profile and package.
        AndroidProto.IdentityRequest restore = sIdentity.getRequests().get(0);
        assertEquals(ProfileIdProvider.getProfileId(app), restore.getProfileId());
        assertFalse(restore.hasPartnerId());
        assertEquals("avast", sIdentity.getPartnerId(restore.getProfileId(), app.getPackageName()));
        // The SDK's own verbose log, enabled above, must show the registration.
        assertTrue(logged("FFL2", "Registered as root Client ID"));

        // tracking: the home screen's view reached Google Analytics
        boolean homeTracked = false;
        // getSentHits lists each hit as a parameter map, where &t is the hit type and &cd the
        // screen name; |= keeps the flag once any hit matches.
        for (Map<String, String> hit : GoogleAnalytics.getInstance(app).newTracker(R.xml.google_analytics_tracker).getSentHits()) {
            homeTracked |= "screenview".equals(hit.get("&t")) && "HOME".equals(hit.get("&cd"));
        }
        assertTrue(homeTracked);

        // consents: a subscriber (the order id a purchase stores) changes them in the privacy settings
        PreferencesManager.setOrderId("order-1");
        // clickMenuItem fires the settings item on the home screen, and FromStart.next opens the
        // activity that this started.
        shadowOf(home).clickMenuItem(R.id.settings_menu_item);
        AbstractSettingsActivity<?> settings = (AbstractSettingsActivity<?>) FromStart.next(home);
        click((PreferenceFragment) settings.getCurrentFragment(), "privacy_settings");
        Activity privacy = FromStart.next(settings);
        privacy.findViewById(R.id.promotions).findViewById(R.id.checkbox).performClick();
        // Exactly one consent request must reach the server once the GDPR job runs, carrying the
        // order id and the current third-party analytics state in its JSON.
        assertEquals(Job.Result.SUCCESS, BurgerTestSupport.runJob(app, "GDPR_SEND_JOB"));
        assertEquals(1, sConsents.size());
        assertTrue(sConsents.get(0), sConsents.get(0).startsWith("/v1/command/set-application-consents {"));
        assertTrue(sConsents.get(0), sConsents.get(0).contains("\"orderId\":\"order-1\""));
        assertTrue(sConsents.get(0), sConsents.get(0).contains("\"3rdPartyAnalyt\":" + PreferencesManager.getGdprThirdPartyAnalyticsState()));
    }

    /**
     * Finds the preference by key among the root adapter's items and clicks its row through the
     * list view; the instanceof check skips items that are not Preferences. Throws AssertionError
     * when no item has the key, so a renamed key fails here.
     */
    private static void click(PreferenceFragment fragment, String key) {
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                fragment.getListView().performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /**
     * True if any captured log entry has exactly this tag and a message starting with the given
     * text.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (tag.equals(item.tag) && item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A one-method interface so that await can take a lambda.
     */
    private interface Condition {
        boolean holds();
    }

    /**
     * Polls up to 200 × 50 ms, about 10 s, and returns either way; the assertions that follow then
     * report what actually arrived.
     */
    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
    }
}
