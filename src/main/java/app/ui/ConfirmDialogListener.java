/*
 * Whichever dialog button is pressed, it starts MainActivity's task with true and 2; neither the
 * dialog nor the button index is read.
 */
package app.ui;

import android.content.DialogInterface;

import com.selmevan.corruptvideofinderfree.MainActivity;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ConfirmDialogListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.startTask(this.activity, true, 2);
    }
}
