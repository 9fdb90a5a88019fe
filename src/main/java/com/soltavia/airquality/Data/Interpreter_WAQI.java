/*
 * Turns one air-quality JSON response into a Position. The converter method reads each reading
 * under data.iaqi and the time string under data.time, then passes them into a new Position
 * through its add methods. Any JSON error is logged, and the Position is returned as filled so
 * far.
 */
package com.soltavia.airquality.Data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Interpreter_WAQI {

    public static final String TAG = "Interpreter_WAQI";

    public Interpreter_WAQI(){
    }
    /**
     * If data, iaqi or time is missing, or a present reading lacks a numeric v, the JSONException
     * skips the remaining adds, so the result may be only partly filled.
     */
    public Position converter(JSONObject jsonPosition){
        Log.v(TAG, "Started converting WAQI-Data");

        Position measurePoint = new Position();

        try {
            JSONObject data = jsonPosition.getJSONObject("data");
            JSONObject iaqi = data.getJSONObject("iaqi");
            JSONObject time = data.getJSONObject("time");

            // Readings absent from iaqi keep 0, so a missing humidity, PM10, PM2.5 or temperature
            // reaches the Position as 0 rather than being left out.
            double h = 0;
            double no2 = 0;
            double p = 0;
            double pm10 = 0;
            double pm25 = 0;
            double r = 0;
            double so2 = 0;
            double t = 0;
            double o3 = 0;
            double w = 0;
            // When time has no s field, this empty string is what addDetectionTime receives.
            String s = new String();

            // Each reading is an object holding its number under v, e.g. {"h": {"v": 54}} gives h
            // = 54.0.
            if (iaqi.has("h")) {
                JSONObject value = iaqi.getJSONObject("h");
                    h = value.getDouble("v");
            }
            if (iaqi.has("no2")) {
                JSONObject value = iaqi.getJSONObject("no2");
                no2 = value.getDouble("v");
                measurePoint.addNo2(no2);
            }
            if (iaqi.has("p")) {
                JSONObject value = iaqi.getJSONObject("p");
                p = value.getDouble("v");
                measurePoint.addPressure(p);
            }
            if (iaqi.has("pm10")) {
                JSONObject value = iaqi.getJSONObject("pm10");
                pm10 = value.getDouble("v");
            }
            if (iaqi.has("pm25")) {
                JSONObject value = iaqi.getJSONObject("pm25");
                pm25 = value.getDouble("v");
            }
            if (iaqi.has("r")) {
                JSONObject value = iaqi.getJSONObject("r");
                r = value.getDouble("v");
            }
            if (iaqi.has("so2")) {
                JSONObject value = iaqi.getJSONObject("so2");
                so2 = value.getDouble("v");
                measurePoint.addSo2(so2);
            }
            if (iaqi.has("t")) {
                JSONObject value = iaqi.getJSONObject("t");
                t = value.getDouble("v");
            }
            if (iaqi.has("o3")) {
                JSONObject value = iaqi.getJSONObject("o3");
                o3 = value.getDouble("v");
                measurePoint.addO3(o3);
            }
            if (iaqi.has("w")) {
                JSONObject value = iaqi.getJSONObject("w");
                w = value.getDouble("v");
            }
            if(time.has("s")){
                s = time.getString("s");

            }


            // NO2, pressure, SO2 and O3 reach the Position above, only when the feed has them;
            // humidity, PM10, PM2.5, time and temperature are always added.
            measurePoint.addHumidity(h);
            measurePoint.addPM10Value(pm10);
            measurePoint.addPM25Value(pm25);
            measurePoint.addDetectionTime(s);
            measurePoint.addTemperature(t);

        } catch (JSONException e) {
            // Adds made before the failure stay in measurePoint, which is still returned.
            Log.e(TAG,"ERROR: " +e);
        }


        return measurePoint;
    }
}
