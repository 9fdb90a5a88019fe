/*
 * Shows the current weather for one city from the values passed in the launching Intent, then
 * fetches a short forecast in the background and fills four footer tiles. onCreate must set
 * cityname from the extras before it starts ForecastWeatherSelectedCity, because the background
 * query is built from that field. The task's doInBackground fills the shared SelectedCity list on
 * a worker thread. onPostExecute and the tile click listeners then read that list on the UI thread
 * to label the tiles and to open SingleForecastWeatherActivity with one day's values. The loading
 * dialog opened in onCreate is closed either by onPostExecute or by onDestroy, whichever runs
 * first.
 */
package com.soltavia.weather;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.soltavia.airquality.AirQualityActivity;
import com.soltavia.salvadorweather.R;
import com.soltavia.salvadorweather.WeatherListActivity;
import com.soltavia.util.Constants;
import com.soltavia.util.Utils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SingleWeatherActivity extends AbstractActivity {

    /**
     * Default shared preferences, read for the temperature unit, the background theme and the wind
     * speed unit.
     */
    protected SharedPreferences preferences;


    /**
     * Created inside doInBackground on the worker thread, so it is null until the forecast task
     * has started.
     */
    protected WeatherUtil mapUtil = null;
    protected ProgressDialog progressDialog = null;


    /**
     * Replaced in doInBackground by the result of getForecastWeatherByCityName; its list supplies
     * one entry per footer day.
     */
    private WeatherForecastInfo model = null;
    /**
     * Holds one map per footer day: index 0 feeds tile day2 and so on up to index 3 for day5. The
     * task appends to it and onPostExecute and the click listeners read it by index.
     */
    private ArrayList<HashMap<String, String>> SelectedCity;
    /**
     * Read from the extras and may include WeatherListActivity.CountryCode. That code is stripped
     * for display but added back when building the forecast query.
     */
    public String cityname = null;
    /**
     * Optional second name, shown after " - " when it is not null or empty.
     */
    public String cityname_op = null;

    /**
     * Temperature unit suffix. It is appended to every temperature shown and stripped before the
     * max/min strings are parsed as numbers.
     */
    protected String unit;
    /**
     * Longitude and latitude are passed through unchanged to AirQualityActivity; they stay null
     * when there are no extras.
     */
    public String longitude = null;
    public String latitude = null;
    private AdView adView;
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_weather);
        // INVISIBLE hides the icon but keeps its space in the layout, so the surrounding views do
        // not shift.
        if (!Constants.aireQualityActive) {
            ImageView airquality = findViewById(R.id.air_quality_pic);
            airquality.setVisibility(View.INVISIBLE);
        }

        // This dialog stays up until ForecastWeatherSelectedCity.onPostExecute dismisses it after
        // the forecast footer is filled, or until onDestroy.
        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.connexion_in_progress_title),
                getResources().getString(R.string.connexion_in_progress_description));

        // Unit falls back to the default_unit string when the preference has never been set.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        unit = preferences.getString("swa_temp_unit",
                getResources().getString(R.string.default_unit));

        ScrollView layout =  findViewById(R.id.scroll_current_location_weather);
        // The theme preference holds a drawable resource name, resolved at run time with
        // getIdentifier; a name with no matching drawable resolves to 0.
        String selectedtheme = preferences.getString("select_theme", getResources().getString(R.string.default_background));
        layout.setBackgroundResource(getResources().getIdentifier(selectedtheme,
                "drawable", getPackageName()));

        // With any non-default background the four footer tiles get translucent colors; each tile
        // dayN uses the day(N-1) color.
        if (!selectedtheme.equals(getResources().getString(R.string.default_background))) {
            LinearLayout weather_footer_day2 = findViewById(R.id.weather_footer_day2);
            LinearLayout weather_footer_day3 = findViewById(R.id.weather_footer_day3);
            LinearLayout weather_footer_day4 = findViewById(R.id.weather_footer_day4);
            LinearLayout weather_footer_day5 = findViewById(R.id.weather_footer_day5);
            weather_footer_day2.setBackgroundResource(R.color.day1_color_trasparent);
            weather_footer_day3.setBackgroundResource(R.color.day2_color_trasparent);
            weather_footer_day4.setBackgroundResource(R.color.day3_color_trasparent);
            weather_footer_day5.setBackgroundResource(R.color.day4_color_trasparent);
        }

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs a "share" event whose value is the package name followed by ":
        // CurrentLocationActivity".
        Bundle bundle = new Bundle();
        bundle.putString("value", getApplicationContext().getPackageName()+": CurrentLocationActivity");
        mFirebaseAnalytics.logEvent("share", bundle);

        adView = (AdView)this.findViewById(R.id.adsLayout);
        RelativeLayout.LayoutParams paramsadView = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        paramsadView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(linearParams);
        adView.setLayoutParams(paramsadView);
        // The request is built and loaded into the banner here; onPause, onResume and onDestroy
        // pass the matching lifecycle calls on to the same AdView.
        AdRequest adREq = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adREq);

        final TextView temperature = findViewById(R.id.weather_temperature);
        final TextView city_name = findViewById(R.id.weather_city_name);
        final TextView date = findViewById(R.id.weather_date);
        final ImageView status_pic =  findViewById(R.id.weather_status_pic);
        final TextView description =  findViewById(R.id.weather_description);
        final TextView temperature_max =  findViewById(R.id.weather_description_temperature_max);
        final TextView temperature_min =  findViewById(R.id.weather_description_temperature_min);
        final TextView sun =  findViewById(R.id.weather_description_sunrise_sunset);
        final TextView wind =  findViewById(R.id.weather_description_wind);
        final TextView wind_direction =  findViewById(R.id.weather_description_wind_direction);
        final ImageView wind_direction_pic = findViewById(R.id.weather_winddirection_pic);
        final TextView humidity =  findViewById(R.id.weather_description_humidity);

        String sdescription;
        String stemperature;
        String stemperature_max = null;
        String stemperature_min = null;
        String sunrise = null;
        String sunset = null;
        String sdate;
        String swind_direction;
        String sstatus_pic;
        String shumidity;

        String swind;

        // Without extras every display string stays null, so the later checks fall back to
        // placeholders or leave the layout's own text.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            stemperature = extras.getString("weather_list_elements_element_temperature");
            cityname =  extras.getString("weather_list_elements_element_city_name");
            cityname_op =  extras.getString("weather_list_elements_element_city_name_op");
            // The shown date is always today's device date in yyyy/MM/dd form, not a value from
            // the extras.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            Date datenow = new Date();
            sdate = formatter.format(datenow);
            sstatus_pic = extras.getString("weather_list_elements_element_status_pic");
            sdescription = extras.getString("weather_list_elements_element_status_description");
            // keep the larger value as maximum, otherwise swap the two extras
            if(extras.getString("weather_list_elements_element_status_temperature_max") != null
                    && !(extras.getString("weather_list_elements_element_status_temperature_max").equals(""))
                    && Double.valueOf(extras.getString("weather_list_elements_element_status_temperature_max").replace(unit, ""))
                    > Double.valueOf(extras.getString("weather_list_elements_element_status_temperature_min").replace(unit, ""))){
                // Example: with the unit suffix removed, a max of 12 and a min of 8 keep their
                // order. A max of 8 and a min of 12 are swapped, and so is a null or empty max, so
                // the larger value always lands in temperature_max when both parse.
                stemperature_max = extras.getString("weather_list_elements_element_status_temperature_max");
                stemperature_min = extras.getString("weather_list_elements_element_status_temperature_min");
            } else {
                stemperature_max = extras.getString("weather_list_elements_element_status_temperature_min");
                stemperature_min = extras.getString("weather_list_elements_element_status_temperature_max");
            }
            sunrise = extras.getString("weather_list_elements_element_status_sunrise");
            sunset = extras.getString("weather_list_elements_element_status_sunset");
            swind = extras.getString("weather_list_elements_element_status_wind_speed");
            swind_direction = extras.getString("weather_list_elements_element_status_wind_direction");
            shumidity = extras.getString("weather_list_elements_element_status_humidity");
            longitude = extras.getString("weather_list_elements_element_city_longitude");
            latitude = extras.getString("weather_list_elements_element_city_latitude");
        }
        else{
            stemperature = null;
            sdate = null;
            sdescription = null;
            swind = null;
            stemperature_max = null;
            stemperature_min = null;
            sunrise = null;
            sunset = null;
            sstatus_pic = null;
            swind_direction = null;
            shumidity = null;
        }

        // A rounded value can arrive as "-0" followed by the unit; it is shown as "0" plus the
        // unit instead.
        if (stemperature != null) {

            temperature.setText(stemperature.equals("-0" + unit) ? ("0" +unit) : stemperature);
        }

        // The city line is only updated when a name is present; otherwise the layout's text stays.
        if ((cityname != null) && (cityname != "")) {
            if ((cityname_op == null ) || (cityname_op.equals("")) ) {
                // WeatherListActivity.CountryCode is removed from the displayed name.
                city_name.setText(cityname.replace(WeatherListActivity.CountryCode, ""));
            } else {
                city_name.setText(cityname.replace(WeatherListActivity.CountryCode, "") + " - " + cityname_op);
            }

        }
        date.setText(sdate);
        description.setText(sdescription);

        // Max and min get the same "-0" to "0" rewrite as the main temperature.
        if (stemperature_max != null) {
            if (!stemperature_max.equals("-0"+unit)){
                temperature_max.setText(stemperature_max);
            } else {
                temperature_max.setText("0"+unit);
            }
        }

        if (stemperature_min != null) {
            if (!stemperature_min.equals("-0"+unit)){
                temperature_min.setText(stemperature_min);
            } else {
                temperature_min.setText("0"+unit);
            }
        }

        // Sunrise and sunset arrive as Unix seconds and are multiplied by 1000 to get
        // milliseconds, then formatted as HH:mm in the device's default time zone. For example,
        // 3600 becomes 3600000 ms. A null or non-numeric value makes Long.parseLong throw
        // NumberFormatException, which is an IllegalArgumentException, so it is caught and the
        // view keeps its previous text.
        try {
            sun.setText(new SimpleDateFormat("HH:mm")
                    .format(new java.util.Date(Long.parseLong(sunrise) * 1000))
                    + " / " + new SimpleDateFormat("HH:mm").format(new java.util.Date(
                    Long.parseLong(sunset) * 1000)));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


        // The speed unit label comes from Utils using the same preferences.
        String unitspeed = Utils.getWindSpeedUnit(preferences, getResources());

        // A missing or empty speed shows " --- " followed by the unit label instead of a number.
        if((swind == null) || swind.equals("")) {
            wind.setText( " --- " + unitspeed);
        } else {
            // Multiplies the speed by 3.6 and keeps the whole-number part; for example, 5
            // becomes 18.
            String W = String.valueOf((int) (Double.valueOf(swind) * 3.6));
            String Ws = W + " " + unitspeed;
            wind.setText(Ws);
        }
        // A missing direction becomes "--". That text is shown with the direction unit and also
        // selects the default arrow drawable below.
        if (swind_direction == null) {
            swind_direction = "--";
        }
        wind_direction.setText(swind_direction + getResources().getString(R.string.wind_direction_unit));
        if (swind_direction == null  || swind_direction.equals("--")) {
            wind_direction_pic.setImageResource(R.drawable.windirect1);
        } else {
            // Utils maps the direction string to an arrow drawable.
            wind_direction_pic.setImageResource(Utils.getResourceForWindDirection(swind_direction));
        }
        // Missing humidity is shown as "--%".
        humidity.setText((shumidity != null ? shumidity : "--") + "%");

        // The icon code from the extras is mapped to a drawable; with no code the not-available
        // picture is used.
        if (sstatus_pic != null) {
            status_pic.setImageResource(Utils.getResourceForWeatherCondition(sstatus_pic));
        } else {
            status_pic.setImageResource(R.drawable.weather_na);
        }

        ImageView airquality = findViewById(R.id.air_quality_pic);
        // Opens AirQualityActivity with the current city name and coordinates, any of which may be
        // null; a failure while adding extras is only logged and the activity still starts.
        airquality.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent airquality = new Intent(SingleWeatherActivity.this, AirQualityActivity.class);
                try {
                    airquality.putExtra("weather_list_elements_element_city_name",  cityname);
                    airquality.putExtra("weather_list_elements_element_city_longitude",  longitude);
                    airquality.putExtra("weather_list_elements_element_city_latitude",  latitude);
                } catch (Exception e) {
                    Log.i("Error air quality for: ", cityname);
                }

                startActivity(airquality);

            }
        });


        // A new empty list is created before the task starts, so the task's four maps always begin
        // at index 0.
        SelectedCity = new ArrayList<>();
        // The task is started only after every current-weather view is filled; it reads cityname
        // and unit from this activity.
        ForecastWeatherSelectedCity taskwfs = new ForecastWeatherSelectedCity();
        taskwfs.execute();
        // Shows the up arrow; its click arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    } // end onCreate

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                // Returning true marks the home click as handled, so the superclass does not
                // process it as well.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause(){
        // The ad is paused before the superclass pause, and it is resumed only after
        // super.onResume.
        adView.pause();
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        adView.destroy();
        // Closes the loading dialog when the screen goes before the forecast task has finished.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The AdView is destroyed and the dialog closed before the superclass teardown runs.
        super.onDestroy();
    }

    /**
     * Runs the forecast request off the UI thread and turns each day into a flat map of strings.
     * onPostExecute then fills the footer tiles and wires their clicks. Both phases write the
     * field i as their loop counter; they do not overlap, because onPostExecute only runs after
     * doInBackground returns.
     */
    private class ForecastWeatherSelectedCity extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        /**
         * Does nothing extra; the progress dialog is already shown by onCreate.
         */
        protected void onPreExecute() {

        }
        /**
         * Map keys for one forecast day. onPostExecute and the four click listeners read them back
         * from SelectedCity.
         */
        static final String KEY_SELECTED_TEMPERATURE = "weather_list_selected_city_temperature";
        static final String KEY_SELECTED_WEATHER_STAT = "weather_list_selected_city_status_pic";
        static final String KEY_SELECTED_WEATHER_DESC = "weather_list_selected_city_status_desc";
        static final String KEY_SELECTED_WEATHER_TEMP_MAX = "weather_list_selected_city_status_temp_max";
        static final String KEY_SELECTED_WEATHER_TEMP_MIN = "weather_list_selected_city_status_temp_min";
        static final String KEY_SELECTED_WEATHER_WIND_SPEED = "weather_list_selected_city_status_wind_speed";
        static final String KEY_SELECTED_WEATHER_WIND_DIRECTION = "weather_list_selected_city_status_wind_direction";
        static final String KEY_SELECTED_WEATHER_HUMIDITY = "weather_list_selected_city_status_humidity";

        /**
         * Sent as the forecast count and also used as the loop bound. With "5" the loops run i =
         * 2..5, which gives four days for the tiles day2 to day5.
         */
        String cnt="5";
        /**
         * Loop counter shared by doInBackground and onPostExecute; the click listeners use a local
         * Intent named i, not this field.
         */
        public int i;

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... arg0) {

            model = new WeatherForecastInfo();
            mapUtil = new WeatherUtil(getBaseContext());
            // The query is the stored city name with WeatherListActivity.CountryCode appended, and
            // the returned object replaces the empty model created just above.
            model = mapUtil.getForecastWeatherByCityName(SingleWeatherActivity.this, cityname+ WeatherListActivity.CountryCode,cnt);
            // Tile number i reads model list entry i - 2, so tiles day2..day5 use entries 0..3.
            for (i = 2;i<(Integer.parseInt(cnt)+1); i++) {
                HashMap<String, String> map = new HashMap<>();
                // Adding each parameter of the forecast day into the map
                try {
                    // intValue drops the fraction toward zero; for example, a day temperature of
                    // 21.7 becomes "21" followed by the unit.
                    map.put(KEY_SELECTED_TEMPERATURE, model.getList().get(i-2).getTemp().getDay().intValue() + unit);
                    map.put(KEY_SELECTED_WEATHER_STAT, model.getList().get(i - 2).getWeather().get(0).getIcon());
                    map.put(KEY_SELECTED_WEATHER_DESC, model.getList().get(i - 2).getWeather().get(0).getDescription());
                    // Max and min are truncated to whole numbers before they are compared. For
                    // example, 10.9 and 10.2 both become 10, the test fails and they are swapped,
                    // which gives the same strings either way.
                    Double temperatureMax = Double.valueOf(model.getList().get(i - 2).getTemp().getMax().intValue());
                    Double temperatureMin = Double.valueOf(model.getList().get(i - 2).getTemp().getMin().intValue());
                    if ((temperatureMax > temperatureMin)) {
                        map.put(KEY_SELECTED_WEATHER_TEMP_MAX, model.getList().get(i - 2).getTemp().getMax().intValue() + unit);
                        map.put(KEY_SELECTED_WEATHER_TEMP_MIN, model.getList().get(i - 2).getTemp().getMin().intValue() + unit);
                    } else {
                        map.put(KEY_SELECTED_WEATHER_TEMP_MAX, model.getList().get(i - 2).getTemp().getMin().intValue() + unit);
                        map.put(KEY_SELECTED_WEATHER_TEMP_MIN, model.getList().get(i - 2).getTemp().getMax().intValue() + unit);
                    }
                    // Speed, wind degrees and humidity are stored as the raw toString of the model
                    // values, without units or rounding.
                    map.put(KEY_SELECTED_WEATHER_WIND_SPEED, model.getList().get(i - 2).getSpeed().toString());
                    map.put(KEY_SELECTED_WEATHER_WIND_DIRECTION, model.getList().get(i - 2).getDeg().toString());
                    map.put(KEY_SELECTED_WEATHER_HUMIDITY, model.getList().get(i - 2).getHumidity().toString());
                } catch ( Exception e){
                    Log.i("Error for City name : ", String.valueOf(cityname));
                }
                // Added outside the try, so every pass contributes one map even when filling it
                // failed.
                SelectedCity.add(map);
            }
            return SelectedCity;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            int icons=R.drawable.weather_na;
            for ( i = 2;i<(Integer.parseInt(cnt)+1); i++) {
                TextView temp = new TextView(getBaseContext());
                // Footer view ids are looked up by name; for example, i = 3 resolves
                // weather_footer_day3_temperature.
                int itemp = getResources().getIdentifier("weather_footer_day" + String.valueOf(i) + "_temperature", "id", getPackageName());
                temp = findViewById(itemp);

                String stemp = SelectedCity.get(i-2).get(KEY_SELECTED_TEMPERATURE);

                // A missing temperature leaves the tile's layout text; "-0" is rewritten to "0" as
                // in onCreate.
                if (stemp != null) {
                    temp.setText(stemp.equals("-0" + unit) ? ("0" + unit) : stemp);
                }
                TextView dayweek = new TextView(getBaseContext());
                DateFormatSymbols dfs = new DateFormatSymbols();
                Calendar calendar = Calendar.getInstance();
                // Tile i is labelled with the weekday i - 1 days from today, so day2 shows
                // tomorrow. DAY_OF_WEEK runs from 1 (Sunday) to 7, and getShortWeekdays is indexed
                // the same way, its slot 0 being empty. For example, if today is Friday then day2
                // gives 7, Saturday.
                calendar.add(Calendar.DATE, (i-1));
                int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
                int ichangesday = getResources().getIdentifier("weather_footer_day" + String.valueOf(i) + "_date", "id", getPackageName());
                dayweek = findViewById(ichangesday);
                dayweek.setText(dfs.getShortWeekdays()[dayWeek]);
                String statusPic = SelectedCity.get(i - 2).get(KEY_SELECTED_WEATHER_STAT);
                // The tile icon only changes when the day has an icon code.
                if (statusPic != null) {
                    icons = Utils.getResourceForWeatherCondition(statusPic);
                }

                ImageView pic = new ImageView(getBaseContext());
                int ipic = getResources().getIdentifier("weather_footer_day" + String.valueOf(i) + "_status_pic", "id", getPackageName());
                pic = findViewById(ipic);
                pic.setImageResource(icons);
            }

            // Tile day2 opens the forecast screen with SelectedCity entry 0 and tomorrow's date.
            LinearLayout gotoForecastActivity = new LinearLayout(getBaseContext());
            int ichangegoto1 = getResources().getIdentifier("weather_footer_day" + String.valueOf(2), "id", getPackageName());
            gotoForecastActivity = findViewById(ichangegoto1);
            gotoForecastActivity.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Intent i = new Intent(SingleWeatherActivity.this, SingleForecastWeatherActivity.class);
                    try {
                        i.putExtra("weather_list_elements_element_city_name",  cityname);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                        Date datenow = new Date();
                        long t = datenow.getTime();
                        // 1000 * 60 * 60 * 24 is 86400000 ms, one day; even the 96-hour product
                        // used for day5 (345600000) fits in an int.
                        Date forecastDate = new Date(t + (1000 * 60 * 60 *24));
                        String forecastDay = formatter.format(forecastDate);
                        i.putExtra(SELECTED_FORECAST_WEATHER_DATE,  forecastDay);
                        // Extras reuse the keys that onCreate reads, filled with that day's
                        // forecast values; keys missing from the map are sent as null.
                        i.putExtra("weather_list_elements_element_temperature",  SelectedCity.get(0).get(KEY_SELECTED_TEMPERATURE));
                        i.putExtra("weather_list_elements_element_status_pic",  SelectedCity.get(0).get(KEY_SELECTED_WEATHER_STAT));
                        i.putExtra("weather_list_elements_element_status_description",  SelectedCity.get(0).get(KEY_SELECTED_WEATHER_DESC));
                        i.putExtra("weather_list_elements_element_status_temperature_max",  SelectedCity.get(0).get(KEY_SELECTED_WEATHER_TEMP_MAX));
                        i.putExtra("weather_list_elements_element_status_temperature_min",  SelectedCity.get(0).get(KEY_SELECTED_WEATHER_TEMP_MIN));
                        i.putExtra("weather_list_elements_element_status_wind_speed",  SelectedCity.get(0).get(KEY_SELECTED_WEATHER_WIND_SPEED));
                        i.putExtra("weather_list_elements_element_status_wind_direction",  SelectedCity.get(0).get(KEY_SELECTED_WEATHER_WIND_DIRECTION));
                        i.putExtra("weather_list_elements_element_status_humidity",  SelectedCity.get(0).get(KEY_SELECTED_WEATHER_HUMIDITY));
                    } catch (Exception e) {
                        Log.i("Error for City name : ", cityname);
                    }

                    startActivity(i);
                }
            });

            // Tile day3 uses SelectedCity entry 1 and the date 48 hours ahead.
            LinearLayout gotoForecastActivity2 = new LinearLayout(getBaseContext());
            int ichangegoto2 = getResources().getIdentifier("weather_footer_day" + String.valueOf(3), "id", getPackageName());
            gotoForecastActivity2 = findViewById(ichangegoto2);
            gotoForecastActivity2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Intent i2 = new Intent(SingleWeatherActivity.this, SingleForecastWeatherActivity.class);
                    try {
                        i2.putExtra("weather_list_elements_element_city_name", cityname);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                        Date datenow = new Date();
                        long t = datenow.getTime();
                        Date forecastDate = new Date(t + (1000 * 60 * 60 * 48));
                        String forecastDay = formatter.format(forecastDate);
                        i2.putExtra(SELECTED_FORECAST_WEATHER_DATE, forecastDay);
                        i2.putExtra("weather_list_elements_element_temperature", SelectedCity.get(1).get(KEY_SELECTED_TEMPERATURE));
                        i2.putExtra("weather_list_elements_element_status_pic", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_STAT));
                        i2.putExtra("weather_list_elements_element_status_description", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_DESC));
                        i2.putExtra("weather_list_elements_element_status_temperature_max", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_TEMP_MAX));
                        i2.putExtra("weather_list_elements_element_status_temperature_min", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_TEMP_MIN));
                        i2.putExtra("weather_list_elements_element_status_wind_speed", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_WIND_SPEED));
                        i2.putExtra("weather_list_elements_element_status_wind_direction", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_WIND_DIRECTION));
                        i2.putExtra("weather_list_elements_element_status_humidity", SelectedCity.get(1).get(KEY_SELECTED_WEATHER_HUMIDITY));
                    } catch (Exception e) {
                        Log.i("Error for City name : ", cityname);
                    }

                    startActivity(i2);
                }
            });

            // Tile day4 uses SelectedCity entry 2 and the date 72 hours ahead.
            LinearLayout gotoForecastActivity3 = new LinearLayout(getBaseContext());
            int ichangegoto3 = getResources().getIdentifier("weather_footer_day" + String.valueOf(4), "id", getPackageName());
            gotoForecastActivity3 = findViewById(ichangegoto3);
            gotoForecastActivity3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Intent i3 = new Intent(SingleWeatherActivity.this, SingleForecastWeatherActivity.class);
                    try {
                        i3.putExtra("weather_list_elements_element_city_name", cityname);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                        Date datenow = new Date();
                        long t = datenow.getTime();
                        Date forecastDate = new Date(t + (1000 * 60 * 60 * 72));
                        String forecastDay = formatter.format(forecastDate);
                        i3.putExtra(SELECTED_FORECAST_WEATHER_DATE, forecastDay);
                        i3.putExtra("weather_list_elements_element_temperature", SelectedCity.get(2).get(KEY_SELECTED_TEMPERATURE));
                        i3.putExtra("weather_list_elements_element_status_pic", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_STAT));
                        i3.putExtra("weather_list_elements_element_status_description", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_DESC));
                        i3.putExtra("weather_list_elements_element_status_temperature_max", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_TEMP_MAX));
                        i3.putExtra("weather_list_elements_element_status_temperature_min", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_TEMP_MIN));
                        i3.putExtra("weather_list_elements_element_status_wind_speed", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_WIND_SPEED));
                        i3.putExtra("weather_list_elements_element_status_wind_direction", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_WIND_DIRECTION));
                        i3.putExtra("weather_list_elements_element_status_humidity", SelectedCity.get(2).get(KEY_SELECTED_WEATHER_HUMIDITY));
                    } catch (Exception e) {
                        Log.i("Error for City name : ", cityname);
                    }

                    startActivity(i3);
                }
            });

            // Tile day5 uses SelectedCity entry 3 and the date 96 hours ahead.
            LinearLayout gotoForecastActivity4 = new LinearLayout(getBaseContext());
            int ichangegoto4 = getResources().getIdentifier("weather_footer_day" + String.valueOf(5), "id", getPackageName());
            gotoForecastActivity4 = findViewById(ichangegoto4);
            gotoForecastActivity4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Intent i4 = new Intent(SingleWeatherActivity.this, SingleForecastWeatherActivity.class);
                    try {
                        i4.putExtra("weather_list_elements_element_city_name", cityname);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                        Date datenow = new Date();
                        long t = datenow.getTime();
                        Date forecastDate = new Date(t + (1000 * 60 * 60 * 96));
                        String forecastDay = formatter.format(forecastDate);
                        i4.putExtra(SELECTED_FORECAST_WEATHER_DATE, forecastDay);
                        i4.putExtra("weather_list_elements_element_temperature", SelectedCity.get(3).get(KEY_SELECTED_TEMPERATURE));
                        i4.putExtra("weather_list_elements_element_status_pic", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_STAT));
                        i4.putExtra("weather_list_elements_element_status_description", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_DESC));
                        i4.putExtra("weather_list_elements_element_status_temperature_max", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_TEMP_MAX));
                        i4.putExtra("weather_list_elements_element_status_temperature_min", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_TEMP_MIN));
                        i4.putExtra("weather_list_elements_element_status_wind_speed", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_WIND_SPEED));
                        i4.putExtra("weather_list_elements_element_status_wind_direction", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_WIND_DIRECTION));
                        i4.putExtra("weather_list_elements_element_status_humidity", SelectedCity.get(3).get(KEY_SELECTED_WEATHER_HUMIDITY));
                    } catch (Exception e) {
                        Log.i("Error for City name : ", cityname);
                    }

                    startActivity(i4);
                }
            });

            // Turns off the title-bar progress indicator once the footer is filled.
            setProgressBarIndeterminateVisibility(false);
            // Setting the field to null after dismissing stops onDestroy from closing the dialog
            // again.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

    }



    /**
     * Extra key that carries the yyyy/MM/dd date of the tapped forecast day.
     */
    static final String SELECTED_FORECAST_WEATHER_DATE = "weather_forecast_selected_date";

}
