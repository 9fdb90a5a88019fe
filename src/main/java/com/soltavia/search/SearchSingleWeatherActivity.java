/*
 * Reads the chosen city's two names from the launching intent, shows a progress dialog and fetches
 * that city's current weather on an AsyncTask. The task copies each reading into extras of an
 * intent for SingleWeatherActivity. Back on the main thread, it closes the dialog, starts that
 * screen and finishes, so this activity never stays on the back stack. When the fetch returns
 * null, only the two names go along.
 */
package com.soltavia.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.soltavia.salvadorweather.R;
import com.soltavia.salvadorweather.WeatherListActivity;
import com.soltavia.weather.SingleWeatherActivity;
import com.soltavia.weather.WeatherInfo;
import com.soltavia.weather.WeatherUtil;

/**
 * Fetches the current weather of the city chosen in the list, then opens SingleWeatherActivity
 * with it and closes. A failed fetch still opens the screen, which then shows its placeholders.
 */
public class SearchSingleWeatherActivity extends Activity {

    /**
     * Set in onCreate and cleared after it is dismissed in onPostExecute.
     */
    protected ProgressDialog progressDialog = null;
    public String cityname = null;
    public String cityname_op = null;
    protected String unit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unit label is only appended to the temperatures; the fetch itself always asks for
        // metric values.
        unit = PreferenceManager.getDefaultSharedPreferences(this).getString("swa_temp_unit", getResources().getString(R.string.default_unit));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Either name stays null when the extras lack it; a null cityname is then concatenated
            // into the query as the text "null".
            cityname = extras.getString("weather_list_elements_element_city_name");
            cityname_op = extras.getString("weather_list_elements_element_city_name_op");
        }
        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.connexion_in_progress_title),
                getResources().getString(R.string.connexion_in_progress_description));
        // The dialog is shown before the task starts, so it covers the whole fetch.
        new CurrentWeatherCityInfo().execute();
    }

    private class CurrentWeatherCityInfo extends AsyncTask<String, Void, Intent> {

        @Override
        protected Intent doInBackground(String... params) {
            // The intent is built first so that a null result, or a failure part-way through,
            // still carries the two names.
            Intent intent = new Intent(SearchSingleWeatherActivity.this, SingleWeatherActivity.class);
            intent.putExtra("weather_list_elements_element_city_name", cityname);
            intent.putExtra("weather_list_elements_element_city_name_op", cityname_op);
            // The country suffix narrows the name lookup, e.g. "Osh" is sent as "Osh,KG".
            WeatherInfo weatherInfo = new WeatherUtil(getBaseContext()).getCurrentWeatherByCityName(SearchSingleWeatherActivity.this, cityname + WeatherListActivity.CountryCode);
            if (weatherInfo == null) {
                return intent;
            }
            try {
                WeatherInfo.Main main = weatherInfo.getMain();
                // intValue truncates toward zero, so 21.7 gives "21" plus the unit and -3.9 gives
                // "-3".
                intent.putExtra("weather_list_elements_element_temperature", main.getTemp().intValue() + unit);
                // Only the first weather condition is passed on.
                intent.putExtra("weather_list_elements_element_status_pic", weatherInfo.getWeather().get(0).getIcon());
                intent.putExtra("weather_list_elements_element_status_description", weatherInfo.getWeather().get(0).getDescription());
                // The higher of the two goes under max, as on the current-location screen.
                int max = main.getTemp_max().intValue();
                int min = main.getTemp_min().intValue();
                intent.putExtra("weather_list_elements_element_status_temperature_max", Math.max(max, min) + unit);
                intent.putExtra("weather_list_elements_element_status_temperature_min", Math.min(max, min) + unit);
                // Sunrise and sunset go on as the raw numbers of the answer, as text.
                intent.putExtra("weather_list_elements_element_status_sunrise", weatherInfo.getSys().getSunrise().toString());
                intent.putExtra("weather_list_elements_element_status_sunset", weatherInfo.getSys().getSunset().toString());
                intent.putExtra("weather_list_elements_element_status_wind_speed", weatherInfo.getWind().getSpeed().toString());
                intent.putExtra("weather_list_elements_element_status_wind_direction", weatherInfo.getWind().getDeg().toString());
                intent.putExtra("weather_list_elements_element_status_humidity", main.getHumidity().toString());
                intent.putExtra("weather_list_elements_element_city_longitude", weatherInfo.getCoord().getLon().toString());
                intent.putExtra("weather_list_elements_element_city_latitude", weatherInfo.getCoord().getLat().toString());
            } catch (Exception e) {
                // A missing group such as a null wind, or an empty weather list, lands here;
                // extras put before the failing line stay in the intent, and the later ones are
                // absent.
                Log.i("Error for City name : ", String.valueOf(cityname));
            }
            return intent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            // The isShowing check and the null reset keep the dismiss from running on a dialog
            // already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Finishing right after startActivity takes this fetch screen off the back stack, so
            // Back from the weather screen skips it.
            startActivity(intent);
            finish();
        }
    }
}
