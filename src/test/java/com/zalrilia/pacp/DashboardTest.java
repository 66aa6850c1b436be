/*
 * Checks the dashboard's unsynced counts and its Sync button against the records server on port().
 * Each test signs in and calls readyToSync, which saves one registration with its three test
 * results and waits for the button. The test then keeps or replaces the server to shape the reply
 * and clicks Sync. The success test reads the records back from server.patients and server.tests
 * and from the local tables. The failure tests share syncAndExpectToast, which checks the toast
 * and that the one registration and one test are still unsynced.
 */
package com.zalrilia.pacp;

import android.view.View;

import com.google.gson.JsonObject;
import com.zalrilia.pacp.Database.Maxcode;
import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Tests;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import records.RecordsServer;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The dashboard's counts and its sync with the records server. */
public class DashboardTest extends AppTest {

    /** One unsynced registration with its tests, on the dashboard once its Sync button shows. */
    dashboard_fragment readyToSync(main_activity main) throws Exception {
        register(main);
        // Accepting the dialog after registration opens the Tests screen for the new code, as
        // RegistrationTest also checks.
        press(BUTTON_POSITIVE);
        tests_fragment tests = shown(main);
        // Position 1 gives Reactive and position 2 Non-Reactive, so hbv is the only Reactive
        // result, and it is the one read back from the server.
        choose(tests.hiv, 2);
        choose(tests.hcv, 2);
        choose(tests.hbv, 1);
        tests.Save();
        final dashboard_fragment dashboard = open(main, R.id.nav_dashboard);
        // The button is gone when nothing is unsynced, as the end of the first test shows, so its
        // showing means the dashboard has counted this record.
        waitUntil(() -> dashboard.syncButton.getVisibility() == View.VISIBLE);
        return dashboard;
    }

    @Test
    public void syncSendsTheRecordsAndFlagsThem() throws Exception {
        main_activity main = signIn();
        dashboard_fragment dashboard = readyToSync(main);
        assertEquals("1", dashboard.unsyncRegText.getText().toString());
        assertEquals("1", dashboard.unsyncTestText.getText().toString());
        // A record the same user sent earlier, with token 7. After sync the local counter reads 7
        // rather than 1, so it takes the server's larger token.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("createdby", USER_ID);
        earlier.addProperty("token", 7);
        server.patients.put("101-R1-000000007", earlier);

        dashboard.syncButton.performClick();
        // The dialog appears once the reply has been handled, and the checks below depend on that.
        waitUntil(() -> dialog() != null);

        assertEquals("Akram", server.patients.get("101-R1-000000001").get("sWO").getAsString());
        assertEquals("Reactive", server.tests.get("101-R1-000000001").get("hbv").getAsString());
        assertEquals(7, Maxcode.getCode(EMAIL).max_code);
        assertEquals(0, Patients.getUnsyncRegistration(USER_ID).size());
        assertEquals(0, Tests.getUnsynctest(USER_ID).size());
        press(BUTTON_POSITIVE);
        dashboard = shown(main);
        assertEquals("1", dashboard.totalreg.getText().toString());
        assertEquals("0", dashboard.unsyncRegText.getText().toString());
        assertEquals(View.GONE, dashboard.syncButton.getVisibility());
    }

    @Test
    public void aRefusedTokenIsReportedAndNothingIsFlagged() throws Exception {
        dashboard_fragment dashboard = readyToSync(signIn());
        server.stop();
        server = new RecordsServer(port());

        syncAndExpectToast(dashboard, "Unauthorized");
    }

    @Test
    public void anErrAnswerIsReportedAndNothingIsFlagged() throws Exception {
        dashboard_fragment dashboard = readyToSync(signIn());
        MockWebServer refusing = answerOnce("{\"Err\":\"Center not registered\",\"PatientStatus\":[]}");
        try {
            syncAndExpectToast(dashboard, "Center not registered");
        } finally {
            refusing.shutdown();
        }
    }

    @Test
    public void aReplyWithoutMaxcodeFlagsTheRecordsAndKeepsTheCounter() throws Exception {
        dashboard_fragment dashboard = readyToSync(signIn());
        // Err "N" with a saved patient status counts as success: the registration is flagged as
        // synced, yet with no maxcode in the reply the counter stays at 1.
        MockWebServer answering = answerOnce("{\"Err\":\"N\",\"PatientStatus\":[{\"Status\":\"Saved\"}],\"TestStatus\":[]}");
        try {
            dashboard.syncButton.performClick();
            waitUntil(() -> dialog() != null);
        } finally {
            answering.shutdown();
        }
        assertEquals(0, Patients.getUnsyncRegistration(USER_ID).size());
        assertEquals(1, Maxcode.getCode(EMAIL).max_code);
    }

    /** In the stand-in's place, a server that gives this one answer. */
    MockWebServer answerOnce(String body) throws Exception {
        // The shared server is stopped first so that port() is free for the MockWebServer that
        // answers instead.
        server.stop();
        server = null;
        MockWebServer answering = new MockWebServer();
        answering.enqueue(new MockResponse().setBody(body));
        answering.start(port());
        return answering;
    }

    @Test
    public void aFailedRequestIsReportedAndSyncCanBeRetried() throws Exception {
        dashboard_fragment dashboard = readyToSync(signIn());
        server.stop();
        // Nothing listens on the port now, so the request fails to connect, and the button must
        // stay enabled for a retry.
        server = null;

        syncAndExpectToast(dashboard, "Failed to connect");
        assertTrue(dashboard.syncButton.isEnabled());
    }

    static void syncAndExpectToast(final dashboard_fragment dashboard, String toast) throws Exception {
        // Cleared so that a toast from before this click cannot end the wait.
        ShadowToast.reset();
        dashboard.syncButton.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(toast));
        assertEquals(1, Patients.getUnsyncRegistration(USER_ID).size());
        assertEquals(1, Tests.getUnsynctest(USER_ID).size());
    }
}
