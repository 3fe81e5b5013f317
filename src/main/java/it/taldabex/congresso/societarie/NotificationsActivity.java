/*
 * Shows stored notification messages in a list. onCreate asks the NotificationsManager singleton
 * to load its configuration, reads the notification strings and passes them to an inner
 * ArrayAdapter that draws each string into a recycled row. The adapter gives ids from a
 * string-to-index map, so identical messages share one id. A button handler closes the screen.
 */
package it.taldabex.congresso.societarie;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.taldabex.congresso.societarie.Utils.NotificationsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        NotificationsManager nm = NotificationsManager.getInstance(this);
        nm.loadConfig();
        ArrayList<String> notifiche = nm.getNotifications();
        Log.d("Notifiche", notifiche.toString());

        ListNotificationsAdapter listAdapter = new ListNotificationsAdapter(NotificationsActivity.this, R.layout.list_notifications_row, notifiche);


        ListView eventsListView = findViewById(R.id.list_notifications);
        // The empty view takes the list's place whenever the adapter has no rows, for example when
        // no notifications are stored.
        eventsListView.setEmptyView(findViewById(R.id.empty_list_view));
        eventsListView.setAdapter(listAdapter);
        eventsListView.invalidateViews();
    }

    /**
     * Takes a View so it can be bound as a click handler; it runs the default back handling and
     * then finishes the activity.
     */
    public void exitNotifications(View view) {
        super.onBackPressed();
        this.finish();
    }

    public class ListNotificationsAdapter extends ArrayAdapter<String> {
        /**
         * Maps each message string to its position when built; with duplicate strings the later
         * index wins, e.g. ["a","b","a"] maps "a" to 2.
         */
        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
        private final Context context;

        public ListNotificationsAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        /**
         * Rebuilds only the id map; the adapter's own item list is left as it is, so callers must
         * change the items themselves to keep both in step.
         */
        public void clearInsertAll(List<String> objects) {
            mIdMap.clear();
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        public void clearAll(){
            mIdMap.clear();
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);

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
            ViewNotificationHolder viewHolder;

            // A row is inflated only when no recycled view is supplied; otherwise the holder
            // stored in the view's tag is reused, which avoids repeated findViewById.
            if (rowView == null) {
                // used to apply images and so on to every listView element
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                //per l'elemento attuale della listview usiamo rowView per riempire la lista
                rowView = inflater.inflate(R.layout.list_notifications_row, parent, false);

                viewHolder = new ViewNotificationHolder();
                viewHolder.description = rowView.findViewById(R.id.description_noti);

                rowView.setTag(viewHolder);

            } else {
                viewHolder = (ViewNotificationHolder) rowView.getTag();
            }

            String message = getItem(position);

            viewHolder.description.setText(message);

            return rowView;
        }

        /**
         * getView fills only description; title is never assigned.
         */
        class ViewNotificationHolder {
            public TextView title;
            public TextView description;
        }
    }
}
