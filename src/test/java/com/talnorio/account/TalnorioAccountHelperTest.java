/*
 * Registers a user by email through the TalnorioAccountHelper singleton against a local backend
 * server, then signs out and checks the local login state and the backend's logout request. Login
 * results arrive on the default EventBus. The test registers itself there and queues
 * UserLoggedInEvent and UserLoggedInFailedEvent in a blocking queue, and nextEvent waits for the
 * next one. The backend URL goes into a system property before the helper is used. tearDown
 * unregisters, stops the server and clears the property.
 */
package com.talnorio.account;

import com.talnorio.events.UserLoggedInEvent;
import com.talnorio.events.UserLoggedInFailedEvent;
import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.server.LocalTalnorioServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Log out against the app backend's loopback stand-in, through TalnorioAccountHelper (no
 * current screen signs out; registration and login run from the register screens in
 * RegisterScreenTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class TalnorioAccountHelperTest {

    private LocalTalnorioServer mBackend;
    /**
     * A thread-safe queue, because events can be posted from another thread while the test thread
     * waits in poll.
     */
    private final BlockingQueue<Object> mEvents = new LinkedBlockingQueue<>();

    public void onEvent(UserLoggedInEvent event) {
        mEvents.add(event);
    }

    public void onEvent(UserLoggedInFailedEvent event) {
        mEvents.add(event);
    }

    @Before
    public void setUp() throws Exception {
        mBackend = new LocalTalnorioServer(30);
        mBackend.start();
        System.setProperty(AppConfiguration.SERVER_URL_PROPERTY, mBackend.getUrl());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        mBackend.stop();
        System.clearProperty(AppConfiguration.SERVER_URL_PROPERTY);
    }

    private Object nextEvent() throws InterruptedException {
        // Waits up to 20 seconds. A timeout becomes an AssertionError, so the test fails with a
        // message instead of a null cast later on.
        Object event = mEvents.poll(20, TimeUnit.SECONDS);
        if (event == null) {
            throw new AssertionError("no login event");
        }
        return event;
    }

    private TalnorioAccountHelper register(String email, String password) throws InterruptedException {
        TalnorioAccountHelper helper = TalnorioAccountHelper.getInstance();
        // Cleared first so that events from an earlier registration cannot satisfy the wait. A
        // UserLoggedInFailedEvent here fails the cast below with a ClassCastException.
        mEvents.clear();
        helper.emailRegister(email, "Ann", password);
        Object event = nextEvent();
        assertEquals(UserLoggedInEvent.LoginType.EMAIL, ((UserLoggedInEvent) event).getType());
        return helper;
    }

    @Test
    public void logoutSignsOutHereAndOnTheBackend() throws Exception {
        TalnorioAccountHelper helper = register("cy@example.com", "secret3");

        helper.signOut();

        assertFalse(helper.isLoggedIn());
        // isLoggedIn is checked at once, but the backend request is awaited by polling every 50 ms
        // for up to 20 seconds. After that, exactly one logout request is required.
        long end = System.currentTimeMillis() + 20000;
        while (mBackend.getRequests("users/logout").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, mBackend.getRequests("users/logout").size());
    }
}
