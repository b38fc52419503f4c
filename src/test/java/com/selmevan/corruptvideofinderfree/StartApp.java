/*
 * Launches MainActivity under Robolectric and prints what its screen shows: the toolbar title and
 * each menu item title. It then prints the list adapter's row count and each laid-out row, ending
 * with the text of the `ds` view.
 */
package com.selmevan.corruptvideofinderfree;

import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part (Robolectric stands in for Android), launching MainActivity
 * and printing what its screen shows. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // `setupActivity` takes the activity through create, start and resume, so views and the
        // adapter exist before they are read.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.tb);
        System.out.println("Title: " + toolbar.getTitle());
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Toolbar item: " + menu.getItem(i).getTitle());
        }
        RecyclerView list = activity.findViewById(R.id.rv);
        System.out.println("List rows: " + list.getAdapter().getItemCount());
        // Only laid-out children are printed, which may be fewer than the adapter's count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView path = list.getChildAt(i).findViewById(R.id.in);
            TextView name = list.getChildAt(i).findViewById(R.id.d);
            // A row without an `in` view falls back to `d`; a row with neither would throw a
            // NullPointerException.
            System.out.println("Row: " + (path != null ? path.getText() : name.getText()));
        }
        System.out.println("Banner: " + ((TextView)activity.findViewById(R.id.ds)).getText());
    }
}
