package app.resources.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Small helpers for the YouTube Data API requests
 */
public class WebUtils {

    /**
     * HTTP GET of url, returned as text. The system property youtube.data.api, when set, replaces
     * the API address, so the requests can go to another server.
     */
    public static String readUrl(String url) throws IOException {
        String apiHost = System.getProperty("youtube.data.api");
        if (apiHost != null) {
            url = url.replace("https://www.googleapis.com", apiHost);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
            reader.close();
            return text.toString();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A missing key or a JSON null gives defaultValue.
     */
    public static String optString(JSONObject json, String key, String defaultValue) {
        return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
    }

    /**
     * ISO 8601 duration as sent by the API, e.g. PT1H2M3S, to seconds. Letters other than D, H, M
     * and S (P, T) only end a number.
     */
    public static long parseDuration(char[] duration) {
        long seconds = 0;
        long number = 0;
        for (char c : duration) {
            if (c >= '0' && c <= '9') {
                number = number * 10 + (c - '0');
                continue;
            }
            if (c == 'D') {
                seconds += number * 86400;
            } else if (c == 'H') {
                seconds += number * 3600;
            } else if (c == 'M') {
                seconds += number * 60;
            } else if (c == 'S') {
                seconds += number;
            }
            number = 0;
        }
        return seconds;
    }

    /**
     * Seconds as m:ss, or h:mm:ss from one hour on.
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

}
