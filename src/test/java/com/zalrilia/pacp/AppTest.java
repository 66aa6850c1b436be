package com.zalrilia.pacp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import records.RecordsServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the records stand-in, which each test starts afresh on
 * one port for the whole run (the app's Retrofit client keeps the first address it was given).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String EMAIL = "desk1@screening.example", PASSWORD = "desk1pass", USER_ID = "u-101";

    RecordsServer server;

    @Before
    public void startServer() throws Exception {
        if (System.getProperty("pacp.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("pacp.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            }
            System.setProperty("merlin.endpoint", System.getProperty("pacp.server") + "api/Prison/GetAppVersion");
        }
        server = new RecordsServer(port());
        prepare();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    static int port() {
        return Integer.parseInt(System.getProperty("pacp.server").replaceAll(".*:|/", ""));
    }

    /**
     * Android's part that Robolectric leaves out: Retrofit posts its callbacks to the main looper
     * only when it sees Dalvik, so its Platform is loaded once per sandbox as if on Dalvik.
     */
    static void prepare() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTest.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the main looper until done holds (10 s at most), as network answers arrive. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The next activity that activity started, once it did. */
    static Intent started(final Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The launcher, through its 2 s splash, to the screen it starts, or to its dialog. */
    static splash_activity launch() throws InterruptedException {
        splash_activity splash = Robolectric.buildActivity(splash_activity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || dialog() != null);
        return splash;
    }

    /** Start, then sign in as the first seeded user; the main screen that opens. */
    static main_activity signIn() throws InterruptedException {
        Intent next = started(launch());
        assertEquals(login_activity.class.getName(), next.getComponent().getClassName());
        login_activity login = Robolectric.buildActivity(login_activity.class, next).setup().get();
        login.email.setText(EMAIL);
        login.password.setText(PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        return Robolectric.buildActivity(main_activity.class, started(login)).setup().get();
    }

    /** Opens a menu position and the fragment that it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T open(main_activity main, int menuItem) {
        shadowOf(main).clickMenuItem(menuItem);
        return shown(main);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(main_activity main) {
        shadowOf(getMainLooper()).idle();
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.content_framelayout);
    }

    /** Registers the valid form below as a new record; the form, with its success dialog open. */
    static registration_fragment register(main_activity main) {
        registration_fragment form = open(main, R.id.nav_registration);
        fill(form);
        form.Submit.performClick();
        return form;
    }

    /** Looks a code up on the search screen that menuItem opens; the screen shown then. */
    static <T extends Fragment> T search(main_activity main, int menuItem, String code) {
        search_token_fragment search = open(main, menuItem);
        search.code.setText(code);
        search.getView().findViewById(R.id.search).performClick();
        return shown(main);
    }

    /** Types into a field and leaves it, as the form reads a field when it loses focus. */
    static void type(EditText field, String text) {
        field.setText(text);
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    /** Ticks those items in a MultiSelectionSpinner's dialog and closes it. */
    static void tick(MultiSelectionSpinner spinner, int... positions) {
        spinner.performClick();
        for (int position : positions) {
            dialog().getListView().performItemClick(null, position, position);
        }
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** A valid new registration: female, married with children, one exposure risk. */
    static void fill(registration_fragment form) {
        type(form.PatientName, "Sana Bibi");
        type(form.FatherHusbandName, "Akram");
        type(form.age, "31");
        type(form.contact, "03001234567");
        type(form.cnic, "3520212345671");
        type(form.address, "House 4, Street 9");
        choose(form.gender_spin, 2);
        tick(form.PC, 0, 5);
        choose(form.Community, 7);
        choose(form.maritalStatus_spin, 2);
        type(form.NoOfChildern, "2");
        tick(form.ER, 6);
    }

    /** The texts of the views shown under root: buttons and fields too, hints for empty fields. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView) {
            TextView view = (TextView) root;
            CharSequence text = view.getText().length() > 0 ? view.getText() : view.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
