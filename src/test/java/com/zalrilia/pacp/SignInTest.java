/*
 * Checks sign-in on login_activity. signIn from AppTest must leave the logged-in flag, the email
 * and the password in shared_pref. An empty email or a wrong password instead shows a field error,
 * starts no activity and sets no flag.
 */
package com.zalrilia.pacp;

import com.zalrilia.pacp.Database.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in against the local Users table. */
public class SignInTest extends AppTest {

    @Test
    public void aGoodPairSignsInAndOpensTheMainScreen() throws Exception {
        signIn();

        shared_pref pref = new shared_pref(RuntimeEnvironment.getApplication());
        assertEquals("true", pref.loggeIn());
        assertEquals(EMAIL, pref.GetLoggedInUser());
        assertEquals(PASSWORD, pref.GetLoggedInPassword());
    }

    @Test
    public void aWrongOrEmptyPairStaysWithAnError() {
        Users user = new Users();
        user.email = EMAIL;
        // The password is kept in the tip field, which sign-in compares against.
        user.tip = PASSWORD;
        user.save();
        login_activity login = Robolectric.buildActivity(login_activity.class).setup().get();

        // Clicking with both fields empty reports the email first.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Please enter email", login.email.getError().toString());

        login.email.setText(EMAIL);
        login.password.setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Invalid email or password", login.password.getError().toString());

        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new shared_pref(login).loggeIn());
    }
}
