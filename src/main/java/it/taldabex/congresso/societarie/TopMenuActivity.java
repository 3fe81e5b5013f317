/*
 * Builds the top menu screen. It crops a downloaded menu image into a header strip and a
 * background, lists InfoData entries read from the info database, and routes each tap by button
 * type. Type "S" selects a database in Tools, shows a blocking spinner and starts an
 * AssetsDownloader with this activity as listener, so OnAssetDownloadFinished closes the spinner
 * and moves on to StartEventActivity. "E" opens the event list and "W" opens a web view, passing
 * it title, link and content through the EXTRA_ keys. A floating options menu opens notifications
 * or login.
 */
package it.taldabex.congresso.societarie;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joaquimley.faboptions.FabOptions;

import it.taldabex.congresso.societarie.Database.DbInfo;
import it.taldabex.congresso.societarie.Database.InfoData;
import it.taldabex.congresso.societarie.InfoDatabase.Configuration;
import it.taldabex.congresso.societarie.Utils.AssetsDownloader;
import it.taldabex.congresso.societarie.Utils.NoConnectionException;
import it.taldabex.congresso.societarie.Utils.Wrench;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopMenuActivity extends ActionBarActivity implements AssetsDownloader.AssestsDownloaderListener, View.OnClickListener  {
    /**
     * Intent extra keys read by WebViewActivity for a "W" entry; they are package-private so other
     * classes in the package can use the same names.
     */
    static final String EXTRA_TITLE = "it.taldabex.EXTRA_TITLE";
    static final String EXTRA_CONTENT = "it.taldabex.EXTRA_CONTENT";
    static final String EXTRA_LINK = "it.taldabex.EXTRA_LINK";

    /**
     * Created on each "S" tap and dismissed either in the catch blocks or in
     * OnAssetDownloadFinished, so that callback depends on a tap having created it first.
     */
    private ProgressDialog progDialog;

    private DisplayMetrics metrics;
    private FabOptions mFabOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_menu);

        Configuration c = Configuration.getInstance(this);

        getSupportActionBar().hide();

        mFabOptions = (FabOptions) findViewById(R.id.fab_options);
        mFabOptions.setButtonsMenu(R.menu.menu_faboptions);
        mFabOptions.setOnClickListener(this);

        Tools t = Tools.getInstance(this);

        // Screen size in pixels, used below to scale the header height to the display width.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The path is the data directory plus the configured menu image name with a fixed suffix.
        File menu_img = new File(t.getDataMixDir() + "/" + c.getMenuImage() + "_ab6.png");

        Log.d("Top", menu_img.getAbsolutePath());

        ImageView backgroundImageMenu = (ImageView) findViewById(R.id.back_menu);


        Log.d("Top", metrics.widthPixels + " - " + metrics.heightPixels);

        Bitmap spBitmap = BitmapFactory.decodeFile(menu_img.getAbsolutePath());

        // Cuts the 640-pixel-wide region from y 128 to y 1136 for the background; the decoded
        // bitmap must be at least 640 by 1136, or createBitmap throws.
        Bitmap realbackgroundImage = Bitmap.createBitmap(spBitmap, 0, 128, 640, 1008);

        backgroundImageMenu.setImageBitmap(realbackgroundImage);
        backgroundImageMenu.setScaleType(ImageView.ScaleType.FIT_XY);

        // The header strip is the 88-pixel band from y 40 to y 128, just above the background
        // crop.
        Bitmap topImage = Bitmap.createBitmap(spBitmap, 0, 40, 640, 88);

        ImageView topImageMenu = (ImageView) findViewById(R.id.top_image_menu);

        // Keeps the strip's 640:88 ratio at full screen width. Multiplying before dividing keeps
        // precision: a 1080-pixel-wide screen gives 1080 * 88 / 640 = 148 (integer division).
        int heightTopImage = metrics.widthPixels * 88  / 640;

        RelativeLayout.LayoutParams newRLP = (RelativeLayout.LayoutParams) topImageMenu.getLayoutParams();
        newRLP.height = heightTopImage;
        topImageMenu.setLayoutParams(newRLP);

        topImageMenu.setImageBitmap(topImage);

        topImageMenu.setScaleType(ImageView.ScaleType.FIT_XY);


        // Entries come from the info database file named in the configuration, in the default
        // language.
        DbInfo dbI = new DbInfo(this, c.getInfoDatabase().getAppDbWOZip(), t.getDefaultLanguage());

        ArrayList<InfoData> infos = dbI.getInfos();

        Log.i("DB", infos.toString());

        TopMenuListAdapter topAdapter = new TopMenuListAdapter(this, R.layout.topmenu_row, infos);

        ListView topmenuListView = (ListView)findViewById(R.id.topmenu_list);
        topmenuListView.setAdapter(topAdapter);
        topmenuListView.invalidateViews();

        // A tap resolves the InfoData at its position and branches on its button type; any type
        // other than S, E or W does nothing.
        topmenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InfoData item = (InfoData) parent.getItemAtPosition(position);

                Log.i("Sel item", "title: " + item.getTitle());

                String typeB = item.getButtonType();

                Log.i("item type", "type: -" + typeB + "-");

                if (typeB.equals("S")) {
                    Log.i("item type", "S");

                    Tools t = Tools.getInstance(TopMenuActivity.this);
                    // The entry's arg is stored as the current database before the download is
                    // started.
                    t.setCurrentDatabase(item.getArg());
                    Log.d("Current DB Top", t.getCurrentDatabase());

                    // Non-cancelable spinner stays up until OnAssetDownloadFinished or a failed
                    // start dismisses it.
                    progDialog = new ProgressDialog(TopMenuActivity.this, R.style.VisioDialog);
                    progDialog.setCancelable(false);
                    progDialog.setIndeterminate(true);
                    progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                    progDialog.show();

                    try {

                        Log.d("Asset downloader start", "Start");

                        AssetsDownloader asDown = new AssetsDownloader(TopMenuActivity.this, 2);

                        // Dotted keys naming the program, the event data and the splash, sponsor
                        // and map asset groups to fetch.
                        ArrayList<String> files2Down = new ArrayList<>();
                        files2Down.add("databases.event_program");
                        files2Down.add("databases.event_data");
                        files2Down.add("databases.assets.splashes");
                        files2Down.add("databases.assets.sponsors");
                        files2Down.add("databases.assets.maps");

                        // The listener is set before startControl so the finish callback reaches
                        // this activity.
                        asDown.setAssetsDownLoaderListener(TopMenuActivity.this);

                        asDown.startControl(files2Down);

                    }
                    catch (NoConnectionException e) {
                        progDialog.dismiss();
                        AlertDialog.Builder noConnAlert = new AlertDialog.Builder(TopMenuActivity.this);
                        noConnAlert.setTitle(R.string.error_noconnection);
                        noConnAlert.setMessage(R.string.alert_noconnection);

                        noConnAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = noConnAlert.create();
                        alert.show();
                    }

                    catch (Exception e) {
                        progDialog.dismiss();
                        Log.d("Exception", String.valueOf(e.getLocalizedMessage()));
                        e.printStackTrace();
                    }

                } else if (typeB.equals("E")) {
                    Intent intent = new Intent(getBaseContext(), ListEventsActivity.class);

                    startActivity(intent);

                } else if (typeB.equals("W")) {
                    Log.i("item type", "selecte webview ");
                    Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                    intent.putExtra(EXTRA_TITLE, item.getTitle());
                    intent.putExtra(EXTRA_LINK, item.getLink());
                    intent.putExtra(EXTRA_CONTENT, item.getContent());
                    startActivity(intent);
                }
            }
        });

        getSupportActionBar().setTitle("");
    }

    /**
     * Handles the two FabOptions buttons: each one tints its own button with the accent color,
     * then opens its screen. Other ids fall through and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.faboptions_favorite:
                mFabOptions.setButtonColor(R.id.faboptions_favorite, R.color.colorAccent);
                Intent intentNotifications = new Intent(getBaseContext(), NotificationsActivity.class);
                startActivity(intentNotifications);
                break;

            case R.id.faboptions_textsms:
                mFabOptions.setButtonColor(R.id.faboptions_textsms, R.color.colorAccent);
                Intent intentLogin = new Intent(getBaseContext(), LoginActivity.class);
                startActivity(intentLogin);
                break;
        }
    }

    @Override
    public void OnAssetDownloadFinished(int responseCode) {

            progDialog.dismiss();

            Intent intent = new Intent(getBaseContext(), StartEventActivity.class);

            startActivity(intent);

            this.finish();

        Log.d("TopmenuActivity", "Raggiunta la fine");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_top_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public class TopMenuListAdapter extends ArrayAdapter<InfoData> {
        /**
         * Keyed by InfoData objects, so lookups depend on InfoData's equals and hashCode; equal
         * entries share the later index.
         */
        HashMap<InfoData, Integer> mIdMap = new HashMap<InfoData, Integer>();
        private final Context context;

        public TopMenuListAdapter(Context context, int textViewResourceId, List<InfoData> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        /**
         * Rebuilds only the id map, logging each entry; the adapter's item list is left as it is.
         */
        public void clearInsertAll(List<InfoData> objects) {
            mIdMap.clear();
            for (int i = 0; i < objects.size(); ++i) {
                Log.i("Clear", "clearInsert: " + objects.get(i).toString());
                mIdMap.put(objects.get(i), i);
            }
        }

        public void clearAll(){
            mIdMap.clear();
        }

        @Override
        public long getItemId(int position) {
            Log.i("Get", "pos: " + position);
            InfoData item = getItem(position);
            Log.i("Get", "item: " + item);

            Log.i("Get", "mIdMap: " + mIdMap);
            long retVal = -1;
            try {
                retVal = mIdMap.get(item);
            } catch (NullPointerException e) {
                Log.i("Get", "elemento null");
            }

            return retVal;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            Log.i("Get view", "inview:");
            ViewHolder viewHolder;
            InfoData infoD = getItem(position);

            if (rowView == null) {
                // used to apply images and so on to every listView element
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                //per l'elemento attuale della listview usiamo rowView per riempire la lista
                rowView = inflater.inflate(R.layout.topmenu_row, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.title = rowView.findViewById(R.id.title);
                viewHolder.imageView = rowView.findViewById(R.id.imageView);

                rowView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            Log.i("Get view", "in get view: " + viewHolder);

            // The entry's alpha becomes a hex string that is put in front of the RGB hex color,
            // and the result is parsed as 32-bit ARGB. Parsing it as a long and then casting keeps
            // values with the high bit set: "ff" + "336699" gives 0xff336699, which would overflow
            // Integer.parseInt.
            String alphaVal = Wrench.getHexStrAlphaValue(infoD.getButtonAlpha());

            Log.i("Alpha", "alpha: " + alphaVal);
            rowView.setBackgroundColor((int)Long.parseLong(alphaVal + infoD.getButtonColor(), 16));
            Log.i("Image top", infoD.getImage());
            Log.i("Image top ret", infoD.getImageRetina());
            // This parse only feeds a log line, but it still throws if the button color is not
            // valid hex.
            Log.i("Hex", String.valueOf(Integer.parseInt(infoD.getButtonColor(), 16)));


            Log.i("Title", infoD.getTitle());

            viewHolder.title.setText(infoD.getTitle());

            Tools t = Tools.getInstance(TopMenuActivity.this);

            // Uses the normal image first, then the retina image, then a bundled default icon; a
            // path that exists but is a directory is skipped.
            File imgFileRetina = new File(t.getDataMixDir() + "/" + infoD.getImageRetina());

            File imgFile = new File(t.getDataMixDir() + "/" + infoD.getImage());
            Log.i("Image Top", imgFile.getAbsolutePath());

            if (imgFile.exists() && !imgFile.isDirectory()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                viewHolder.imageView.setImageBitmap(myBitmap);
            }
            else if (imgFileRetina.exists() && !imgFileRetina.isDirectory()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFileRetina.getAbsolutePath());

                viewHolder.imageView.setImageBitmap(myBitmap);
            }
            else {
                Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.programma_ico_2x);
                viewHolder.imageView.setImageBitmap(myBitmap);
            }

            // Text is always fully opaque, because "ff" is put in front of the text color before
            // parsing, the same long-then-cast way as the background.
            viewHolder.title.setTextColor((int)Long.parseLong("ff"+infoD.getTextColor(), 16));

            return rowView;
        }

        /**
         * Caches a row's title and icon views so recycled rows skip findViewById.
         */
        class ViewHolder {
            public TextView title;
            public ImageView imageView;
        }
    }
}
