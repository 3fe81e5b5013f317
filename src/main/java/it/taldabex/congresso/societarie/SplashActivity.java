/*
 * On launch, asks AssetsDownloader to fetch the files behind the configuration keys
 * info_database.app_db and assets.mix, two at a time, then waits for its callback. A 200 opens
 * TopMenuActivity and closes the splash. Any other code, or no connected network at start, shows
 * the no-connection alert and leaves the splash open.
 */
package it.taldabex.congresso.societarie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import it.taldabex.congresso.societarie.Utils.AssetsDownloader;
import it.taldabex.congresso.societarie.Utils.NoConnectionException;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Launcher: downloads the info database and the menu images, then opens the top menu
 */
public class SplashActivity extends Activity implements AssetsDownloader.AssestsDownloaderListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are dotted configuration keys that Configuration.getFileName resolves, not file
        // names.
        ArrayList<String> files2Down = new ArrayList<>();
        files2Down.add("info_database.app_db");
        files2Down.add("assets.mix");

        AssetsDownloader asDown = new AssetsDownloader(this, 2);
        // Must come before startControl, because the background thread calls this listener once
        // all downloads end.
        asDown.setAssetsDownLoaderListener(this);

        try {
            asDown.startControl(files2Down);
        } catch (NoConnectionException e) {
            // Thrown before any thread starts, so nothing is downloaded and the callback never
            // comes.
            showNoConnection();
        }
    }

    @Override
    public void OnAssetDownloadFinished(int responseCode) {
        // Any non-200 code lands here, including 404 from the server and -1 for an I/O error.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            startActivity(new Intent(getBaseContext(), TopMenuActivity.class));
            this.finish();
        } else {
            showNoConnection();
        }
    }

    private void showNoConnection() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_noconnection)
                .setMessage(R.string.alert_noconnection)
                .setPositiveButton("OK", null)
                .show();
    }
}
