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

public class WeatherSmallWidget extends AppWidgetProvider {

    //INTENTS-------------------------------
    static final String SELECTED_FORECAST_WEATHER_DATE = "weather_forecast_selected_date";

    //WEATHER PROPERTIES--------------------
    protected WeatherUtil mapUtil = null;
    private WeatherForecastInfo model = null;
    private WeatherInfo modelInfo = null;
    private ArrayList<HashMap<String, String>> CurrentWeatherInfos;
    private ArrayList<HashMap<String, String>> SelectedCity;
    RemoteViews newView;

    private static Context context;
    public String cityname = null;
    protected String unit;
    protected SharedPreferences preferences;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The context is kept in a static field so the inner task can use it after onUpdate
        // returns; each update overwrites it.
        this.context = context;

        modelInfo = new WeatherInfo();
        //I - Getting preferences data and values----------------------------------------------------------------------
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        //First get the selected City from the preferences
        this.cityname = preferences.getString("small_widget_selected_city", Constants.defaultWidgetCityName);
        //Get the unit from the preferences, with the resource value as default
        this.unit = preferences.getString("swa_temp_unit", context.getResources().getString(R.string.default_unit));

        //II - Getting data from the web in background
        ConnectionDetector cd = new ConnectionDetector(context);
        // Check if Internet present
        if (cd.isConnectingToInternet()) {
            // The list is created fresh on each connected update, so index 0 always refers to this
            // update's city; with no connection nothing is fetched and the widget keeps its
            // previous view.
            this.CurrentWeatherInfos = new ArrayList<HashMap<String, String>>();
            //Map HashMap values from the City
            new CurrentWeatherCityInfo().execute();
        }
    }
    //***************************************************************************************************************************************************************
    //************************************CurrentWeatherCityInfo************************************
    //***************************************************************************************************************************************************************
    private class CurrentWeatherCityInfo extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        @Override
        protected void onPreExecute() {
            //Nothing to do
        }

        /**
         * Runs off the main thread and fetches current weather for cityname; every field stays
         * null unless all the reads before it succeed.
         */
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            String city_temperature = null;
            String city_status_pic = null;
            String city_status_description = null;
            String city_status_temperature_min = null;
            String city_status_temperature_max = null;
            String city_status_sunrise = null;
            String city_status_sunset = null;
            String city_status_wind_speed = null;
            String city_status_wind_direction = null;
            String city_status_humidity = null;
            //I - DATA INTENT
            mapUtil = new WeatherUtil(context);
            //INITIALIZE ALL THE DATA PROPERTIES
            modelInfo = mapUtil.getCurrentWeatherByCityName(context, cityname);
            //I - CURRENT WEATHER DATA MAPPING
            HashMap<String, String> map = new HashMap<String, String>();
            //The values are read in order; the first failure leaves the remaining ones empty
            try{
                // intValue() keeps the whole-number part, e.g. 28.6 becomes "28" and then "28C"
                // with a unit of "C"; 5.3 gives "5" and a negative value such as -3.2 gives "-3".
                city_temperature = modelInfo.getMain().getTemp().intValue() + unit;
                city_status_pic = modelInfo.getWeather().get(0).getIcon();
                city_status_description = modelInfo.getWeather().get(0).getDescription();
                //MAPPING THE TEMPERATURE MIN AND MAX
                //Checking if temp max exists and is greater than temp min
                if(modelInfo.getMain().getTemp_max()!=null && !String.valueOf(modelInfo.getMain().getTemp_max().intValue()).equals("") && Double.valueOf(modelInfo.getMain().getTemp_max().intValue())>Double.valueOf(modelInfo.getMain().getTemp_min().intValue()))
                {
                    city_status_temperature_max = modelInfo.getMain().getTemp_max().intValue() + unit;
                    city_status_temperature_min = modelInfo.getMain().getTemp_min().intValue() + unit;
                }
                else
                {
                    // When max is not greater than min, or max is null, the two values are
                    // swapped; a null max throws on intValue here, which also leaves both fields
                    // null.
                    city_status_temperature_max = modelInfo.getMain().getTemp_min().intValue() + unit;
                    city_status_temperature_min = modelInfo.getMain().getTemp_max().intValue()+unit;
                }

                // Sunrise and sunset are stored as the raw text of their values, with no
                // formatting applied.
                city_status_sunrise = modelInfo.getSys().getSunrise().toString();
                city_status_sunset = modelInfo.getSys().getSunset().toString();
                city_status_wind_speed = modelInfo.getWind().getSpeed().toString();
                city_status_wind_direction = modelInfo.getWind().getDeg().toString();
                city_status_humidity = modelInfo.getMain().getHumidity().toString();
            }catch(Exception e){
                //Error in loading the city information
                Log.i("Error for City name : ", cityname);
            }
            //Setting informations for the mapping----------
            try{
                //Condition Location
                map.put("weather_list_first_city_name", cityname);
                // Condition temperature
                map.put("weather_list_first_city_temperature", city_temperature);
                //Condition picture string
                map.put("weather_list_first_city_status_pic", city_status_pic);
                // Condition description
                map.put("weather_list_elements_element_status_description", city_status_description);
                // Condition max temperature
                map.put("weather_list_elements_element_status_temperature_max", city_status_temperature_max);
                // Condition min temperature
                map.put("weather_list_elements_element_status_temperature_min", city_status_temperature_min);
                // Condition sunrise
                map.put("weather_list_elements_element_status_sunrise", city_status_sunrise);
                // Condition sunset
                map.put("weather_list_elements_element_status_sunset", city_status_sunset);
                // Condition wind speed
                map.put("weather_list_elements_element_status_wind_speed", city_status_wind_speed);
                // Condition wind direction
                map.put("weather_list_elements_element_status_wind_direction", city_status_wind_direction);
                // Condition humidity
                map.put("weather_list_elements_element_status_humidity", city_status_humidity);
            }catch(Exception e){
                Log.i("Error", "CurrentWeatherCity class doInBackground function");
            }

            //Adding the informations to the list
            CurrentWeatherInfos.add(map);

            //Return informations for mapping
            return CurrentWeatherInfos;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> citiesList) {
            // The view is rebuilt from the layout each time, so any field not set below shows the
            // layout's default.
            newView = new RemoteViews(context.getPackageName(), R.layout.weather_small_widget);
            //TEMPERATURE
            if(CurrentWeatherInfos.get(0).get("weather_list_first_city_temperature") != null){
                // A reading between 0 and -1, e.g. -0.4, truncates to "-0", so it is shown as
                // plain "0" plus the unit.
                String temperature = ((CurrentWeatherInfos.get(0).get("weather_list_first_city_temperature").equals("-0"+unit)) ? "0"+unit : CurrentWeatherInfos.get(0).get("weather_list_first_city_temperature"));
                newView.setTextViewText(R.id.weather_widget_temperature, temperature);
            }
            //CITY NAME
            newView.setTextViewText(R.id.weather_widget_city_name, cityname.replace(WeatherListActivity.CountryCode, ""));

            //DATE properties
            java.text.DateFormatSymbols symbols = new java.text.DateFormatSymbols();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 0);
            // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, which matches the indexing of
            // getShortWeekdays, where index 0 is empty.
            int day = cal.get(Calendar.DAY_OF_WEEK);//this gives you a sunday based index.
            // The result looks like "MON 03/17": the short weekday in upper case, a space, then
            // month/day.
            String dayOfWeek = symbols.getShortWeekdays()[day].toUpperCase() + " " + sdf.format(date);
            newView.setTextViewText(R.id.weather_widget_date, dayOfWeek);
            // Get the weather picture
            String city_status_pic = CurrentWeatherInfos.get(0).get("weather_list_first_city_status_pic");
            // With no icon code, a not-available picture is shown instead.
            int pic_id = (city_status_pic != null) ? Utils.getResourceForWeatherCondition(city_status_pic) : R.drawable.weather_na;
            //STATUS PIC
            newView.setImageViewResource(R.id.weather_widget_pic_status, pic_id);

            Intent intent = new Intent(context, WelcomeActivity.class);
            // Request code 0 and flags 0 mean every update reuses the same pending intent for
            // opening WelcomeActivity.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
            newView.setOnClickPendingIntent(R.id.weather_widget_global,pIntent);
            ComponentName componentName = new ComponentName(context, WeatherSmallWidget.class);
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            // Updating by ComponentName applies this view to every placed instance of this widget,
            // not just the ids passed to onUpdate.
            gm.updateAppWidget(componentName, newView);
        }
    }
}
