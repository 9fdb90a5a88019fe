/*
 * Fills the one-day forecast layout from string extras. It strips the country suffix from the city
 * name and turns the raw wind speed, direction and humidity into labelled text. Missing extras
 * give placeholders, and with no extras at all the layout stays as inflated. The Up arrow closes
 * the screen.
 */
package com.soltavia.weather;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavia.salvadorweather.R;
import com.soltavia.salvadorweather.WeatherListActivity;
import com.soltavia.util.Utils;

/**
 * Shows one forecast day, as passed in the extras by the weather screens' footer tiles.
 */
public class SingleForecastWeatherActivity extends AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_forecast_weather);
        // Shows the Up arrow whose click onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // Without extras nothing is filled in and the views keep their layout defaults.
            return;
        }
        String cityname = extras.getString("weather_list_elements_element_city_name");
        // The suffix is removed wherever it occurs, so "Osh,KG" shows as Osh.
        if (cityname != null) {
            ((TextView) findViewById(R.id.weather_city_name)).setText(cityname.replace(WeatherListActivity.CountryCode, ""));
        }
        ((TextView) findViewById(R.id.weather_date)).setText(extras.getString(CurrentLocationWeatherActivity.SELECTED_FORECAST_WEATHER_DATE));
        ((TextView) findViewById(R.id.weather_temperature)).setText(extras.getString("weather_list_elements_element_temperature"));
        // The icon code picks a picture by its first two characters; a null code shows the
        // not-available picture.
        String statusPic = extras.getString("weather_list_elements_element_status_pic");
        ((ImageView) findViewById(R.id.weather_status_pic)).setImageResource(statusPic != null ? Utils.getResourceForWeatherCondition(statusPic) : R.drawable.weather_na);
        ((TextView) findViewById(R.id.weather_description)).setText(extras.getString("weather_list_elements_element_status_description"));
        ((TextView) findViewById(R.id.weather_description_temperature_max)).setText(extras.getString("weather_list_elements_element_status_temperature_max"));
        ((TextView) findViewById(R.id.weather_description_temperature_min)).setText(extras.getString("weather_list_elements_element_status_temperature_min"));

        String windSpeed = extras.getString("weather_list_elements_element_status_wind_speed");
        // The unit label comes from preferences and is used both after a value and in the
        // placeholder.
        String windSpeedUnit = Utils.getWindSpeedUnit(preferences, getResources());
        TextView wind = findViewById(R.id.weather_description_wind);
        if (windSpeed != null && !windSpeed.equals("")) {
            // Multiplying by 3.6 turns metres per second into km/h, and the int cast drops the
            // fraction: 5.5 gives 19.8, shown as 19 plus the unit.
            wind.setText((int) (Double.valueOf(windSpeed) * 3.6) + " " + windSpeedUnit);
        } else {
            // A null or empty speed shows dashes with the unit still attached.
            wind.setText(" --- " + windSpeedUnit);
        }
        // The direction text and the arrow both fall back when the extra is missing: dashes before
        // the degree label, and the north arrow.
        String windDirection = extras.getString("weather_list_elements_element_status_wind_direction");
        ((TextView) findViewById(R.id.weather_description_wind_direction)).setText((windDirection != null ? windDirection : "--") + getResources().getString(R.string.wind_direction_unit));
        ((ImageView) findViewById(R.id.weather_winddirection_pic)).setImageResource(windDirection != null ? Utils.getResourceForWindDirection(windDirection) : R.drawable.windirect1);
        // Humidity is shown as a percentage, with dashes when absent.
        String humidity = extras.getString("weather_list_elements_element_status_humidity");
        ((TextView) findViewById(R.id.weather_description_humidity)).setText((humidity != null ? humidity : "--") + "%");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow only finishes this screen, returning to whichever activity started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
