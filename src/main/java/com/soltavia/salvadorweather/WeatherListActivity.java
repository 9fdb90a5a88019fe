package com.soltavia.salvadorweather;

/**
 * Holds the weather service's country suffix for this flavour, appended to city names for
 * lookups and stripped from them for display.
 */
public class WeatherListActivity {

    /**
     * Includes the leading comma, so it can be appended to a city name as it is.
     */
    public static final String CountryCode = ",KG";
}
