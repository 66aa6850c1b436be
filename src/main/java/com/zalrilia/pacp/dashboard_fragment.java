/*
 * Shows three counts from the local database for the user saved in shared preferences (all
 * registrations, unsynced registrations and unsynced tests) and uploads the unsynced records to
 * the server. onCreateView loads the three lists. If anything is unsynced and app_controller
 * reports internet access, it calls checklogin, which logs in again to get a bearer token and only
 * then reveals the sync button. Otherwise the button stays hidden. A tap runs SynsData and then
 * post, which sends tList and punsync together with the token stored in authorization. When the
 * server replies without error, the local rows are flagged and the fragment is replaced by a new
 * instance so the counts are read again.
 */
package com.zalrilia.pacp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilia.pacp.Database.Maxcode;
import com.zalrilia.pacp.Database.Patients;
import com.zalrilia.pacp.Database.Tests;
import com.zalrilia.pacp.Database.Users;
import com.zalrilia.pacp.Models.login;
import com.zalrilia.pacp.Models.sync_request;
import com.zalrilia.pacp.Models.sync_response;
import com.zalrilia.pacp.utils.server_calls;

import java.util.List;

/**
 * Owns the lists loaded in onCreateView; post sends exactly these lists, so records saved after
 * the view was created are not included until the fragment is recreated.
 */
public class dashboard_fragment extends Fragment {

    View myView;
    FragmentManager fragmentManager;
    /**
     * Every registration for the current user, used only for the total count.
     */
    public List<Patients> pall;
    /**
     * Registrations not yet sent; post passes them to the request as PDate.
     */
    List<Patients> punsync;
    /**
     * Unsynced tests for the current user, sent in the same request as the registrations.
     */
    public List<Tests> tList;
    Users user;
    TextView unsyncRegText,unsyncTestText,totalreg;
    Button syncButton;
    /**
     * Stays null until checklogin succeeds, then holds "bearer " plus the access token for
     * SyncRegistration.
     */
    String authorization=null ;
    shared_pref pref;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Keeps this fragment instance across configuration changes instead of rebuilding it.
        this.setRetainInstance(true);
        myView = inflater.inflate(R.layout.fragment_dashboard, container,false);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Dashboard");
        actionBar.setSubtitle("");
        fragmentManager = getFragmentManager();
        unsyncRegText = myView.findViewById(R.id.unsyncRegText);
        unsyncTestText = myView.findViewById(R.id.unsyncTestText);
        totalreg =myView.findViewById(R.id.totalreg);
        syncButton = myView.findViewById(R.id.syncButton);
        pref =new shared_pref(getContext());

        // The user's server_id scopes all three queries below, so only this user's records are
        // counted and synced.
        user = Users.getUserRecord(pref.GetUserName());
        pall = Patients.getAllRegistration(user.server_id);
        punsync = Patients.getUnsyncRegistration(user.server_id);
        tList = Tests.getUnsynctest(user.server_id);
        // Concatenating with "" turns the int into text; passing a bare int to setText would be
        // read as a string resource id.
        unsyncRegText.setText(""+punsync.size());
        unsyncTestText.setText(""+tList.size());
        totalreg.setText(""+pall.size());

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SynsData(true);
                // Disabled until one of the sync callbacks re-enables it, so a second tap cannot
                // start another upload while one is running.
                syncButton.setEnabled(false);

            }
        });

        // The button only appears after a successful login, which guarantees authorization is set
        // before post can run.
        if((punsync.size()> 0 ||tList.size()>0) && app_controller.getInstance().hasinternetaccess)
        {
            checklogin();
        }
        else
        {

            syncButton.setVisibility(View.GONE);
        }

        return myView;
    }

    public void checklogin(){

        // Logs in again with the saved credentials to get a current token rather than reusing an
        // older one.
        server_calls.getInstance().LogIn(pref.GetUserName(), pref.GetPassword(), new server_calls.OnLoginResult() {
            @Override
            public void onLoggedIn(login login) {

                authorization = "bearer " + login.getAccessToken();
                shared_pref pref2 = new shared_pref(getContext());
                // Stores the new token with the same user name and password for later requests.
                pref2.saveUserData(login.getAccessToken(), pref.GetUserName(), pref.GetPassword());
                syncButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoginFailed() {
                syncButton.setVisibility(View.GONE);

            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsgKey) {

                syncButton.setVisibility(View.GONE);

            }
        });
    }

    /**
     * With show false nothing happens; only true starts the upload.
     */
    public void SynsData(boolean show) {

        if (show)
            post();

    }

    void post()
    {
        // The dialog cannot be cancelled, which blocks the screen until a callback dismisses it.
        final ProgressDialog PD = new ProgressDialog(getActivity());
        PD.setMessage("Syncing record, Please Wait...");
        PD.setCancelable(false);
        PD.show();
        sync_request s = new sync_request();
        s.setTest(tList);
        s.setPDate(punsync);

        server_calls.getInstance().SyncRegistration(s,authorization, new server_calls.OnSyncRegistrationlResult() {
            @Override
            public void onSuccess(sync_response r) {
                syncButton.setEnabled(true);
                PD.dismiss();

                // "N" means no error; any other value is shown as the toast text.
                if(r.getErr().equals("N"))
                {
                    // Mark local records as synced once the server reports them

                    if(r.getPatientStatus().size() != 0)
                    {
                        Patients.UpdateFlag(user.server_id);
                        // The max code is stored only when the reply includes a nonzero value, and
                        // it is keyed by the user's email.
                        if(r.getMaxcode() != null && r.getMaxcode() != 0){

                            Maxcode.updateMaxCode(r.getMaxcode(),user.email);
                        }
                    }

                    if(r.getTestStatus().size() != 0)
                    {
                        Tests.UpdateFlag(user.server_id);
                    }


                    new AlertDialog.Builder(getContext()).setTitle("Record Synced Successfully!")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Replacing the fragment with a new instance reloads all three
                                    // lists, so the counts drop to the post-sync values.
                                    fragmentManager.beginTransaction().replace(R.id.content_framelayout, new dashboard_fragment()).commit();

                                }
                            }).show();
                }

                else
                {
                    Toast.makeText(getContext(), r.getErr(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Nothing is flagged on failure, so the same records are sent again on the next
                // attempt.
                PD.dismiss();
                syncButton.setEnabled(true);
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
