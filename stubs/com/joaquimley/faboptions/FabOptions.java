/*
 * Stand-in for the FabOptions library, which no registry serves: a row of plain buttons, one per
 * item of a menu resource, with only the members that this app calls.
 */
package com.joaquimley.faboptions;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

public class FabOptions extends LinearLayout {

    private OnClickListener listener;

    public FabOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * One button per item of the menu, titled with the item's title and carrying its id.
     */
    public void setButtonsMenu(int menuRes) {
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Button button = new Button(getContext());
            button.setId(item.getItemId());
            button.setText(item.getTitle());
            button.setOnClickListener(listener);
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * A button's click reaches the listener with the button's own view, whose id is its item's.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    public void setButtonColor(int id, int colorRes) {
        findViewById(id).setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
