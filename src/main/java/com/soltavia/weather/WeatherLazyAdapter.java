/*
 * Adapts a list of string maps to list rows. Each map supplies the city name and the other name
 * under the same keys the search screens use as extras. Rows are recycled, so getView rewrites
 * both text fields every time.
 */
package com.soltavia.weather;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltavia.salvadorweather.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists cities, each row showing the city's name and its other name.
 */
public class WeatherLazyAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference, not copied; later changes show only after
     * notifyDataSetChanged.
     */
    private final ArrayList<HashMap<String, String>> data;
    private final LayoutInflater inflater;

    public WeatherLazyAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.data = data;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating a row per position; inflating with the parent but
        // false takes its layout params without attaching the row.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.weather_list_row, parent, false);
        HashMap<String, String> city = data.get(position);
        ((TextView) row.findViewById(R.id.weather_list_elements_element_city_name)).setText(city.get("weather_list_elements_element_city_name"));
        ((TextView) row.findViewById(R.id.weather_list_elements_element_city_name_op)).setText(city.get("weather_list_elements_element_city_name_op"));
        return row;
    }
}
