/*
 * Renders a patient registration form, collects its values, checks them and stores a Patients row
 * through ActiveAndroid, either as a new record with a fresh per-user token or as a replacement
 * for a saved one. Text fields and spinners write into cached *_value strings as they lose focus
 * or change selection, and validate and Submit take the form values only from those caches. Edit
 * mode comes from app_controller's Title or the retained doedit flag, and populateData then fills
 * the caches and widgets from app_controller's patient. The chosen district rebuilds the tehsil
 * list, and the chosen gender rebuilds the population-category list, after which pop re-ticks the
 * saved categories.
 */
package com.zalrilia.pacp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.zalrilia.pacp.Database.Geolvl;
import com.zalrilia.pacp.Database.Maxcode;
import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Tests;
import com.zalrilia.pacp.Database.Users;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The fragment is retained across configuration changes, so its cached values, token,
 * RegistrationCode and doedit survive when the view is rebuilt, while onCreateView runs again and
 * re-binds every widget and listener each time.
 */
public class registration_fragment extends Fragment {

    View myView;
    EditText PatientName,  FatherHusbandName , contact, age, cnic, address , NoOfChildern;
    EditText other ;
    Button Submit;
    Spinner  maritalStatus_spin , gender_spin , Community ;
    MultiSelectionSpinner PC ;
    Calendar now;
    LinearLayout DLay, TLay ,  playout ,otherlayout;
    private ArrayAdapter<String> PopulationCategory ;
    /**
     * Tick state that pop hands to the population-category multi-spinner; its length follows the
     * adapter built for the current gender.
     */
    boolean[] PCselectedItems ;
    EditText  city;
    /**
     * The record being edited, read from app_controller only in edit mode and used by populateData
     * as the source of every field value.
     */
    Patients pData;
    FragmentManager fragmentManager;
    MultiSelectionSpinner ER;
    private ArrayAdapter<String> ExposureRisk ;
    navigation_manager NM ;
    /**
     * Created on each view build and used after saving to hand the registration code on, together
     * with the fragment manager captured alongside it.
     */
    search_token_fragment searchFragment;
    Users user ;

/**
 * Cached form values. Each stays null until its field or spinner supplies a non-empty, non-prompt
 * value, and null is what validate treats as missing. RegistrationCode, together with token,
 * identifies the saved row and is reused when an edit replaces it.
 */
String PatientName_value= null, FatherHusbandName_value= null, contact_value= null, age_value=null, cnic_value=null,address_value=null
        ,ExposureRisk_value=null ,ExposureRiskOther_value=null,marital_status_value=null,district_value=null,tehsil_value=null,gender_value=null
       ,RegistrationCode=null,PopulationCategory_value=null,other_value=null, NoOfChildern_value=null,registrationType =null;

    private MultiSelectionSpinner.MultiSpinnerListener pcSelected = new PopulationCategoryListener();
    private MultiSelectionSpinner.MultiSpinnerListener erSelected = new ExposureRiskListener();
    /**
     * True once the form works on an already saved record, so that Submit deletes and re-inserts
     * under the same RegistrationCode instead of drawing a new token. It is set on entering edit
     * mode and by the Edit buttons of the success dialogs.
     */
    Boolean doedit=false ;
    public static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";

    /**
     * Geolvl rows backing the district and tehsil spinners; spinner positions index straight into
     * these lists, so each list must stay in step with the adapter built from it.
     */
    private List<Geolvl> District = new ArrayList<>();
    private List<Geolvl> Tehsil = new ArrayList<>();
    /**
     * Sequence number of the current record: loaded from the saved patient in edit mode, or
     * computed from the user's counter row on a new registration.
     */
    int token = 0 ;
    Spinner district , tehsil;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance and its fields when the activity is recreated.
        setRetainInstance(true);
        myView = inflater.inflate(R.layout.fragment_registration, container, false);
        ActionBar actionBar = ( (AppCompatActivity) getActivity()).getSupportActionBar();
       actionBar.setTitle("Registration desk");

// Resolves the logged-in user from the stored user name; a null result is not rejected here, but
// it makes Submit show a logout message instead of saving.
user=Users.getUserRecord(new shared_pref(getContext()).GetUserName());
fragmentManager=getFragmentManager();
NM=new navigation_manager();
searchFragment=new search_token_fragment();

