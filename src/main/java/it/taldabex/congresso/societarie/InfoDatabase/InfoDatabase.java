package it.taldabex.congresso.societarie.InfoDatabase;

/**
 * The info database's file name as the server stores it
 */
public class InfoDatabase {

    private String appDb;

    public InfoDatabase(String appDb) {
        this.appDb = appDb;
    }

    /**
     * File name of the unpacked database: the server's name less a trailing ".zip"
     */
    public String getAppDbWOZip() {
        // "info.zip" gives "info". A name without the suffix comes back unchanged.
        if (appDb.endsWith(".zip")) {
            return appDb.substring(0, appDb.length() - ".zip".length());
        }
        return appDb;
    }
}
