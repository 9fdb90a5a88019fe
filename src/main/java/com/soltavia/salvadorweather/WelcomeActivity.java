/*
 * Shows the welcome layout and wires its two buttons: one starts the current-location weather
 * screen, the other the city list.
 */
package com.soltavia.salvadorweather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soltavia.search.CitiesListActivity;
import com.soltavia.weather.CurrentLocationWeatherActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launcher: opens the current-location weather or the city search.
 */
public class WelcomeActivity extends Activity {

    /**
     * Wrapping the base context before anything else lets the Calligraphy library apply its fonts
     * to the views this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // The welcome activity is not finished, so it stays on the back stack below whichever
        // screen starts and Back returns here.
        findViewById(R.id.welcome_current_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, CurrentLocationWeatherActivity.class));
            }
        });
        findViewById(R.id.welcome_search_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, CitiesListActivity.class));
            }
        });
    }
}
