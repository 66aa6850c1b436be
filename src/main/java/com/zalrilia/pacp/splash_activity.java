/*
 * Launch screen that shows a shimmer for two seconds and then decides where the app goes. If
 * MerlinsBeard confirms internet access, it asks the server for the app version. A matching
 * version starts a chain that replaces the local user, district (Geolvl) and referral tables one
 * after another, each in an ActiveAndroid transaction, and ProceedNext then opens the main or
 * login screen. A different version shows a blocking update panel. Coming back from the store
 * listing recreates the activity, which runs the check again. With no access, or if the version
 * request fails, offlinework chooses a screen using only local data. Merlin callbacks keep the
 * shared hasinternetaccess flag on app_controller up to date.
 */
package com.zalrilia.pacp;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.zalrilia.pacp.Database.Geolvl;
import com.zalrilia.pacp.Database.Maxcode;
import com.zalrilia.pacp.Database.ReferModel;
import com.zalrilia.pacp.Database.Users;
import com.zalrilia.pacp.Models.app_version;
import com.zalrilia.pacp.Models.sync_response;
import com.zalrilia.pacp.Models.user_model;
import com.zalrilia.pacp.utils.server_calls;
import com.novoda.merlin.Bindable;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;
import com.novoda.merlin.MerlinsBeard;
import com.novoda.merlin.NetworkStatus;

import java.util.List;

/**
 * Acts as a Merlin listener for connect, disconnect and bind events in addition to being the
 * launch screen.
 */
public class splash_activity extends MerlinActivity implements Connectable, Disconnectable, Bindable {
    private ShimmerFrameLayout mShimmerViewContainer;
    shared_pref pref;
    public String LoggedInUser, IsloggedIn, appVersion;
    private MerlinsBeard merlinsBeard;
    boolean acccess = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        // One shimmer sweep lasts 2000 ms and restarts from the beginning, matching the 2000 ms
        // delay before CheckVersion.
        mShimmerViewContainer.setDuration(2000);
        mShimmerViewContainer.setRepeatMode(ValueAnimator.RESTART);
        mShimmerViewContainer.startShimmerAnimation();
        appVersion = BuildConfig.VERSION_NAME;

        pref = new shared_pref(getApplicationContext());

        // Used for one-off connectivity queries in CheckVersion, separate from the Merlin event
        // callbacks.
        merlinsBeard = new MerlinsBeard.Builder().build(this);


        // Both preference values are read once here; ProceedNext and offlinework decide from these
        // copies.
        LoggedInUser = pref.GetLoggedInUser();
        IsloggedIn = pref.loggeIn();

