/*
 * Runs SplashActivity under Robolectric in three cases: Support.serve answers the downloads, no
 * network is connected, or no server is started so the downloads fail. The first case waits
 * through idleUntil for the started intent, then builds the top menu from it to show that the
 * downloaded info database is read. The other two check that the no-connection alert appears and
 * no next activity starts.
 */
package it.taldabex.congresso.societarie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import it.taldabex.congresso.societarie.Database.InfoData;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends Support {

    @Test
    public void downloadsTheDataThenOpensTheTopMenu() throws Exception {
        // Started before the activity, because onCreate begins the downloads at once.
        HttpServer server = serve(context);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The intent appears only after the posted callback runs, which needs the main looper
            // idled.
            Intent next = idleUntil(() -> shadowOf(splash).getNextStartedActivity());

            assertEquals(TopMenuActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());

            TopMenuActivity menu = Robolectric.buildActivity(TopMenuActivity.class, next).setup().get();
            ListView list = (ListView) menu.findViewById(R.id.topmenu_list);
            // The served info database must hold three rows in the test device's language, the
            // first titled as below.
            assertEquals(3, list.getCount());
            assertEquals("Congress programme", ((InfoData) list.getItemAtPosition(0)).getTitle());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withoutNetworkShowsTheAlertAndDownloadsNothing() {
        // With no active network, startControl throws during onCreate, so the alert already shows
        // when setup returns and no idling is needed.
        disconnect(context);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(context.getString(R.string.error_noconnection), shadowOf(alert).getTitle());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing was written where the info database lands.
        assertFalse(new File(context.getFilesDir(), "info.sqlite").exists());
    }

    @Test
    public void aFailedDownloadShowsTheAlert() throws Exception {
        // No server is started, so the downloads do not return 200, and the alert appears only
        // once the callback has been idled in.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(idleUntil(ShadowAlertDialog::getLatestAlertDialog).isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
