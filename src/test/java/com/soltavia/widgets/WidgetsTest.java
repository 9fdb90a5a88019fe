/*
 * Tests the small and medium home-screen widgets under Robolectric with WidgetManagerShadow
 * installed, so that updates a provider sends for its whole component reach the widget views.
 * place() creates a widget for a provider and layout, settles, and returns the widget's current
 * views. chooseCity writes the small_widget_selected_city preference, which both widgets read, and
 * is called before a widget is placed.
 */
package com.soltavia.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavia.AppHost;
import com.soltavia.salvadorweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetManagerShadow.class)
public class WidgetsTest extends AppHost {

    /**
     * Each call creates a new widget id, so placing again after the preference changes gives a
     * freshly updated view rather than the old one.
     */
    private View place(Class<? extends android.appwidget.AppWidgetProvider> widget, int layout) {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(manager).createWidget(widget, layout);
        settle();
        return shadowOf(manager).getViewFor(id);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * commit() writes synchronously, so the preference is stored before the next place() triggers
     * an update.
     */
    private static void chooseCity(String city) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("small_widget_selected_city", city).commit();
    }

    @Test
    public void smallWidgetShowsTheDefaultCityThenTheChosenOne() {
        // With no city chosen yet, the small widget must show its default city, Bishkek.
        View widget = place(WeatherSmallWidget.class, R.layout.weather_small_widget);

        assertEquals("Bishkek", text(widget, R.id.weather_widget_city_name));
        assertEquals("24°C", text(widget, R.id.weather_widget_temperature));
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 and matches the indices of
        // getShortWeekdays, whose entry 0 is empty. The expected text is that name in upper case,
        // a space, and MM/dd.
        String today = new DateFormatSymbols().getShortWeekdays()[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)].toUpperCase()
                + " " + new SimpleDateFormat("MM/dd").format(new Date());
        assertEquals(today, text(widget, R.id.weather_widget_date));
        ImageView picture = widget.findViewById(R.id.weather_widget_pic_status);
        // getCreatedFromResId gives the drawable resource the image was loaded from, which here
        // must be weather_clear.
        assertEquals(R.drawable.weather_clear, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // The preference holds a name,country value, and the widget title shows only the name
        // part.
        chooseCity("Naryn,KG");
        widget = place(WeatherSmallWidget.class, R.layout.weather_small_widget);
        assertEquals("Naryn", text(widget, R.id.weather_widget_city_name));
        assertEquals("-12°C", text(widget, R.id.weather_widget_temperature));
    }

    @Test
    public void mediumWidgetShowsTheChosenCity() {
        chooseCity("Karakol,KG");
        View widget = place(WeatherMediumWidget.class, R.layout.weather_medium_widget);

        assertEquals("Karakol", text(widget, R.id.weather_widget_city_name));
        assertEquals("5°C", text(widget, R.id.weather_widget_temperature));
        assertEquals("broken clouds", text(widget, R.id.weather_widget_description));
        assertEquals("100 km/h", text(widget, R.id.weather_description_wind_speed));
        assertEquals("270°", text(widget, R.id.weather_description_wind_direction));
        assertEquals("71%", text(widget, R.id.weather_description_humidity));
    }
}
