package it.taldabex.congresso.societarie.InfoDatabase;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * Settings shipped with the app in assets/configuration.json
 */
public class Configuration {

    private static final String FILENAME = "configuration.json";

    /**
     * Instance of the class
     */
    private static Configuration instance;

    private JSONObject config;

    /**
     * Constructor
     * @param context Context
     */
    public Configuration(Context context) {
        try {
            // The asset is read from the APK as UTF-8.
            BufferedReader buffReader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILENAME), "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String receiveString;

            while ((receiveString = buffReader.readLine()) != null) {
                // readLine drops line breaks. JSON only allows them as whitespace between tokens,
                // so joining the lines keeps the document valid.
                stringBuilder.append(receiveString);
            }

            buffReader.close();

            this.config = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            // Any read or parse failure is fatal, because without this file there is no server URL
            // and no file names.
            throw new IllegalStateException("Unreadable " + FILENAME, e);
        }
    }

    /**
     * Get instance
     * @param context Context
     * @return Instance of the class
     */
    public static synchronized Configuration getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so this singleton never holds on to an activity.
            instance = new Configuration(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Base URL of the server, without a trailing slash
     */
    public String getServerUrl() {
        // optString gives "" when the key is missing.
        return config.optString("server");
    }

    public String getMenuImage() {
        return config.optString("menu_image");
    }

    public InfoDatabase getInfoDatabase() {
        // Key path of the info database's server file name.
        return new InfoDatabase(getFileName("info_database.app_db"));
    }

    /**
     * File name that a dotted key reaches, e.g. "databases.assets.maps"
     */
    public String getFileName(String key) {
        // split takes a regex, so the dot is escaped. "databases.assets.maps" walks "databases"
        // and "assets" as objects, then reads "maps" as a string.
        String[] path = key.split("\\.");
        JSONObject node = config;

        for (int i = 0; i < path.length - 1; i++) {
            node = node.optJSONObject(path[i]);
        }

        return node.optString(path[path.length - 1]);
    }
}
