/*
 * On click, opens the activity's drawer from the start edge. Nothing happens when getDrawer
 * returns null or the drawer is already open.
 */
package app.ui;

import android.view.View;

import androidx.core.view.GravityCompat;

import com.selmevan.corruptvideofinderfree.MainActivity;

public class DrawerToggleListener implements View.OnClickListener {
    public final MainActivity activity;

    public DrawerToggleListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (MainActivity.getDrawer(this.activity) != null && !MainActivity.getDrawer(this.activity).isDrawerOpen(GravityCompat.START)) {
            MainActivity.getDrawer(this.activity).openDrawer(GravityCompat.START);
        }
    }
}
