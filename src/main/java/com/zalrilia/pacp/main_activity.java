/*
 * Shows the dashboard on a fresh start and maps each menu choice to a navigation_manager position
 * by its index in MENU_ITEMS.
 */
package com.zalrilia.pacp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/** Hosts the screens in R.id.content_framelayout; the menu opens them through navigation_manager. */
public class main_activity extends AppCompatActivity {

    /** The menu's items in the order of navigation_manager's positions. */
    private static final int[] MENU_ITEMS = {R.id.nav_dashboard, R.id.nav_registration, R.id.nav_manage_record,
            R.id.nav_tests, R.id.nav_logout};
    navigation_manager NM = new navigation_manager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Skipped after recreation, so the fragment that the FragmentManager restores is not
        // replaced by the dashboard.
        if (savedInstanceState == null) {
            NM.Navigation(0, this, getSupportFragmentManager());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Searches the ids in order. For nav_tests it finds index 3, and Navigation(3) opens the
        // search screen titled "Tests"; nav_logout, at index 4, signs out. Other ids go to the
        // superclass.
        for (int position = 0; position < MENU_ITEMS.length; position++) {
            if (MENU_ITEMS[position] == item.getItemId()) {
                NM.Navigation(position, this, getSupportFragmentManager());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
