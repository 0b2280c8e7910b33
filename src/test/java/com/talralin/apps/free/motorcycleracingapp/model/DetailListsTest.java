/*
 * Checks three things. A stored race row must give back its parsed sessions and track facts. A
 * stored rider must give labelled detail rows, including an age computed from the birthday. The
 * rider and track detail parsers must stop at the first entry that lacks a key.
 */
package com.talralin.apps.free.motorcycleracingapp.model;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.talralin.apps.free.motorcycleracingapp.RacingAppTestBase;
import com.talralin.apps.free.motorcycleracingapp.data.provider.RacingClientContent;
import com.talralin.apps.free.motorcycleracingapp.utils.Constants;
import com.talralin.apps.free.motorcycleracingapp.utils.RiderDetailsParser;
import com.talralin.apps.free.motorcycleracingapp.utils.TrackDetailsParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Race sessions, track facts and rider detail rows. */
public class DetailListsTest extends RacingAppTestBase {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Clears the rider table so the only row read back is the one built here from JSON under "GP".
     * It adds bday only when one is given, and formats each detail row as "label=value".
     */
    private List<String> storedRiderDetails(String bday) throws Exception {
        JSONObject json = new JSONObject(
                "{bike:'Honda',last_race_points:25,name:'Marco Vidal',overall_points:200,racing_number:'93',team:'Red Arrow',country:'Spain'}");
        if (bday != null) {
            json.put("bday", bday);
        }
        resolver.delete(RacingClientContent.RiderTable.CONTENT_URI, null, null);
        resolver.insert(RacingClientContent.RiderTable.CONTENT_URI, Rider.buildRiderObj("GP", json).toContentValues());
        try (Cursor c = resolver.query(RacingClientContent.RiderTable.CONTENT_URI, RacingClientContent.RiderTable.PROJECTION, null, null, null)) {
            c.moveToFirst();
            List<String> rows = new ArrayList<>();
            for (RiderDetail detail : Rider.populate(c).getRiderDetails()) {
                rows.add(detail.getLabel() + "=" + detail.getValue());
            }
            return rows;
        }
    }

    @Test
    public void storedRaceGivesItsSessionsAndTrackFacts() {
        // This time is a whole number of minutes (30000000 minutes), so it survives storeRace's
        // minute-precision GMT text unchanged.
        long raceTime = 1800000000000L;
        storeRace(3, "Circuit", "spain", raceTime);
        try (Cursor c = resolver.query(RacingClientContent.RaceTable.CONTENT_URI, RacingClientContent.RaceTable.PROJECTION, null, null, null)) {
            c.moveToFirst();
            Race race = Race.populate(c);
            // storeRace writes FP1 and then Race, so index 1 is the race session.
            assertEquals(2, race.getRaceSessions().size());
            assertEquals("Race", race.getRaceSessions().get(1).getSessionName());
            assertEquals(raceTime, race.getRaceSessions().get(1).getSessionDateTime().getTime());
            assertEquals("Length", race.getTrackDetails().get(0).getLabel());
            // storeRace writes the length as "<number> km", so race 3 gives "3 km".
            assertEquals("3 km", race.getTrackDetails().get(0).getFact());
        }
    }

    @Test
    public void riderDetailRowsWithAgeFromTheBirthday() throws Exception {
        Calendar birthday = Calendar.getInstance();
        // This birthday is exactly 30 years before today.
        birthday.add(Calendar.YEAR, -30);
        String thirtyToday = Constants.BDAY_INPUT_FORMATTER.format(birthday.getTime());
        // The expected rows are the bike, points, team, birthday and age, in that order. The name,
        // racing number and country do not appear as rows.
        assertEquals(List.of("Bike=Honda", "Last Race Points=25", "Overall Points=200", "Racing Team=Red Arrow",
                "Date Of Birth=" + thirtyToday, "Age=30"), storedRiderDetails(thirtyToday));

        // Moving the birthday one day later puts the 30th birthday tomorrow, so the age is still
        // 29. Index 5 is the age row.
        birthday.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals("Age=29", storedRiderDetails(Constants.BDAY_INPUT_FORMATTER.format(birthday.getTime())).get(5));
        // A birthday that does not parse still gives an age row, shown as "-".
        assertEquals("Age=-", storedRiderDetails("sometime in spring").get(5));
        // Without bday one row fewer is produced, five instead of six.
        assertEquals(5, storedRiderDetails(null).size());
    }

    @Test
    public void parsersReadLabelledArraysUpToTheFirstBadEntry() {
        // The third entry has no value, so parsing stops there with two entries. The complete
        // fourth entry is never reached.
        List<RiderDetail> rider = RiderDetailsParser.getRiderDetails(
                "[{label:'Bike',value:'Honda'},{label:'Team',value:'Red Arrow'},{label:'Age'},{label:'Titles',value:'2'}]");
        assertEquals(2, rider.size());
        assertEquals("Team", rider.get(1).getLabel());
        assertEquals("Red Arrow", rider.get(1).getValue());
        // Text that is not JSON gives an empty list instead of an exception.
        assertEquals(0, RiderDetailsParser.getRiderDetails("not json").size());
        // The second track entry lacks a label, so only the first is kept.
        assertEquals(1, TrackDetailsParser.getTrackDetails("[{label:'Length',fact:'4 km'},{fact:'x'}]").size());
    }
}
