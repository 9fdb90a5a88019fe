/*
 * Robolectric tests of the air-quality screen and its data helpers, run against StubServer through
 * AppHost, which holds AsyncTasks until settle(). One test reaches the screen from a city's
 * weather screen, as the user does. Others open it directly with coordinates, check a delayed
 * answer, trace the level limits in AQI.calculateIndex, and check that Interpreter_WAQI leaves
 * absent values empty.
 */
package com.soltavia.airquality;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.soltavia.AppHost;
import com.soltavia.airquality.Data.AQI;
import com.soltavia.airquality.Data.Interpreter_WAQI;
import com.soltavia.airquality.Data.Position;
import com.soltavia.salvadorweather.R;
import com.soltavia.weather.SingleWeatherActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AirQualityActivityTest extends AppHost {

    /**
     * settle() after setup runs the screen's queued fetch and its main-thread result, so the views
     * are filled before the test reads them.
     */
    private AirQualityActivity open(Intent intent) {
        AirQualityActivity screen = Robolectric.buildActivity(AirQualityActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    @Test
    public void cityScreenIconShowsEachReadingWithItsLevel() {
        // Takes the full path from the city list, through SearchSingleWeatherActivity, to the
        // weather screen whose icon opens the air-quality screen.
        SingleWeatherActivity weather = openCityWeather(searchIntent("Bishkek", "Бишкек"));
        weather.findViewById(R.id.air_quality_pic).performClick();
        AirQualityActivity screen = open(shadowOf(weather).getNextStartedActivity());
        String[] levels = screen.getResources().getStringArray(R.array.aqi_descriptions);

        assertEquals("Bishkek", text(screen, R.id.air_quality_city_name));
        // 128 is above 50 and 100 but not 150, so calculateIndex gives level 3; the following
        // lines check its description and background colour.
        assertEquals("128.0", text(screen, R.id.pm25));
        assertEquals(levels[3], text(screen, R.id.pm25_desc));
        assertEquals(screen.getResources().getColor(R.color.aqi_unhealthy_sensitive),
                ((ColorDrawable) screen.findViewById(R.id.pm25_desc).getBackground()).getColor());
        assertEquals("31.0", text(screen, R.id.o3));
        // 31 is at most 50, so ozone is level 1.
        assertEquals(levels[1], text(screen, R.id.o3_desc));
        assertEquals("19.0", text(screen, R.id.no2));
        assertEquals("4.0", text(screen, R.id.so2));
        assertEquals(levels[2], text(screen, R.id.pm10_desc));
        assertEquals("1016.0", text(screen, R.id.pressure));
        assertEquals("2026-12-12 14:00:00", text(screen, R.id.date));
        assertEquals(screen.getResources().getStringArray(R.array.aqi_long_descriptions)[3], text(screen, R.id.air_quality_description));
    }

    @Test
    public void placeWithOnlyPmReadingsShowsThoseAlone() {
        // Opened directly with coordinates; the assertions expect the answer for this place to
        // hold only PM10 and PM2.5.
        AirQualityActivity screen = open(new Intent()
                .putExtra("weather_list_elements_element_city_name", "Osh")
                .putExtra("weather_list_elements_element_city_latitude", "40.51")
                .putExtra("weather_list_elements_element_city_longitude", "72.81"));

        assertEquals("64.0", text(screen, R.id.pm10));
        assertEquals("87.0", text(screen, R.id.pm25));
        // A reading the answer lacks shows as two dashes, not as empty text.
        assertEquals("--", text(screen, R.id.o3));
        assertEquals("--", text(screen, R.id.no2));
        assertEquals("--", text(screen, R.id.pressure));
    }

    @Test
    public void slowAnswerIsStillShown() {
        // Each answer is held back 5000 ms; settle() runs the background work to completion, so
        // the reading still arrives.
        StubServer.delayAnswers(5000);
        try {
            AirQualityActivity screen = open(new Intent()
                    .putExtra("weather_list_elements_element_city_latitude", "40.51")
                    .putExtra("weather_list_elements_element_city_longitude", "72.81"));
            assertEquals("87.0", text(screen, R.id.pm25));
        } finally {
            // The delay is reset in finally, so a failed assertion does not slow the tests that
            // follow.
            StubServer.delayAnswers(0);
        }
    }

    @Test
    public void levelsFollowTheEpaLimits() {
        // Each limit and the value just above it. 50 stays at level 1 because the loop moves up
        // only when a value exceeds a limit, 51 goes to 2, and 301 passes all five limits to reach
        // 6.
        double[] values = {0, 50, 51, 100, 101, 150, 151, 200, 201, 300, 301, 500};
        int[] levels = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6};
        for (int i = 0; i < values.length; i++) {
            assertEquals("value " + values[i], levels[i], AQI.calculateIndex(values[i], "PM25"));
        }
    }

    @Test
    public void interpreterKeepsWhatTheFeedHas() throws Exception {
        // A feed with only pm25 and no2 readings and a time.
        Position partial = new Interpreter_WAQI().converter(new JSONObject(
                "{\"status\":\"ok\",\"data\":{\"iaqi\":{\"pm25\":{\"v\":12},\"no2\":{\"v\":7}},\"time\":{\"s\":\"2026-12-12 10:00:00\"}}}"));
        assertEquals("12.0", partial.getPM25());
        assertEquals("7.0", partial.getNo2());
        // A pollutant missing from the feed comes back as an empty string.
        assertEquals("", partial.getO3());
        assertEquals("2026-12-12 10:00:00", partial.getDetectionTime());

        // A status other than ok yields empty PM2.5 and detection time.
        Position empty = new Interpreter_WAQI().converter(new JSONObject("{\"status\":\"error\"}"));
        assertEquals("", empty.getPM25());
        assertEquals("", empty.getDetectionTime());
    }
}
