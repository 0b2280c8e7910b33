/*
 * Sends race and rider requests through AppHelper.executeRequest to the data host, then runs the
 * started services. Afterwards it checks the stored race and rider rows, how many completion
 * events were dispatched, and the staleness flags. Before each test the phone is brought online
 * and AppHelper is initialised. Counting listeners are also registered on the fresh EventManager
 * that the base class installs.
 */
package com.talralin.apps.free.motorcycleracingapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.talralin.apps.free.motorcycleracingapp.RacingAppTestBase;
import com.talralin.apps.free.motorcycleracingapp.data.provider.RacingClientContent;
import com.talralin.apps.free.motorcycleracingapp.events.EventListener;
import com.talralin.apps.free.motorcycleracingapp.events.RaceDataFetchCompleteEvent;
import com.talralin.apps.free.motorcycleracingapp.events.RiderDataFetchCompleteEvent;
import com.talralin.apps.free.motorcycleracingapp.model.Rider;
import com.talralin.apps.free.motorcycleracingapp.utils.AppHelper;
import com.talralin.apps.free.motorcycleracingapp.utils.Constants;

import host.AppLauncher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** DDRequestManager -> DDService -> RaceOperation / RiderOperation. */
public class DataFetchTest extends RacingAppTestBase {

    /**
     * Slot 0 counts race fetch completion events and slot 1 counts rider fetch completion events.
     */
    private final int[] events = new int[2];

    private ContentResolver resolver;

    @Before
    public void listen() throws Exception {
        online();
        // AppHelper is initialised with the test application before any request or staleness check
        // runs.
        AppHelper.INSTANCE.init(RuntimeEnvironment.getApplication());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        AppHelper.INSTANCE.EventManager.addEventListener(new EventListener<RaceDataFetchCompleteEvent>() {
            @Override
            public boolean onEvent(RaceDataFetchCompleteEvent e) {
                events[0]++;
                return true;
            }
        });
        AppHelper.INSTANCE.EventManager.addEventListener(new EventListener<RiderDataFetchCompleteEvent>() {
            @Override
            public boolean onEvent(RiderDataFetchCompleteEvent e) {
                events[1]++;
                return true;
            }
        });
    }

    /**
     * Reads one column and joins its values with single spaces in the given order, trimming the
     * trailing space. For example, four rows numbered 1 to 4 give "1 2 3 4".
     */
    private String column(Uri uri, String column, String order) {
        StringBuilder values = new StringBuilder();
        try (Cursor c = resolver.query(uri, new String[] {column}, null, null, order)) {
            while (c.moveToNext()) {
                values.append(c.getString(0)).append(' ');
            }
        }
        return values.toString().trim();
    }

    /** The data host's file in which one race and one rider lack required keys. */
    private static final String ONE_ENTRY_BROKEN = System.getProperty("racing.data.host") + "one_entry_broken.json";

    @Test
    public void scheduleFetchReplacesTheStoredRacesAndDispatchesItsEvent() throws Exception {
        storeRace(9, "Old Ring", "qatar", System.currentTimeMillis());
        // A payload with a broken race entry must leave stored race 9 in place. The completion
        // event is still dispatched, and the schedule stays stale.
        AppHelper.INSTANCE.executeRequest(DDRequestFactory.getRaceRequest(DDRequestFactory.REQUEST_RACE, ONE_ENTRY_BROKEN));
        // Started services run only when this is called, so the asserts below see finished work.
        AppLauncher.runStartedServices();
        assertEquals("9", column(RacingClientContent.RaceTable.CONTENT_URI, "race_number", "race_number"));
        assertEquals(1, events[0]);
        assertTrue(AppHelper.INSTANCE.isRaceScheduleStale());

        AppHelper.INSTANCE.executeRequest(DDRequestFactory.getRaceRequest(DDRequestFactory.REQUEST_RACE,
                AppHelper.INSTANCE.getAppropriateScheduleURL()));
        AppLauncher.runStartedServices();

        // A good fetch replaces race 9 with races 1 to 4, dispatches a second event and clears the
        // stale flag.
        assertEquals("1 2 3 4", column(RacingClientContent.RaceTable.CONTENT_URI, "race_number", "race_number"));
        assertEquals(2, events[0]);
        assertFalse(AppHelper.INSTANCE.isRaceScheduleStale());
    }

    @Test
    public void riderPayloadThatDoesNotParseKeepsTheStoredRiders() throws Exception {
        Rider stored = Rider.buildRiderObj("Old GP", new JSONObject(
                "{bike:'B',last_race_points:5,name:'Kept Rider',overall_points:50,racing_number:'7',team:'T',country:'C'}"));
        resolver.insert(RacingClientContent.RiderTable.CONTENT_URI, stored.toContentValues());
        // The news URL does not give rider data, so the stored rider must stay. The completion
        // event is still counted.
        AppHelper.INSTANCE.executeRequest(DDRequestFactory.getRidersRequest(DDRequestFactory.REQUEST_RIDER,
                Constants.GP_RACE_NEWS_URL));
        AppLauncher.runStartedServices();

        assertEquals("Kept Rider", column(RacingClientContent.RiderTable.CONTENT_URI, "name", null));
        assertEquals(1, events[1]);
        // A payload with a broken rider entry must likewise keep the stored rider and leave rider
        // data stale.
        AppHelper.INSTANCE.executeRequest(DDRequestFactory.getRidersRequest(DDRequestFactory.REQUEST_RIDER, ONE_ENTRY_BROKEN));
        AppLauncher.runStartedServices();
        assertEquals("Kept Rider", column(RacingClientContent.RiderTable.CONTENT_URI, "name", null));
        assertTrue(AppHelper.INSTANCE.isRiderDataStale());

        AppHelper.INSTANCE.executeRequest(DDRequestFactory.getRidersRequest(DDRequestFactory.REQUEST_RIDER,
                AppHelper.INSTANCE.getAppropriateRiderURL()));
        AppLauncher.runStartedServices();
        // Only a good fetch replaces the rider rows. Sorted by points from highest down, they give
        // these racing numbers.
        assertEquals("93 99 46 4 26 35", column(RacingClientContent.RiderTable.CONTENT_URI, "racing_number", "overall_points DESC"));
    }

    @Test
    public void stalenessDecidesWhetherAScreenFetches() {
        long now = System.currentTimeMillis();
        // With no fetch time recorded, both kinds of data count as stale.
        assertTrue(AppHelper.INSTANCE.isRaceScheduleStale());
        assertTrue(AppHelper.INSTANCE.isRiderDataStale());

        // Data fetched 47 and 23 hours ago counts as fresh, while 49 and 25 hours counts as stale.
        // So the race limit lies between 47 and 49 hours, and the rider limit between 23 and 25.
        AppHelper.INSTANCE.setRaceDataFetchedTime(now - 47 * 3600000L);
        AppHelper.INSTANCE.setRiderDataFetchedTime(now - 23 * 3600000L);
        assertFalse(AppHelper.INSTANCE.isRaceScheduleStale());
        assertFalse(AppHelper.INSTANCE.isRiderDataStale());

        AppHelper.INSTANCE.setRaceDataFetchedTime(now - 49 * 3600000L);
        AppHelper.INSTANCE.setRiderDataFetchedTime(now - 25 * 3600000L);
        assertTrue(AppHelper.INSTANCE.isRaceScheduleStale());
        assertTrue(AppHelper.INSTANCE.isRiderDataStale());
    }
}
