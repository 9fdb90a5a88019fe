// Stand-in server for the OpenWeatherMap (API 2.5) and WAQI services the app calls (issue 4).
// It answers current weather, the daily forecast and the air-quality feed from the city data in
// /stubserver/cities.json, on 127.0.0.1 only. It does not check the appid or token, converts no
// units (everything is metric) and knows nothing beyond the cities in that file.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts one loopback HTTP server on a free port, where a single root handler sends each request
 * by its path to a builder for current weather, the daily forecast or the air-quality feed, each
 * reshaping one entry of the cities array loaded in start(). The server, the cities and the answer
 * delay are static state shared by every request, so start() must run before any request is
 * answered.
 */
public final class StubServer {

    private static final String WEATHER_PREFIX = "/data/2.5/";
    private static HttpServer server;
    private static JsonArray cities;
    private static volatile long delayMillis;

    private StubServer() {
    }

    /**
     * Starts the server once (later calls return the same port) and points the app at it through
     * the system properties soltavia.weather.url and soltavia.aqi.url. Returns the port.
     */
    public static synchronized int start() {
        if (server == null) {
            try {
                cities = loadCities();
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.createContext("/", StubServer::handle);
                s.start();
                server = s;
            } catch (IOException e) {
                throw new IllegalStateException("stub server could not start", e);
            }
        }
        int port = server.getAddress().getPort();
        System.setProperty("soltavia.weather.url", "http://127.0.0.1:" + port + WEATHER_PREFIX);
        System.setProperty("soltavia.aqi.url", "http://127.0.0.1:" + port + "/");
        return port;
    }

    /** Makes each later answer wait this many milliseconds first, as a slow network would. */
    public static void delayAnswers(long millis) {
        delayMillis = millis;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("weather: " + System.getProperty("soltavia.weather.url"));
        System.out.println("aqi:     " + System.getProperty("soltavia.aqi.url"));
        Thread.currentThread().join(); // serve until the process is stopped
    }