        // Posting to the main looper with a delay lets the splash animation show before any
        // network work starts.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                CheckVersion();
            }
        }, 2000);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 belongs only to the store intent started from the update panel; recreate
        // runs onCreate again, so the version check repeats once the user returns.
        if (requestCode == 0) {
            recreate();
        }
    }


    public void CheckVersion() {


        // Being attached to Wi-Fi or mobile data does not prove the internet can be reached, so
        // hasInternetAccess checks that separately before any server call.
        if (merlinsBeard.isConnectedToWifi() || merlinsBeard.isConnectedToMobileNetwork()) {

            merlinsBeard.hasInternetAccess(new MerlinsBeard.InternetAccessCallback() {
                @Override
                public void onResult(boolean hasAccess) {

                    if (hasAccess) {

                        acccess = true;
                        server_calls.getInstance().GetAppVersion(new server_calls.OnAppversionResult() {
                            @Override
                            public void onSuccess(app_version version) {
                                // An exact string comparison with VERSION_NAME, so any difference
                                // blocks the app; for example, "1.1.1" against a server value of
                                // "1.1.2" shows the update panel, and so would a lower server
                                // value.
                                if (appVersion.equals(version.getAppVersion())) {
                                    // The server-supplied app URL is stored on app_controller
                                    // before the download chain starts.
                                    app_controller.getInstance().Url = version.getAppUrl();
                                    DownloadUserData();
                                } else {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(splash_activity.this);
                                    LayoutInflater inflater = getLayoutInflater();
                                    View v = inflater.inflate(R.layout.update_panel_layout, null);
                                    Button button = v.findViewById(R.id.update_button);
                                    builder.setView(v);
                                    // The panel cannot be cancelled, so the update button is the
                                    // only way past it.
                                    builder.setCancelable(false);
                                    final AlertDialog alertDialog = builder.create();
                                    // A transparent window background lets the inflated layout's
                                    // own shape show without the default dialog frame.
                                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    alertDialog.show();


                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertDialog.dismiss();
                                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zalrilia.pacp"));
                                            // Starting the store listing with a result request
                                            // ties the return trip to onActivityResult, which
                                            // recreates this screen.
                                            startActivityForResult(i, 0);
                                        }
                                    });

                                }


                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg) {
                                // A failed version request is handled like having no internet, so
                                // the app still opens from local data.
                                offlinework(pref);
                            }
                        });

                    } else {
                        acccess = false;
                        offlinework(pref);
                    }
                }

            });
        } else {
            acccess = false;
            offlinework(pref);
        }

    }

    /**
     * Opens the main screen only when the saved flag is exactly "true"; a null or any other value
     * opens login. finish removes the splash from the back stack in every case.
     */
    void ProceedNext() {

        if (IsloggedIn != null) {
            if (IsloggedIn.equals("true")) {

                startActivity(new Intent(this, main_activity.class));
            } else {

                startActivity(new Intent(getApplicationContext(), login_activity.class));
            }
        } else {
            startActivity(new Intent(getApplicationContext(), login_activity.class));
        }
        finish();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Chooses a screen without the server. If a login flag is saved, the saved user must exist
     * locally: its tip must equal the saved password to open the main screen, otherwise login
     * opens. If the user has no local row, a dialog closes the app. If no flag is saved, login
     * opens only when at least one user has been synced before; with an empty Users table the app
     * closes.
     */
    void offlinework(shared_pref or_pref) {
        int tot_user = Users.getAllUsers().size();

        if (IsloggedIn != null) {

            Users user = Users.getUserRecord(or_pref.GetLoggedInUser());
            if (user != null) {
                if (user.tip.equals(or_pref.GetLoggedInPassword())) {
                    startActivity(new Intent(this, main_activity.class));
                    finish();

                } else {
                    startActivity(new Intent(getApplicationContext(), login_activity.class));
                    finish();
                }

            } else {

                new AlertDialog.Builder(splash_activity.this).setTitle("Initial Sync. is required to run this app offline!")
                        .setCancelable(false)
                        .setMessage("Please Check back when internet available.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // finishAffinity closes this activity and any activities below it
                                // in the same task, so the app exits instead of staying on the
                                // splash screen.
                                finishAffinity();
                            }
                        }).show();

            }

        } else {

            if (tot_user != 0) {

                startActivity(new Intent(getApplicationContext(), login_activity.class));
                finish();
            } else {
                new AlertDialog.Builder(splash_activity.this).setTitle("Initial Sync. is required to run this app offline!")
                        .setCancelable(false)
                        .setMessage("Please try again later.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishAffinity();
                            }
                        }).show();
            }
        }
    }

    /**
     * This is the entry point of the download chain and the target of every Retry, so a failure
     * while loading districts or referrals restarts from users.
     */
    void DownloadUserData() {

        getUserData();


    }

    void getUserData() {
        server_calls.getInstance().GetUsersData(new server_calls.OnGetUsersResult() {
            @Override
            public void onSuccess(List<user_model> L) {
                // The clear and the full reinsert run in one transaction, which is only marked
                // successful after the loop; a list of three users is therefore written as one
                // unit.
                ActiveAndroid.beginTransaction();
                Users users = null;
                // A null list does nothing: the table is not cleared, the chain does not continue
                // and the splash stays on screen.
                if (L != null) {
                    app_controller.clearTable(Users.class);
                    for (int i = 0; i < L.size(); i++) {
                        users = new Users();
                        if (L.get(i).getId() != null) {

                            users.server_id = L.get(i).getId();
                        }
                        if (L.get(i).getFullName() != null) {

                            users.full_name = L.get(i).getFullName();
                        }
                        if (L.get(i).getEmail() != null) {

                            // Emails are lowercased because Maxcode rows are looked up and updated
                            // by this email.
                            users.email = L.get(i).getEmail().toLowerCase();
                        }
                        if (L.get(i).getCenterId() != null) {

                            users.center_id = L.get(i).getCenterId();
                        }
                        if (L.get(i).getRole() != null) {

                            users.role = L.get(i).getRole();
                        }

                        if (L.get(i).getTip() != null) {

                            users.tip = L.get(i).getTip();
                        }
                        if (L.get(i).getUserCode() != null) {
                            users.user_Code = L.get(i).getUserCode();
                        }
                        // The local max code only moves upward. For example, with 120 stored
                        // locally and 100 from the server it stays 120, and with 150 from the
                        // server it becomes 150.
                        if (L.get(i).getMaxcode() != null) {

                            users.max_code = L.get(i).getMaxcode();

                            Maxcode m = Maxcode.getCode(users.email);
                            if (m != null) {
                                if (m.max_code < users.max_code) {
                                    Maxcode.updateMaxCode(users.max_code, users.email);
                                }
                            } else {
                                // A user with no Maxcode row gets one saved in its own
                                // transaction; save returns -1 on failure, which shows a toast and
                                // closes the app.
                                ActiveAndroid.beginTransaction();
                                m = new Maxcode();
                                m.email = users.email;
                                m.max_code = users.max_code;
                                long id = m.save();
                                if (id != -1) {
                                    ActiveAndroid.setTransactionSuccessful();
                                    ActiveAndroid.endTransaction();
                                } else {
                                    ActiveAndroid.endTransaction();
                                    Toast.makeText(splash_activity.this, "Faild to update latest token", Toast.LENGTH_LONG).show();
                                    finishAffinity();
                                }
                            }
                        }
                        users.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    // District loading starts only after the user table has been committed.
                    GetDistrictData();
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Yes restarts the whole chain from users, and No closes the app.
                new AlertDialog.Builder(splash_activity.this).setTitle("Oh Crap!")
                        .setCancelable(false)
                        .setMessage("Failed to sync, Retry?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadUserData();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                }).show();
            }
        });

    }

    void GetDistrictData() {
        server_calls.getInstance().GetDistricts(new server_calls.OnGetGeoResult() {
            @Override
            public void onSuccess(List<Geolvl> L) {

                // Same pattern as the users step: clear Geolvl, copy the non-null fields of each
                // row, commit, and then move on to referral data.
                if (L != null) {
                    ActiveAndroid.beginTransaction();
                    Geolvl geolvl;
                    app_controller.clearTable(Geolvl.class);
                    for (int i = 0; i < L.size(); i++) {
                        geolvl = new Geolvl();
                        if (L.get(i).getPkcode() != null) {
                            geolvl.pkcode = L.get(i).getPkcode();
                        }
                        if (L.get(i).getFkcode() != null) {
                            geolvl.fkcode = L.get(i).getFkcode();
                        }
                        if (L.get(i).getName() != null) {
                            geolvl.name = L.get(i).getName();
                        }
                        if (L.get(i).getLvl() != null) {
                            geolvl.lvl = L.get(i).getLvl();
                        }
                        geolvl.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    GetRefData();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Retry here also calls DownloadUserData, so users are downloaded again before
                // districts.
                new AlertDialog.Builder(splash_activity.this).setTitle("Oh Crap!")
                        .setCancelable(false)
                        .setMessage("Failed to sync, Retry?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadUserData();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                }).show();
            }
        });

    }

    void GetRefData() {
        server_calls.getInstance().getRefer(new server_calls.OnGetRefResult() {
            @Override
            public void onSuccess(sync_response s) {

                // Referral centres come inside a sync_response wrapper rather than as a bare list.
                List<ReferModel> L = s.getReferModel();

                if (L != null) {

                    ActiveAndroid.beginTransaction();
                    ReferModel referModel;
                    app_controller.clearTable(ReferModel.class);
                    for (int i = 0; i < L.size(); i++) {
                        referModel = new ReferModel();
                        if (L.get(i).getServerId() != null) {
                            referModel.setServerId(L.get(i).getServerId());
                        }
                        if (L.get(i).getCenterType() != null) {
                            referModel.setCenterType(L.get(i).getCenterType());
                        }
                        if (L.get(i).getCenterName() != null) {
                            referModel.setCenterName(L.get(i).getCenterName());
                        }
                        referModel.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                    // Navigation happens only after the last table has been committed.
                    ProceedNext();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // A failure in the final step also restarts from the users download when the user
                // chooses Yes.
                new AlertDialog.Builder(splash_activity.this).setTitle("Oh Crap!")
                        .setCancelable(false)
                        .setMessage("Failed to sync, Retry?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadUserData();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                }).show();
            }
        });

    }

    /**
     * Enables all three callback types, which matches the registrations made in onResume.
     */
    @Override
    protected Merlin createMerlin() {
        return new Merlin
                .Builder()
                .withConnectableCallbacks()
                .withDisconnectableCallbacks()
                .withBindableCallbacks()
                .build(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume means this activity receives connection events while it is in
        // the foreground.
        registerConnectable(this);
        registerDisconnectable(this);
        registerBindable(this);
    }


    @Override
    public void onBind(NetworkStatus networkStatus) {
        // When the network is unavailable at binding time, calling onDisconnect sets the shared
        // flag to false straight away instead of waiting for an event.
        if (!networkStatus.isAvailable()) {
            //Not available even at binding time. You should be handling this case by listening to other events below
            onDisconnect();
        }
    }

    @Override
    public void onConnect() {
        // The flag lives on the app_controller singleton so other screens can read the last known
        // connection state.
        app_controller.getInstance().hasinternetaccess = true;
    }

    @Override
    public void onDisconnect() {

        app_controller.getInstance().hasinternetaccess = false;
    }
}
