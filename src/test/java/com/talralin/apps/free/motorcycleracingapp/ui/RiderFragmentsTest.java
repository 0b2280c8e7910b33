/*
 * Checks the last race result (section 2) and the championship standings (section 3) of
 * MainActivity under Robolectric. showSection stores the section under ATTACHED_SECTION before
 * launching, then runs the services that the launch recorded, so fetched riders are in the list
 * when it is read. Rows are built through the adapter's getView and read by view id.
 */
package com.talralin.apps.free.motorcycleracingapp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talralin.apps.free.motorcycleracingapp.MainActivity;
import com.talralin.apps.free.motorcycleracingapp.R;
import com.talralin.apps.free.motorcycleracingapp.RacingAppTestBase;

import host.AppLauncher;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The last race result and the championship standings. */
public class RiderFragmentsTest extends RacingAppTestBase {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static MainActivity showSection(int section) throws Exception {
        // Has to precede launch, as the section is picked when the activity opens; commit() writes
        // synchronously, unlike apply().
        prefs().edit().putInt("ATTACHED_SECTION", section).commit();
        MainActivity activity = launch();
        AppLauncher.runStartedServices();
        return activity;
    }

    @Test
    public void lastRaceResultListsRidersWithAResultBestFirstWithLapsDown() throws Exception {
        online();
        MainActivity activity = showSection(2);

        assertEquals("Grand Prix of Argentina", ((TextView) activity.findViewById(R.id.last_race_name)).getText().toString());
        ListView list = activity.findViewById(R.id.swipeable_list_view);
        String[] numbers = {"93", "99", "4", "35", "46"};
        // The top three show points (25, 20, 16); riders further back show laps down, singular for
        // one ("1 Lap") and plural for two ("2 Laps").
        String[] points = {"25", "20", "16", "1 Lap", "2 Laps"};
        assertEquals(numbers.length, list.getAdapter().getCount());
        for (int i = 0; i < numbers.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(String.valueOf(i + 1), text(row, R.id.serial_number));
            assertEquals(numbers[i], text(row, R.id.rider_number_text));
            assertEquals(points[i], text(row, R.id.rider_points));
        }
    }

    @Test
    public void standingsListRidersByPointsWithTheirMovement() throws Exception {
        online();
        MainActivity activity = showSection(3);

        ListView list = activity.findViewById(R.id.swipeable_list_view);
        String[] numbers = {"93", "99", "46", "4", "26", "35"};
        String[] points = {"200", "190", "180", "150", "120", "0"};
        // Sorted by points, highest first, down to rider 35 with 0; the arrows pair with the
        // counts below: up with 1 for riders 93 and 99, down with 2 for 46, and left-right with 0
        // for the other three.
        int[] arrows = {R.drawable.rider_arrow_up, R.drawable.rider_arrow_up, R.drawable.rider_arrow_down,
                R.drawable.rider_arrow_left_right, R.drawable.rider_arrow_left_right, R.drawable.rider_arrow_left_right};
        String[] moved = {"1", "1", "2", "0", "0", "0"};
        assertEquals(numbers.length, list.getAdapter().getCount());
        for (int i = 0; i < numbers.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(numbers[i], text(row, R.id.rider_number_text));
            assertEquals(points[i], text(row, R.id.rider_points));
            ImageView arrow = row.findViewById(R.id.riderMovementImg);
            // getCreatedFromResId gives the drawable resource that the arrow image was built from.
            assertEquals(arrows[i], shadowOf(arrow.getDrawable()).getCreatedFromResId());
            assertEquals(moved[i], text(row, R.id.riderMovementText));
        }
    }

    @Test
    public void offlineWithNoRidersShowsTheToastAndTheMessage() throws Exception {
        // Each pass is a fresh launch without online() and with nothing stored, and both sections
        // must show the race toast and the empty-list message.
        for (int section = 2; section <= 3; section++) {
            MainActivity activity = showSection(section);
            assertEquals(activity.getString(R.string.network_not_available_toast_race), ShadowToast.getTextOfLatestToast());
            assertEquals(activity.getString(R.string.network_not_available),
                    ((TextView) activity.findViewById(R.id.emptyListMessage)).getText().toString());
        }
    }
}
