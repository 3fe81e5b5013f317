/*
 * Opens the info SQLite file read-only under the data dir that Tools reports, and turns each row
 * of table info that matches the chosen language into an InfoData, keeping rowid order. Path and
 * language are fixed when the object is built. Each getInfos call opens, reads and closes the
 * database itself, so no connection stays open between calls.
 */
package it.taldabex.congresso.societarie.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import it.taldabex.congresso.societarie.Tools;

import java.util.ArrayList;

/**
 * Reads the top menu's entries from the info database in the data dir
 */
public class DbInfo {

    /**
     * Full path: Tools' data dir, a slash, then the file name given to the constructor.
     */
    private final String dbPath;

    private final String language;

    public DbInfo(Context context, String dbFile, String language) {
        this.dbPath = Tools.getInstance(context).getDataDir() + "/" + dbFile;
        this.language = language;
    }

    /**
     * Rows of table "info" in this language, in table order
     */
    public ArrayList<InfoData> getInfos() {
        ArrayList<InfoData> infos = new ArrayList<>();
        // No create flag is passed, so the file must already exist; the downloads normally put it
        // there first.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);

        Cursor cursor = db.rawQuery("SELECT title, button_type, arg, link, content, button_alpha, button_color, "
                + "text_color, image, image_retina FROM info WHERE language = ? ORDER BY rowid", new String[]{language});

        while (cursor.moveToNext()) {
            // Column indexes follow the SELECT list, and the constructor takes them in that same
            // order, so index 5 (button_alpha) is read as a float; reordering the SELECT means
            // changing both places.
            infos.add(new InfoData(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getFloat(5), cursor.getString(6), cursor.getString(7),
                    cursor.getString(8), cursor.getString(9)));
        }

        cursor.close();
        db.close();

        // With no matching rows the list is empty, not null.
        return infos;
    }
}
