/*
 * Base activity whose static block, run once when the class loads, installs an unconfigured
 * StrictMode VmPolicy whenever ExternalLinks.isSdkAbove23() is true. onCreate adds nothing to the
 * superclass.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

import app.util.ExternalLinks;

public class StrictModeActivity extends AppCompatActivity {
    static {
        if (ExternalLinks.isSdkAbove23()) {
            // strict mode
            android.os.StrictMode.VmPolicy.Builder builder = new android.os.StrictMode.VmPolicy.Builder();
            android.os.StrictMode.setVmPolicy(builder.build());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
