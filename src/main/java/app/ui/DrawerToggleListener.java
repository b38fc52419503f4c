package app.ui;

import android.view.View;

import com.selmevan.corruptvideofinderfree.MainActivity;

public class DrawerToggleListener implements View.OnClickListener {
    public final MainActivity activity;

    public DrawerToggleListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 8388611 is Gravity.START
        if (MainActivity.getDrawer(this.activity) != null && !MainActivity.getDrawer(this.activity).isDrawerOpen(8388611)) {
            MainActivity.getDrawer(this.activity).openDrawer(8388611);
        }
    }
}
