/*
 * Robolectric tests that launch MainActivity and check four things: which fragment fills
 * R.id.container, the activity title, whether the drawer is open, and the stored
 * "ATTACHED_SECTION" preference. In these tests the calendar is section 1, the last race result is
 * 2 and the championship standings are 3. After each drawer item is selected, the main looper is
 * idled so posted work runs. settle is called wherever the drawer must finish closing before it is
 * checked.
 */
package com.talralin.apps.free.motorcycleracingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talralin.apps.free.motorcycleracingapp.ui.CalendarFragment;
import com.talralin.apps.free.motorcycleracingapp.ui.ChampionshipStandingsFragment;
import com.talralin.apps.free.motorcycleracingapp.ui.LastRaceResultFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Launch, drawer navigation and the About dialog. */
public class MainActivityTest extends RacingAppTestBase {

    /**
     * Returns the fragment currently in the content container, or null if none has been added.
     */
    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void firstLaunchShowsCalendarWithDrawerOpenAndLaterLaunchReopensStoredSection() {
        MainActivity first = launch();
        assertTrue(content(first) instanceof CalendarFragment);
        assertEquals("Race Calendar", first.getTitle().toString());
        assertTrue(((DrawerLayout) first.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        // The first launch stores section 1. The 0 default would only show if nothing was written.
        assertEquals(1, prefs().getInt("ATTACHED_SECTION", 0));

        // commit writes synchronously, so the second launch reads section 2. That launch is
        // expected to show it with the drawer closed.
        prefs().edit().putInt("ATTACHED_SECTION", 2).commit();
        MainActivity second = launch();
        assertTrue(content(second) instanceof LastRaceResultFragment);
        assertEquals("Last Race Result", second.getTitle().toString());
        assertFalse(((DrawerLayout) second.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerItemsSwapTheSectionAndStoreIt() {
        MainActivity activity = launch();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        nav.getMenu().performIdentifierAction(R.id.championship_standings, 0);
        // Selecting the item only posts work, so the looper must run before the fragment and title
        // can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof ChampionshipStandingsFragment);
        assertEquals("Championship Standings", activity.getTitle().toString());
        assertEquals(3, prefs().getInt("ATTACHED_SECTION", 0));
        // Closing the drawer is an animation, so without settle isDrawerOpen would still report
        // true.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // No settle follows this switch, because only the fragment and the stored section are
        // checked.
        nav.getMenu().performIdentifierAction(R.id.last_race_standings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof LastRaceResultFragment);
        assertEquals(2, prefs().getInt("ATTACHED_SECTION", 0));

        nav.getMenu().performIdentifierAction(R.id.calendar, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof CalendarFragment);
        assertEquals("Race Calendar", activity.getTitle().toString());
        assertEquals(1, prefs().getInt("ATTACHED_SECTION", 0));
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first back press closes the open drawer and keeps the activity. Only the second
        // press, with the drawer closed, finishes it.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appInfoItemOpensTheAboutDialog() {
        MainActivity activity = launch();
        // clickMenuItem goes through the options menu, the same path as a toolbar tap.
        shadowOf(activity).clickMenuItem(R.id.action_app_info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first child of the dialog's content frame is the about layout, and its second child
        // is expected to hold the about text.
        ViewGroup about = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.about_app_text), ((TextView) about.getChildAt(1)).getText().toString());
        assertEquals("Version 1.0.0", shadowOf(dialog).getTitle().toString());
    }
}
