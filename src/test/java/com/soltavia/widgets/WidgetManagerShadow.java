package com.soltavia.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Robolectric's widget manager lacks the update by provider that both widgets use: hand it on
 * to the update by ids.
 */
@Implements(AppWidgetManager.class)
public class WidgetManagerShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // With no widget of this provider created, the ids array is empty and no views are
        // updated.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
