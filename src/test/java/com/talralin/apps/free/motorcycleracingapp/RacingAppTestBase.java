package com.talralin.apps.free.motorcycleracingapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;

import com.talralin.apps.free.motorcycleracingapp.events.EventManager;
import com.talralin.apps.free.motorcycleracingapp.service.DDRequestManager;
import com.talralin.apps.free.motorcycleracingapp.utils.AppHelper;

import java.time.Duration;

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

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Lets the drawer's slide finish, which Robolectric never animates by itself. */
    static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
