package it.taldabex.congresso.societarie;

import android.content.Context;

import java.util.Locale;

/**
 * App-wide paths, language and the event database in use
 */
public class Tools {

    /**
     * Instance of the class
     */
    private static Tools instance;

    /**
     * Holds context
     */
    private Context context;

    /**
     * Folder name of the event database in use, null before one is chosen
     */
    private String currentDatabase;

    /**
     * Constructor
     * @param context Context
     */
    public Tools(Context context) {
        this.context = context;
    }

    /**
     * Get instance
     * @param context Context
     * @return Instance of the class
     */
    public static synchronized Tools getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton outlives activities without
            // holding one.
            instance = new Tools(context.getApplicationContext());
        }
        return instance;
    }

    public String getDataDir() {
        // Internal storage. Downloads land here, or in a folder named by the current database.
        return context.getFilesDir().getAbsolutePath();
    }

    public String getDataMixDir() {
        return getDataDir() + "/mix";
    }

    public String getDefaultLanguage() {
        // Lowercase language code such as "en", the form the info table's language column holds in
        // the tests.
        return Locale.getDefault().getLanguage();
    }

    public String getCurrentDatabase() {
        return currentDatabase;
    }

    public void setCurrentDatabase(String currentDatabase) {
        // Set before downloading event files. AssetsDownloader then reads from and writes into a
        // folder of this name. null sends it back to the root.
        this.currentDatabase = currentDatabase;
    }
}
