package com.talralin.apps.free.motorcycleracingapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;

import com.talralin.apps.free.motorcycleracingapp.data.provider.RacingClientContent;
import com.talralin.apps.free.motorcycleracingapp.events.EventManager;
import com.talralin.apps.free.motorcycleracingapp.model.Race;
import com.talralin.apps.free.motorcycleracingapp.service.DDRequestManager;
import com.talralin.apps.free.motorcycleracingapp.utils.AppHelper;

import host.AppLauncher;
import host.DataHost;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric gives each test a new Application, while the app's singletons live on in the JVM:
 * each test starts with a fresh request manager and event bus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RacingAppTestBase {

    @Before
    public void resetSingletons() {
        ReflectionHelpers.setStaticField(DDRequestManager.class, "sInstance", null);
        AppHelper.INSTANCE.EventManager = new EventManager();
    }

    protected static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The phone online, with the data host stand-in serving stubs/data. */
    protected static void online() throws Exception {
        DataHost.start();
        AppLauncher.connectWifi();
    }

    /** Stores a race whose "Race" session starts at raceTime, with a practice the day before. */
    protected static void storeRace(int number, String venue, String resource, long raceTime) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Race race = new Race();
        race.setRace_number(number);
        race.setRace_name("Grand Prix " + number);
        race.setRace_date("Round " + number);
        race.setRace_venue(venue);
        race.setRace_country("Country " + number);
        race.setRace_resource(resource);
        race.setTimezone("GMT");
        race.setRace_sessions_str("[{\"name\":\"FP1\",\"time\":\"" + format.format(new Date(raceTime - 86400000L))
                + "\"},{\"name\":\"Race\",\"time\":\"" + format.format(new Date(raceTime)) + "\"}]");
        race.setTrack_details_str("[{\"label\":\"Length\",\"fact\":\"" + number + " km\"}]");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(RacingClientContent.RaceTable.CONTENT_URI, race.toContentValues());
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Lets the drawer's slide finish, which Robolectric never animates by itself. */
    protected static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
