/*
 * Tests the city search flow under Robolectric on the AppHost base. CitiesListActivity is set up
 * and settled, text typed into the search box filters the list adapter, and a row click starts
 * SearchSingleWeatherActivity, whose intent then opens a SingleWeatherActivity whose views are
 * read back. Other tests build search intents by hand for a city with no weather data and for
 * temperatures outside two digits, tear down the weather screen while its loader shows, and check
 * XMLParser on a missing tag. Each adapter row is a HashMap of strings, which name() reads.
 */
package com.soltavia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soltavia.AppHost;
import com.soltavia.salvadorweather.R;
import com.soltavia.util.XMLParser;
import com.soltavia.weather.SingleWeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class CitySearchTest extends AppHost {

    /**
     * Rows are raw HashMaps of strings, so the cast is unchecked; a row without the city-name key
     * gives null.
     */
    @SuppressWarnings("unchecked")
    private static String name(ListAdapter adapter, int position) {
        return ((HashMap<String, String>) adapter.getItem(position)).get("weather_list_elements_element_city_name");
    }

    @Test
    public void searchedCityOpensItsWeatherAndForecast() {
        CitiesListActivity list = Robolectric.setupActivity(CitiesListActivity.class);
        settle();
        EditText search = list.findViewById(R.id.search_input);
        ListView cities = list.findViewById(R.id.weather_list_elements_element);

        // A Cyrillic upper-case prefix and a mixed-case Latin prefix each leave exactly one row,
        // so matching here is case-blind and works on both the Latin and the Cyrillic name of the
        // city.
        search.setText("БИШК");
        assertEquals(1, cities.getAdapter().getCount());
        search.setText("bISh");
        assertEquals(1, cities.getAdapter().getCount());
        assertEquals("Bishkek", name(cities.getAdapter(), 0));

        // The click must start SearchSingleWeatherActivity, and openCityWeather turns that intent
        // into the SingleWeatherActivity whose views are checked.
        shadowOf(cities).performItemClick(0);
        Intent chosen = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchSingleWeatherActivity.class.getName(), chosen.getComponent().getClassName());
        SingleWeatherActivity weather = openCityWeather(chosen);

        // The title joins the Latin and Cyrillic names with " - ". Temperatures end in °C, wind
        // speed in km/h, wind direction in degrees and humidity in percent, and footer days 2 to 5
        // show one temperature each.
        assertEquals("Bishkek - Бишкек", text(weather, R.id.weather_city_name));
        assertEquals("24°C", text(weather, R.id.weather_temperature));
        assertEquals("clear sky", text(weather, R.id.weather_description));
        assertEquals("27°C", text(weather, R.id.weather_description_temperature_max));
        assertEquals("21°C", text(weather, R.id.weather_description_temperature_min));
        assertEquals("12 km/h", text(weather, R.id.weather_description_wind));
        assertEquals("250°", text(weather, R.id.weather_description_wind_direction));
        assertEquals("40%", text(weather, R.id.weather_description_humidity));
        assertEquals("25°C", text(weather, R.id.weather_footer_day2_temperature));
        assertEquals("22°C", text(weather, R.id.weather_footer_day3_temperature));
        assertEquals("19°C", text(weather, R.id.weather_footer_day4_temperature));
        assertEquals("28°C", text(weather, R.id.weather_footer_day5_temperature));
    }

    @Test
    public void listIsSortedAndSearchFiltersTheWholeList() {
        CitiesListActivity list = Robolectric.setupActivity(CitiesListActivity.class);
        settle();
        EditText search = list.findViewById(R.id.search_input);
        ListView cities = list.findViewById(R.id.weather_list_elements_element);
        int all = cities.getAdapter().getCount();
        assertTrue(all > 10);
        // Adjacent rows are compared with String.compareTo, which orders by UTF-16 code unit, so
        // the list must be sorted case-sensitively on the city-name key, with Balykchy first.
        for (int i = 1; i < all; i++) {
            assertTrue(name(cities.getAdapter(), i - 1).compareTo(name(cities.getAdapter(), i)) <= 0);
        }
        assertEquals("Balykchy", name(cities.getAdapter(), 0));

        // A query that matches nothing empties the adapter, and a full name narrows it to one row.
        // A query of only spaces brings back every row, so blank input counts as no filter rather
        // than as a literal match.
        search.setText("zzz");
        assertEquals(0, cities.getAdapter().getCount());
        search.setText("Osh");
        assertEquals(1, cities.getAdapter().getCount());
        search.setText("  ");
        assertEquals(all, cities.getAdapter().getCount());
    }

    @Test
    public void unknownCityShowsPlaceholders() {
        // searchIntent opens the weather screen for a city given by its two names, without going
        // through the list. Atlantis is not in the weather data, so each field must fall back to
        // its placeholder.
        SingleWeatherActivity weather = openCityWeather(searchIntent("Atlantis", "Атлантида"));

        assertEquals("Atlantis - Атлантида", text(weather, R.id.weather_city_name));
        assertEquals("--", text(weather, R.id.weather_temperature));
        // The wind placeholder keeps a leading space and three dashes, unlike the bare "--" of the
        // temperatures.
        assertEquals(" --- km/h", text(weather, R.id.weather_description_wind));
        assertEquals("--", text(weather, R.id.weather_footer_day2_temperature));
    }

    /** Issue 11: whole numbers outside 10 to 99 keep all their digits and sign. */
    @Test
    public void temperaturesAndWindShowTheirWholeNumber() {
        // Karakol covers one-digit temperatures (5 and 4) and a three-digit wind speed (100).
        // Naryn covers current, max, min and footer temperatures that keep their minus sign.
        SingleWeatherActivity karakol = openCityWeather(searchIntent("Karakol", "Каракол"));
        assertEquals("5°C", text(karakol, R.id.weather_temperature));
        assertEquals("100 km/h", text(karakol, R.id.weather_description_wind));
        assertEquals("4°C", text(karakol, R.id.weather_footer_day2_temperature));

        SingleWeatherActivity naryn = openCityWeather(searchIntent("Naryn", "Нарын"));
        assertEquals("-12°C", text(naryn, R.id.weather_temperature));
        assertEquals("-9°C", text(naryn, R.id.weather_description_temperature_max));
        assertEquals("-15°C", text(naryn, R.id.weather_description_temperature_min));
        assertEquals("-11°C", text(naryn, R.id.weather_footer_day2_temperature));
    }

    @Test
    public void leavingBeforeTheForecastClosesTheLoader() {
        // setup() runs create, start and resume, so the loader dialog is already showing before
        // the forecast arrives. Tearing the activity down at that point must dismiss it.
        ActivityController<SingleWeatherActivity> weather = Robolectric.buildActivity(SingleWeatherActivity.class,
                searchIntent("Osh", "Ош")).setup();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());

        weather.pause().stop().destroy();
        assertFalse(loader.isShowing());
        settle();
    }

    @Test
    public void xmlParserAnswersEmptyForAMissingTag() throws Exception {
        // The element is built with the JDK's DOM parser from a literal string, so XMLParser is
        // tested on its own without any network fetch.
        Element city = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<citydata><name>Osh,KG</name></citydata>".getBytes("UTF-8")))
                .getDocumentElement();

        assertEquals("Osh,KG", new XMLParser().getValue(city, "name"));
        // A tag that is absent from the element must give an empty string, not null or an
        // exception.
        assertEquals("", new XMLParser().getValue(city, "name_op"));
    }
}
