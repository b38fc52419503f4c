/*
 * Robolectric test that opens AboutActivity and checks its title line and text, its two store
 * buttons with and without a store app installed, its external link and its back arrow.
 */
package com.selmevan.corruptvideofinderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppHarness {
    /**
     * Registers a fake store activity for a view intent on this Uri, so the shadow package manager
     * resolves it; until then such intents find no handler.
     */
    private void addStore(String uri) {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), store);
    }

    @Test
    public void aboutShowsVersionLinksAndGoesBack() throws Exception {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(about.getString(R.string.a) + " v" + version, ((TextView) about.findViewById(R.id.c)).getText().toString());
        assertFalse(((TextView) about.findViewById(R.id.q)).getText().toString().isEmpty());

        // First pass, with no store resolvable: h falls back to the iq snackbar and i starts no
        // activity.
        about.findViewById(R.id.h).performClick();
        assertTrue(shows(about, about.getString(R.string.iq)));
        about.findViewById(R.id.i).performClick();
        assertEquals(null, shadowOf(about).getNextStartedActivity());

        // Once both market Uris resolve, the same buttons start activities in the store package,
        // and i uses the app's own details Uri.
        addStore("market://search?q=pub:SampleDeveloper");
        addStore("market://details?id=" + app.getPackageName());
        about.findViewById(R.id.h).performClick();
        assertEquals("com.android.vending", shadowOf(about).getNextStartedActivity().getComponent().getPackageName());
        about.findViewById(R.id.i).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(about).getNextStartedActivity().getData());

        about.findViewById(R.id.f).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());

        // The toolbar's navigation button is found through its content description, the back
        // string.
        ArrayList<View> back = new ArrayList<>();
        ((Toolbar) about.findViewById(R.id.a)).findViewsWithText(back, about.getString(R.string.back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        // The back arrow finishes the activity instead of starting another.
        assertTrue(about.isFinishing());
    }
}
