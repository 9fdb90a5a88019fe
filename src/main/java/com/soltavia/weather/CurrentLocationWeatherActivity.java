/*
 * Shows the current weather and a four-day footer forecast for the device's position. onCreate
 * builds the Google location client, and connecting it in onStart or onResume leads to
 * onConnected, which takes the last known fix or, failing that, asks for location settings,
 * runtime permission or live updates. onConnected, onRequestPermissionsResult and
 * onLocationChanged start two background tasks, always current weather first.
 * CurrentWeatherCityInfo queries by latitude and longitude and stores the returned city name in
 * cityname, and ForecastWeatherSelectedCity builds its query from that name. Both tasks wait for
 * the volatile location field, which onLocationChanged may fill on the main thread, and both share
 * the progressDialog loader.
 */
package com.soltavia.weather;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.soltavia.airquality.AirQualityActivity;
import com.soltavia.airquality.UI.AlertDialogFragment;
import com.soltavia.salvadorweather.GAnalytics;
import com.soltavia.salvadorweather.R;
import com.soltavia.salvadorweather.WeatherListActivity;
import com.soltavia.util.ConnectionDetector;
import com.soltavia.util.Constants;
import com.soltavia.util.Utils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity passes itself to the client builder as its connection callbacks and failure
 * listener, and to requestLocationUpdates as the location listener, so every location and
 * connection event arrives in the methods below.
 */
