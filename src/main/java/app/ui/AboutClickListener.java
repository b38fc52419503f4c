package app.ui;

import android.view.View;

import com.selmevan.corruptvideofinderfree.AboutActivity;

/**
 * Forwards every click to AboutActivity.goBack; the clicked view is not used.
 */
public class AboutClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AboutActivity.goBack(this.activity);
    }
}