        PatientName = myView.findViewById(R.id.PatientName);
        FatherHusbandName = myView.findViewById(R.id.FatherHusbandName);
        contact = myView.findViewById(R.id.contact);
        age = myView.findViewById(R.id.age);
        cnic = myView.findViewById(R.id.cnic);
        address = myView.findViewById(R.id.address);
        maritalStatus_spin = myView.findViewById(R.id.maritalStatus_spin);
        gender_spin = myView.findViewById(R.id.gender);
        Submit = myView.findViewById(R.id.Submit);
        district = myView.findViewById(R.id.district);
        DLay = myView.findViewById(R.id.DLay);
        PC = myView.findViewById(R.id.PopulationCategory);
        Community  = myView.findViewById(R.id.community);
        city = myView.findViewById(R.id.city);
        playout = myView.findViewById(R.id.playout);
        TLay = myView.findViewById(R.id.TLay);
        tehsil = myView.findViewById(R.id.tehsil);
        ER = myView.findViewById(R.id.ExposureRisk);
        other = myView.findViewById(R.id.other);
        otherlayout = myView.findViewById(R.id.otherlayout);
        NoOfChildern = myView.findViewById(R.id.NoOfChildern);

        // Each of these arrays starts with a prompt entry at index 0, which the selection
        // listeners below map to null so that validate reports the field as unselected.
        ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mtextArray);
        maritalStatus_spin.setAdapter(mSpinnerAdapter);
        ArrayAdapter<String> gSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, gtextArray);
        gender_spin.setAdapter(gSpinnerAdapter);
        ArrayAdapter<String> cSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ctextArray);
        Community.setAdapter(cSpinnerAdapter);

        // populateData relies on the order of these labels, because it ticks boxes by fixed
        // indexes 0 to 10; adding, removing or moving a label means updating those indexes too.
        ExposureRisk = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        ExposureRisk.add("Contaminated Needle");
        ExposureRisk.add("Blood Transfusion/Blood Products");
        ExposureRisk.add("Surgical Exposure");
        ExposureRisk.add("Occupational Exposure");
        ExposureRisk.add("Sexual Exposure");
        ExposureRisk.add("Mother to Child Transmission");
        ExposureRisk.add("Barber Shop Injury");
        ExposureRisk.add("Visit to Quack");
        ExposureRisk.add("Tatoos/Nose Prick");
        ExposureRisk.add("Other");
        ExposureRisk.add("Unknown");
        ER.setAdapter(ExposureRisk, false, erSelected);



        // Districts are loaded before populateData runs, because populateData looks up the saved
        // district code in the District list to choose the spinner position.
        PopulateDistrict();

        // A retained doedit of true also forces edit mode, so after an Edit button the rebuilt
        // view reloads app_controller's patient, which Submit set to the form it saved.
        if (!app_controller.getInstance().Title.equals("Manage Record") && !doedit)
        {
            actionBar.setSubtitle(""  );
        } else {
            pData = app_controller.getInstance().patient;
            actionBar.setSubtitle(pData.patientName + ", "+pData.registrationNumber);
            populateData();
            Submit.setText("Update");
            doedit = true;
        }

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View submitView) {
                // The field being edited still has focus; clearing it caches its text first.
                if (myView.findFocus() != null) {
                    myView.findFocus().clearFocus();
                }
                if (validate()) {
                    Submit();

                }
            }
        });


        // Each text field copies its text into its cache only when it loses focus and only while
        // it is enabled; empty text resets the cache to null.
        PatientName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p_v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (PatientName.isEnabled()) {
                        if (PatientName.length() != 0) {
                            PatientName_value=PatientName.getText().toString();
                        } else {
                            PatientName_value = null;
                        }
                    }
                }
            }
        });

        // Free-text exposure detail; ExposureRiskListener also nulls its cache when Other is
        // unticked.
        other.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p_v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (other.isEnabled()) {
                        if (other.length() != 0) {
                            other_value=other.getText().toString();
                        } else {
                            other_value = null;
                        }
                    }
                }
            }
        });

        NoOfChildern.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p_v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (NoOfChildern.isEnabled()) {
                        if (NoOfChildern.length() != 0) {
                            NoOfChildern_value=NoOfChildern.getText().toString();
                        } else {
                            NoOfChildern_value = null;
                        }
                    }
                }
            }
        });



        FatherHusbandName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p_v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (FatherHusbandName.isEnabled()) {
                        if (FatherHusbandName.length() != 0) {
                            FatherHusbandName_value=FatherHusbandName.getText().toString();
                        } else {
                            FatherHusbandName_value = null;
                        }
                    }
                }
            }
        });


        contact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p_v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (contact.isEnabled()) {
                        if (contact.length() != 0) {
                            contact_value=contact.getText().toString();
                        } else {
                            contact_value = null;
                        }
                    }
                }
            }
        });

        cnic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p_v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (cnic.isEnabled()) {
                        if (cnic.length() != 0) {
                            cnic_value=cnic.getText().toString();
                        } else {
                            cnic_value = null;
                        }
                    }
                }
            }
        });

        address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p_v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (address.isEnabled()) {
                        if (address.length() != 0) {
                            address_value=address.getText().toString();
                        } else {
                            address_value = null;
                        }
                    }
                }
            }
        });

        age.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p_v, boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (age.isEnabled()) {
                        if (age.length() != 0) {
                            age_value=age.getText().toString();
                        } else {
                            age_value = null;
                        }
                    }
                }
            }
        });




        maritalStatus_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (maritalStatus_spin.getSelectedItemPosition() != 0) {
                    marital_status_value = maritalStatus_spin.getSelectedItem().toString();

                    // For Single or No Answer the children count is hidden and both its text and
                    // its cache are cleared, which matches validate: it asks for children only for
                    // the other statuses.
                    if(marital_status_value.equals("Single") || marital_status_value.equals("No Answer"))
                    {NoOfChildern.setText(null); NoOfChildern_value = null; NoOfChildern.setVisibility(View.GONE);}else{NoOfChildern.setVisibility(View.VISIBLE);}

                } else {marital_status_value = null;}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        Community.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the prompt entry, so choosing it clears registrationType.
                if (position != 0) {
                    registrationType = Community.getSelectedItem().toString();
                } else {
                    registrationType = null;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        gender_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any real gender reveals the population-category section and swaps in a fresh
                // adapter. Female gets Female Sex Worker (FSW) at index 5, while Male and any
                // other value, such as Transgender, get Trucker/Driver at 5 and MSM/Male Sex
                // Worker at 6; pop depends on these positions.
                if (gender_spin.getSelectedItemPosition() != 0) {

                    gender_value = gender_spin.getSelectedItem().toString();
                    playout.setVisibility(View.VISIBLE);
                    if (gender_value.equals("Male")) {
                        PopulationCategory = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
                        PopulationCategory.add("TB Patient");
                        PopulationCategory.add("Injection Drug User (IDU)");
                        PopulationCategory.add("Jail Inmate");
                        PopulationCategory.add("Highly Suspected Client");
                        PopulationCategory.add("Unknown");
                        PopulationCategory.add("Trucker/Driver");
                        PopulationCategory.add("MSM/Male Sex Worker");
                        PC.setAdapter(PopulationCategory, false, pcSelected);

                    } else if (gender_value.equals("Female")) {
                        PopulationCategory = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
                        PopulationCategory.add("TB Patient");
                        PopulationCategory.add("Injection Drug User (IDU)");
                        PopulationCategory.add("Jail Inmate");
                        PopulationCategory.add("Highly Suspected Client");
                        PopulationCategory.add("Unknown");
                        PopulationCategory.add("Female Sex Worker (FSW)");
                        PC.setAdapter(PopulationCategory, false, pcSelected);

                    } else {
                        PopulationCategory = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
                        PopulationCategory.add("TB Patient");
                        PopulationCategory.add("Injection Drug User (IDU)");
                        PopulationCategory.add("Jail Inmate");
                        PopulationCategory.add("Highly Suspected Client");
                        PopulationCategory.add("Unknown");
                        PopulationCategory.add("Trucker/Driver");
                        PopulationCategory.add("MSM/Male Sex Worker");
                        PC.setAdapter(PopulationCategory, false, pcSelected);

                    }
                    if (gender_value != null) {
                        // The new adapter starts with nothing ticked, so pop re-applies the cached
                        // category string to it. This is also how an edited record's saved
                        // categories become ticked, since populateData only restores the string.
                        pop();
                    }
                } else {
                    // Back on the prompt: the section is hidden and the chosen categories are
                    // dropped.
                    gender_value = null;
                    playout.setVisibility(View.GONE);
                    PopulationCategory_value = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return myView;
    }


    /**
     * Saves the validated caches as a Patients row. The outer transaction spans both the edit-mode
     * delete and the save, so the old row is removed only if the new one is stored. A new
     * registration draws its token from the user's counter row, builds the registration code, and
     * moves the counter forward only after the patient row is committed. The success dialog then
     * offers to keep editing or to move on.
     */
    public void Submit()
    {

        // Counter row looked up by the stored user name; null means none exists yet.
        Maxcode maxRecord = Maxcode.getCode(new shared_pref(getContext()).GetUserName())  ;

        // Without a user record nothing is written; the else branch only shows a toast.
        if(user!=null) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Registering record, Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            ActiveAndroid.beginTransaction();
            Patients form = new Patients();
            if (!doedit) {
                if (maxRecord == null) {
                    // Nested inside the outer transaction, this creates a counter row for the
                    // user's email, starting at 0.
                    ActiveAndroid.beginTransaction();
                    Maxcode newMaxRecord = new Maxcode();
                    newMaxRecord.email = user.email;
                    newMaxRecord.max_code = 0;
                    long savedId = newMaxRecord.save();
                    if (savedId != -1) {
                        ActiveAndroid.setTransactionSuccessful();
                        ActiveAndroid.endTransaction();

                    } else {
                        // No counter row: both transactions end unsaved and nothing is saved.
                        ActiveAndroid.endTransaction();
                        ActiveAndroid.endTransaction();
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "error getting max code", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else {

                    // Continue from the last number stored for this user.
                    token = maxRecord.max_code;


                }
                // A token of 0 becomes 1, and any other value is incremented, so a stored max_code
                // of 41 gives token 42.
                if (token != 0) {
                    token = token + 1;
                } else {
                    token = 1;
                }


                // The code joins the user's center id, the user code and the zero-padded token
                // with hyphens; with center_id 5, user_Code 7 and token 42 it reads 5-7-000000042.
                RegistrationCode = user.center_id + "-" + user.user_Code + "-" + code(token);

            } else {

                // An edit keeps the token and RegistrationCode set by populateData or by the
                // earlier save. It deletes the old row here and inserts a complete new one below
                // under the same code.
                Patients.deleteRow(RegistrationCode);

            }
            form.token = token;
            form.registrationNumber = RegistrationCode;
            form.patientName = PatientName_value;
            form.sWO = FatherHusbandName_value;
            form.age = age_value;
            form.contactNo = contact_value;
            form.cNIC = cnic_value;
            form.gender = gender_value;
            form.maritalstatus = marital_status_value;
            form.city = tehsil_value;
            form.district = district_value;
            form.address = address_value;
            form.NoOfChildern = NoOfChildern_value;
            form.createdby = user.server_id;
            form.populationCategory = PopulationCategory_value;
            form.exposureRisk = ExposureRisk_value;
            form.registrationType = registrationType;
            // Without a value, exposureOther keeps whatever a new Patients object starts with.
            if (other_value != null) {
                form.exposureOther = other_value;
            }

            // Stamped on every save, so an edit also replaces the original creation time.
            form.creationDate = now();


            // ActiveAndroid's save returns the row id, and -1 signals failure.
            long savedId = form.save();

            if (savedId != -1) {
                ActiveAndroid.setTransactionSuccessful();
                ActiveAndroid.endTransaction();
                // Shared with the rest of the app, and read back by onCreateView if the view is
                // rebuilt while doedit is true.
                app_controller.getInstance().patient = form;


                progressDialog.dismiss();
                if (doedit) {
                    // Edit Tests is offered only when the form came from Manage Record and tests
                    // already exist for this code.
                    Tests test = Tests.getTests(RegistrationCode);
                    if (app_controller.getInstance().Title.equals("Manage Record") && test != null) {

                        new AlertDialog.Builder(getContext())
                                .setTitle("Record Updated Successfully!")
                                .setCancelable(false)
                                .setMessage("Registration Code : " + RegistrationCode)
                                .setNegativeButton("Edit Tests", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();


                                        // Title is changed to Tests before the code is handed to
                                        // search_token_fragment together with the fragment manager
                                        // captured in onCreateView.
                                        app_controller.getInstance().Title = "Tests";
                                        searchFragment.CheckRecordUp(RegistrationCode,fragmentManager);




                                    }
                                })
                                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Leaves the form through navigation_manager with index 2.
                                        NM.Navigation(2,getActivity(),getFragmentManager());


                                    }
                                })

                                .show();

                    }
                    else
                        {
                        new AlertDialog.Builder(getContext())
                                .setTitle("Record Updated Successfully!")
                                .setMessage("Registration Code : " + RegistrationCode)
                                .setCancelable(false)
                                .setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Stays on the form in edit mode, so another submit
                                        // replaces the row just updated.
                                        Submit.setText("Update");
                                        doedit = true;

                                    }
                                })
                                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        NM.Navigation(2,getActivity(),getFragmentManager());
                                    }
                                })
                                .show();
                    }

                } else {
                    // The counter is advanced only for a new registration, in its own transaction,
                    // after the patient row has committed, so the next registration for this user
                    // gets token + 1.
                    ActiveAndroid.beginTransaction();
                    Maxcode.updateMaxCode(token, user.email);

                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    new AlertDialog.Builder(getContext())
                            .setTitle("Record Saved Successfully, Use Below Code for search or blood sample tagging!")

                            .setCancelable(false)
                            .setMessage("Registration Code : " + RegistrationCode)
                            .setNegativeButton("Edit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Keeps the form open on the new record; doedit makes the next
                                    // submit update it under the same code rather than draw
                                    // another token.
                                    Submit.setText("Update");
                                    doedit = true;

                                }
                            }).setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                           // Same hand-off as Edit Tests: the new code goes straight to
                           // search_token_fragment with Title set to Tests.
                           app_controller.getInstance().Title="Tests";
                            searchFragment.CheckRecordUp(RegistrationCode,fragmentManager);
                        }
                    })
                            .show();
                }
            } else {
                // Ending unsaved rolls back an edit's delete, so the old row stays.
                ActiveAndroid.endTransaction();
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Fail to save data!", Toast.LENGTH_SHORT).show();

            }

        }
        else
        {
            // user was null when the form was built.
            Toast.makeText(getActivity(),"Please logout and try again!",Toast.LENGTH_SHORT).show();
        }

    }




    //---------METHODS FOR VALIDATION AND DICESIONS---------

    public boolean validate()
    {
        // Every check runs even after an earlier one fails, so all missing or invalid fields are
        // flagged at once, and the result is true only if none failed. Text fields get inline
        // errors, while spinners and multi-selections get toasts.
        boolean validate=true;


        if(PatientName_value==null)
        {
            PatientName.setError("Please enter patient name");
            validate=false;
        }
        else if(PatientName.getVisibility()== View.VISIBLE) {
            PatientName.setError(null);
        }



        if(FatherHusbandName_value==null){
            FatherHusbandName.setError("Please Enter S/W/O");
            validate = false;
        }
        else if(FatherHusbandName.getVisibility()== View.VISIBLE) {
            FatherHusbandName.setError(null);
        }

        if(age_value==null)
        {
            age.setError("Please enter age");
            validate=false;
        }else{age.setError(null);}

        // A contact must be exactly 11 characters and start with 03: 03001234567 passes, while
        // 3001234567, at 10 characters, fails. The characters are not checked to be digits.
        if(contact_value!=null)
        {
            if(contact_value.length()==11 && contact_value.startsWith("03"))
                {contact.setError(null);}
            else
                {contact.setError("Please enter valid contact no.");
                validate=false;}
        } else
            {contact.setError("Please enter contact no.");
            validate=false;}


        // Only the length is checked: the CNIC must be exactly 13 characters.
        if(cnic_value!=null)
        {
            if(cnic_value.length()==13){
                cnic.setError(null);
            }

            else
            {cnic.setError("Please enter valid cnic no.");
                validate=false;}
        } else
            {cnic.setError("Please enter cnic no.");
            validate=false; }


        if (gender_value==null)
        {
            Toast.makeText(getActivity(), "Please select gender", Toast.LENGTH_SHORT).show();
            validate=false;
        }



        if (registrationType==null)
        {
            Toast.makeText(getActivity(), "Please select registration type", Toast.LENGTH_SHORT).show();
            validate=false;
        }



        if(marital_status_value==null)
        {
            Toast.makeText(getContext(), "Please select marital status", Toast.LENGTH_SHORT).show();
            validate=false;
        }

        // Mirrors the marital-status listener, which hides and clears the children count for
        // Single and No Answer.
        if (marital_status_value!=null){
            if (!marital_status_value.equals("Single") && !marital_status_value.equals("No Answer")){
                if(NoOfChildern_value==null)
                {
                    Toast.makeText(getContext(), "Please enter no of children", Toast.LENGTH_SHORT).show();
                    validate=false;
                }



            }
        }



        if(district_value==null)
        {
            Toast.makeText(getContext(), "Please select district", Toast.LENGTH_SHORT).show();
            validate=false;
        }

        if(ExposureRisk_value==null)
        {
            Toast.makeText(getContext(), "Please select Exposure risk value", Toast.LENGTH_SHORT).show();
            validate=false;
        }


        // Any selection containing Other, such as "Sexual Exposure,Other", also needs the
        // free-text value, because the test is a substring match.
        if (ExposureRisk_value!=null){
            if (ExposureRisk_value.contains("Other")) {
                if (other_value == null) {
                    Toast.makeText(getContext(), "Please enter other value", Toast.LENGTH_SHORT).show();
                    validate = false;
                }

            }}

        // tehsil_value is what Submit stores as the patient's city.
        if(tehsil_value==null)
        {
            Toast.makeText(getContext(), "Please select city", Toast.LENGTH_SHORT).show();
            validate=false;
        }


        if(PopulationCategory_value==null)
        {
            Toast.makeText(getContext(), "Please select population category value", Toast.LENGTH_SHORT).show();
            validate=false;
        }

        if(address_value==null)
        {
            address.setError("Please enter address");
            validate=false;
        }
        else if(address.getVisibility()== View.VISIBLE) {
            address.setError(null);
        }


        return validate;
    }



    /**
     * Fills the district spinner from all Geolvl districts, with no prompt entry, and wires each
     * selection to store that district's code and rebuild the tehsil list. An empty result only
     * shows a toast.
     */
    private void PopulateDistrict() {
        District.clear();
        District = Geolvl.getAllDistrict()       ;
        if (District.size() > 0) {
            int leng = District.size();
            String dNames[] = new String[leng];

            for (int a = 0; a < District.size(); a++) {
                dNames[a] = District.get(a).getName();
            }

            ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, dNames);
            district.setAdapter(mSpinnerAdapter);
            DLay.setVisibility(View.VISIBLE);
            district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner position indexes District directly, because the names array was
                    // built in the same order.
                    district_value = District.get(position).getPkcode();
                    initializeT();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


        } else {
            Toast.makeText(getContext(), "Error Loading Districts", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Rebuilds the tehsil spinner for the current district_value. When tehsil_value names a tehsil
     * in the new list, as after populateData, that entry is preselected; apart from this,
     * tehsil_value changes only through the listener below.
     */
    private void initializeT() {
        Tehsil.clear();
        Tehsil = Geolvl.getTehsil(district_value);

        if (Tehsil.size() > 0) {
            int leng = Tehsil.size();
            String tNames[] = new String[leng];

            for (int a = 0; a < Tehsil.size(); a++) {
                tNames[a] = Tehsil.get(a).getName();
            }

            ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, tNames);
            tehsil.setAdapter(mSpinnerAdapter);
            TLay.setVisibility(View.VISIBLE);

            if (tehsil_value != null) {
                for (int h = 0; h < Tehsil.size(); h++) {
                    if (Tehsil.get(h).getPkcode().equals(tehsil_value)) {
                        tehsil.setSelection(h);
                        break;
                    }
                }
            }
            tehsil.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the tehsil's code, not its name.
                    tehsil_value = Tehsil.get(position).getPkcode();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


        } else {
            Toast.makeText(getContext(), "No Cities Found Against Selection", Toast.LENGTH_SHORT).show();
        }
    }



    //---------------MULTISELECTION CLASS------------

    class PopulationCategoryListener implements MultiSelectionSpinner.MultiSpinnerListener{
        /**
         * Joins the labels of ticked entries with commas in adapter order, so ticking entries 0
         * and 2 gives "TB Patient,Jail Inmate". removeEnd drops the trailing comma, and nothing
         * ticked yields null. Labels come from whichever adapter the gender listener installed
         * last.
         */
        public void onItemsSelected(boolean[] selected) {
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < selected.length; i++) {
                if(selected[i] == true) {
                    builder.append(PopulationCategory.getItem(i));
                    builder.append(",");
                }
            }
            PopulationCategory_value = StringUtils.removeEnd(builder.toString(), ",");
            if (PopulationCategory_value.equals("")) {
                PopulationCategory_value = null;
            }
        }
    }

    class ExposureRiskListener implements MultiSelectionSpinner.MultiSpinnerListener{
        public void onItemsSelected(boolean[] selected) {
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < selected.length; i++) {
                if(selected[i] == true) {
                    builder.append(ExposureRisk.getItem(i));
                    builder.append(",");
                }
            }

            // Same joining as the population-category listener. A selection containing Other shows
            // the free-text row; otherwise the row is hidden and its cached value dropped. The
            // empty check comes last, so an empty selection also hides the row.
            ExposureRisk_value = StringUtils.removeEnd(builder.toString(), ",");
            if (ExposureRisk_value.contains("Other")){otherlayout.setVisibility(View.VISIBLE);}
            else{otherlayout.setVisibility(View.GONE); other_value = null;}
            if (ExposureRisk_value.equals("")) {
                ExposureRisk_value = null;
            }
        }
    }

    //---------DATE FORMAT METHODS----------

   public static String now() {
        // Current time in the device's default time zone, formatted as yyyy-MM-dd HH:mm:ss with a
        // new formatter on each call.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(cal.getTime());
    }

    // Left-pads the token with zeros up to nine digits.
    public String code(int code) {

        String tokenString = String.valueOf(code);
        String padded = tokenString;

        // With 42 there are 2 digits, so seven zeros are prepended, giving 000000042; values of
        // nine or more digits come back unchanged.
        for (int i = 0; i < 9 - tokenString.length(); i++) {
            padded = "0" + padded;
        }
        return padded;

    }


    /**
     * These label arrays back the spinners and are also searched by populateData to turn saved
     * strings back into positions, so saved values must match these labels exactly.
     */
    String[] gtextArray = new String[]{"Select Gender","Male",
            "Female", "Transgender"};

    String[] ctextArray = new String[]{"Select Community Type", "Female Sex Worker", "Male Sex Worker",
        "Men having sex with men", "Trucker", "Transgender","Others","Unknown"};

    String[] mtextArray = new String[]{"Select Marital Status", "Single", "Married", "Separation", "Divorced",
            "Widow/widower","No Answer"};


    /**
     * Copies pData into the caches and widgets for edit mode. Spinner positions are found by exact
     * label match, or by code for districts, and no match leaves a spinner where it is. Exposure
     * risks are ticked by substring search. Population categories are restored only as a string,
     * since their list depends on gender, and pop ticks them when the gender listener fires.
     */
    void populateData(){
        token = pData.token;
        RegistrationCode = pData.registrationNumber;
        PatientName_value=pData.patientName;
        PatientName.setText(PatientName_value);
        FatherHusbandName_value= pData.sWO;
        FatherHusbandName.setText(FatherHusbandName_value);
        age_value= pData.age;
        age.setText(age_value);
        contact_value= pData.contactNo;
        contact.setText(contact_value);
        // The children count is shown only when a value was saved; otherwise its visibility
        // follows the marital-status listener.
        if (pData.NoOfChildern!=null){
            NoOfChildern_value= pData.NoOfChildern;NoOfChildern.setText(NoOfChildern_value);NoOfChildern.setVisibility(View.VISIBLE);
        }

        cnic_value= pData.cNIC;
        cnic.setText(cnic_value);
        district_value= pData.district;
        for (int h = 0; h < District.size(); h++)
        {
            if (District.get(h).getPkcode().equals(district_value))
            {
                district.setSelection(h);
                break;
            }
        }

        gender_value= pData.gender;
        for (int h = 0; h < gtextArray.length; h++)
        {
            if (gtextArray[h].equals(gender_value))
            {
                gender_spin.setSelection(h);
                break;
            }
        }
        registrationType= pData.registrationType;
        for (int h = 0; h < ctextArray.length; h++)
        {
            if (ctextArray[h].equals(registrationType))
            {
                Community.setSelection(h);
                break;
            }
        }
        marital_status_value= pData.maritalstatus;
        for (int h = 0; h < mtextArray.length; h++)
        {
            if (mtextArray[h].equals(marital_status_value))
            {
                maritalStatus_spin.setSelection(h);
                break;
            }
        }

        PopulationCategory_value= pData.populationCategory;


        ExposureRisk_value= pData.exposureRisk;
        if(ExposureRisk_value!=null){
        // The indexes below follow the order in which labels were added to ExposureRisk in
        // onCreateView. Matching uses contains, so each label is found anywhere in the
        // comma-joined string.
        boolean selectedItems[] = new boolean[ExposureRisk.getCount()];
        if (ExposureRisk_value.contains("Contaminated Needle"))
        {
            selectedItems[0]= true;
        }

        if (ExposureRisk_value.contains("Blood Transfusion/Blood Products"))
        {
            selectedItems[1]= true;
        }

        if (ExposureRisk_value.contains("Surgical Exposure"))
        {
            selectedItems[2]= true;
        }
        if (ExposureRisk_value.contains("Occupational Exposure"))
        {
            selectedItems[3]= true;
        }
        if (ExposureRisk_value.contains("Sexual Exposure"))
        {
            selectedItems[4]= true;
        }
        if (ExposureRisk_value.contains("Mother to Child Transmission"))
        {
            selectedItems[5]= true;
        }if (ExposureRisk_value.contains("Barber Shop Injury"))
        {
            selectedItems[6]= true;
        }if (ExposureRisk_value.contains("Visit to Quack"))
        {
            selectedItems[7]= true;
        }if (ExposureRisk_value.contains("Tatoos/Nose Prick"))
        {
            selectedItems[8]= true;
        }if (ExposureRisk_value.contains("Other"))
        {
            selectedItems[9]= true;
        }if (ExposureRisk_value.contains("Unknown"))
        {
            selectedItems[10]= true;
        } ER.setSelected(selectedItems);

        // The free-text detail is restored only when Other was among the saved risks.
        if (ExposureRisk_value.contains("Other")){
            other_value= pData.exposureOther;
            other.setText(other_value);
            otherlayout.setVisibility(View.VISIBLE);
        }
        }

        // Set last; initializeT reads it to preselect the saved tehsil when the district selection
        // rebuilds the tehsil list.
        tehsil_value=pData.city;

        address_value= pData.address;
        address.setText(address_value);
    }

    /**
     * Ticks population-category boxes on the adapter just built for the current gender, by
     * substring search in the cached comma-joined value. Index 5 means Female Sex Worker (FSW) in
     * the Female list but Trucker/Driver in the others, so this branch must match the list the
     * gender listener chose. Nothing happens when no categories are cached.
     */
    void pop() {
        if (PopulationCategory_value != null) {
            PCselectedItems= new boolean[PopulationCategory.getCount()];

        if (PopulationCategory_value.contains("TB Patient")) {
            PCselectedItems[0]= true;
        }

        if (PopulationCategory_value.contains("Injection Drug User (IDU)")) {PCselectedItems[1]= true;}

        if (PopulationCategory_value.contains("Jail Inmate")) {PCselectedItems[2]= true;}

        if (PopulationCategory_value.contains("Highly Suspected Client")) {PCselectedItems[3]= true;}

        if (PopulationCategory_value.contains("Unknown")) {PCselectedItems[4]= true;}

         if (gender_value.equals("Female")) {
         if (PopulationCategory_value.contains("Female Sex Worker (FSW)")) {PCselectedItems[5]= true;}
         }
         else{
        if (PopulationCategory_value.contains("Trucker/Driver")) {PCselectedItems[5]= true;}
        if (PopulationCategory_value.contains("MSM/Male Sex Worker")) {PCselectedItems[6]= true;}
        }


        PC.setSelected(PCselectedItems);
        }
    }
}
