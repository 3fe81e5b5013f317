/*
 * Checks for a connected network, then on a new thread runs one download per configuration key in
 * a fixed pool of the given size, and posts one combined status to the listener on the main
 * looper. Each download resolves its key to a file name through Configuration. It puts the Tools
 * current database folder in front of the name when one is set, fetches the file from the
 * configured server URL and writes it under the data dir or that folder. Zip archives are unpacked
 * entry by entry.
 */
package it.taldabex.congresso.societarie.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the files that configuration keys name into the data dir, or into the current
 * database's folder of it; zips are unpacked there.
 */
public class AssetsDownloader {

    /**
     * Gets 200 only when every download returned 200; otherwise it gets the first non-200 code in
     * key order.
     */
    public interface AssestsDownloaderListener {
        void OnAssetDownloadFinished(int responseCode);
    }

    private final Context context;

    /**
     * How many downloads run at once
     */
    private final int parallel;

    private AssestsDownloaderListener listener;

    public AssetsDownloader(Context context, int parallel) {
        // The application context is kept so that the background thread holding this object does
        // not hold an Activity.
        this.context = context.getApplicationContext();
        this.parallel = parallel;
    }

    public void setAssetsDownLoaderListener(AssestsDownloaderListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the downloads off the main thread; the listener then gets, on the main thread, 200
     * when all succeeded, else the first failing HTTP status (-1 for an I/O error).
     */
    public void startControl(final ArrayList<String> keys) throws NoConnectionException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();

        // Checked on the caller's thread, so the exception reaches the caller directly and the
        // listener is never called.
        if (network == null || !network.isConnected()) {
            throw new NoConnectionException();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new pool for each call: with parallel 2 and two keys both run at once, and
                // further keys wait for a free thread.
                ExecutorService pool = Executors.newFixedThreadPool(parallel);
                ArrayList<Future<Integer>> results = new ArrayList<>();

                for (final String key : keys) {
                    results.add(pool.submit(new Callable<Integer>() {
                        @Override
                        public Integer call() {
                            return download(key);
                        }
                    }));
                }

                int code = HttpURLConnection.HTTP_OK;

                // Futures are read in submission order and get blocks until each one ends. The
                // listener therefore fires only after every download, and code keeps the first
                // non-200 value: e.g. [200, 404, -1] gives 404.
                for (Future<Integer> result : results) {
                    int fileCode;
                    try {
                        fileCode = result.get();
                    } catch (Exception e) {
                        // An exception thrown by the task, or an interrupt while waiting, counts
                        // as -1, the same as an I/O error in download.
                        fileCode = -1;
                    }

                    if (code == HttpURLConnection.HTTP_OK) {
                        code = fileCode;
                    }
                }

                // Every future has already finished, so shutdown cuts nothing short; it only lets
                // the pool threads end.
                pool.shutdown();

                final int responseCode = code;
                // Posting to the main looper lets the listener touch views; the tests receive this
                // by idling that looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnAssetDownloadFinished(responseCode);
                    }
                });
            }
        }).start();
    }

    private int download(String key) {
        Configuration c = Configuration.getInstance(context);
        Tools t = Tools.getInstance(context);

        String fileName = c.getFileName(key);
        String database = t.getCurrentDatabase();
        // E.g. with current database "event1" and file "program.sqlite", the URL is
        // server/event1/program.sqlite and the file goes to dataDir/event1/program.sqlite; with
        // none set, both are at top level.
        String remote = database == null ? fileName : database + "/" + fileName;
        File dir = database == null ? new File(t.getDataDir()) : new File(t.getDataDir(), database);

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(c.getServerUrl() + "/" + remote).openConnection();
            // Opening the request happens here; a refused connection throws IOException and ends
            // in the -1 branch below.
            int code = connection.getResponseCode();

            if (code != HttpURLConnection.HTTP_OK) {
                Log.d("Download", remote + ": " + code);
                return code;
            }

            InputStream in = connection.getInputStream();

            // Unpacking depends on the configured file name, not on the response headers.
            if (fileName.endsWith(".zip")) {
                ZipInputStream zip = new ZipInputStream(in);
                ZipEntry entry;

                while ((entry = zip.getNextEntry()) != null) {
                    // Entry names are treated as paths under dir, so an entry like "maps/map.png"
                    // creates its subfolder through save.
                    File out = new File(dir, entry.getName());

                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        save(zip, out);
                    }
                }
            } else {
                save(in, new File(dir, fileName));
            }

            in.close();
            return code;
        } catch (IOException e) {
            Log.d("Download", remote, e);
            return -1;
        }
    }

    private static void save(InputStream in, File file) throws IOException {
        // Creates missing parents, so nested zip entries and a database folder that does not exist
        // yet can be written.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int read;

        // Copies in 8 KB chunks until read returns -1 at end of stream.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }

        out.close();
    }
}
