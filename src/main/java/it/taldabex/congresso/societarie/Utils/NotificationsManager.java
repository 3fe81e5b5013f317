/*
 * Keeps an in-memory list of notification message strings, newest first, behind one shared
 * instance, and persists it as JSON in the data directory supplied by Tools. loadConfig reads the
 * file and passes its text to fromJson, which replaces the list; saveConfig writes the list back
 * in the same {"notifications": [...]} shape, so a load after a save restores it. Callers change
 * the list in memory and must call saveConfig themselves for the change to reach the file.
 */
package it.taldabex.congresso.societarie.Utils;

import android.content.Context;
import android.util.Log;

import it.taldabex.congresso.societarie.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager for notifications
 */
public class NotificationsManager {

    /**
     * Name of the file inside the Tools data directory; loadConfig and saveConfig resolve it the
     * same way, so they read and write the same file.
     */
    private static final String FILENAME = "notifications_file.json";

    /**
     * Instance of the class
     */
    private static NotificationsManager instance;

    /**
     * Holds context
     */
    private Context context;

    /**
     * Array of notifications
     */
    private ArrayList<String> notifications;

    /**
     * Contains loaded flag
     */
    private boolean isLoaded;


    /**
     * Constructor
     * @param context Context
     */
    public NotificationsManager(Context context) {
        this.context = context;
        this.notifications = new ArrayList<String>();
        // Starts false and becomes true only after loadConfig finds the file and no exception
        // escapes while reading it.
        this.isLoaded = false;
    }

    /**
     * Get instance
     * @param context Context
     * @return Instance of the class
     */
    public static synchronized NotificationsManager getInstance(Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, so the shared instance
            // holds the same app-wide context whichever component calls first; the context passed
            // on later calls is ignored.
            instance = new NotificationsManager(context.getApplicationContext());
        }
        return instance;
    }


    public ArrayList<String> getNotifications() {
        // Returns the held list itself, not a copy, so changes made through it alter the manager's
        // state and what saveConfig writes.
        return notifications;
    }

    public void setNotifications(ArrayList<String> notifications) {
        this.notifications = notifications;
    }

    public void addNotification(String message) {
        // Inserting at index 0 keeps the newest message first, which is also the order written to
        // and read back from the file.
        this.notifications.add(0, message);
    }

    public void clearAllNotifications() {
        this.notifications.clear();
    }

    /**
     * Loads from file the configuration
     */
    public void loadConfig() {
        /* Get main instance of tools */
        Tools tools = Tools.getInstance(this.context);

        try {
            Log.d("config file load", tools.getDataDir() + "/" + NotificationsManager.FILENAME);

            File file = new File(tools.getDataDir(), NotificationsManager.FILENAME);

            // A missing file is not an error: the list keeps its current contents and isLoaded
            // stays false.
            if (file.exists()) {
                BufferedReader buffReader = new BufferedReader(new FileReader(file));

                StringBuilder stringBuilder = new StringBuilder();

                String receiveString;

                while ((receiveString = buffReader.readLine()) != null) {
                    // readLine strips line terminators, so lines are joined directly; the
                    // single-line output of JSONObject.toString written by saveConfig comes back
                    // unchanged.
                    stringBuilder.append(receiveString);
                }

                buffReader.close();

                String retVal = stringBuilder.toString();

                  /* Load data from json */
                this.fromJson(retVal);

                // Set even when fromJson met a parse error, because fromJson catches JSONException
                // itself.
                this.isLoaded = true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save settings to file
     */
    public void saveConfig() {

        /* Build json object */
        JSONObject configObject = new JSONObject();

        try {
            // Produces {"notifications": [...]} in list order; fromJson reads back the same key.
            configObject.put("notifications", new JSONArray(notifications));
        }
        catch(JSONException ex) {
            ex.printStackTrace();
        }

        String content = configObject.toString();

        try {

            System.out.println(content);

            /* get main instance of tools */
            Tools tools = Tools.getInstance(context);

            /* prepare to file to write */
            File file = new File(tools.getDataDir(), NotificationsManager.FILENAME);
            // Opening without append truncates the file, so each save replaces the whole previous
            // content.
            FileOutputStream outputStream = new FileOutputStream(file);

            try {
                // getBytes encodes with the platform default charset, the same default FileReader
                // decodes with in loadConfig.
                outputStream.write(content.getBytes());
            }
            finally {
                outputStream.close();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads notifications from a json object
     * @param jsonCode String with Json code
     */
    private void fromJson(String jsonCode) {
        try {

            JSONObject jsonObject = new JSONObject(jsonCode);

            /* get the notifications array */
            JSONArray tmpNotifications = jsonObject.optJSONArray("notifications");

            // If the key is missing or is not an array, the current list is left untouched.
            if (tmpNotifications != null) {
                ArrayList<String> tmpArList = new ArrayList<String>();

                for (int i=0; i<tmpNotifications.length(); i++) {
                    tmpArList.add(tmpNotifications.getString(i));
                }

                // The new list is only swapped in after every element has been read, so a failing
                // getString leaves the previous list in place.
                this.setNotifications(tmpArList);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
