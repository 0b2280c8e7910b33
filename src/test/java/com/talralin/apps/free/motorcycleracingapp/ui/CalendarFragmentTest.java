/*
 * Checks the race calendar of MainActivity under Robolectric: each test prepares preferences and
 * stored races, launches the activity and reads the swipeable list, its rows and the message
 * views. Robolectric only records started services, so AppLauncher.runStartedServices must run
 * them before fetched races reach the list. The RACE_DATA_LAST_FETCHED_motogp timestamp links the
 * cases: a fetch must write it, and one an hour old keeps the launch from starting a fetch until
 * onRefresh forces one.
 */
package com.talralin.apps.free.motorcycleracingapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talralin.apps.free.motorcycleracingapp.MainActivity;
import com.talralin.apps.free.motorcycleracingapp.R;
import com.talralin.apps.free.motorcycleracingapp.RacingAppTestBase;
import com.talralin.apps.free.motorcycleracingapp.model.Race;

import host.AppLauncher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The race calendar. */
public class CalendarFragmentTest extends RacingAppTestBase {

    /**
     * One hour in milliseconds (60 × 60 × 1000); race times and the fetch timestamp below are
     * offsets of it from System.currentTimeMillis().
     */
    private static final long HOUR = 3600000L;

    @Test
    public void staleScheduleIsFetchedStoredAndListedByRaceNumber() throws Exception {
        online();
        MainActivity activity = launch();
        // Runs the fetch that the launch only recorded, before the list is read.
        AppLauncher.runStartedServices();

        ListView list = activity.findViewById(R.id.swipeable_list_view);
        assertEquals(4, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            // Item i must be race i + 1, so the list is in race-number order.
            assertEquals(i + 1, ((Race) list.getAdapter().getItem(i)).getRace_number());
        }
        assertEquals("Grand Prix of Qatar", ((Race) list.getAdapter().getItem(0)).getRace_name());
        assertTrue(prefs().contains("RACE_DATA_LAST_FETCHED_motogp"));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Only the existence of a scheduled alarm is checked, not its time.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void nextRaceIsHighlightedAndNamedAndRefreshForcesAFetch() throws Exception {
        online();
        long now = System.currentTimeMillis();
        // Stored out of order (3, 1, 2): race 1 is ten days past (240 h), race 2 two days ahead
        // (48 h) and race 3 ten days ahead, so race 2 is the next race and sits at index 1 once
        // sorted.
        storeRace(3, "Late Ring", "spain", now + 240 * HOUR);
        storeRace(1, "Early Ring", "qatar", now - 240 * HOUR);
        storeRace(2, "Next Ring", "argentina", now + 48 * HOUR);
        prefs().edit().putLong("RACE_DATA_LAST_FETCHED_motogp", now - HOUR).commit();

        MainActivity activity = launch();
        assertEquals("Next Ring, Country 2", ((TextView) activity.findViewById(R.id.upcoming_race_name)).getText().toString());
        ListView list = activity.findViewById(R.id.swipeable_list_view);
        int beige = activity.getResources().getColor(R.color.Beige);
        int grey = activity.getResources().getColor(R.color.LightGrey);
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only index 1, the next race, is beige; the past and later races are grey.
            assertEquals(i == 1 ? beige : grey, ((ColorDrawable) row.getBackground()).getColor());
        }
        // With the timestamp an hour old, the launch must start no service.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null);

        CalendarFragment fragment = (CalendarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // A manual refresh must start a service despite the recent timestamp.
        fragment.onRefresh();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void offlineShowsTheToastThenTheStoredRaces() {
        // online() is not called here, unlike the first two tests; the stored race is a day ahead.
        storeRace(1, "Stored Ring", "qatar", System.currentTimeMillis() + 24 * HOUR);
        MainActivity activity = launch();
        assertEquals(activity.getString(R.string.network_not_available_toast_schedule), ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.swipeable_list_view);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void noRacesShowTheNetworkNotAvailableMessage() {
        // Nothing is stored and online() is not called, so the empty-list view must show the
        // network message.
        MainActivity activity = launch();
        TextView empty = activity.findViewById(R.id.emptyListMessage);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.network_not_available), empty.getText().toString());
    }
}
