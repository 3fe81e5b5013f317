/*
 * Builds the top menu on state made by hand in the files dir: three PNGs in mix, and an
 * info.sqlite with one Italian and four English rows, all written before the activity starts. The
 * tests check the header images and how rows of the device language are drawn. They also check
 * each button type on click: S downloads its event folder and opens StartEventActivity, E opens
 * ListEventsActivity, W opens WebViewActivity. Further tests cover the alert for S without a
 * network and the two floating buttons.
 */
package it.taldabex.congresso.societarie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TopMenuActivityTest extends Support {

    private TopMenuActivity menu;
    private ListView list;

    /**
     * Only the size matters: the tests tell images apart by reading back their widths and heights.
     */
    private static void png(File file, int width, int height) throws IOException {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    @Before
    public void setUp() throws Exception {
        File mix = new File(context.getFilesDir(), "mix");
        mix.mkdirs();
        // 640x1136; the menu shows it as an 88-pixel header plus a 1008-pixel background, and 88 +
        // 1008 = 1136.
        png(new File(mix, "menu_ab6.png"), 640, 1136);
        // Widths 10 and 20 let a drawn row show which file it used.
        png(new File(mix, "normal.png"), 10, 10);
        png(new File(mix, "retina.png"), 20, 20);

        // Written before the activity is built, because the menu reads its rows when created; the
        // name must match the configured info database file.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(context.getFilesDir(), "info.sqlite"), null);
        db.execSQL("CREATE TABLE info (language TEXT, title TEXT, button_type TEXT, arg TEXT, link TEXT, content TEXT, "
                + "button_alpha REAL, button_color TEXT, text_color TEXT, image TEXT, image_retina TEXT)");
        String insert = "INSERT INTO info VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // Italian row: the language filter drops it, so list positions start at Programme.
        db.execSQL(insert, new Object[] {"it", "Programma", "S", "event1", "", "", 1, "000000", "FFFFFF", "", ""});
        // Alpha 0.5 becomes hex 80 (0.5 × 255 = 127.5, rounded to 128), giving background
        // 0x80FF0000; text 00FF00 is drawn opaque as 0xFF00FF00.
        db.execSQL(insert, new Object[] {"en", "Programme", "S", "event1", "", "", 0.5, "FF0000", "00FF00", "normal.png", "retina.png"});
        // gone.png is not on disk while retina.png is, so this row shows the 20-pixel retina
        // image.
        db.execSQL(insert, new Object[] {"en", "Events", "E", "", "", "", 1, "0000FF", "FFFFFF", "gone.png", "retina.png"});
        // Site has a link; Venue below has only HTML content, to cover both WebViewActivity
        // branches.
        db.execSQL(insert, new Object[] {"en", "Site", "W", "", "http://localhost/site", "", 1, "FFFFFF", "000000", "", ""});
        db.execSQL(insert, new Object[] {"en", "Venue", "W", "", "", "<p>Hall A</p>", 1, "FFFFFF", "000000", "", ""});
        db.close();

        menu = Robolectric.buildActivity(TopMenuActivity.class).setup().get();
        list = (ListView) menu.findViewById(R.id.topmenu_list);
    }

    private Intent click(int position) {
        // No row view is passed; the position also serves as the id.
        list.performItemClick(null, position, position);
        return shadowOf(menu).getNextStartedActivity();
    }

    private static int imageWidth(View view, int id) {
        return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void showsTheMenuImageAndTheRowsOfTheDeviceLanguage() {
        ImageView header = (ImageView) menu.findViewById(R.id.top_image_menu);
        // The bottom 1008 rows of the 1136-pixel menu image become the background.
        assertEquals(1008, ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.back_menu)).getDrawable()).getBitmap().getHeight());
        assertEquals(88, ((BitmapDrawable) header.getDrawable()).getBitmap().getHeight());
        // The header's height scales 88 by screen width over the image's 640, e.g. a
        // 320-pixel-wide screen gives 44.
        assertEquals(menu.getResources().getDisplayMetrics().widthPixels * 88 / 640, header.getLayoutParams().height);

        // Four English rows; the Italian one is filtered out.
        assertEquals(4, list.getCount());
        View[] rows = new View[4];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getAdapter().getView(i, null, list);
        }
        assertEquals("Programme", ((TextView) rows[0].findViewById(R.id.title)).getText().toString());
        assertEquals("Venue", ((TextView) rows[3].findViewById(R.id.title)).getText().toString());
        assertEquals(0x80FF0000, ((ColorDrawable) rows[0].getBackground()).getColor());
        assertEquals(0xFF00FF00, ((TextView) rows[0].findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(10, imageWidth(rows[0], R.id.imageView));
        // Events row: its normal image is missing, so the 20-wide retina.png is shown.
        assertEquals(20, imageWidth(rows[1], R.id.imageView));
        // Site row has both names empty, so it shows neither test image.
        int placeholder = imageWidth(rows[2], R.id.imageView);
        assertTrue(placeholder != 10 && placeholder != 20);
    }

    @Test
    public void anSRowDownloadsItsEventThenOpensIt() throws Exception {
        HttpServer server = serve(context);
        try {
            // Position 0 is Programme, type S, arg event1.
            list.performItemClick(null, 0, 0);
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
            // The current database is set from the row's arg right on click, before the downloads,
            // so files are fetched and stored under event1/.
            assertEquals("event1", Tools.getInstance(context).getCurrentDatabase());

            Intent next = idleUntil(() -> shadowOf(menu).getNextStartedActivity());
            assertEquals(StartEventActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(menu.isFinishing());
            assertFalse(spinner.isShowing());
            // The event's files, some in subfolders, must all be in event1 once the spinner
            // closes.
            for (String file : new String[] {"program.sqlite", "data.sqlite", "splashes/splash.png", "sponsors/sponsor.png", "maps/map.png"}) {
                assertTrue(file, new File(context.getFilesDir(), "event1/" + file).isFile());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anSRowWithoutNetworkShowsTheAlert() {
        disconnect(context);
        // The missing network is found at once on click, so the alert shows without idling.
        list.performItemClick(null, 0, 0);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(context.getString(R.string.alert_noconnection), shadowOf(alert).getMessage());
        // On failure the menu stays open.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void anERowOpensTheEventList() {
        assertEquals(ListEventsActivity.class.getName(), click(1).getComponent().getClassName());
    }

    @Test
    public void aWRowShowsTheTitleAndLoadsTheLinkOrElseTheContent() {
        // Position 2 is Site; the intent carries the title and link that WebViewActivity reads.
        Activity site = Robolectric.buildActivity(WebViewActivity.class, click(2)).setup().get();
        assertEquals("Site", ((TextView) site.findViewById(R.id.title)).getText().toString());
        assertEquals("http://localhost/site", shadowOf((WebView) site.findViewById(R.id.web_view)).getLastLoadedUrl());

        Activity venue = Robolectric.buildActivity(WebViewActivity.class, click(3)).setup().get();
        // Venue's link is empty, so its content is loaded as HTML.
        assertEquals("<p>Hall A</p>", shadowOf((WebView) venue.findViewById(R.id.web_view)).getLastLoadData().data);
    }

    @Test
    public void theFabButtonsOpenNotificationsAndLoginInTheAccentColour() {
        View favorite = menu.findViewById(R.id.faboptions_favorite);
        favorite.performClick();
        // The favourite button's click starts the notifications screen.
        assertEquals(NotificationsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals(context.getColor(R.color.colorAccent), ((ColorDrawable) favorite.getBackground()).getColor());

        menu.findViewById(R.id.faboptions_textsms).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
