/*
 * Maps toolbar menu clicks to MainActivity: hi starts task 1, si opens the delete dialog and ti
 * shows the options. Any other id, or a null item, does nothing.
 */
package app.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.scan.TaskState;

import com.selmevan.corruptvideofinderfree.MainActivity;
import com.selmevan.corruptvideofinderfree.R;

public class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    public final MainActivity activity;

    public ToolbarMenuListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // While TaskState.busy is true every menu click is ignored, yet true is still returned, so
        // the click counts as handled.
        if (item != null && !TaskState.busy) {
            int itemId = item.getItemId();
            if (itemId == R.id.hi) {
                MainActivity.startTask(this.activity, true, 1);
            } else if (itemId == R.id.si) {
                // Only the dialog opens here; no task is started by this click itself.
                MainActivity.showDeleteDialog(this.activity);
            } else if (itemId == R.id.ti) {
                MainActivity.showOptions(this.activity);
            }
        }
        return true;
    }
}
