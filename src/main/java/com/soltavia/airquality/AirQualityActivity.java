/*
 * Shows air-quality readings for a city whose name and coordinates arrive as intent extras.
 * onCreate applies the theme preference, fills the title and date, and starts
 * CurrentAirQualityInfo. That task builds a geo feed URL from the static latitude and longitude,
 * enqueues an OkHttp request, and blocks its background thread on a latch until the callback has
 * parsed the JSON into the shared position field or failed. onPostExecute then fills each
 * pollutant view, rates it through AQI and sets the overall description from the highest rating.
 * Without connectivity an alert is shown and the process exits after a delay.
 */
package com.soltavia.airquality;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavia.airquality.Data.AQI;
import com.soltavia.airquality.Data.Interpreter_WAQI;
import com.soltavia.airquality.Data.Position;
import com.soltavia.airquality.UI.AlertDialogFragment;
import com.soltavia.salvadorweather.R;
import com.soltavia.util.ConnectionDetector;
import com.soltavia.util.Constants;
import com.soltavia.util.Utils;
import com.soltavia.weather.WeatherUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AirQualityActivity extends Activity{

    public static final String TAG = "AirQualityActivity";
    /**
     * Written by extractDataForService on an OkHttp callback thread and returned by
     * doInBackground; it stays null until a response has been parsed.
     */
    public Position position;
    protected WeatherUtil mapUtil = null;
    public String cityname = null;
    public String cityname_op = null;
    public String date = null;
    private ArrayList<HashMap<String, String>> cityAirQuality;
    protected ProgressDialog progressDialog = null;
    /**
     * Set once per request by pullFromServer; doInBackground reads it to decide whether to wait on
     * the latch, and onPostExecute reads it to decide whether to touch the views at all.
     */
    private Boolean isInternetPresent = false;
    /**
     * Static, so each new instance overwrites the values; doInBackground reads them when it builds
     * the request URL.
     */
    public static String latitude;
    public static String longitude;
    public ArrayList temporaryTestListDeleteMe;

    protected SharedPreferences preferences;
    protected String unit;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_quality);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        unit = preferences.getString("swa_temp_unit", getResources().getString(R.string.default_unit));
        String whichOne_this = preferences.getString("select_theme", getResources().getString(R.string.default_background));
        // Any theme other than the default swaps the header and body to the translucent colours;
        // the default keeps the layout's own backgrounds.
        if(!whichOne_this.equals(getResources().getString(R.string.default_background))){
            LinearLayout header = (LinearLayout) findViewById(R.id.air_quality_header);
            LinearLayout body = (LinearLayout) findViewById(R.id.air_quality_body);
            header.setBackgroundResource(R.color.day4_color_trasparent);
            body.setBackgroundResource(R.color.day2_color_trasparent);
        }
        TextView cityNameTextView = (TextView) findViewById(R.id.air_quality_city_name);
        TextView dateTextView = (TextView) findViewById(R.id.air_quality_date);

        Bundle extras = getIntent().getExtras();
        // Without extras no request is started, and cityname stays null, so the title view is set
        // to empty text below.
        if (extras != null) {
            cityname = extras.getString("weather_list_elements_element_city_name");
            cityname_op = extras.getString("weather_list_elements_element_city_name_op");
            longitude = extras.getString("weather_list_elements_element_city_longitude");
            latitude = extras.getString("weather_list_elements_element_city_latitude");
            cityAirQuality = new ArrayList<>();
            // The task runs doInBackground off the main thread and then onPostExecute on it;
            // onPostExecute cannot start before onCreate has returned, since both run on the main
            // thread.
            new CurrentAirQualityInfo().execute();
        }

        // The pattern yields a zero-padded year/month/day string in the device's default locale
        // and time zone.
        SimpleDateFormat dateFormatTime = new SimpleDateFormat("yyyy/MM/dd");
        date = dateFormatTime.format(new Date());

        cityNameTextView.setText(cityname);
        dateTextView.setText(date);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home (up) item is handled here, by closing the activity; every other item goes
        // to the superclass.
        switch(id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * Callers include OkHttp callback threads, so the dialog is posted to the UI thread, where
     * fragments must be shown.
     */
    private void alertUserAboutError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.show(getFragmentManager(), "error_dialog");
            }
        });
    }

    /**
     * Takes no parameters; its result is the parsed Position, or null when nothing was parsed.
     */
    public class CurrentAirQualityInfo extends AsyncTask<String, Void, Position> {
        /** Counted down once the enqueued request has answered or failed. */
        private final CountDownLatch answered = new CountDownLatch(1);

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Position doInBackground(String... params) {
            // With latitude "12.9" and longitude "-38.5" the path becomes
            // feed/geo:12.9;-38.5/?token= followed by the token. The call only enqueues the
            // request and returns, so the result arrives on the callback.
            pullFromServer(Constants.airQualityServiceUrl + "feed/geo:"+latitude+";"+longitude+"/?token="+Constants.aqiOpenDataToken, "WAQI");
            try{
                // Waits until the request has answered or failed, however long that takes; the
                // latch also makes the callback's position visible to this thread.
                if (isInternetPresent) answered.await();
            }
            catch(Exception ignored){
            }
            // When offline no request is made and nothing waits, so this returns the field as it
            // stands: null on a fresh activity.
            return position;
        }

        private void pullFromServer(String url, final String service) {
            // Check if Internet is present
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

            // Stored in the activity field so that doInBackground and onPostExecute act on the
            // same answer as this method.
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder()
                        .url(url)
                        .build();

                Call call = client.newCall(request);
                // enqueue runs the request on OkHttp's own thread pool, which is why
                // doInBackground needs the latch to learn when the callback is done.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Runs on an OkHttp background thread; the dialog itself is shown on the main thread.
                        alertUserAboutError();
                        answered.countDown();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The body is read before the status check so that error responses are
                            // logged too; a response body can be read only once.
                            String jsonData = response.body().string();
                            Log.v(TAG, jsonData);
                            if (response.isSuccessful()) {
                                // JSON parsing errors surface as JSONException, are logged and
                                // shown as the error dialog; position then stays as it was.
                                extractDataForService(service, jsonData);
                            }
                            else {
                                Log.e(TAG, "Error: Received invalid data!");
                                alertUserAboutError();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, getString(R.string.no_connection_title), e);
                            alertUserAboutError();
                        } catch (JSONException e) {
                            Log.e(TAG, getString(R.string.no_connection_title), e);
                            alertUserAboutError();
                        } finally {
                            // Releasing the latch in finally covers success, non-success and every
                            // exception path, including unchecked ones from the parser; without it
                            // doInBackground would wait forever.
                            answered.countDown();
                        }
                    }
                });
            }
            else {
                // Internet connection is not present, shows alert dialog and closes the app
                Utils.showAlertDialog(AirQualityActivity.this, getResources().getString(R.string.no_connection_title), getResources().getString(R.string.no_connection_description), false);
                // The exit runs on its own thread after 4.5 s, so doInBackground returns at once
                // and onPostExecute runs, doing nothing because isInternetPresent is false.
                Thread appClosing = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{Thread.sleep(4500);}
                        catch(Exception ignored){}
                        System.runFinalizersOnExit(true);
                        // System.exit ends the whole process, not just this activity.
                        System.exit(0);
                    }
                });
                appClosing.start();
            }
        }

        private void extractDataForService(String stringService, String jsonData) throws JSONException {
            // Only the "WAQI" service is interpreted; any other name leaves position unchanged.
            if(stringService == "WAQI") {
                Interpreter_WAQI interpreterWAQI = new Interpreter_WAQI();
                // The field is what doInBackground returns.
                position = interpreterWAQI.converter(new JSONObject(jsonData));

            }
        }

        @Override
        protected void onPostExecute(Position position) {
            // Offline, the views keep their layout defaults and only the exit thread acts.
            if (isInternetPresent) {
                TextView description = (TextView) findViewById(R.id.air_quality_description);
                TextView O3 = (TextView) findViewById(R.id.o3);
                TextView CO2 = (TextView) findViewById(R.id.co2);
                TextView SO2 = (TextView) findViewById(R.id.so2);
                TextView NO2 = (TextView) findViewById(R.id.no2);
                TextView PM10 = (TextView) findViewById(R.id.pm10);
                TextView PM25 = (TextView) findViewById(R.id.pm25);
                TextView pressure = (TextView) findViewById(R.id.pressure);
                TextView detectionTime = (TextView) findViewById(R.id.date);

                TextView o3desc = (TextView) findViewById(R.id.o3_desc);
                TextView co2desc = (TextView) findViewById(R.id.co2_desc);
                TextView so2desc = (TextView) findViewById(R.id.so2_desc);
                TextView no2desc = (TextView) findViewById(R.id.no2_desc);
                TextView pm10desc = (TextView) findViewById(R.id.pm10_desc);
                TextView pm25desc = (TextView) findViewById(R.id.pm25_desc);

                // Main thread waits for position in 200 ms steps, giving up once timeout reaches
                // 11, so at most about 2.2 s beyond the background wait. The parameter shadows
                // the field, so this loop sees only the value returned by doInBackground.
                int timeout = 0;
                while(position == null){
                    timeout++;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(timeout >= 11){
                        break;
                    }
                }
                // If the loop gave up, the views keep their layout defaults and no description is
                // set.
                if(position != null) {
                    Context context = getApplicationContext();
                    int o3Index = 0;
                    int co2Index = 0;
                    int so2Index = 0;
                    int no2Index = 0;
                    int pm10Index = 0;
                    int pm25Index = 0;
                    // An empty string means the feed had no value for that pollutant; its view
                    // stays untouched and its index stays 0, which the overall rating below then
                    // ignores.
                    if (!position.getO3().equals("")) {
                        O3.setText(position.getO3());
                        o3Index = AQI.calculateIndex(Double.valueOf(position.getO3()), "O3");
                        o3desc.setBackgroundColor(AQI.getColor(o3Index, context));
                        String o3ColorDesc = AQI.getDescription(o3Index, context);
                        o3desc.setText(o3ColorDesc);
                    }
                    if (!position.getCo2().equals("")) {
                        CO2.setText(position.getCo2());
                        // The value shown in the CO2 view is rated under the "CO" key, so it uses
                        // that pollutant's index scale.
                        co2Index = AQI.calculateIndex(Double.valueOf(position.getCo2()), "CO");
                        co2desc.setBackgroundColor(AQI.getColor(co2Index, context));
                        String co2ColorDesc = AQI.getDescription(co2Index, context);
                        co2desc.setText(co2ColorDesc);
                    }
                    if (!position.getNo2().equals("")) {
                        NO2.setText(position.getNo2());
                        no2Index = AQI.calculateIndex(Double.valueOf(position.getNo2()), "NO2");
                        no2desc.setBackgroundColor(AQI.getColor(no2Index, context));
                        String no2ColorDesc = AQI.getDescription(no2Index, context);
                        no2desc.setText(no2ColorDesc);
                    }
                    if (!position.getSo2().equals("")) {
                        SO2.setText(position.getSo2());
                        so2Index = AQI.calculateIndex(Double.valueOf(position.getSo2()), "SO2");
                        so2desc.setBackgroundColor(AQI.getColor(so2Index, context));
                        String so2ColorDesc = AQI.getDescription(so2Index, context);
                        so2desc.setText(so2ColorDesc);
                    }
                    if (!position.getPM10().equals("")) {
                        PM10.setText(position.getPM10());
                        pm10Index = AQI.calculateIndex(Double.valueOf(position.getPM10()), "PM10");
                        pm10desc.setBackgroundColor(AQI.getColor(pm10Index, context));
                        String pm10ColorDesc = AQI.getDescription(pm10Index, context);
                        pm10desc.setText(pm10ColorDesc);
                    }
                    if (!position.getPM25().equals("")) {
                        PM25.setText(position.getPM25());
                        pm25Index = AQI.calculateIndex(Double.valueOf(position.getPM25()), "PM25");
                        pm25desc.setBackgroundColor(AQI.getColor(pm25Index, context));
                        String pm25ColorDesc = AQI.getDescription(pm25Index, context);
                        pm25desc.setText(pm25ColorDesc);
                    }
                    // Pressure and detection time are shown as received, with no index or colour.
                    if (!position.getPressure().equals("")) pressure.setText(position.getPressure());
                    if (!position.getDetectionTime().equals(""))
                        detectionTime.setText(position.getDetectionTime());

                    // The overall description follows the worst pollutant index
                    int[] tempIndexes = {o3Index, co2Index, no2Index, so2Index, pm10Index, pm25Index};
                    // Sorting puts the largest index last: indexes {0, 42, 0, 17, 88, 0} sort to
                    // {0, 0, 0, 17, 42, 88}, so the long description for 88 is shown.
                    Arrays.sort(tempIndexes);
                    // When every index is 0, because no pollutant had a value or each was rated 0,
                    // the description view keeps its previous text.
                    if(tempIndexes[tempIndexes.length-1] != 0)
                        description.setText(AQI.getLongDescription(tempIndexes[tempIndexes.length-1], context));
                }
            }
        }
    }
}
