package it.taldabex.congresso.societarie;

import android.app.Activity;

/**
 * Screen of the rest of the program; nothing here hands it data
 */
public class ListEventsActivity extends Activity {
}
