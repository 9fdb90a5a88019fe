package com.soltavia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.LocationManager;

import com.soltavia.salvadorweather.R;

public class Utils {

    /**
     * Wind direction arrows, clockwise from north in steps of 45 degrees.
     */
    private static final int[] WIND_DIRECTIONS = {R.drawable.windirect1, R.drawable.windirect2,
            R.drawable.windirect3, R.drawable.windirect4, R.drawable.windirect5,
            R.drawable.windirect6, R.drawable.windirect7, R.drawable.windirect8};

    /**
     * Shows a dialog with an OK button; status picks a success or a failure icon.
     */
    public static void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        alertDialog.show();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The label of the wind speed unit; the callers show speeds in km/h unless the preference
     * says otherwise.
     */
    public static String getWindSpeedUnit(SharedPreferences preferences, Resources resources) {
        return preferences.getString("swa_wind_unit", resources.getString(R.string.default_wind_speed_unit));
    }

    /**
     * The arrow for a direction in degrees as the weather service sends it ("250" or "250.0").
     */
    public static int getResourceForWindDirection(String degrees) {
        try {
            // parseDouble accepts both "250" and "250.0". A negative remainder is moved into 0 to
            // 359: -90 becomes 270.
            double value = Double.parseDouble(degrees) % 360;
            if (value < 0) {
                value += 360;
            }
            // 250 / 45 is 5.56, which rounds to 6, the arrow for 270 degrees. The % 8 folds 338 to
            // 359 back to north: 350 / 45 rounds to 8, which becomes 0.
            return WIND_DIRECTIONS[(int) Math.round(value / 45) % 8];
        } catch (NumberFormatException e) {
            // Text that is not a number, the empty string included, gets the north arrow.
            return R.drawable.windirect1;
        }
    }

    /**
     * The picture for a weather service icon code such as "01d" or "10n".
     */
    public static int getResourceForWeatherCondition(String iconCode) {
        // Only the first two characters count, so "10d" and "10n" share a picture. A code that
        // matches no case gets the not-available picture.
        String condition = iconCode.length() >= 2 ? iconCode.substring(0, 2) : iconCode;
        switch (condition) {
            case "01": return R.drawable.weather_clear;
            case "02": return R.drawable.weather_few_clouds;
            case "03": return R.drawable.weather_clouds;
            case "04": return R.drawable.weather_broken_clouds;
            case "09": return R.drawable.weather_shower_rain;
            case "10": return R.drawable.weather_rain;
            case "11": return R.drawable.weather_thunderstorm;
            case "13": return R.drawable.weather_snow;
            case "50": return R.drawable.weather_mist;
            default: return R.drawable.weather_na;
        }
    }
}
