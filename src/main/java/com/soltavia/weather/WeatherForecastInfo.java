/*
 * Gson fills these private fields by matching JSON keys to field names, so a field whose name
 * matches no key stays null. The boxed types let absent values stay null rather than zero.
 */
package com.soltavia.weather;

import java.util.List;

/**
 * The weather service's daily forecast of one city, as parsed by Gson.
 */
public class WeatherForecastInfo {

    private List<Day> list;

    public List<Day> getList() { return list; }

    /**
     * One forecast day: temperatures, conditions, wind speed, wind direction in degrees, and
     * humidity.
     */
    public static class Day {
        private Temp temp;
        private List<WeatherInfo.Weather> weather;
        private Double speed;
        private Integer deg;
        private Integer humidity;

        public Temp getTemp() { return temp; }
        public List<WeatherInfo.Weather> getWeather() { return weather; }
        public Double getSpeed() { return speed; }
        public Integer getDeg() { return deg; }
        public Integer getHumidity() { return humidity; }
    }

    /**
     * The day, minimum and maximum temperatures, in the units the request asked for.
     */
    public static class Temp {
        private Double day;
        private Double min;
        private Double max;

        public Double getDay() { return day; }
        public Double getMin() { return min; }
        public Double getMax() { return max; }
    }
}
