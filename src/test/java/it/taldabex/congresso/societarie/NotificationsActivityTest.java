/*
 * Checks the notifications screen and NotificationsManager's saving through
 * notifications_file.json in the files dir. Each test starts with fresh singletons from Support. A
 * mid-test resetSingletons makes the next getInstance build a new manager, so what appears must
 * come from the saved file, not from memory. The tests cover display order, the empty view and the
 * exit button, loads that keep the list when the file is bad, and saving an empty list after
 * clearing.
 */
package it.taldabex.congresso.societarie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import it.taldabex.congresso.societarie.Utils.NotificationsManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest extends Support {

    @Test
    public void showsTheSavedNotificationsNewestFirst() throws Exception {
        NotificationsManager nm = NotificationsManager.getInstance(context);
        nm.addNotification("first");
        nm.addNotification("second");
        nm.saveConfig();
        // After this the activity's manager is new and can know the two entries only by loading
        // them from disk.
        resetSingletons();

        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_notifications);

        assertEquals(2, list.getCount());
        // The last added, "second", shows first.
        assertEquals("second", list.getItemAtPosition(0));
        assertEquals("first", list.getItemAtPosition(1));
        assertEquals(View.GONE, screen.findViewById(R.id.empty_list_view).getVisibility());
    }

    @Test
    public void withNoneStoredShowsTheEmptyViewAndTheExitButtonCloses() {
        // Nothing was saved in this test's files dir, so the list is empty.
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_list_view).getVisibility());

        screen.findViewById(R.id.exit_notifications).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadingKeepsTheListWhenTheFileIsMissingMalformedOrHasNoNotifications() throws Exception {
        NotificationsManager nm = NotificationsManager.getInstance(context);
        nm.addNotification("kept");
        // No file exists yet: the load leaves the in-memory list as it was.
        nm.loadConfig();
        assertEquals(Collections.singletonList("kept"), nm.getNotifications());

        // Two bad files: truncated JSON, and valid JSON without a notifications key; after each
        // load the list still holds only "kept".
        for (String content : new String[] {"{\"notifications\": [", "{\"other\": []}"}) {
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), "notifications_file.json"));
            writer.write(content);
            writer.close();
            nm.loadConfig();
            assertEquals(Collections.singletonList("kept"), nm.getNotifications());
        }
    }

    @Test
    public void clearingThenSavingStoresAnEmptyList() throws Exception {
        NotificationsManager nm = NotificationsManager.getInstance(context);
        nm.addNotification("old");
        nm.saveConfig();
        nm.clearAllNotifications();
        nm.saveConfig();
        resetSingletons();

        // The new manager holds "unsaved" only in memory; loadConfig then replaces it with the
        // saved empty list. So an empty saved array is applied, unlike a missing key.
        nm = NotificationsManager.getInstance(context);
        nm.addNotification("unsaved");
        nm.loadConfig();
        assertEquals(Collections.emptyList(), nm.getNotifications());
    }
}
