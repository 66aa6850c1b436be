package com.zalrilia.pacp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test; README): runs the launcher under Robolectric against the records server
 * at -Dpacp.server, follows each activity the app starts, as Android would, and prints the screen
 * where it waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("merlin.endpoint") == null) {
            System.setProperty("merlin.endpoint", System.getProperty("pacp.server") + "api/Prison/GetAppVersion");
        }
        AppTest.prepare();
        Activity activity = Robolectric.buildActivity(splash_activity.class).setup().get();
        // Quiet for 3 s with nothing started: the app waits for the user.
        for (int quiet = 0; quiet < 300; quiet++) {
            shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getShortClassName());
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                quiet = 0;
            } else if (next != null) {
                System.out.println("opened " + next.getAction() + " " + next.getDataString());
            }
        }
        System.out.println("== waiting in " + activity.getClass().getSimpleName() + ": "
                + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("screen: " + AppTest.texts(activity.getWindow().getDecorView()));
        AlertDialog dialog = AppTest.dialog();
        if (dialog != null) {
            System.out.println("dialog: " + AppTest.texts(dialog.getWindow().getDecorView()));
        }
    }
}
