/*
 * Checks with Robolectric that each of the two buttons on WelcomeActivity starts its own screen:
 * the current-location button starts CurrentLocationWeatherActivity and the search button starts
 * CitiesListActivity.
 */
package com.soltavia.salvadorweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.soltavia.search.CitiesListActivity;
import com.soltavia.weather.CurrentLocationWeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void eachEntryOpensItsScreen() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        Button current = welcome.findViewById(R.id.welcome_current_location);
        Button search = welcome.findViewById(R.id.welcome_search_city);

        // getNextStartedActivity takes each started intent off the shadow's queue, so the second
        // assertion sees only the intent from the search click and not the first one again.
        current.performClick();
        assertEquals(CurrentLocationWeatherActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        search.performClick();
        assertEquals(CitiesListActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
