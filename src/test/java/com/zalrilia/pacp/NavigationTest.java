/*
 * Walks the menu of the main screen after signIn. The dashboard shows first, and each menu id
 * opens its fragment and sets the title. Logout starts login_activity, finishes the main activity
 * and clears the sign-in flag in shared_pref.
 */
package com.zalrilia.pacp;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its menu. */
public class NavigationTest extends AppTest {

    @Test
    public void eachPositionShowsItsScreenAndLogoutSignsOut() throws Exception {
        main_activity main = signIn();
        assertTrue(shown(main) instanceof dashboard_fragment);

        assertTrue(open(main, R.id.nav_registration) instanceof registration_fragment);
        assertEquals("Registration", app_controller.getInstance().Title);
        assertTrue(open(main, R.id.nav_manage_record) instanceof search_token_fragment);
        assertEquals("Manage Record", main.getSupportActionBar().getTitle());
        // Tests opens the same search fragment type as Manage Record, so this test tells the two
        // apart by their title.
        assertTrue(open(main, R.id.nav_tests) instanceof search_token_fragment);
        assertEquals("Tests", app_controller.getInstance().Title);
        assertTrue(open(main, R.id.nav_dashboard) instanceof dashboard_fragment);
        assertEquals("Dashboard", app_controller.getInstance().Title);

        shadowOf(main).clickMenuItem(R.id.nav_logout);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(login_activity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(new shared_pref(main).loggeIn());
    }
}