    private static JsonArray loadCities() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/cities.json");
        if (in == null) {
            throw new IOException("/stubserver/cities.json is not on the classpath");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("cities");
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject body;
        try {
            if (delayMillis > 0) {
                Thread.sleep(delayMillis);
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonObject city;
            if (path.equals(WEATHER_PREFIX + "weather") && (city = findCity(query)) != null) {
                body = currentWeather(city);
            } else if (path.equals(WEATHER_PREFIX + "forecast/daily") && (city = findCity(query)) != null) {
                body = forecast(city, query.get("cnt"));
            } else if (path.startsWith("/feed/geo:") && (city = findByGeoPath(path)) != null) {
                body = airQuality(city);
            } else {
                // Any unmatched request, WAQI paths included, gets this OpenWeatherMap-style 404
                // body, whereas the real WAQI API reports errors as a JSON body whose status is
                // "error".
                status = 404;
                body = new JsonObject();
                body.addProperty("cod", "404");
                body.addProperty("message", "city not found");
            }
        } catch (RuntimeException | InterruptedException e) {
            status = 500;
            body = new JsonObject();
            body.addProperty("cod", "500");
            body.addProperty("message", String.valueOf(e));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
        return query;
    }

    /** By q=Name[,CC], or else by lat and lon; null when neither finds a city. */
    private static JsonObject findCity(Map<String, String> query) {
        String q = query.get("q");
        if (q != null) {
            return findByName(q);
        }
        Double lat = parseDouble(query.get("lat"));
        Double lon = parseDouble(query.get("lon"));
        return lat == null || lon == null ? null : nearest(lat, lon);
    }

    private static JsonObject findByName(String q) {
        String name = q.trim();
        String country = null;
        int comma = name.lastIndexOf(',');
        if (comma >= 0) {
            country = name.substring(comma + 1).trim();
            name = name.substring(0, comma).trim();
        }
        for (JsonElement e : cities) {
            JsonObject city = e.getAsJsonObject();
            if (city.get("name").getAsString().equalsIgnoreCase(name)
                    && (country == null || city.get("country").getAsString().equalsIgnoreCase(country))) {
                return city;
            }
        }
        return null;
    }

    /** The path is /feed/geo:LAT;LON/ (the trailing slash optional). */
    private static JsonObject findByGeoPath(String path) {
        String geo = path.substring("/feed/geo:".length());
        if (geo.endsWith("/")) {
            geo = geo.substring(0, geo.length() - 1);
        }
        int semicolon = geo.indexOf(';');
        if (semicolon < 0) {
            return null;
        }
        Double lat = parseDouble(geo.substring(0, semicolon));
        Double lon = parseDouble(geo.substring(semicolon + 1));
        return lat == null || lon == null ? null : nearest(lat, lon);
    }

    /**
     * Unlike the real services, which answer for any coordinates, this picks the listed city with
     * the least summed squared difference in degrees, not the true geographic distance, so every
     * valid coordinate snaps to some city from the file.
     */
    private static JsonObject nearest(double lat, double lon) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : cities) {
            JsonObject city = e.getAsJsonObject();
            double dLat = city.get("lat").getAsDouble() - lat;
            double dLon = city.get("lon").getAsDouble() - lon;
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }

    private static Double parseDouble(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (RuntimeException e) { // null or not a number
            return null;
        }
    }

    private static JsonObject currentWeather(JsonObject city) {
        JsonObject now = city.getAsJsonObject("current");
        JsonObject main = new JsonObject();
        copy(now, main, "temp", "temp_min", "temp_max", "humidity");
        JsonObject wind = new JsonObject();
        copy(now, wind, "speed", "deg");
        JsonObject sys = new JsonObject();
        copy(city, sys, "country");
        copy(now, sys, "sunrise", "sunset");

        JsonObject answer = new JsonObject();
        answer.add("coord", coord(city));
        answer.add("weather", weatherList(now));
        answer.add("main", main);
        answer.add("wind", wind);
        answer.add("sys", sys);
        copy(city, answer, "name");
        answer.addProperty("cod", 200);
        return answer;
    }

    private static JsonObject forecast(JsonObject city, String cntParam) {
        JsonArray days = city.getAsJsonArray("forecast");
        int cnt = days.size();
        try {
            if (cntParam != null) {
                cnt = Math.max(0, Math.min(cnt, Integer.parseInt(cntParam.trim())));
            }
        } catch (NumberFormatException e) {
            // not a number: all days
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < cnt; i++) {
            JsonObject day = days.get(i).getAsJsonObject();
            JsonObject temp = new JsonObject();
            copy(day, temp, "day", "min", "max");
            JsonObject entry = new JsonObject();
            entry.add("temp", temp);
            entry.add("weather", weatherList(day));
            copy(day, entry, "speed", "deg", "humidity");
            list.add(entry);
        }
        JsonObject cityInfo = new JsonObject();
        copy(city, cityInfo, "name", "country");
        cityInfo.add("coord", coord(city));

        JsonObject answer = new JsonObject();
        answer.add("city", cityInfo);
        answer.addProperty("cod", "200");
        answer.addProperty("cnt", cnt);
        answer.add("list", list);
        return answer;
    }

    private static JsonObject airQuality(JsonObject city) {
        JsonObject air = city.getAsJsonObject("air");
        JsonObject iaqi = new JsonObject();
        for (Map.Entry<String, JsonElement> reading : air.getAsJsonObject("iaqi").entrySet()) {
            JsonObject value = new JsonObject();
            value.add("v", reading.getValue());
            iaqi.add(reading.getKey(), value);
        }
        JsonObject time = new JsonObject();
        time.add("s", air.get("time"));
        JsonObject cityInfo = new JsonObject();
        copy(city, cityInfo, "name");

        JsonObject data = new JsonObject();
        data.add("iaqi", iaqi);
        data.add("time", time);
        data.add("city", cityInfo);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject coord(JsonObject city) {
        JsonObject coord = new JsonObject();
        copy(city, coord, "lon", "lat");
        return coord;
    }

    /** [{"icon":..,"description":..}] from a current reading or a forecast day. */
    private static JsonArray weatherList(JsonObject from) {
        JsonObject weather = new JsonObject();
        copy(from, weather, "icon", "description");
        JsonArray list = new JsonArray();
        list.add(weather);
        return list;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            to.add(key, from.get(key));
        }
    }
}
