/*
 * Checks AppHelper.INSTANCE.fetchRaceNews: after init with the Robolectric application and
 * online(), it returns the feed's items in order, with title, link, description and publication
 * date. Once Wi-Fi is reported disconnected, a second call must return the very same list object.
 */
package com.talralin.apps.free.motorcycleracingapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talralin.apps.free.motorcycleracingapp.RacingAppTestBase;
import com.talralin.apps.free.motorcycleracingapp.model.News;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The race news feed. */
public class RaceNewsTest extends RacingAppTestBase {

    @Test
    public void newsItemsComeBackInOrderAndOfflineKeepsThem() throws Exception {
        online();
        // init has to come before fetchRaceNews, which is called directly here rather than through
        // a screen.
        AppHelper.INSTANCE.init(RuntimeEnvironment.getApplication());
        List<News> news = AppHelper.INSTANCE.fetchRaceNews();

        assertEquals(2, news.size());
        assertEquals("Vidal wins in Argentina", news.get(0).getTitle());
        assertEquals("http://127.0.0.1/en/news/vidal-wins-in-argentina", news.get(0).getLink());
        assertEquals("Marco Vidal took his second win of the season.", news.get(0).getDescription());
        assertEquals("Sun, 31 Mar 2026 20:15:00 GMT", news.get(0).getPubDate());
        assertEquals("Ferri two laps down after a pit stop", news.get(1).getTitle());

        // Replaces the Wi-Fi entry with a DISCONNECTED NetworkInfo to take the app offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // assertSame, not assertEquals: the offline call must hand back the list from the previous
        // fetch, not a copy.
        assertSame(news, AppHelper.INSTANCE.fetchRaceNews());
    }
}
