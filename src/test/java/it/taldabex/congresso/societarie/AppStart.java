package it.taldabex.congresso.societarie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import it.taldabex.congresso.societarie.Database.InfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does, against the server that the configuration names (README:
 * "Start the app"), and prints the top menu. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup runs onCreate, which downloads from the real configured server.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to about 10 s. A failed download only shows the alert and starts nothing, so
        // this then ends in an AssertionError.
        Intent next = Support.idleUntil(() -> shadowOf(splash).getNextStartedActivity());

        // The menu gets the splash's own intent, as it would on a device.
        TopMenuActivity menu = Robolectric.buildActivity(TopMenuActivity.class, next).setup().get();
        ListView list = (ListView) menu.findViewById(R.id.topmenu_list);

        System.out.println("Top menu (" + Tools.getInstance(menu).getDefaultLanguage() + "):");
        // The adapter's items are InfoData rows in the device language.
        for (int i = 0; i < list.getCount(); i++) {
            InfoData row = (InfoData) list.getItemAtPosition(i);
            System.out.println("  [" + row.getButtonType() + "] " + row.getTitle() + "  colour #" + row.getButtonColor()
                    + " alpha " + row.getButtonAlpha() + "  image " + row.getImage());
        }
    }
}
