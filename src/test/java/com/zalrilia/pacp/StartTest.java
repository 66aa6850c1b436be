/*
 * Launches the splash activity against the records server on port() and follows what it starts.
 * When the version matches and the lists arrive, the app stores users, counters, districts with
 * their tehsils and refer models, then opens login_activity. A differing version offers the store
 * page and downloads nothing. A 500 from GetUser brings a retry dialog, and a null list leaves the
 * splash without starting anything. Offline, the start depends on whether anyone has signed in.
 * The failure tests stop the shared server and answer from a MockWebServer on the same port.
 */
package com.zalrilia.pacp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.activeandroid.query.Select;
import com.zalrilia.pacp.Database.Geolvl;
import com.zalrilia.pacp.Database.Maxcode;
import com.zalrilia.pacp.Database.ReferModel;
import com.zalrilia.pacp.Database.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start. */
public class StartTest extends AppTest {

    @Test
    public void downloadsTheRecordsAndOpensSignIn() throws Exception {
        Intent next = started(launch());

        assertEquals(login_activity.class.getName(), next.getComponent().getClassName());
        // Two users come down, and the second user's counter is stored at 0.
        assertEquals(2, Users.getAllUsers().size());
        assertEquals("desk1pass", Users.getUserRecord(EMAIL).tip);
        assertEquals(0, Maxcode.getCode("desk2@screening.example").max_code);
        assertEquals(2, Geolvl.getAllDistrict().size());
        assertEquals("Shujabad", Geolvl.getTehsil("D02").get(1).getName());
        assertEquals(2, new Select().from(ReferModel.class).execute().size());

        // A connectivity broadcast with no active network turns hasinternetaccess off, so the app
        // keeps listening for network changes after the start.
        assertTrue(app_controller.getInstance().hasinternetaccess);
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertFalse(app_controller.getInstance().hasinternetaccess);
    }

    @Test
    public void anotherVersionOffersTheStorePage() throws Exception {
        // The mock servers answer 1.1.1 to let the start go on; this differing version brings up
        // the update dialog instead.
        server.seed.getAsJsonObject("version").addProperty("AppVersion", "1.2.0");
        splash_activity splash = launch();

        dialog().findViewById(R.id.update_button).performClick();

        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zalrilia.pacp", store.getDataString());
        // Nothing is downloaded when the version differs.
        assertEquals(0, Users.getAllUsers().size());
    }

    @Test
    public void aFailedDownloadOffersARetry() throws Exception {
        server.stop();
        server = null;
        MockWebServer failing = new MockWebServer();
        failing.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only GetUser fails, with a 500; every other path gets the version answer.
                return request.getPath().contains("GetUser") ? new MockResponse().setResponseCode(500)
                        : new MockResponse().setBody("{\"AppVersion\":\"1.1.1\"}");
            }
        });
        failing.start(port());
        try {
            launch();
            assertTrue(texts(dialog().getWindow().getDecorView()).contains("Failed to sync, Retry?"));
        } finally {
            failing.shutdown();
        }
    }

    @Test
    public void aMissingListLeavesTheSplashWaiting() throws Exception {
        server.stop();
        server = null;
        // In each pass one list answers null while the other paths answer {} or [], and the splash
        // must start no activity.
        for (final String missing : new String[]{"GetCenters", "GetDistrictTehsil", "GetUser"}) {
            final AtomicBoolean asked = new AtomicBoolean();
            MockWebServer answering = new MockWebServer();
            answering.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    String path = request.getPath();
                    // This turns true once the missing list is asked for and then stays true,
                    // since compareAndSet(false, false) changes nothing.
                    asked.compareAndSet(false, path.contains(missing));
                    return new MockResponse().setBody(path.contains("GetAppVersion") ? "{\"AppVersion\":\"1.1.1\"}"
                            : path.contains("GetCenters") ? "{}" : path.contains(missing) ? "null" : "[]");
                }
            });
            answering.start(port());
            try {
                splash_activity splash = Robolectric.buildActivity(splash_activity.class).setup().get();
                // Idling 2 s of looper time, and then 50 more rounds 10 ms apart, gives the
                // replies from the network threads time to be handled before the check that
                // nothing started.
                shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
                waitUntil(asked::get);
                for (int i = 0; i < 50; i++) {
                    shadowOf(getMainLooper()).idle();
                    Thread.sleep(10);
                }
                assertNull(shadowOf(splash).getNextStartedActivity());
            } finally {
                answering.shutdown();
            }
        }
    }

    @Test
    public void offlineWithoutUsersAsksForTheInitialSync() throws Exception {
        // No active network means offline, and with no users stored the app asks for the initial
        // sync.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        launch();

        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Initial Sync. is required to run this app offline!"));
        assertFalse(app_controller.getInstance().hasinternetaccess);
    }

    @Test
    public void offlineASignedInUserGoesToTheMainScreen() throws Exception {
        // After signIn the sign-in flag is set, so the offline start opens main_activity without
        // asking for the initial sync.
        signIn();
        shadowOf(connectivity()).setActiveNetworkInfo(null);

        Intent next = started(launch());

        assertEquals(main_activity.class.getName(), next.getComponent().getClassName());
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
