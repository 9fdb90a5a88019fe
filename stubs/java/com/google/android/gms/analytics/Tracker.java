// Stand-in for Google Analytics' Tracker (issue 3). send() only writes the hit to the Android log;
// nothing is sent anywhere and nothing is stored.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private String screenName;

    public Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "hit for screen " + screenName + ": " + hit);
    }
}
