package com.selmevan.corruptvideofinderfree;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.AboutClickListener;
import app.ui.StrictModeActivity;
import app.util.ExternalLinks;

public final class AboutActivity extends StrictModeActivity {


    /**
     * A single listener serves all three buttons and branches on the clicked view's id; any other
     * id does nothing.
     */
    private final class ButtonClickListener
                                    implements View.OnClickListener {
        private ButtonClickListener() {}
        @Override
        public final void onClick(View button) {
            if (button == null) {
                return;
            }
            final int id = button.getId();
            if (id == R.id.f) {
                ExternalLinks.openWebsite(AboutActivity.this);
            }
            else if (id == R.id.h) {
                ExternalLinks.rateApp(AboutActivity.this);
            }
            else if (id == R.id.i) {
                ExternalLinks.openOwnStoreListing(AboutActivity.this);
            }
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p);
        Toolbar toolbar = (Toolbar)findViewById(R.id.a);
        toolbar.setTitle(R.string.b);
        toolbar.setNavigationOnClickListener(new AboutClickListener(this));
        final ButtonClickListener listener = new ButtonClickListener();
        findViewById(R.id.i).setOnClickListener(listener);
        findViewById(R.id.f).setOnClickListener(listener);
        findViewById(R.id.h).setOnClickListener(listener);
        TextView textView;
        // When the package info cannot be read, the version is left empty, so the header ends in "
        // v".
        PackageInfo packInfo = ExternalLinks.getPackageInfo(this,
                getPackageName());
        char[] baCopyright = new char[] {
                // "Copyright \u00a9 2011-2019 Sam Carter"
            0x43, 0x6f, 0x70, 0x79, 0x72, 0x69, 0x67, 0x68, 0x74,
                    0x20, 0xa9, 0x20, 0x32, 0x30, 0x31, 0x31,
                    0x2d, 0x32, 0x30, 0x31, 0x39, 0x20, 0x53,
                    0x61, 0x6d, 0x20, 0x43, 0x61, 0x72, 0x74,
                    0x65, 0x72 };
        String strAppName = getResources().getString(R.string.a);
        String strVer = packInfo == null ? "" : packInfo.versionName;
        StringBuilder bufHeader = new StringBuilder();
        bufHeader.append(strAppName).append(" v").append(strVer);
        textView = (TextView)findViewById(R.id.c);
        textView.setText(bufHeader.toString());
        textView = (TextView)findViewById(R.id.q);
        textView.setText(new String(baCopyright, 0, baCopyright.length));
    }


    // returns to the previous screen
    public static void goBack(AboutActivity activity) {
        // Lets code holding an instance of this activity run the base back handling, reached
        // through the private helper below.
        activity.superOnBackPressed();
    }


    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
