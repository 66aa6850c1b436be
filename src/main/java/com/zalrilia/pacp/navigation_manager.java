package com.zalrilia.pacp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Opens a screen by position: 0 Dashboard, 1 Registration, 2 Manage Record, 3 Tests, 4 Logout.
 * The Title is set before the fragment is shown, as registration and search read it.
 */
public class navigation_manager {

    private static final String[] TITLES = {"Dashboard", "Registration", "Manage Record", "Tests"};

    public void Navigation(int position, Activity activity, FragmentManager fragmentManager) {
        if (position >= TITLES.length) {
            new shared_pref(activity).LogOut();
            activity.startActivity(new Intent(activity, login_activity.class));
            activity.finish();
            return;
        }
        app_controller.getInstance().Title = TITLES[position];
        Fragment fragment;
        if (position == 0) {
            fragment = new dashboard_fragment();
        } else if (position == 1) {
            fragment = new registration_fragment();
        } else {
            fragment = new search_token_fragment();
        }
        fragmentManager.beginTransaction().replace(R.id.content_framelayout, fragment).commit();
    }
}
