/*
 * Builds a query for one endpoint and appends metric units and the key from Constants. It runs the
 * query on a shared OkHttp client and parses the body with Gson into the requested class. Network
 * errors, unsuccessful codes and malformed JSON are logged and turned into null. Each call blocks
 * until the answer arrives, so it belongs on a background thread.
 */
package com.soltavia.weather;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.soltavia.util.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Synchronous requests to the weather service, in metric units; each answers null when the
 * request fails. Callers run them off the main thread.
 */
public class WeatherUtil {

    private static final String TAG = "WeatherUtil";
    /**
     * One client shared by every instance, so connections and threads are pooled across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public WeatherUtil(Context context) {
    }

    public WeatherInfo getCurrentWeatherByCityName(Context context, String q) {
        // The name is URL-encoded so commas and spaces survive: "Osh,KG" goes out as Osh%2CKG.
        return get("weather?q=" + encode(q), WeatherInfo.class);
    }

    /**
     * @param latLon latitude and longitude joined by a comma
     */
    public WeatherInfo getCurrentWeatherByLatLon(Context context, String latLon) {
        // Expects "lat,lon" such as "40.51,72.81"; both parts go into the URL as given, without
        // encoding, and a string without a comma makes position[1] throw.
        String[] position = latLon.split(",");
        return get("weather?lat=" + position[0] + "&lon=" + position[1], WeatherInfo.class);
    }

    public WeatherForecastInfo getForecastWeatherByCityName(Context context, String q, String cnt) {
        // cnt is sent unchanged as the number of days asked for.
        return get("forecast/daily?q=" + encode(q) + "&cnt=" + cnt, WeatherForecastInfo.class);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private <T> T get(String query, Class<T> type) {
        Request request = new Request.Builder()
                .url(Constants.weatherServiceUrl + query + "&units=metric&appid=" + Constants.weatherApiKey)
                .build();
        // try-with-resources closes the response and its body on every path, including the early
        // return.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.e(TAG, "HTTP " + response.code() + " for " + query);
                return null;
            }
            // JSON keys without a matching field are ignored, and fields without a key stay null.
            return new Gson().fromJson(response.body().string(), type);
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "Request failed: " + query, e);
            return null;
        }
    }
}
