/*
 * Mirrors the JSON of one current-weather answer. Gson sets the private fields by name, so each
 * name must match its JSON key, temp_min and temp_max included. The nested classes hold the groups
 * of values. Any group or value the answer lacks stays null, and unboxing it throws.
 */
package com.soltavia.weather;

import java.util.List;

/**
 * The weather service's current weather of one city, as parsed by Gson.
 */
public class WeatherInfo {

    private String name;
    private Coord coord;
    private Sys sys;
    /**
     * A list because the answer can carry several conditions; SearchSingleWeatherActivity reads
     * only the first.
     */
    private List<Weather> weather;
    private Main main;
    private Wind wind;

    public String getName() { return name; }
    public Coord getCoord() { return coord; }
    public Sys getSys() { return sys; }
    public List<Weather> getWeather() { return weather; }
    public Main getMain() { return main; }
    public Wind getWind() { return wind; }

    public static class Coord {
        private Double lat;
        private Double lon;

        public Double getLat() { return lat; }
        public Double getLon() { return lon; }
    }

    public static class Sys {
        private String country;
        /**
         * Kept as the raw numbers of the answer and passed on as text without conversion.
         */
        private Long sunrise;
        private Long sunset;

        public String getCountry() { return country; }
        public Long getSunrise() { return sunrise; }
        public Long getSunset() { return sunset; }
    }

    /**
     * One weather condition; the forecast days use it too.
     */
    public static class Weather {
        private String icon;
        private String description;

        public String getIcon() { return icon; }
        public String getDescription() { return description; }
    }

    public static class Main {
        private Double temp;
        /**
         * Spelled with underscores to match the JSON keys, so that Gson can fill them.
         */
        private Double temp_min;
        private Double temp_max;
        private Integer humidity;

        public Double getTemp() { return temp; }
        public Double getTemp_min() { return temp_min; }
        public Double getTemp_max() { return temp_max; }
        public Integer getHumidity() { return humidity; }
    }

    public static class Wind {
        /**
         * Wind speed as the answer gives it, and direction in whole degrees, which Utils maps to
         * one of eight arrows.
         */
        private Double speed;
        private Integer deg;

        public Double getSpeed() { return speed; }
        public Integer getDeg() { return deg; }
    }
}
