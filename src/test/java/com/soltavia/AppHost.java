package com.soltavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.soltavia.search.SearchSingleWeatherActivity;
import com.soltavia.weather.SingleWeatherActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * Hosts the app for the tests: the stand-in server is up and AsyncTasks wait until settle().
 */
public abstract class AppHost {

    protected PausedExecutorService background;

    @Before
    public void startServerAndPauseBackground() {
        StubServer.start();
        background = new PausedExecutorService();
        // AsyncTasks queue on this executor until settle() runs them, so a test can act while a
        // fetch is still pending.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the queued background work and the main looper until neither has anything left. */
    protected void settle() {
        // Work finished on the main looper can queue more background tasks, so this loops until
        // both are empty. The do runs at least one pass.
        do {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.hasQueuedTasks());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a city's weather screen as the city list does, through SearchSingleWeatherActivity. */
    protected SingleWeatherActivity openCityWeather(Intent search) {
        SearchSingleWeatherActivity fetching = Robolectric.buildActivity(SearchSingleWeatherActivity.class, search).setup().get();
        settle();
        // The fetching screen only starts the next activity, so the test takes that intent and
        // builds the screen itself.
        Intent weather = shadowOf(fetching).getNextStartedActivity();
        SingleWeatherActivity screen = Robolectric.buildActivity(SingleWeatherActivity.class, weather).setup().get();
        settle();
        return screen;
    }

    /**
     * Uses the same extra keys that the city list uses.
     */
    protected static Intent searchIntent(String name, String otherName) {
        return new Intent().putExtra("weather_list_elements_element_city_name", name)
                .putExtra("weather_list_elements_element_city_name_op", otherName);
    }
}
