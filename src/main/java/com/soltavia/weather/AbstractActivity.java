package com.soltavia.weather;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the weather screens, which use the support library's action bar.
 */
public abstract class AbstractActivity extends AppCompatActivity {
}
