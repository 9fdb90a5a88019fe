/*
 * Tests the current-location weather screen under Robolectric on the AppHost base. Helpers set a
 * GPS last known location on the shadow LocationManager and grant coarse and fine location
 * permission on the application shadow. Each test then sets up CurrentLocationWeatherActivity,
 * idles the main looper or settles, and reads views or dialogs back. The paths covered are a
 * cached fix, location services turned off, no fix at all, a first live update, a permission
 * granted after the request, and a forecast that fails after the current weather succeeded; the
 * last test checks the Utils lookups from icon codes and wind directions to drawables.
 */
package com.soltavia.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.soltavia.AppHost;
import com.soltavia.salvadorweather.R;
import com.soltavia.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CurrentLocationWeatherActivityTest extends AppHost {

    private LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private void setPosition(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time so it ranks as newest wherever locations are
        // compared by getTime(), as FusedLocationProviderApi.getLastLocation does.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private void grantLocation() {
        // Grants both location permissions at once; tests that skip this call run without location
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void showsTheWeatherOfThePositionAndOpensAForecastDay() {
        // These coordinates are expected to resolve to Bishkek, and the title then shows the city
        // with its country code.
        setPosition(42.87, 74.59);
        CurrentLocationWeatherActivity screen = Robolectric.setupActivity(CurrentLocationWeatherActivity.class);
        settle();

        assertEquals("Bishkek - KG", text(screen, R.id.weather_city_name));
        assertEquals("24°C", text(screen, R.id.weather_temperature));
        assertEquals("clear sky", text(screen, R.id.weather_description));
        // Only the hh:mm / hh:mm shape of sunrise and sunset is matched, not the times themselves.
        assertTrue(text(screen, R.id.weather_description_sunrise_sunset).matches("\\d\\d:\\d\\d / \\d\\d:\\d\\d"));
        assertEquals("12 km/h", text(screen, R.id.weather_description_wind));
        assertEquals("40%", text(screen, R.id.weather_description_humidity));
        assertEquals("25°C", text(screen, R.id.weather_footer_day2_temperature));
        assertEquals("28°C", text(screen, R.id.weather_footer_day5_temperature));
        // The day-3 date changes with the current day, so it is only required to be non-empty.
        assertFalse(text(screen, R.id.weather_footer_day3_date).isEmpty());

        // The day-3 footer opens a forecast for the date two days from now. The expected date adds
        // 2 × 86,400,000 = 172,800,000 ms to the current time and formats the result as
        // yyyy/MM/dd.
        screen.findViewById(R.id.weather_footer_day3).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        SingleForecastWeatherActivity day = Robolectric.buildActivity(SingleForecastWeatherActivity.class, opened).setup().get();
        String inTwoDays = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
        assertEquals(inTwoDays, text(day, R.id.weather_date));
        // The forecast screen's title is the bare city name, without the " - KG" suffix of the
        // current-weather title.
        assertEquals("Bishkek", text(day, R.id.weather_city_name));
        assertEquals("22°C", text(day, R.id.weather_temperature));
        assertEquals("scattered clouds", text(day, R.id.weather_description));
        assertEquals("23°C", text(day, R.id.weather_description_temperature_max));
        assertEquals("15°C", text(day, R.id.weather_description_temperature_min));
        assertEquals("14 km/h", text(day, R.id.weather_description_wind));
        assertEquals("290°", text(day, R.id.weather_description_wind_direction));
        assertEquals("47%", text(day, R.id.weather_description_humidity));
    }

    @Test
    public void locationServicesOffAsksToOpenTheSettings() {
        // The global location switch is turned off, and so are the GPS and network providers, so
        // no location source is left.
        shadowOf(locationManager()).setLocationEnabled(false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        CurrentLocationWeatherActivity screen = Robolectric.setupActivity(CurrentLocationWeatherActivity.class);
        // Work posted to the main looper during setup runs only when the looper is idled, so the
        // dialog is looked up after that.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.use_current_location_message), shadowOf(dialog).getMessage().toString());
        // Pressing the positive button must start the system location-source settings screen; the
        // intent is matched by its action only.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void noPositionTellsTheDataCouldNotBeFetched() {
        // Permission is granted but no last known location is set, so there is no fix. The screen
        // must then add the error_dialog fragment and keep its placeholders.
        grantLocation();
        CurrentLocationWeatherActivity screen = Robolectric.setupActivity(CurrentLocationWeatherActivity.class);
        settle();

        assertNotNull(screen.getFragmentManager().findFragmentByTag("error_dialog"));
        assertEquals("--", text(screen, R.id.weather_temperature));
    }

    @Test
    public void withoutACachedFixTheFirstUpdateIsUsed() {
        grantLocation();
        CurrentLocationWeatherActivity screen = Robolectric.setupActivity(CurrentLocationWeatherActivity.class);
        // The looper is idled before simulateLocation so that any listener registered from posted
        // work is in place when the fix is delivered. These coordinates are expected to resolve to
        // Karakol.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(42.49);
        fix.setLongitude(78.39);
        shadowOf(locationManager()).simulateLocation(fix);
        settle();

        assertNull(screen.getFragmentManager().findFragmentByTag("error_dialog"));
        assertEquals("Karakol - KG", text(screen, R.id.weather_city_name));
        assertEquals("4°C", text(screen, R.id.weather_footer_day2_temperature));
        // Every dialog shown along the way, loaders included, must be dismissed once the weather
        // is shown.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void grantingThePermissionFetchesTheWeather() {
        // No permission is granted before setup, so the activity must ask for it; a non-null last
        // requested permission proves that it did.
        CurrentLocationWeatherActivity screen = Robolectric.setupActivity(CurrentLocationWeatherActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(screen).getLastRequestedPermission());

        setPosition(42.87, 74.59);
        grantLocation();
        // Robolectric does not answer the permission request itself, so the test calls
        // onRequestPermissionsResult with request code 0 and both permissions granted. The shadow
        // grant just before this makes later permission checks agree with that result.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle();

        assertNull(screen.getFragmentManager().findFragmentByTag("error_dialog"));
        assertEquals("24°C", text(screen, R.id.weather_temperature));
    }

    @Test
    public void failedForecastKeepsTheCurrentWeather() {
        setPosition(42.87, 74.59);
        CurrentLocationWeatherActivity screen = Robolectric.setupActivity(CurrentLocationWeatherActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Only one background task is run before the city name is swapped, so the current weather
        // completes and the forecast that follows is asked for the swapped name.
        background.runNext();
        // The current weather named the city; the forecast is then asked for a name the service does not know.
        screen.cityname = "Atlantis";
        settle();

        // The failed forecast must not finish the activity: the current temperature stays and the
        // footer keeps its placeholder.
        assertFalse(screen.isFinishing());
        assertEquals("24°C", text(screen, R.id.weather_temperature));
        assertEquals("--", text(screen, R.id.weather_footer_day2_temperature));
    }

    @Test
    public void iconCodesAndDirectionsMapToTheirPictures() {
        // 01n, a night code, still maps to clear; 10d maps to rain, 50d to mist, and an unknown
        // code to weather_na.
        assertEquals(R.drawable.weather_clear, Utils.getResourceForWeatherCondition("01n"));
        assertEquals(R.drawable.weather_rain, Utils.getResourceForWeatherCondition("10d"));
        assertEquals(R.drawable.weather_mist, Utils.getResourceForWeatherCondition("50d"));
        assertEquals(R.drawable.weather_na, Utils.getResourceForWeatherCondition("99x"));
        // Directions are parsed as numbers, so "90.0" and "-135" are accepted: 350 gives
        // windirect1, 90 gives windirect3, 250 gives windirect7 and -135 gives windirect6.
        assertEquals(R.drawable.windirect1, Utils.getResourceForWindDirection("350"));
        assertEquals(R.drawable.windirect3, Utils.getResourceForWindDirection("90.0"));
        assertEquals(R.drawable.windirect7, Utils.getResourceForWindDirection("250"));
        assertEquals(R.drawable.windirect6, Utils.getResourceForWindDirection("-135"));
    }
}
