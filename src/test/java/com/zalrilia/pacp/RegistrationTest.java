/*
 * Covers the registration form, the Manage Record search and the Tests screen, and each test
 * starts from signIn. register fills and submits the form, and the dialog that follows decides the
 * path. BUTTON_NEGATIVE keeps the form open on the saved record, while BUTTON_POSITIVE opens the
 * Tests screen for the new code. Codes are "101-R1-" followed by the Maxcode counter for the
 * signed-in email, padded to nine digits, so counter 2 gives 101-R1-000000002. The checks
 * therefore read the counter and the record by code side by side.
 */
package com.zalrilia.pacp;

import com.zalrilia.pacp.Database.Maxcode;
import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Tests;

import org.junit.Test;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registration, Manage Record and the Tests screen. */
public class RegistrationTest extends AppTest {

    @Test
    public void aNewRecordTakesTheNextCodeAndEditReplacesIt() throws Exception {
        main_activity main = signIn();
        registration_fragment form = register(main);

        Patients saved = Patients.getRecord("101-R1-000000001");
        // populationCategory holds the chosen categories joined by commas, here TB Patient
        // followed by Female Sex Worker (FSW).
        assertEquals("Female Sex Worker (FSW)", saved.populationCategory.split(",")[1]);
        assertEquals("T011", saved.city);
        assertEquals(1, Maxcode.getCode(EMAIL).max_code);

        // Declining the dialog keeps the form on the saved record, so a second Submit rewrites
        // 101-R1-000000001. There is still one registration, and the counter is still 1.
        press(BUTTON_NEGATIVE);
        type(form.PatientName, "Sana Akram");
        form.Submit.performClick();
        assertEquals(1, Patients.getAllRegistration(USER_ID).size());
        assertEquals("Sana Akram", Patients.getRecord("101-R1-000000001").patientName);
        assertEquals(1, Maxcode.getCode(EMAIL).max_code);

        // A second registration takes counter 2 and code 101-R1-000000002, which accepting the
        // dialog hands to the Tests screen.
        register(main);
        assertEquals(2, Maxcode.getCode(EMAIL).max_code);
        press(BUTTON_POSITIVE);
        assertEquals("Tests", app_controller.getInstance().Title);
        assertTrue(shown(main) instanceof tests_fragment);
        assertEquals("101-R1-000000002", app_controller.getInstance().patient.registrationNumber);
    }

    @Test
    public void anInvalidFormSavesNothing() throws Exception {
        registration_fragment form = open(signIn(), R.id.nav_registration);
        form.Submit.performClick();
        assertEquals("Please enter patient name", form.PatientName.getError().toString());

        // With the rest of the form filled, only the contact and CNIC values fail. Both errors
        // show after one Submit, and the name error is cleared.
        fill(form);
        type(form.contact, "0412345678");
        type(form.cnic, "35202");
        form.Submit.performClick();

        assertEquals("Please enter valid contact no.", form.contact.getError().toString());
        assertEquals("Please enter valid cnic no.", form.cnic.getError().toString());
        assertNull(form.PatientName.getError());
        assertEquals(0, Patients.getAllRegistration(USER_ID).size());
        // No dialog appears, since nothing was saved.
        assertNull(dialog());
    }

    @Test
    public void manageRecordUpdatesUnderTheSameCode() throws Exception {
        main_activity main = signIn();
        register(main);
        press(BUTTON_NEGATIVE);

        registration_fragment form = search(main, R.id.nav_manage_record, "101-R1-000000001");

        // The search loads the saved record into the registration form, which then works in Update
        // mode.
        assertEquals("Update", form.Submit.getText().toString());
        assertEquals("Sana Bibi", form.PatientName.getText().toString());
        assertEquals("Barber Shop Injury", form.ER.getSelectedItem());
        form.address.requestFocus();
        form.address.setText("House 8, Street 2");
        form.Submit.performClick();

        Patients updated = Patients.getRecord("101-R1-000000001");
        assertEquals("House 8, Street 2", updated.address);
        assertEquals("TB Patient,Female Sex Worker (FSW)", updated.populationCategory);
        // An update keeps token 1 and adds no row.
        assertEquals(1, updated.token);
        assertEquals(1, Patients.getAllRegistration(USER_ID).size());
        press(BUTTON_POSITIVE);
        assertTrue(shown(main) instanceof search_token_fragment);
    }

    @Test
    public void anUnknownOrEmptyCodeIsReported() throws Exception {
        main_activity main = signIn();

        search_token_fragment search = search(main, R.id.nav_manage_record, "");
        assertEquals("Please enter registration code", search.code.getError().toString());
        search = search(main, R.id.nav_manage_record, "101-R1-000000009");
        assertEquals("No record found against this code", search.code.getError().toString());
    }

    @Test
    public void testResultsAreSavedOncePerCode() throws Exception {
        main_activity main = signIn();
        register(main);
        press(BUTTON_POSITIVE);
        tests_fragment tests = shown(main);
        // Saving with no result chosen stores no row for the code.
        tests.Save();
        assertNull(Tests.getTests("101-R1-000000001"));

        choose(tests.hiv, 1);
        choose(tests.hcv, 2);
        choose(tests.hbv, 2);
        tests.getView().findViewById(R.id.save).performClick();

        // Searching the code under Tests reloads the stored results. Saving again replaces them,
        // leaving one unsynced row with sync set to false.
        tests = search(main, R.id.nav_tests, "101-R1-000000001");
        assertEquals("Reactive", tests.hiv.getSelectedItem());
        choose(tests.hiv, 2);
        tests.Save();

        Tests saved = Tests.getTests("101-R1-000000001");
        assertEquals("Non-Reactive", saved.hiv);
        assertEquals(USER_ID, saved.createdby);
        assertEquals(1, Tests.getUnsynctest(USER_ID).size());
        assertFalse(saved.sync);
    }
}
