package com.zalrilia.pacp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrilia.pacp.Database.Patients;

/**
 * Finds a patient by registration code. Under the Title "Manage Record" it opens the record for
 * editing; under "Tests" it opens that patient's tests.
 */
public class search_token_fragment extends Fragment {

    EditText code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_search_token, container, false);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(app_controller.getInstance().Title);
        actionBar.setSubtitle("");
        code = myView.findViewById(R.id.code);
        myView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = code.getText().toString().trim();
                if (value.isEmpty()) {
                    code.setError("Please enter registration code");
                } else if (!CheckRecordUp(value, getFragmentManager())) {
                    code.setError("No record found against this code");
                }
            }
        });
        return myView;
    }

    /**
     * Makes the patient with that code the current one and opens its screen in fragmentManager's
     * content frame; false when no patient has it. Needs no attached fragment.
     */
    public boolean CheckRecordUp(String registrationCode, FragmentManager fragmentManager) {
        Patients patient = Patients.getRecord(registrationCode);
        if (patient == null) {
            return false;
        }
        app_controller.getInstance().patient = patient;
        Fragment next = app_controller.getInstance().Title.equals("Manage Record") ? new registration_fragment() : new tests_fragment();
        fragmentManager.beginTransaction().replace(R.id.content_framelayout, next).commit();
        return true;
    }
}
