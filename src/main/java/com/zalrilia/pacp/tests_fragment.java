/*
 * Reads the current patient from app_controller and fills the three spinners from any saved Tests
 * row. On save it writes the choices back with sync cleared, so the next upload sends them again.
 * A patient must be set before this fragment is shown, as the subtitle and both queries use it.
 */
package com.zalrilia.pacp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Tests;
import com.zalrilia.pacp.Database.Users;

/**
 * The screening results of the current patient: HIV, HCV and HBV, each Reactive or
 * Non-Reactive. One Tests row per registration code; saving again replaces it.
 */
public class tests_fragment extends Fragment {

    Spinner hiv, hcv, hbv;
    Patients patient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_tests, container, false);
        patient = app_controller.getInstance().patient;
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Tests");
        actionBar.setSubtitle(patient.patientName + ", " + patient.registrationNumber);
        hiv = myView.findViewById(R.id.hiv);
        hcv = myView.findViewById(R.id.hcv);
        hbv = myView.findViewById(R.id.hbv);

        // Stored labels are matched to the spinner entries by string equality, so a label that the
        // list lacks finds no position.
        Tests saved = Tests.getTests(patient.registrationNumber);
        if (saved != null) {
            select(hiv, saved.hiv);
            select(hcv, saved.hcv);
            select(hbv, saved.hbv);
        }

        myView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();
            }
        });
        return myView;
    }

    void Save() {
        // Position 0 of each list is its prompt.
        if (hiv.getSelectedItemPosition() == 0 || hcv.getSelectedItemPosition() == 0 || hbv.getSelectedItemPosition() == 0) {
            Toast.makeText(getContext(), "Please select HIV, HCV and HBV results", Toast.LENGTH_SHORT).show();
            return;
        }
        Tests test = Tests.getTests(patient.registrationNumber);
        if (test == null) {
            test = new Tests();
            test.registrationNumber = patient.registrationNumber;
        }
        test.hiv = hiv.getSelectedItem().toString();
        test.hcv = hcv.getSelectedItem().toString();
        test.hbv = hbv.getSelectedItem().toString();
        // createdby holds the user's server_id, not the email: the stored email from shared_pref
        // is looked up in Users, and the signed-in user must have a row there.
        test.createdby = Users.getUserRecord(new shared_pref(getContext()).GetUserName()).server_id;
        test.creationDate = registration_fragment.now();
        // Cleared on every save, so an edited result that was already uploaded is picked up again
        // by Tests.getUnsynctest.
        test.sync = false;
        test.save();
        Toast.makeText(getContext(), "Test Results Saved Successfully!", Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unchecked")
    private static void select(Spinner spinner, String result) {
        // The cast is unchecked because getAdapter returns a SpinnerAdapter; the spinners must
        // hold ArrayAdapters for getPosition to work.
        spinner.setSelection(((ArrayAdapter<CharSequence>) spinner.getAdapter()).getPosition(result));
    }
}
