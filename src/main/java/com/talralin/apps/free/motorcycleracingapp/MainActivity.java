/*
 * Runs the app's single screen: a toolbar, a navigation drawer and one container that shows one of
 * three sections, calendar (1), last race result (2) or championship standings (3). The chosen
 * section number lives in default SharedPreferences under Constants.ATTACHED_SECTION, so it
 * survives restarts. A drawer selection writes that number and then calls selectProperFragment,
 * which reads it back and swaps the matching fragment into the container; onSectionAttached also
 * writes it while setting the toolbar title. The options menu opens an about dialog, and the
 * drawer opens by itself on the very first launch.
 */
package com.talralin.apps.free.motorcycleracingapp;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.talralin.apps.free.motorcycleracingapp.ui.CalendarFragment;
import com.talralin.apps.free.motorcycleracingapp.ui.ChampionshipStandingsFragment;
import com.talralin.apps.free.motorcycleracingapp.ui.LastRaceResultFragment;
import com.talralin.apps.free.motorcycleracingapp.utils.AppHelper;
import com.talralin.apps.free.motorcycleracingapp.utils.Constants;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private CharSequence mTitle;

    /**
     * Sets the title for a section number and stores that number as the current section; any
     * number other than 2 or 3 gets the calendar title, but the number itself is stored unchanged.
     */
    public void onSectionAttached(int number) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        switch (number) {
            case 1:
                mTitle = getString(R.string.title_calendar);
                break;
            case 2:
                mTitle = getString(R.string.title_last_race_standings);
                break;
            case 3:
                mTitle = getString(R.string.title_championship_standings);
                break;
            default:
                mTitle = getString(R.string.title_calendar);
                break;
        }
        setTitle(mTitle);
        // Stored under the same key selectProperFragment reads, so the next launch reopens this
        // section.
        pref.edit().putInt(Constants.ATTACHED_SECTION, number).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialised before selectProperFragment creates any fragment below.
        AppHelper.INSTANCE.init(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the toolbar's drawer icon and opens or closes the drawer when it is
        // tapped; registering it as the drawer listener lets the icon follow swipes too, and
        // syncState matches the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Shows the section stored by the last run, or the calendar (1) when nothing has been
        // stored yet.
        selectProperFragment();

        //For first time pop out the drawer
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Only the key's presence is tested, so the stored value false does not matter: once
        // written, the drawer is never auto-opened again.
        if (!pref.contains("NotTheFirstTime")) {
            drawer.openDrawer(GravityCompat.START);
            pref.edit().putBoolean("NotTheFirstTime", false).commit();
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean processed = true;
        int id = item.getItemId();


        // The about dialog can be dismissed with Back or by touching outside it; every other item
        // goes to the superclass, whose result is returned.
        if (id == R.id.action_app_info) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.about_app);
            dialog.setTitle("Version 1.0.0");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            processed = super.onOptionsItemSelected(item);
        }

        return processed;
    }


    /**
     * Reads the stored section (1 when absent) and replaces whatever fragment is in
     * R.id.container, passing the section number to the fragment's factory; for example a stored 2
     * shows LastRaceResultFragment.newInstance(2).
     */
    public void selectProperFragment() {
        int attachedSection = PreferenceManager
                .getDefaultSharedPreferences(this).getInt(Constants.ATTACHED_SECTION, 1);
        switch (attachedSection) {
            case 1:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, CalendarFragment.newInstance(1))
                        .commit();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, LastRaceResultFragment.newInstance(2))
                        .commit();
                break;
            case 3:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ChampionshipStandingsFragment.newInstance(3))
                        .commit();
                break;
            default:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ChampionshipStandingsFragment.newInstance(1))
                        .commit();
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Starts at 1 so an unrecognised menu id falls back to the calendar.
        int position = 1;
        if (id == R.id.calendar) {
            position = 1;
        } else if (id == R.id.last_race_standings) {
            position = 2;
        } else if (id == R.id.championship_standings) {
            position = 3;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Must be written before selectProperFragment runs, because that method picks the fragment
        // solely from this preference.
        pref.edit().putInt(Constants.ATTACHED_SECTION, position).commit();

        selectProperFragment();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
