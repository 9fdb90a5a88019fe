/*
 * Shows a searchable, alphabetically sorted list of cities read from the bundled XML asset, and
 * opens the single-city weather screen for a tapped entry. onCreate applies the saved theme, wires
 * the search box, and checks connectivity once: without a connection it shows an alert and ends
 * the process after a delay; with one it parses the asset to size a progress dialog and starts
 * WeatherList. That task parses the asset again, builds one name map per city, sorts them, and in
 * onPostExecute stores the result in citiesListOriginal, which every later filter reads. Until
 * that happens, typing in the search box changes nothing.
 */
package com.soltavia.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.soltavia.salvadorweather.R;
import com.soltavia.salvadorweather.WeatherListActivity;
import com.soltavia.util.ConnectionDetector;
import com.soltavia.util.Utils;
import com.soltavia.util.XMLParser;
import com.soltavia.weather.WeatherLazyAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CitiesListActivity extends Activity {

	protected ProgressDialog progressDialog = null;

	WeatherLazyAdapter adapter;

	private ListView citiesweatherlist;

	/**
	 * Filled by WeatherList and returned as its result, so after loading it is the same list
	 * object as citiesListOriginal.
	 */
	private ArrayList<HashMap<String, String>> citiesList;

	/**
	 * Full sorted city list. It stays null until onPostExecute runs, and both search and reset
	 * read from it.
	 */
	ArrayList<HashMap<String, String>> citiesListOriginal;

	// XML node keys
	static final String URI = "weathercities.xml";
	/**
	 * Each element with this tag is one city; the name and name_op children are read from it by
	 * key.
	 */
	static final String XML_KEY_CITY = "citydata"; // parent node
	static final String XML_KEY_CITY_ID = "id";
	static final String XML_KEY_CITY_NAME = "name";
	static final String XML_KEY_CITY_NAME_OP = "name_op";
	static final String XML_KEY_CITY_DISPLAY = "display";

	private EditText searchEt;

	private AdView adView;

    private Boolean isInternetPresent = false;

	/**
	 * Keeps an entry if either name contains the motif, ignoring case. For example, "ab" matches a
	 * name "Kabar" through "kabar". Results keep the sorted order of the full list.
	 */
	private ArrayList<HashMap<String, String>> searchByMotif(String motif) {
        final ArrayList<HashMap<String, String>> res = new ArrayList<HashMap<String, String>>();
        for (HashMap<String, String> element : citiesListOriginal) {
            if (element
                    .get("weather_list_elements_element_city_name")
                    .toLowerCase()
                    .contains(motif.toLowerCase())
                    || element
                    .get("weather_list_elements_element_city_name_op")
                    .toLowerCase()
                    .contains(motif.toLowerCase()))
                res.add(element);
        }
        return res;
    }

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets the Calligraphy library apply its fonts to views inflated
		// by this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_all_cities_list);

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        String theme = prefs
                .getString("select_theme",
                        getResources().getString(R.string.default_background));

        // The dark backgrounds are applied only when the saved theme differs from the default
        // background string.
        if (!theme.equals(getResources().getString(R.string.default_background))) {
            ListView citiesweatherlist = (ListView) findViewById(R.id.weather_list_elements_element);
            LinearLayout linearLayoutWeatherCurrent = (LinearLayout) findViewById(R.id.weather);
            linearLayoutWeatherCurrent
                    .setBackgroundResource(R.color.day4_color_trasparent);
            citiesweatherlist
                    .setBackgroundResource(R.drawable.list_selector_dark);
        }

        citiesList = new ArrayList<HashMap<String, String>>();

		// Get the EditText and ListView
		searchEt = (EditText) findViewById(R.id.search_input);
		citiesweatherlist = (ListView) findViewById(R.id.weather_list_elements_element);

		// Capture Text in EditText for search
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int start,
					int before, int count) {
				// Reads the field instead of the callback's argument and trims it, so a query of
				// only spaces restores the full list.
				String text = searchEt.getText().toString().trim();
				if ("".equals(text)) {
					// Before loading finishes, citiesListOriginal is null, so keystrokes are
					// ignored.
					if (citiesListOriginal != null && citiesweatherlist != null) {
						// Each keystroke installs a new adapter instead of changing the data
						// inside the current one.
						citiesweatherlist.setAdapter(new WeatherLazyAdapter(
                                CitiesListActivity.this,
								citiesListOriginal));
						citiesweatherlist.deferNotifyDataSetChanged();
					}
				} else {
					if (citiesListOriginal != null && citiesweatherlist != null) {
						citiesweatherlist.setAdapter(new WeatherLazyAdapter(
                                CitiesListActivity.this,
                                searchByMotif(searchEt.getText().toString()
                                        .trim())));
						citiesweatherlist.deferNotifyDataSetChanged();
					}
				}
			}
		});

		// Connectivity is checked only here, at creation.
		isInternetPresent = new ConnectionDetector(getApplicationContext())
				.isConnectingToInternet();

		if (!isInternetPresent) {
			Utils.showAlertDialog(CitiesListActivity.this,
					getResources()
							.getString(
									R.string.no_connection_title),
					getResources()
							.getString(
									R.string.no_connection_description),
					false);
			// Quit the app shortly after showing the no-connection alert
			new Thread(new Runnable() {
				// Runs on its own thread so the alert stays visible for 4.5 seconds, then ends the
				// whole process rather than only this activity.
				public void run() {
					try {
						Thread.sleep(4500);
					} catch (Exception e) {
					}

					System.runFinalizersOnExit(true);
					System.exit(0);
				}
			}).start();
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog
					.setTitle(getResources()
							.getString(
									R.string.weather_search_list_load_progress_title));
			progressDialog
					.setMessage(getResources()
							.getString(
									R.string.weather_search_list_load_progress_description));
			// Shown on the UI thread before the task starts, so the user sees progress from the
			// first step.
			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();

			// Calling method to get XML DOM
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = null;

			try {
				db = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			Document doc = null;
			// The asset stream is closed once parsed.
			try (InputStream asset = getAssets().open(URI)) {
				doc = db.parse(asset);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			ImageView closeSearch = (ImageView) findViewById(R.id.weather_search_list_close);
			closeSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CitiesListActivity.this.finish();
				}
			});

			// This node list only sizes the progress bar: a first step, then one per city. The
			// background task parses the asset again on its own.
			NodeList nl = doc.getElementsByTagName(XML_KEY_CITY);
			// For example, 120 cities give a maximum of 121.
			progressDialog.setMax(nl.getLength() + 1);

			new WeatherList().execute();

			citiesweatherlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(final AdapterView<?> parent,
						final View view, final int position, final long id) {
					final Intent searchIntent = new Intent(CitiesListActivity.this, SearchSingleWeatherActivity.class);

					// Reads from the adapter currently set, so after filtering, the position
					// refers to the filtered entry rather than to the full list.
					HashMap<String, String> currentCity = (HashMap<String, String>) citiesweatherlist
							.getAdapter().getItem(position);
					// Removes the country code again before the name is passed to the next screen.
					searchIntent.putExtra("weather_list_elements_element_city_name",currentCity.get("weather_list_elements_element_city_name").replace(WeatherListActivity.CountryCode, ""));
					searchIntent.putExtra("weather_list_elements_element_city_name_op",currentCity.get("weather_list_elements_element_city_name_op"));
					startActivity(searchIntent);
				}
			});
		}
	}

	@Override
	public void onPause() {
        super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the text fires onTextChanged with an empty query, which restores the full list
		// when returning from a city screen.
		if (searchEt != null)
			searchEt.setText("");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loads and sorts the city list off the UI thread and hands it to the list view in
	 * onPostExecute.
	 */
	private class WeatherList extends
			AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		
		WeatherList() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				String... params) {

			final XMLParser parser = new XMLParser();
			// Calling method to get XML DOM
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = null;

			try {
				db = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			Document doc = null;
			// The asset is opened and parsed again here, independently of the parse done in
			// onCreate.
			try (InputStream asset = getAssets().open(URI)) {
				doc = db.parse(asset);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			NodeList nl = doc.getElementsByTagName(XML_KEY_CITY);
			// Because this is integer division, 1 / n is 0 once there are two or more cities, so
			// the line adds the single first step. With exactly one city it adds 2.
			progressDialog.incrementProgressBy(1 / nl.getLength() + 1);

			for (int i = 0; i < nl.getLength(); i++) {
				// creating new HashMap
				HashMap<String, String> map = new HashMap<String, String>();
				Element e = (Element) nl.item(i);
				// adding each child node to HashMap key => value
				try {
					map.put("weather_list_elements_element_city_name", parser
							.getValue(e, XML_KEY_CITY_NAME).replace(WeatherListActivity.CountryCode, ""));
					map.put("weather_list_elements_element_city_name_op",
							parser.getValue(e, XML_KEY_CITY_NAME_OP));
				} catch (Exception en) {
					Log.i("Error for City name : ",
							parser.getValue(e, XML_KEY_CITY_NAME).toString());
				}
				// add the city into the final list
				citiesList.add(map);
                // Adds one step per city, so the bar is full once the last city is read.
                progressDialog.incrementProgressBy(1);
            }

			// Sorts by display name with String.compareTo, which is case-sensitive, so every
			// uppercase letter sorts before any lowercase letter.
			Collections.sort(citiesList,
					new Comparator<HashMap<String, String>>() {
						@Override
						public int compare(HashMap<String, String> arg0,
								HashMap<String, String> arg1) {
							return arg0
									.get("weather_list_elements_element_city_name")
									.compareTo(
											arg1.get("weather_list_elements_element_city_name"));
						}
					});

			return citiesList;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			super.onPostExecute(result);
			// Keeping the full result here is what enables search filtering and the reset on an
			// empty query.
			citiesListOriginal = result;
			adapter = new WeatherLazyAdapter(CitiesListActivity.this, result);
			citiesweatherlist.setAdapter(adapter);

			setProgressBarIndeterminateVisibility(false);

			// Dismissed only if still showing, then cleared so it cannot be dismissed twice.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}
