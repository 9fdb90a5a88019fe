/*
 * Keeps a home-screen weather widget current. On each update, onUpdate reads the chosen city and
 * temperature unit from the default shared preferences and, only when the device has a connection,
 * starts a background task. The task fetches the current weather, flattens it into a map of
 * display strings and, back on the UI thread, builds the widget's views and pushes them to every
 * instance of this provider. The task reads the static context and the cityname, unit and
 * CurrentWeatherInfos fields, so onUpdate must set all of them before starting it.
 */
package com.soltavia.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.soltavia.salvadorweather.R;
import com.soltavia.salvadorweather.WeatherListActivity;
import com.soltavia.salvadorweather.WelcomeActivity;
import com.soltavia.util.ConnectionDetector;
import com.soltavia.util.Constants;
import com.soltavia.util.Utils;
import com.soltavia.weather.WeatherForecastInfo;
import com.soltavia.weather.WeatherInfo;
import com.soltavia.weather.WeatherUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class WeatherMediumWidget extends AppWidgetProvider {

	static final String SELECTED_FORECAST_WEATHER_DATE = "weather_forecast_selected_date";

	/* Global fields */
	protected WeatherUtil mapUtil = null;
	protected SharedPreferences preferences;
	/**
	 * Static so the inner task can reach the context of the latest onUpdate; each update
	 * overwrites it.
	 */
	private static Context context;

	public String cityname = null;
	/**
	 * Refilled for each update: onUpdate creates a new list before starting the task and the task
	 * adds one map, so index 0 is the entry that onPostExecute reads.
	 */
	private ArrayList<HashMap<String, String>> CurrentWeatherInfos;
	private ArrayList<HashMap<String, String>> SelectedCity;

	private WeatherForecastInfo model = null;
	private WeatherInfo modelInfo = null;
	protected String unit;

	/* The views for the widget */
	RemoteViews newView;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Stored before the task starts because the task uses this static field, not the method
		// parameter.
		WeatherMediumWidget.context = context;

		modelInfo = new WeatherInfo();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to the constant default city when the preference has never been set.
		cityname = prefs.getString(
				"small_widget_selected_city",
				Constants.defaultWidgetCityName);
		// Appended as a suffix to every temperature string the task produces.
		unit = prefs.getString("swa_temp_unit",
				context.getResources().getString(R.string.default_unit));
		ConnectionDetector cd = new ConnectionDetector(context);
		// Without a connection no task runs and the widget keeps the views it already shows.
		if (cd.isConnectingToInternet()) {
			CurrentWeatherInfos = new ArrayList<HashMap<String, String>>();
			// Started with no arguments; doInBackground never reads its parameters.
			new CurrentWeatherCityInfo().execute();
		}
	}


	/**
	 * Fetches the current weather for the widget's city and updates the
	 * widget views with it.
	 */
	private class CurrentWeatherCityInfo extends
			AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Collects the current weather values of the selected city into a
		 * map that is appended to CurrentWeatherInfos.
		 */
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				String... arg0) {
			mapUtil = new WeatherUtil(context);
			// Runs on the background thread, so the lookup does not block the UI thread.
			modelInfo = mapUtil.getCurrentWeatherByCityName(context, cityname);

			// Each value stays null unless its step below is reached, and a null is stored as is
			// in the map.
			String sunrise = null, sunset = null, status_description = null, wind_speed = null, wind_direction = null, city_temp_max = null, city_temp_min = null, city_temperature = null, city_status_pic = null, city_humidity = null;

			try {
				// Only the whole-number part of the temperature is kept: 25.7 gives "25", 8.5
				// gives "8" and -3.2 gives "-3". A missing value throws and leaves every field
				// after this one null.
				city_temperature = modelInfo.getMain().getTemp().intValue() + unit;
				city_status_pic = modelInfo.getWeather().get(0).getIcon();
				status_description = modelInfo.getWeather().get(0)
						.getDescription();
				// The max is used as the max only when its whole-number part is above the
				// min's; equal values or an inverted pair take the else branch and are
				// swapped. A null max skips the comparison and falls to the else branch, which
				// then throws on intValue.
				if (modelInfo.getMain().getTemp_max() != null
						&& !String.valueOf(modelInfo.getMain().getTemp_max()
								.intValue()).equals("")
						&& Double.valueOf(modelInfo
								.getMain().getTemp_max().intValue()) > Double.valueOf(modelInfo
								.getMain().getTemp_min().intValue())) {
					city_temp_max = modelInfo
							.getMain().getTemp_max().intValue() + unit;
					city_temp_min = modelInfo
							.getMain().getTemp_min().intValue() + unit;
				} else {
					// swapped so that the higher value is shown as maximum
					city_temp_max = modelInfo
							.getMain().getTemp_min().intValue() + unit;
					city_temp_min = modelInfo
							.getMain().getTemp_max().intValue() + unit;
				}
				// Sunrise and sunset are stored as their toString forms, but onPostExecute never
				// displays them.
				sunrise = modelInfo.getSys().getSunrise().toString();
				sunset = modelInfo.getSys().getSunset().toString();
				wind_speed = modelInfo.getWind().getSpeed().toString();

				wind_direction = modelInfo.getWind().getDeg().toString();

				city_humidity = modelInfo.getMain().getHumidity().toString();

			} catch (Exception e) {
				// The failure is only logged, so the map is still built from whatever values were
				// set before the throw.
				Log.i("Error for City name : ", cityname);
			}

			// HashMap accepts null values, so these puts succeed even when the fetch failed
			// part-way.
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("weather_list_first_city_name", cityname);
				map.put("weather_list_first_city_temperature", city_temperature);
				map.put("weather_list_first_city_status_pic", city_status_pic);
				map.put("weather_list_elements_element_status_description",
						status_description);
				map.put("weather_list_elements_element_status_temperature_max",
						city_temp_max);
				map.put("weather_list_elements_element_status_temperature_min",
						city_temp_min);
				map.put("weather_list_elements_element_status_sunrise", sunrise);
				map.put("weather_list_elements_element_status_sunset", sunset);
				map.put("weather_list_elements_element_status_wind_speed", wind_speed);
				map.put("weather_list_elements_element_status_wind_direction", wind_direction);
				map.put("weather_list_elements_element_status_humidity", city_humidity);

			} catch (Exception e) {
				Log.i("Error", "CurrentWeatherCity class doInBackground function");
			}

			CurrentWeatherInfos.add(map);

			return CurrentWeatherInfos;

		}

		/**
		 * Runs on the UI thread and reads the shared field, which is the same list that
		 * doInBackground returned as the parameter.
		 */
		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, String>> CurrentWeatherInfosPrepare) {
			// build the widget views from the current conditions
			newView = new RemoteViews(context.getPackageName(),
					R.layout.weather_medium_widget);
			// The view is new, so when the temperature is missing its text view shows whatever the
			// layout defines.
			if (CurrentWeatherInfos.get(0).get(
					"weather_list_first_city_temperature") != null) {
				// convert minus zero
				String temp = CurrentWeatherInfos.get(0).get(
						"weather_list_first_city_temperature");
				if (temp.equals("-0" + unit)) {
					temp = "0" + unit;
				}
				newView.setTextViewText(R.id.weather_widget_temperature, temp);
			}
			// Every occurrence of WeatherListActivity.CountryCode is stripped from the city name
			// before it is shown.
			newView.setTextViewText(
					R.id.weather_widget_city_name,
					cityname.replace(WeatherListActivity.CountryCode, ""));

			DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();

			// The pattern gives month and day with two digits each, e.g. "03/05" for 5 March.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
			String date = sdf.format(new Date());

			Calendar newCalendar = Calendar.getInstance();
			// Adding zero days leaves the calendar on the current date.
			newCalendar.add(Calendar.DATE, 0);
			int Day = newCalendar.get(Calendar.DAY_OF_WEEK);

			// getShortWeekdays is indexed by the Calendar DAY_OF_WEEK values 1 to 7, so Day
			// indexes it directly; a Tuesday on 5 March gives "TUE 03/05" in an English locale.
			String day = dateFormatSymbols.getShortWeekdays()[Day].toUpperCase()
					+ " " + date;

			newView.setTextViewText(R.id.weather_widget_date, day);
			String statusPic = CurrentWeatherInfos.get(0).get(
					"weather_list_first_city_status_pic");
			// Stays the "not available" drawable unless an icon code was fetched.
			int resource = R.drawable.weather_na;

			if (statusPic != null)
				resource = Utils.getResourceForWeatherCondition(statusPic);

			// and apply it if available
			newView.setImageViewResource(R.id.weather_widget_pic_status,
					resource);

			String wind_speed_unit = Utils.getWindSpeedUnit(
					PreferenceManager.getDefaultSharedPreferences(context),
					context.getResources());
			String windSpeed = CurrentWeatherInfos.get(0).get(
					"weather_list_elements_element_status_wind_speed");
			String windDir = CurrentWeatherInfos.get(0).get(
					"weather_list_elements_element_status_wind_direction");
			if (windSpeed != null && !windSpeed.equals("")) {
				// Speed is multiplied by 3.6 (m/s to km/h) and its whole-number part shown:
				// 4.0 m/s gives 14.4 and shows "14", 28 m/s gives 100.8 and shows "100".
				String spstr = String
						.valueOf((int) (Double.valueOf(windSpeed) * 3.6));
				newView.setTextViewText(R.id.weather_description_wind_speed,
						spstr + " " + wind_speed_unit);
			} else {
				newView.setTextViewText(R.id.weather_description_wind_speed,
						" --- " + wind_speed_unit);
			}
			// The direction is shown as the raw degree value followed by the unit string from
			// resources.
			if (windDir == null)
				windDir = "--";
			newView.setTextViewText(
					R.id.weather_description_wind_direction,
					windDir
							+ context.getResources().getString(
									R.string.wind_direction_unit));

			String humidity = CurrentWeatherInfos.get(0).get(
					"weather_list_elements_element_status_humidity");

			// A null humidity is shown as "--%", as wind shows its placeholder.
			newView.setTextViewText(R.id.weather_description_humidity, (humidity != null ? humidity : "--")
					+ "%");

			String weatherStatus = CurrentWeatherInfos.get(0).get(
					"weather_list_elements_element_status_description");

			newView.setTextViewText(R.id.weather_widget_description,
					weatherStatus);

			// Tapping anywhere on the widget opens WelcomeActivity, with request code 0 and no
			// flags.
			Intent intentClick = new Intent(context, WelcomeActivity.class);
			PendingIntent pendingIntentClick = PendingIntent
					.getActivity(context, 0, intentClick, 0);
			newView.setOnClickPendingIntent(R.id.weather_widget_global,
					pendingIntentClick);

			// Updating by ComponentName applies these views to every placed instance of this
			// provider, not only to the IDs onUpdate received.
			ComponentName thisWidget = new ComponentName(context,
					WeatherMediumWidget.class);
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			appWidgetManager.updateAppWidget(thisWidget, newView);

		}
	}
}
