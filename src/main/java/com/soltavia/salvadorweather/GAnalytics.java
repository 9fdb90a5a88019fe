/*
 * Lazily creates and caches one analytics Tracker per tracker name, so repeated getTracker calls
 * with the same name return the same object.
 */
package com.soltavia.salvadorweather;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application; hands out one analytics tracker per tracker name.
 */
public class GAnalytics extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * synchronized makes the check-then-put atomic, so two threads cannot each create a tracker
     * for one name.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, new Tracker());
        }
        return mTrackers.get(trackerId);
    }
}
