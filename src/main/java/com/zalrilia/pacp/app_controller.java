package com.zalrilia.pacp;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.zalrilia.pacp.Database.Patients;

/** The Application: opens the local database and holds what the screens share. */
public class app_controller extends Application {

    private static app_controller instance;
    /** The store address the server gave with its app version. */
    public String Url;
    /** Set by the start screen's connectivity callbacks. */
    public boolean hasinternetaccess;
    /** The name of the screen navigation last opened; registration and search act on it. */
    public String Title = "";
    /** The patient that search or registration picked last. */
    public Patients patient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActiveAndroid.initialize(this);
    }

    public static app_controller getInstance() {
        return instance;
    }

    public static void clearTable(Class<? extends Model> type) {
        new Delete().from(type).execute();
    }
}
