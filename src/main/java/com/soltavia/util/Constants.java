package com.soltavia.util;

import com.soltavia.salvadorweather.WeatherListActivity;

/**
 * App-wide settings. The service addresses and keys can be overridden with Java system
 * properties, so that a run can point the app at another server.
 */
public class Constants {

    /**
     * The URL must end in a slash, because WeatherUtil appends its query directly after it.
     */
    public static final String weatherServiceUrl = System.getProperty("soltavia.weather.url", "https://api.openweathermap.org/data/2.5/");
    public static final String weatherApiKey = System.getProperty("soltavia.weather.key", "");
    public static final String airQualityServiceUrl = System.getProperty("soltavia.aqi.url", "https://api.waqi.info/");
    public static final String aqiOpenDataToken = System.getProperty("soltavia.aqi.token", "demo");

    public static final boolean aireQualityActive = true;

    /**
     * Gives "Bishkek,KG", the form that city-name lookups expect.
     */
    public static final String defaultWidgetCityName = "Bishkek" + WeatherListActivity.CountryCode;
}