public class CurrentLocationWeatherActivity extends AbstractActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	protected SharedPreferences       preferences;
	/**
	 * Current-weather results. A new list is assigned before each CurrentWeatherCityInfo launch,
	 * and that task adds exactly one map, so index 0 in its onPostExecute holds the map from the
	 * run just finished.
	 */
	private ArrayList<HashMap<String, String>> CurrentWeatherInfos;
	public  WeatherInfo               weatherModel;
	private AdView                    adView;
	/**
	 * Forecast result of the latest forecast task. It is written on the background thread and read
	 * only inside that task.
	 */
	private  WeatherForecastInfo      model = null;
	protected  WeatherUtil            mapUtil = null;
	/**
	 * City name returned by the current-weather response. The forecast task builds its query from
	 * it, and the footer and air-quality click handlers pass it on as an extra, so it must be set
	 * before those run.
	 */
	public    String                  cityname = null;
	/**
	 * Country from the current-weather response, or "--" when the response has none. It is shown
	 * after the city name.
	 */
	public    String                  cityname_op = null;
	/**
	 * Connectivity is sampled once in onCreate. When it is false, the current-weather
	 * onPostExecute leaves the main panel untouched, even if the network comes back later.
	 */
	public Boolean                    isInternetPresent = false;
	/**
	 * Forecast maps, one per footer day. Index 0 feeds footer day2 (tomorrow) and index 3 feeds
	 * day5. A fresh list is assigned before each forecast launch.
	 */
	private ArrayList<HashMap<String, String>> SelectedCity;
	/**
	 * Loader shared by both tasks and the location callbacks. Each path that closes it first
	 * checks that it is non-null and showing, then most of them set it back to null.
	 */
	protected ProgressDialog          progressDialog = null;

	// location related properties and variables
	public volatile Location          location;
	/**
	 * Built in onCreate. Connected in onStart and onResume, and disconnected in onPause.
	 */
	private GoogleApiClient           mGoogleApiClient;
	/**
	 * Rebuilt by createLocationRequest on every readLocation call.
	 */
	private LocationRequest           mLocationRequest;
	protected Geocoder                geocoder;
	/**
	 * Kept as a field so that the positive button's listener, created before the dialog exists,
	 * can dismiss it once it has been assigned.
	 */
	AlertDialog                       gpsDialog;
	private static final int      CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	private static final long POLLING_FREQ = 1000 * 30;
	/**
	 * 5000 ms, used as the fastest interval at which updates may arrive.
	 */
	private static final long FASTEST_UPDATE_FREQ = 1000 * 5;
	private static final float MIN_ACCURACY = 25.0f;
	/**
	 * Intent extra key under which the footer click handlers pass the chosen day as a
	 * year/month/day string.
	 */
	static final String SELECTED_FORECAST_WEATHER_DATE = "weather_forecast_selected_date";
	public WeatherUtil weatherUtil;
	/**
	 * Temperature unit suffix read from preferences. It is appended to every whole-number
	 * temperature string.
	 */
	protected String unit;

	/**
	 * Set in onConnected on each connection, then used to log one event.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Called from the current-weather task's onCancelled when no fix arrived in time.
	 */
	private void alertUserAboutError() {
		AlertDialogFragment dialog = new AlertDialogFragment();
		dialog.show(getFragmentManager(), "error_dialog");
	}

	/**
	 * Requests updates every 10000 ms at high accuracy, but accepts them as often as every
	 * FASTEST_UPDATE_FREQ (5000 ms).
	 */
	protected void createLocationRequest() {
		this.mLocationRequest = new LocationRequest();
		this.mLocationRequest.setInterval(10000L);
		this.mLocationRequest.setFastestInterval(FASTEST_UPDATE_FREQ);
		this.mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/**
	 * Reads the last known fix and, when there is none, asks for updates so onLocationChanged
	 * brings the first one. Throws SecurityException without location permission.
	 */
	private void readLocation() {
		this.createLocationRequest();
		// getLastLocation can return null, for example when no fix has been cached. Only then are
		// updates requested, and onLocationChanged stores the first non-null fix and removes the
		// request again.
		this.location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		if (this.location == null) LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}

	/**
	 * Waits up to 3 seconds for a location fix. Polls at one-second steps, so at most about three
	 * checks before giving up. The tasks call it in the background, so a fix can still arrive on
	 * the main thread meanwhile.
	 */
	private void waitForLocation() {
		Long spanTime = Calendar.getInstance().getTimeInMillis();
		// Runs on a task thread. The volatile location field lets it see a fix stored by
		// onLocationChanged on the main thread. For example, a fix at 1.4 s is noticed after the
		// second sleep, at about 2 s.
		while (location == null && (Calendar.getInstance().getTimeInMillis() - spanTime) < 3000)
		{
			try {
				java.lang.Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt is only printed. The loop keeps going until a fix appears or the
				// 3000 ms have passed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs each time the client connects, so every resume repeats the whole lookup and fetch. A
	 * fix that is already known skips the settings and permission checks and starts the tasks at
	 * once.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {

		try
		{
			// A missing permission is swallowed here. location stays null, and the branch below
			// then asks for the permission.
			location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		}
		catch (SecurityException e)
		{

		}

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// The event carries the package name followed by a fixed screen label.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.VALUE, getApplicationContext().getPackageName()+": CurrentLocationActivity");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

		if (location == null)
		{
			// With location services off, no tasks are started here. Opening settings pauses the
			// activity, and onPause disconnects the client. onResume then reconnects it, so
			// onConnected runs again when the user returns.
			if(!Utils.isLocationEnabled(this))
			{
				AlertDialog.Builder gpsBuilder = new AlertDialog.Builder(this);
				gpsBuilder.setTitle(getResources().getString(R.string.use_current_location_title));
				gpsBuilder.setMessage(getResources().getString(R.string.use_current_location_message));
				gpsBuilder.setPositiveButton(getResources().getString(R.string.use_current_location_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system location settings screen. The activity stays open so
						// that it can resume afterwards.
						startActivity( new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
						gpsDialog.dismiss();
					}
				});
				gpsBuilder.setNegativeButton(getResources().getString(R.string.use_current_location_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining closes this screen, because without location there is nothing
						// to show.
						finish();
					}
				});

				gpsDialog = gpsBuilder.create();
				gpsDialog.show();
				// A loader still showing from an earlier run is closed so that it does not sit
				// over the settings dialog.
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
					progressDialog = null;
				}
			}else {
				// Runtime permission checks apply from Android M. The request is made only when
				// both coarse and fine are missing, so holding either one goes straight to
				// readLocation.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
							&& this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

						// Request code 0 is the only code handled in onRequestPermissionsResult.
						this.requestPermissions(
								new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}
								, 0);
					} else {
						try {
							// Either sets location from the cached fix or registers for updates.
							// The toast below covers a permission revoked between the check and
							// the call.
							this.readLocation();
						} catch (SecurityException e) {
							Toast.makeText(this, "SecurityException", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					try
					{
						this.readLocation();
					}
					catch (SecurityException e)
					{
						Toast.makeText(this, "SecurityException", Toast.LENGTH_SHORT).show();
					}
				}

				// The tasks start even while a permission request is pending. They wait up to
				// three seconds, and if no fix has arrived by then, the current-weather task
				// cancels and shows the error dialog.
				this.CurrentWeatherInfos = new ArrayList<HashMap<String, String>>();
				new CurrentWeatherCityInfo().execute();

				this.SelectedCity = new ArrayList<HashMap<String, String>>();
				new ForecastWeatherSelectedCity().execute();
			}
		}else {
			this.CurrentWeatherInfos = new ArrayList<HashMap<String, String>>();
			new CurrentWeatherCityInfo().execute();

			this.SelectedCity = new ArrayList<HashMap<String, String>>();
			new ForecastWeatherSelectedCity().execute();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only code 0 is handled. Any other request code is ignored.
		switch (requestCode) {
			case 0:
			// Both permissions must be granted. For example, results {GRANTED, DENIED} fail the
			// check, so nothing is read and no task starts.
			if (verifyPermissions(grantResults)) {
				// The fix could not be read before the grant, so it is read now, as onConnected does.
				if (mGoogleApiClient.isConnected()) this.readLocation();
				// Fresh lists are assigned so that the indices the tasks read belong to this run.
				this.CurrentWeatherInfos = new ArrayList<HashMap<String, String>>();
				new CurrentWeatherCityInfo().execute();

				this.SelectedCity = new ArrayList<HashMap<String, String>>();
				new ForecastWeatherSelectedCity().execute();
			}
			break;
		}
	}

	/**
	 * True only when the array is non-empty and every entry is PERMISSION_GRANTED. An empty array
	 * gives false.
	 */
	public static boolean verifyPermissions(int[] grantResults) {
		if (grantResults.length < 1) {
			return false;
		}

		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Unregisters this activity as the listener. It is called once the first fix has been stored.
	 */
	protected void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(this.mGoogleApiClient, this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Null updates are ignored. Once location is set, later updates are dropped, so only the
		// first fix is used.
		if (location != null) {
			if (this.location == null)
			{
				this.location = location;
				// Further updates are not needed after the first fix.
				stopLocationUpdates();
				// A fix with a latitude or longitude of exactly 0 is stored, but starts no new
				// tasks. Tasks already waiting in waitForLocation still see the stored fix and go
				// on with it.
				if (this.location.getLatitude() != 0 && this.location.getLongitude() != 0) {
					this.CurrentWeatherInfos = new ArrayList<HashMap<String, String>>();
					new CurrentWeatherCityInfo().execute();

					this.SelectedCity = new ArrayList<HashMap<String, String>>();
					new ForecastWeatherSelectedCity().execute();
					// The loader is closed here because the new tasks manage their own display.
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Only a toast is shown. Nothing here reconnects the client.
		Toast.makeText(this, "onConnectionSuspended", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Only a toast is shown. No resolution is started.
		Toast.makeText(this, "onConnectionFailed", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The client is built in onCreate, which runs before onStart. onResume also calls connect.
		if (mGoogleApiClient != null)
		{
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up views, the location client, the unit and theme preferences, the ad and screen
		// tracking. Location work starts only once the client connects after this.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.current_location_weather);

		// INVISIBLE hides the icon but keeps its space in the layout. A click listener is still
		// attached to it later by the current-weather task.
		if (!Constants.aireQualityActive) {
			ImageView airQuality = (ImageView) findViewById(R.id.air_quality_pic);
			airQuality.setVisibility(View.INVISIBLE);
		}

		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		// Read only here. See isInternetPresent.
		this.isInternetPresent = cd.isConnectingToInternet();

		this.mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks      (this)
				.addOnConnectionFailedListener(this)
				.build();

		this.preferences       = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to the default_unit resource when the "swa_temp_unit" preference is unset.
		unit = preferences.getString("swa_temp_unit", this.getResources().getString(R.string.default_unit));

		// Set selected theme
		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_current_location_weather);
		// The theme is stored as a drawable name and resolved by getIdentifier at runtime. A name
		// with no matching drawable resolves to 0.
		String background = preferences.getString("select_theme", this.getResources().getString(R.string.default_background));
		scrollView.setBackgroundResource(getResources().getIdentifier(background, "drawable", getPackageName()));

		// Set selected theme
		if (!background.equals(this.getResources().getString(R.string.default_background)))
		{
			// Any theme other than the default gives the four forecast footers translucent day
			// colours.
			LinearLayout footer2 = (LinearLayout) findViewById(R.id.weather_footer_day2);
			LinearLayout footer3 = (LinearLayout) findViewById(R.id.weather_footer_day3);
			LinearLayout footer4 = (LinearLayout) findViewById(R.id.weather_footer_day4);
			LinearLayout footer5 = (LinearLayout) findViewById(R.id.weather_footer_day5);
			footer2.setBackgroundResource(R.color.day1_color_trasparent);
			footer3.setBackgroundResource(R.color.day2_color_trasparent);
			footer4.setBackgroundResource(R.color.day3_color_trasparent);
			footer5.setBackgroundResource(R.color.day4_color_trasparent);
		}

	    adView = (AdView)this.findViewById(R.id.adsLayout);

	    // The cast assumes the ad view's parent is a RelativeLayout. The params are set again at
	    // the end, so the ad stays aligned to the bottom.
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)adView.getLayoutParams();
	    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    adView.setLayoutParams(params);

	    // Builds the ad request with one device registered as a test device.
	    AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

	    adView.loadAd(request);

	    // Show the back button
	    this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Get tracker.
		Tracker t = ((GAnalytics) getApplication()).getTracker(GAnalytics.TrackerName.APP_TRACKER);
		// Records a screen view under the name "Current Location".
		t.setScreenName("Current Location");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {

	    // The Up arrow simply closes this activity, returning to whatever screen opened it.
	    switch (item.getItemId()) {
	      case android.R.id.home:
	        finish();
	        return true;
	    }

	    return super.onOptionsItemSelected(item);
	  }

	/**
	 * Removing updates and disconnecting happen only while connected. onResume reconnects, which
	 * makes onConnected fetch again.
	 */
	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
		if (mGoogleApiClient.isConnected())
		{
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
		// Leads to onConnected, which restarts the location lookup and both tasks.
		mGoogleApiClient.connect();
	}

	@Override
	public void onDestroy() {
		// Releases the ad view before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}

	  /**
	   * Builds one map per forecast day on the background thread, then fills the four footers and
	   * wires each footer to open a single-day screen with that day's map.
	   */
	  private class ForecastWeatherSelectedCity extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		 /**
		  * onPostExecute and the click handlers read these keys as string literals, so renaming a
		  * constant here means changing those literals as well.
		  */
		 static final String KEY_SELECTED_TEMPERATURE                      = "weather_list_selected_city_temperature";
		 static final String KEY_SELECTED_WEATHER_STAT                     = "weather_list_selected_city_status_pic";
		 static final String KEY_SELECTED_WEATHER_DESC                     = "weather_list_selected_city_status_desc";
		 static final String KEY_SELECTED_WEATHER_TEMP_MAX                 = "weather_list_selected_city_status_temp_max";
		 static final String KEY_SELECTED_WEATHER_TEMP_MIN                 = "weather_list_selected_city_status_temp_min";
		 static final String KEY_SELECTED_WEATHER_WIND_SPEED               = "weather_list_selected_city_status_wind_speed";
		 static final String KEY_SELECTED_WEATHER_WIND_DIRECTION           = "weather_list_selected_city_status_wind_direction";
		 static final String KEY_SELECTED_WEATHER_HUMIDITY                 = "weather_list_selected_city_status_humidity";
		 /**
		  * Passed to the forecast query as the number of days. The loops run i from 2 to count
		  * inclusive, so "5" yields four days, for footers day2 to day5.
		  */
		 String count = "5";
		 /**
		  * Loop index shared by doInBackground and onPostExecute. Each one resets it to 2, and
		  * they run at different times.
		  */
		 public int i;

		 @Override
		  protected void onPreExecute() {
		  }
		  
		  @Override
		  protected ArrayList<HashMap<String, String>> doInBackground(String... funcs) {
			 // Unlike the current-weather task, this task has no onCancelled, so with no fix the
			 // footers keep their earlier content.
			 waitForLocation();
			 // Cancelling here means the forecast is not fetched and onPostExecute is not called.
			 if (location == null) {
				 cancel(false);
				 return null;
			 }
			  model = new WeatherForecastInfo();
			  mapUtil = new WeatherUtil(CurrentLocationWeatherActivity.this.getBaseContext());
			  // The query is the city name with WeatherListActivity.CountryCode appended.
			  model = mapUtil.getForecastWeatherByCityName(CurrentLocationWeatherActivity.this, cityname + WeatherListActivity.CountryCode, count);
			  Log.i("current location ", "cityname " + cityname);
			  // Day i reads forecast entry i - 2. For example, i = 2 reads entry 0 into footer
			  // day2, and i = 5 reads entry 3.
			  for (i = 2; i < (Integer.parseInt(count) + 1); i++)
			  {
				  HashMap<String, String> map = new HashMap<String, String>();
				  // The map is filled only when the model and its list exist, but it is added for
				  // every day, so onPostExecute always finds four maps.
				  if (model != null && model.getList() != null && (model.getList().size() > i - 2))
				  {
					  // An exception partway through leaves the map partly filled. For example, a
					  // null wind speed keeps the temperature, icon, description and max/min
					  // values, but loses wind and humidity.
					  try {
							  // Keeps the whole-number part of the number. For example, 23.7
							  // becomes "23" and -3.2 becomes "-3".
							  map.put(KEY_SELECTED_TEMPERATURE            , (model.getList().get(i - 2).getTemp().getDay().intValue() + unit)
							);
							  map.put(KEY_SELECTED_WEATHER_STAT           , model.getList().get(i - 2).getWeather().get(0).getIcon()
							);
							  map.put(KEY_SELECTED_WEATHER_DESC           , model.getList().get(i - 2).getWeather().get(0).getDescription()
							);
							  Double temperatureMax = Double.valueOf(model.getList().get(i - 2).getTemp().getMax().intValue());
							  Double temperatureMin = Double.valueOf(model.getList().get(i - 2).getTemp().getMin().intValue());
							  // The whole-number values are compared. When max is not greater
							  // than min, the two are swapped so the higher one is shown as max.
							  // For example, max 18, min 21 is shown as 21 / 18.
							  if(temperatureMax > temperatureMin) {
								  // Both values come from intValue, so 18.9 becomes "18" followed
								  // by the unit.
								  map.put(KEY_SELECTED_WEATHER_TEMP_MAX        , (model.getList().get(i - 2).getTemp().getMax().intValue() + unit)
								  );
								  map.put(KEY_SELECTED_WEATHER_TEMP_MIN        , (model.getList().get(i - 2).getTemp().getMin().intValue() + unit)
								  );
							  }else {
								  map.put(KEY_SELECTED_WEATHER_TEMP_MAX        , (model.getList().get(i - 2).getTemp().getMin().intValue() + unit)
								  );
								  map.put(KEY_SELECTED_WEATHER_TEMP_MIN        , (model.getList().get(i - 2).getTemp().getMax().intValue() + unit)
								  );
							  }
							  // Speed, direction and humidity are stored as raw toString values.
							  // The footer click passes them on unchanged.
							  map.put(KEY_SELECTED_WEATHER_WIND_SPEED     , model.getList().get(i - 2).getSpeed().toString()

							);
							  map.put(KEY_SELECTED_WEATHER_WIND_DIRECTION , model.getList().get(i - 2).getDeg().toString()

							);
							  map.put(KEY_SELECTED_WEATHER_HUMIDITY       , model.getList().get(i - 2).getHumidity().toString()
							);
					  } catch (Exception err)
					  {
						  Log.i("Error City name : ", String.valueOf(cityname));
					  }
				  }
				  // The map is added even when it is empty, so the list ends with exactly four
				  // maps, one per day.
				  SelectedCity.add(map);
			  }
			return SelectedCity;
		  }

		  /**
		   * Runs only when doInBackground was not cancelled, so SelectedCity holds the four maps
		   * built there.
		   */
		  @Override
		  protected void onPostExecute(ArrayList<HashMap<String, String>> weatherInfoFromServer) {
		  	String weatherCondition = null;
			  for (i=2; i < (Integer.parseInt(count) + 1); i++)
			  {
				  TextView temperature	= new TextView(getBaseContext());
				  // The view id is built from the day number. For example, i = 3 gives
				  // weather_footer_day3_temperature.
				  int resID = getResources().getIdentifier("weather_footer_day" + String.valueOf(i) + "_temperature", "id", getPackageName());
				  temperature	    = (TextView) findViewById(resID);

		  		  // A day with no temperature leaves the footer's previous text in place.
		  		  if (SelectedCity.get(i-2).get("weather_list_selected_city_temperature") != null)
		  		  {
					  temperature.setText(((SelectedCity.get(i - 2).get("weather_list_selected_city_temperature")).equals("-0" + unit)) ? "0" + unit : SelectedCity.get(i - 2).get("weather_list_selected_city_temperature"));
		  		  }
		  		  
		  		  TextView day_footer = new TextView(getBaseContext());
		  		  DateFormatSymbols dfs = new DateFormatSymbols();
		  		  Calendar cal = Calendar.getInstance();
		  		  // Footer i shows the weekday of today plus i - 1 days. For example, on a Monday,
		  		  // i = 2 gives Tuesday, whose DAY_OF_WEEK value of 3 indexes getShortWeekdays, an
		  		  // array that is indexed from 1.
		  		  cal.add(Calendar.DAY_OF_MONTH, i-1);
		  		  int int_day = cal.get(Calendar.DAY_OF_WEEK);
				  int resID2 = getResources().getIdentifier("weather_footer_day" + String.valueOf(i) + "_date", "id", getPackageName());
				  day_footer	      = (TextView)findViewById(resID2);
				  day_footer.setText(dfs.getShortWeekdays()[int_day]);
				  
				  // A missing icon code falls back to the weather_na picture.
				  weatherCondition  = SelectedCity.get(i-2).get("weather_list_selected_city_status_pic");
				  ImageView status_pic	= new ImageView(getBaseContext());
				  int resID3 = getResources().getIdentifier("weather_footer_day" + String.valueOf(i) + "_status_pic", "id", getPackageName());
				  status_pic	= (ImageView) findViewById(resID3);
				  status_pic.setImageResource(weatherCondition != null ?  Utils.getResourceForWeatherCondition(weatherCondition) : R.drawable.weather_na);
			  }

			  // Footer day2 opens the single-day screen with SelectedCity entry 0 and the date one
			  // day from now.
			  LinearLayout day2 = new LinearLayout(getBaseContext());
 			  int resID = getResources().getIdentifier("weather_footer_day" + String.valueOf(2), "id", getPackageName());
 			  day2 = (LinearLayout) findViewById(resID);
		      day2.setOnClickListener(new View.OnClickListener() {
		          @Override
		          public void onClick(View arg0) {

		        	  // Every extra is read when the footer is clicked, not when the listener is
		        	  // set, so cityname and the maps in effect at click time are sent. Missing
		        	  // keys are sent as null extras.
		        	  Intent Selected_City = new Intent(CurrentLocationWeatherActivity.this, SingleForecastWeatherActivity.class);
		        	  try
		        	  {
		        		  Selected_City.putExtra("weather_list_elements_element_city_name", cityname);
		 	  	          Date currentDate = new Date();
		 	  	          long mili = currentDate.getTime(); //we assume that there are 86400000 miliseconds in one day than adding it
		 	  	          mili = mili + 86400000; 
		 	  	          Date tomorrow_weather_date = new Date(mili); //converting back to date
		 	  	          // The date is formatted as year/month/day with slashes in the device's
		 	  	          // time zone, which is the format the single-day screen receives under
		 	  	          // SELECTED_FORECAST_WEATHER_DATE.
		 	  	          String tomorrow_weather_day = new SimpleDateFormat ("yyyy/MM/dd").format(tomorrow_weather_date);
		        		  Selected_City.putExtra(SELECTED_FORECAST_WEATHER_DATE, tomorrow_weather_day);
		            	  Selected_City.putExtra("weather_list_elements_element_temperature",                SelectedCity.get(0).get("weather_list_selected_city_temperature"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_pic",                 SelectedCity.get(0).get("weather_list_selected_city_status_pic"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_description",         SelectedCity.get(0).get("weather_list_selected_city_status_desc"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_temperature_max",     SelectedCity.get(0).get("weather_list_selected_city_status_temp_max"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_temperature_min",     SelectedCity.get(0).get("weather_list_selected_city_status_temp_min"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_wind_speed",          SelectedCity.get(0).get("weather_list_selected_city_status_wind_speed"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_wind_direction",      SelectedCity.get(0).get("weather_list_selected_city_status_wind_direction"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_humidity",            SelectedCity.get(0).get("weather_list_selected_city_status_humidity"));
		            	  startActivity(Selected_City);
		        	  }catch (Exception e)
		  	    	   {
		  	    		   Log.i("Error for City name : ", cityname );
		  	    	   }
		          }
		      });


			  // Footer day3 opens SelectedCity entry 1, dated two days from now.
			  LinearLayout day3 = new LinearLayout(getBaseContext());
			  resID = getResources().getIdentifier("weather_footer_day" + String.valueOf(3), "id", getPackageName());
			  day3 = (LinearLayout) findViewById(resID);
		      day3.setOnClickListener(new View.OnClickListener() {
		          @Override
		          public void onClick(View arg0) {

		        	  Intent Selected_City = new Intent(CurrentLocationWeatherActivity.this, SingleForecastWeatherActivity.class);
		        	  try
		        	  {
		        		  Selected_City.putExtra("weather_list_elements_element_city_name", cityname);
		 	  	          Date currentDate = new Date();
		 	  	          long mili = currentDate.getTime(); //we assume that there are 86400000 miliseconds in one day than adding it
		 	  	          // 86400000 * 2 is computed in int arithmetic and equals 172,800,000,
		 	  	          // well within the int range.
		 	  	          mili = mili + 86400000 * 2; 
		 	  	          Date afterTomorrow_weather_date = new Date(mili); //converting back to date
		 	  	          String afterTomorrow_weather_day = new SimpleDateFormat ("yyyy/MM/dd").format(afterTomorrow_weather_date);
		        		  Selected_City.putExtra(SELECTED_FORECAST_WEATHER_DATE, afterTomorrow_weather_day);
		            	  Selected_City.putExtra("weather_list_elements_element_temperature",                SelectedCity.get(1).get("weather_list_selected_city_temperature"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_pic",                 SelectedCity.get(1).get("weather_list_selected_city_status_pic"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_description",         SelectedCity.get(1).get("weather_list_selected_city_status_desc"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_temperature_max",     SelectedCity.get(1).get("weather_list_selected_city_status_temp_max"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_temperature_min",     SelectedCity.get(1).get("weather_list_selected_city_status_temp_min"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_wind_speed",          SelectedCity.get(1).get("weather_list_selected_city_status_wind_speed"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_wind_direction",      SelectedCity.get(1).get("weather_list_selected_city_status_wind_direction"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_humidity",            SelectedCity.get(1).get("weather_list_selected_city_status_humidity"));
		            	  startActivity(Selected_City);
		        	  }catch (Exception e)
		  	    	   {
		  	    		   Log.i("Error for City name : ", cityname );
		  	    	   }
		          }
		      });

			  // Footer day4 opens SelectedCity entry 2, dated three days from now.
			  LinearLayout day4 = new LinearLayout(getBaseContext());
			  resID = getResources().getIdentifier("weather_footer_day" + String.valueOf(4), "id", getPackageName());
			  day4 = (LinearLayout) findViewById(resID);
		      day4.setOnClickListener(new View.OnClickListener() {
		          @Override
		          public void onClick(View arg0) {

		        	  Intent Selected_City = new Intent(CurrentLocationWeatherActivity.this, SingleForecastWeatherActivity.class);
		        	  try
		        	  {
		        		  Selected_City.putExtra("weather_list_elements_element_city_name", cityname);
		 	  	          Date currentDate = new Date();
		 	  	          long mili = currentDate.getTime(); //we assume that there are 86400000 miliseconds in one day than adding it
		 	  	          mili = mili + 86400000 * 3;
		 	  	          Date rAfterTomorrow_weather_date = new Date(mili); //converting back to date
		 	  	          String rAfterTomorrow_weather_day = new SimpleDateFormat ("yyyy/MM/dd").format(rAfterTomorrow_weather_date);
		        		  Selected_City.putExtra(SELECTED_FORECAST_WEATHER_DATE, rAfterTomorrow_weather_day);
		            	  Selected_City.putExtra("weather_list_elements_element_temperature",                SelectedCity.get(2).get("weather_list_selected_city_temperature"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_pic",                 SelectedCity.get(2).get("weather_list_selected_city_status_pic"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_description",         SelectedCity.get(2).get("weather_list_selected_city_status_desc"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_temperature_max",     SelectedCity.get(2).get("weather_list_selected_city_status_temp_max"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_temperature_min",     SelectedCity.get(2).get("weather_list_selected_city_status_temp_min"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_wind_speed",          SelectedCity.get(2).get("weather_list_selected_city_status_wind_speed"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_wind_direction",      SelectedCity.get(2).get("weather_list_selected_city_status_wind_direction"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_humidity",            SelectedCity.get(2).get("weather_list_selected_city_status_humidity"));
		            	  startActivity(Selected_City);
		        	  }catch (Exception e)
		  	    	   {
		  	    		   Log.i("Error for City name : ", cityname );
		  	    	   }
		          }
		      });
			  // Footer day5 opens SelectedCity entry 3, dated four days from now.
			  LinearLayout day5 = new LinearLayout(getBaseContext());
			  resID = getResources().getIdentifier("weather_footer_day" + String.valueOf(5), "id", getPackageName());
			  day5 = (LinearLayout) findViewById(resID);
		      day5.setOnClickListener(new View.OnClickListener() {
		          @Override
		          public void onClick(View arg0) {

		        	  Intent Selected_City = new Intent(CurrentLocationWeatherActivity.this, SingleForecastWeatherActivity.class);
		        	  try
		        	  {
		        		  Selected_City.putExtra("weather_list_elements_element_city_name", cityname);
		 	  	          Date currentDate = new Date();
		 	  	          long mili = currentDate.getTime(); //we assume that there are 86400000 miliseconds in one day than adding it
		 	  	          // The largest product, 86400000 * 4 = 345,600,000, still fits in an int
		 	  	          // before it is added to the long value.
		 	  	          mili = mili + 86400000 * 4; 
		 	  	          Date rdAfterTomorrow_weather_date = new Date(mili); //converting back to date
		 	  	          String rdAfterTomorrow_weather_day = new SimpleDateFormat ("yyyy/MM/dd").format(rdAfterTomorrow_weather_date);
		        		  Selected_City.putExtra(SELECTED_FORECAST_WEATHER_DATE, rdAfterTomorrow_weather_day);
		            	  Selected_City.putExtra("weather_list_elements_element_temperature",                SelectedCity.get(3).get("weather_list_selected_city_temperature"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_pic",                 SelectedCity.get(3).get("weather_list_selected_city_status_pic"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_description",         SelectedCity.get(3).get("weather_list_selected_city_status_desc"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_temperature_max",     SelectedCity.get(3).get("weather_list_selected_city_status_temp_max"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_temperature_min",     SelectedCity.get(3).get("weather_list_selected_city_status_temp_min"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_wind_speed",          SelectedCity.get(3).get("weather_list_selected_city_status_wind_speed"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_wind_direction",      SelectedCity.get(3).get("weather_list_selected_city_status_wind_direction"));
		            	  Selected_City.putExtra("weather_list_elements_element_status_humidity",            SelectedCity.get(3).get("weather_list_selected_city_status_humidity"));
		            	  startActivity(Selected_City);
		        	  }catch (Exception e)
		  	    	   {
		  	    		   Log.i("Error for City name : ", cityname );
		  	    	   }
		          }
		      });
			  // The footers are now filled, so the progress indicator and the loader are cleared.
			  setProgressBarIndeterminateVisibility(false);
			  if (progressDialog != null && progressDialog.isShowing()) 
			  {
				  progressDialog.dismiss();
				  progressDialog = null;
		      }
		}	
	  }

	  /**
	   * Shows the loader, fetches the current weather for the stored fix, records one result map,
	   * and then fills the main panel and the air-quality link.
	   */
	  private class CurrentWeatherCityInfo extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		
		  /**
		   * Runs on the main thread before the wait for a fix, so the loader stays visible for up
		   * to three seconds of waiting plus the request.
		   */
		  @Override
		  protected void onPreExecute() {

			  // A loader that an earlier run still shows is closed first, as its field is replaced.
			  if (CurrentLocationWeatherActivity.this.progressDialog != null && CurrentLocationWeatherActivity.this.progressDialog.isShowing())
				  CurrentLocationWeatherActivity.this.progressDialog.dismiss();
			  CurrentLocationWeatherActivity.this.progressDialog = new ProgressDialog(CurrentLocationWeatherActivity.this);
			  // The dialog returned by ProgressDialog.show replaces the instance created on the
			  // previous line in the shared field.
			  CurrentLocationWeatherActivity.this.progressDialog = ProgressDialog.show(CurrentLocationWeatherActivity.this, getResources().getString(R.string.connexion_in_progress_title), getResources().getString(R.string.connexion_in_progress_description));
		  }

		  /**
		   * Runs on the main thread after doInBackground returns from its own cancel(false), in
		   * place of onPostExecute.
		   */
		  @Override
		  protected void onCancelled() {
				// With no fix, show the error dialog and close the loader.
				if (location == null)
				{
					// The error dialog is shown only when the wait timed out, because a
					// cancellation with a fix present does nothing here.
					alertUserAboutError();
					CurrentLocationWeatherActivity.this.setProgressBarIndeterminateVisibility(false);
					if (CurrentLocationWeatherActivity.this.progressDialog != null && CurrentLocationWeatherActivity.this.progressDialog.isShowing()) 
					{
						CurrentLocationWeatherActivity.this.progressDialog.dismiss();
						CurrentLocationWeatherActivity.this.progressDialog = null;
					}
				}
		  }

		  @Override
		  protected ArrayList<HashMap<String, String>> doInBackground(String... funcs) {
			  // Blocks for up to three seconds. A fix stored meanwhile by onLocationChanged or
			  // readLocation ends the wait early.
			  waitForLocation();
			  // With no fix, cancel so onCancelled shows the error and onPostExecute is not called.
			  if (location == null) cancel(false);
		      // Returns early if cancelled.
		      if (isCancelled()) return null;


			  // Each value stays null unless the response supplies it. The null values are still
			  // put in the map below.
			  String city_temperature_station = null;
			  String weather_status_pic = null;
			  String weather_status_description = null;
			  String weather_description_temperature_max = null;
			  String weather_description_temperature_min = null;
			  String weather_description_sunrise = null;
			  String weather_description_sunset = null;
			  String weather_description_wind = null;
			  String weather_description_wind_degree = null;
			  String weather_description_humidity = null;

			  WeatherUtil wu = new WeatherUtil(getBaseContext());
			  WeatherInfo weatherInfo = null;
			  if (location != null) {
				  // The query is "latitude,longitude". For example, a fix at 12.5 and -8.25 sends
				  // "12.5,-8.25".
				  weatherInfo = wu.getCurrentWeatherByLatLon(CurrentLocationWeatherActivity.this, String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
				  Log.i("location", String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
			  }
			  // get current weather
			  if (weatherInfo != null)
			  {
				  try {
					  // Whole-number part plus the unit. For example, 29.4 with unit "°C" gives
					  // "29°C".
					  city_temperature_station = weatherInfo.getMain().getTemp().intValue() + unit;
					  // cityname is set here on the background thread, as a side effect that the
					  // forecast task and both click handlers rely on.
					  cityname = weatherInfo.getName();
					  // A missing country is shown as "--".
					  cityname_op = weatherInfo.getSys().getCountry() != null ? weatherInfo.getSys().getCountry() : "--";
					  String dateStr = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
					  weather_status_pic  = weatherInfo.getWeather().get(0).getIcon();
					  weather_status_description  = weatherInfo.getWeather().get(0).getDescription();
					  // The whole-number max and min are compared, as in the forecast task. If max
					  // is not greater, the pair is swapped.
					  if (weatherInfo.getMain().getTemp_max() != null
							  && !String.valueOf(weatherInfo.getMain().getTemp_max().intValue()).equals("")
							  && (weatherInfo.getMain().getTemp_max().intValue() > weatherInfo.getMain().getTemp_min().intValue())) {
						  weather_description_temperature_max = weatherInfo.getMain().getTemp_max().intValue() + unit;
						  weather_description_temperature_min = weatherInfo.getMain().getTemp_min().intValue() + unit;
					  }else {
						  weather_description_temperature_max = weatherInfo.getMain().getTemp_min().intValue() + unit;
						  weather_description_temperature_min = weatherInfo.getMain().getTemp_max().intValue() + unit;
					  }
					  // Sunrise and sunset are kept as the numbers' text. onPostExecute parses
					  // them as seconds.
					  weather_description_sunrise = weatherInfo.getSys().getSunrise().toString();
					  weather_description_sunset  = weatherInfo.getSys().getSunset().toString();
					  weather_description_wind         = weatherInfo.getWind().getSpeed().toString();
					  weather_description_wind_degree  = weatherInfo.getWind().getDeg().toString();
					  weather_description_humidity     = weatherInfo.getMain().getHumidity().toString() != "" ? weatherInfo.getMain().getHumidity().toString() : "--";
				  } catch (Exception err) {
					  Log.i("Error for City name : ", String.valueOf(cityname));
				  }
			  }
			  // The map is built even when the request failed, so CurrentWeatherInfos always has
			  // an entry at index 0 for onPostExecute.
			  HashMap<String, String> map = new HashMap<String, String>();
			  try {
				  map.put("weather_list_first_city_name", cityname);
				  map.put("weather_list_first_city_name_op", cityname_op);
				  map.put("weather_list_first_city_temperature", city_temperature_station);
				  map.put("weather_list_first_city_status_pic" , weather_status_pic);

				  map.put("weather_list_elements_element_status_description"         , weather_status_description);
				  map.put("weather_list_elements_element_status_temperature_max"     , weather_description_temperature_max);
				  map.put("weather_list_elements_element_status_temperature_min"     , weather_description_temperature_min);
				  map.put("weather_list_elements_element_status_sunrise"             , weather_description_sunrise);
				  map.put("weather_list_elements_element_status_sunset"              , weather_description_sunset);
				  map.put("weather_list_elements_element_status_wind_speed"          , weather_description_wind);
				  map.put("weather_list_elements_element_status_wind_direction"      , weather_description_wind_degree);
				  map.put("weather_list_elements_element_status_humidity"            , weather_description_humidity);
			  } catch (Exception e) {
				  Log.i("Error for the", "CurrentWeatherCity class doInBackground function");
			  }
			  // Adds to the list assigned just before this task was launched.
			  CurrentWeatherInfos.add(map);

			  return CurrentWeatherInfos;
		  }

		  @Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> weatherInfoFromServer) {

			  // The panel is updated only when the connection was present at creation and a fix
			  // exists. Otherwise the loader opened in onPreExecute is not closed here.
			  if (isInternetPresent && (CurrentLocationWeatherActivity.this.location != null))
			  {
				  TextView temperature	= (TextView) CurrentLocationWeatherActivity.this.findViewById(R.id.weather_temperature);
				  TextView city	      	= (TextView) CurrentLocationWeatherActivity.this.findViewById(R.id.weather_city_name);
				  TextView day	      	= (TextView) CurrentLocationWeatherActivity.this.findViewById(R.id.weather_date);
				  ImageView status_pic	= (ImageView) CurrentLocationWeatherActivity.this.findViewById(R.id.weather_status_pic);

				  
				  TextView  weather_description_status               = (TextView)  CurrentLocationWeatherActivity.this.findViewById(R.id.weather_description);
				  TextView  weather_description_temperature_max      = (TextView)  CurrentLocationWeatherActivity.this.findViewById(R.id.weather_description_temperature_max);
				  TextView  weather_description_temperature_min      = (TextView)  CurrentLocationWeatherActivity.this.findViewById(R.id.weather_description_temperature_min);
				  TextView  weather_description_sunrise_sunset       = (TextView)  CurrentLocationWeatherActivity.this.findViewById(R.id.weather_description_sunrise_sunset);
				  TextView  weather_description_wind                 = (TextView)  CurrentLocationWeatherActivity.this.findViewById(R.id.weather_description_wind);
				  TextView  weather_description_wind_direction       = (TextView)  CurrentLocationWeatherActivity.this.findViewById(R.id.weather_description_wind_direction);
				  ImageView weather_description_wind_direction_pic   = (ImageView) CurrentLocationWeatherActivity.this.findViewById(R.id.weather_winddirection_pic);
				  TextView  weather_description_humidity             = (TextView)  CurrentLocationWeatherActivity.this.findViewById(R.id.weather_description_humidity);
				  String weatherCondition = null;
				  
				  // A missing temperature leaves the field's previous text in place.
				  if(CurrentWeatherInfos.get(0).get("weather_list_first_city_temperature") != null)
				  {
					  temperature.setText(((CurrentWeatherInfos.get(0).get("weather_list_first_city_temperature")).equals("-0" + unit)) ? "0" + unit : CurrentWeatherInfos.get(0).get("weather_list_first_city_temperature"));

				  }
		 		  // The city line is written only when a name is known. Any other case keeps the
		 		  // previous text.
		 		  if (cityname != null && cityname != "")
		 		  {
		 			  if (cityname_op != null && !cityname_op.equals(""))
		 			  {
		 				 // Every occurrence of WeatherListActivity.CountryCode is removed from the
		 				 // name before the country is appended after " - ".
		 				 city.setText(cityname.replace(WeatherListActivity.CountryCode, "") + " - " + cityname_op);
		 			  }
		 			  else
		 			  {
		 				  city.setText(cityname.replace(WeatherListActivity.CountryCode, ""));
		 			  }
		 		  }
				  // Shows today's date in the same year/month/day format that the footers send.
				  day.setText(new SimpleDateFormat ("yyyy/MM/dd").format(new Date()));

				  weather_description_status.setText(CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_description")
						 );
				  weather_description_temperature_max.setText(CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_temperature_max")
						 );
				  weather_description_temperature_min.setText (CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_temperature_min")
						 );
				  try {
				  // The values are seconds, so they are multiplied by 1000 to get milliseconds,
				  // then formatted as HH:mm in the device time zone. For example, 3600 gives
				  // 3,600,000 ms, which is 01:00 UTC. A null value makes parseLong throw a
				  // NumberFormatException, which the IllegalArgumentException catch also handles.
				  weather_description_sunrise_sunset.setText(new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_sunrise")) * 1000)) + " / "
						+ new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_sunset")) * 1000)));
				  } catch (Resources.NotFoundException err) {
					  err.printStackTrace();
				  } catch (IllegalArgumentException err) {
					  err.printStackTrace();
				  }
				  String windSpeed = CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_wind_speed");
				  // The unit label comes from the preferences and is appended whether or not a
				  // speed is known.
				  String windSpeedUnit = Utils.getWindSpeedUnit(preferences, getResources());
				  if (windSpeed != null && !windSpeed.equals("")) {
					  // The speed is multiplied by 3.6 and its whole-number part is shown. For
					  // example, 5.0 gives 18.0, shown as "18", and 28.0 gives "100".
					  weather_description_wind.setText(String.valueOf((int) (Double.valueOf(windSpeed) * 3.6)) + " " + windSpeedUnit);
				  } else {
					  // An empty or missing speed is shown as " --- " followed by the unit.
					  weather_description_wind.setText(" --- " + windSpeedUnit);
				  }
				  String windDirection;
				  // The assignment inside the condition keeps windDirection for the icon choice
				  // below. A null value is shown as "--" followed by the direction unit.
				  if (((windDirection = CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_wind_direction")) != null))
					  weather_description_wind_direction.setText(windDirection +
							  getResources().getString(R.string.wind_direction_unit));
				  else
					  weather_description_wind_direction.setText("--" + getResources().getString(R.string.wind_direction_unit));

				  // The arrow picture is looked up from the direction text. A null direction uses
				  // the windirect1 drawable.
				  weather_description_wind_direction_pic.setImageResource((windDirection != null && !windDirection.equals("--")) ? Utils.getResourceForWindDirection(windDirection) : R.drawable.windirect1);
				  // A missing humidity shows as "--%".
				  String humidity = CurrentWeatherInfos.get(0).get("weather_list_elements_element_status_humidity");
				  weather_description_humidity.setText((humidity != null ? humidity : "--") + "%");
				  // A missing icon code falls back to the weather_na picture.
				  weatherCondition = CurrentWeatherInfos.get(0).get("weather_list_first_city_status_pic");
				  status_pic.setImageResource((weatherCondition != null) ? Utils.getResourceForWeatherCondition(weatherCondition) : R.drawable.weather_na);

				  // The icon gets this listener even when it was hidden in onCreate.
				  ImageView air_quality = (ImageView) CurrentLocationWeatherActivity.this.findViewById(R.id.air_quality_pic);

				  air_quality.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View arg0) {
						  Intent v = new Intent(CurrentLocationWeatherActivity.this, AirQualityActivity.class);
						  try {
							  // Coordinates are read from location at click time and passed as
							  // strings. Any exception here is swallowed, and the activity still
							  // starts without the remaining extras.
							  v.putExtra("weather_list_elements_element_city_name", cityname);
							  v.putExtra("weather_list_elements_element_city_longitude", String.valueOf(location.getLongitude()));
							  v.putExtra("weather_list_elements_element_city_latitude", String.valueOf(location.getLatitude()));
						  } catch (Exception err) {
							  // Nothing
						  }
						  startActivity( v );
					  }
				  });
			  }
			}
	  }
}
