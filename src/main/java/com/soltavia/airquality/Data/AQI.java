package com.soltavia.airquality.Data;

import android.content.Context;

import com.soltavia.salvadorweather.R;

/**
 * Air-quality levels on the US EPA scale. The WAQI feed's readings are index values already,
 * so every pollutant uses the same limits. Level 0 is "not rated", then 1 (good) to 6
 * (hazardous).
 */
public class AQI {

    /**
     * Upper limit of levels 1 to 5; anything above the last is level 6.
     */
    private static final int[] LEVEL_LIMITS = {50, 100, 150, 200, 300};

    private static final int[] LEVEL_COLORS = {R.color.aqi_not_rated, R.color.aqi_good,
            R.color.aqi_moderate, R.color.aqi_unhealthy_sensitive, R.color.aqi_unhealthy,
            R.color.aqi_very_unhealthy, R.color.aqi_hazardous};

    /**
     * Negative readings are level 0. A value equal to a limit stays in that level, so 50 is 1, 51
     * is 2 and 301 is 6. The pollutant does not change the limits.
     */
    public static int calculateIndex(double value, String pollutant) {
        if (value < 0) {
            return 0;
        }
        int index = 1;
        while (index <= LEVEL_LIMITS.length && value > LEVEL_LIMITS[index - 1]) {
            index++;
        }
        return index;
    }

    /**
     * The index must be 0 to 6, the range calculateIndex returns.
     */
    public static int getColor(int index, Context context) {
        return context.getResources().getColor(LEVEL_COLORS[index]);
    }

    public static String getDescription(int index, Context context) {
        return context.getResources().getStringArray(R.array.aqi_descriptions)[index];
    }

    public static String getLongDescription(int index, Context context) {
        return context.getResources().getStringArray(R.array.aqi_long_descriptions)[index];
    }
}
