/*
 * Tests the daily alarm that posts a race-day notification and the boot receiver that schedules
 * that alarm. fireDailyAlarm has AppHelper set the alarm, sends the scheduled PendingIntent
 * directly, then idles the main looper. This ensures the resulting work has posted any
 * notification before the asserts. Races are stored around the current time to fall inside or
 * outside a 36-hour window.
 */
package com.talralin.apps.free.motorcycleracingapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talralin.apps.free.motorcycleracingapp.R;
import com.talralin.apps.free.motorcycleracingapp.RacingAppTestBase;
import com.talralin.apps.free.motorcycleracingapp.utils.AppHelper;
import com.talralin.apps.free.motorcycleracingapp.utils.Constants;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The race-day notification and the alarm set again after a reboot. */
public class RaceAlarmTest extends RacingAppTestBase {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;

    private final Application app = RuntimeEnvironment.getApplication();

    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void fireDailyAlarm() throws Exception {
        AppHelper.INSTANCE.setAlarmForNotification(app);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyAlarmPostsTheNotificationForARaceWithin36Hours() throws Exception {
        // Five hours ahead, truncated to a whole minute, because storeRace keeps only minutes. The
        // date text shown in the notification can then be compared exactly.
        long raceTime = (System.currentTimeMillis() + 5 * HOUR) / 60000 * 60000;
        // A race 200 hours in the past lies outside the window and must not produce a
        // notification.
        storeRace(1, "Past Ring", "qatar", raceTime - 200 * HOUR);
        storeRace(2, "Today Ring", "argentina", raceTime);
        fireDailyAlarm();

        // Only race 2 is within the next 36 hours, so exactly one notification is posted.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.race_is_today), shadowOf(notification).getContentTitle().toString());
        assertEquals("Grand Prix 2 - Today Ring, Country 2", shadowOf(notification).getContentText().toString());
        // The expanded view is inflated into a throwaway parent so its date text and flag image
        // can be inspected.
        View big = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals(Constants.OUTPUT_FORMATTER.format(new Date(raceTime)), ((TextView) big.findViewById(R.id.date)).getText().toString());
        // The resource name "argentina" is expected to select the flag_argentina drawable.
        assertEquals(R.drawable.flag_argentina,
                shadowOf(((android.widget.ImageView) big.findViewById(R.id.flag_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noRaceWithin36HoursPostsNothing() throws Exception {
        // 37 hours ahead is just past the window, and a race an hour ago is already over, so
        // neither qualifies.
        storeRace(1, "Far Ring", "qatar", System.currentTimeMillis() + 37 * HOUR);
        storeRace(2, "Past Ring", "spain", System.currentTimeMillis() - HOUR);
        fireDailyAlarm();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void bootSetsTheDailyAlarmOnce() {
        // A boot broadcast schedules one alarm repeating daily. A second broadcast still leaves
        // one alarm, so rescheduling replaces it rather than adding another.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).peekNextScheduledAlarm().interval);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
