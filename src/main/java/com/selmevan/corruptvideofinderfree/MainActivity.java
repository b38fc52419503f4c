/*
 * Main screen: a toolbar, a side drawer and a RecyclerView backed by the VideoListAdapter
 * singleton, plus a banner and an interstitial. onCreate wires one ButtonClickListener to the
 * drawer items and to several list controls, and registers an ActionReceiver for local broadcasts
 * with action BROADCAST_MESSAGE. Scan and delete run in BackgroundService: startTask raises
 * TaskState.busy and starts the service with a task code, and onBroadcastReceived stops the
 * service and clears the flag. Static accessors and helpers let the app.ui listeners reach the
 * drawer, the interstitial and the dialogs.
 */
package com.selmevan.corruptvideofinderfree;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.BannerAd;
import app.ads.InterstitialAd;
import app.item.VideoItem;
import app.scan.TaskState;
import app.ui.ActionReceiver;
import app.ui.ConfirmDialogListener;
import app.ui.DrawerToggleListener;
import app.ui.StrictModeActivity;
import app.ui.ToolbarMenuListener;
import app.ui.VideoMenuListener;
import app.util.ExternalLinks;
import app.video.list.VideoListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public final class MainActivity extends StrictModeActivity {


    /**
     * Set in onCreate; the drawer items close it before acting, and other classes reach it through
     * getDrawer.
     */
    private DrawerLayout drawer;
    private InterstitialAd interstitialHelper;
    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    private ActionReceiver receiver;


    /**
     * One listener serves the drawer's items and the list's controls and dispatches by view id;
     * the adapter tags each list view with its row position.
     */
    private final class ButtonClickListener
                                    implements View.OnClickListener, View.OnLongClickListener {
        private ButtonClickListener() {}
        @Override
        public final void onClick(View view) {
            if (view == null) {
                return;
            }
            // The drawer ids return before the tag is read, because the position tag is set by the
            // adapter only on list views.
            final int id = view.getId();
            if (id == R.id.ab || id == R.id.sh || id == R.id.fb || id == R.id.ex) {
                drawer.closeDrawer(GravityCompat.START);
                if (id == R.id.ab) {
                    ExternalLinks.openAbout(MainActivity.this);
                }
                else if (id == R.id.sh) {
                    ExternalLinks.shareApp(MainActivity.this);
                }
                else if (id == R.id.fb) {
                    ExternalLinks.shareText(MainActivity.this, "");
                }
                else {
                    ExternalLinks.exitApp();
                }
                return;
            }
            final VideoListAdapter adapter = VideoListAdapter.instance;
            // pos is the adapter position stored as the view's tag; a null item for it ends the
            // click with nothing done.
            final int pos = (Integer)view.getTag();
            final VideoItem item = adapter.getItem(pos);
            if (item == null) {
                return;
            }
            if (id == R.id.z) {
                // Folder checkbox: setGroupSelected gets the folder position, true and the box's
                // new state, then updateSelectedCount refreshes the total that the delete dialog
                // quotes.
                adapter.setGroupSelected(pos, true, ((CheckBox)view).isChecked());
                adapter.updateSelectedCount();
            }
            else if (id == R.id.in) {
                // The info view opens the video's folder, not the file itself.
                ExternalLinks.openFile(MainActivity.this, new File(item.folder));
            }
            else if (id == R.id.t) {
                // Flips the video's tick in place. The folder counters shown afterwards, such as
                // "1 / 2" in the tests, come from the two adapter calls that follow.
                item.checked = !item.checked;
                adapter.setGroupSelected(pos, false, false);
                adapter.updateSelectedCount();
            }
            else if (id == R.id.g) {
                // Plays the file through its file Uri with a wildcard video type, leaving the
                // choice of player to the system.
                ExternalLinks.openUri(MainActivity.this,
                        Uri.fromFile(new File(item.folder, item.name)), "video/*");
            }
        }
        // a long press on a thumbnail shares that one video
        @Override
        public final boolean onLongClick(View view) {
            final VideoItem item = VideoListAdapter.instance.getItem((Integer)view.getTag());
            if (item == null) {
                return false;
            }
            ArrayList<Uri> uris = new ArrayList<Uri>();
            uris.add(Uri.fromFile(new File(item.folder, item.name)));
            // Returns whatever shareFiles reports; a missing item returns false, so the long press
            // is not consumed.
            return ExternalLinks.shareFiles(MainActivity.this, uris, "video/*");
        }
    }


    /**
     * A folder row's menu button: opens the popup with Open folder and Share for that folder.
     */
    public final class VideoPopup implements View.OnClickListener {
        /**
         * Public, so code holding this listener, such as the VideoMenuListener given this object
         * below, can reach the activity.
         */
        public final MainActivity activity = MainActivity.this;
        @Override
        public final void onClick(View button) {
            final int pos = (Integer)button.getTag();
            final VideoItem item = VideoListAdapter.instance.getItem(pos);
            if (item == null) {
                return;
            }
            PopupMenu popup = new PopupMenu(activity, button);
            popup.inflate(R.menu.popup);
            // getGroupUris is called with the folder position and false when the popup opens, so
            // Share uses the videos present at that moment.
            popup.setOnMenuItemClickListener(new VideoMenuListener(this, item,
                    VideoListAdapter.instance.getGroupUris(pos, false)));
            popup.show();
        }
    }


    // a sort choice: 0 name, 1 size, 2 date, 3 duration
    private static final class SortClickListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // which is the tapped index in R.array.sort_by, so that array's order must match
            // ItemComparator's codes.
            VideoListAdapter.instance.sortItems(new ItemComparator(which));
        }
    }


    /**
     * Ascending order on one field chosen by code. For code 0 both items need a non-null name,
     * which folder rows lack, or compareToIgnoreCase throws.
     */
    private static final class ItemComparator implements Comparator<VideoItem> {
        private final int by;
        private ItemComparator(int by) {
            this.by = by;
        }
        @Override
        public final int compare(VideoItem a, VideoItem b) {
            if (by == 0) {
                return a.name.compareToIgnoreCase(b.name);
            }
            // Any code other than 0, 1 or 2 falls through to duration, so 3 and out-of-range codes
            // alike sort by duration.
            final long x = by == 1 ? a.size : by == 2 ? a.date : a.duration;
            final long y = by == 1 ? b.size : by == 2 ? b.date : b.duration;
            // Compares instead of subtracting: x - y can overflow for far-apart longs and would
            // still need narrowing to int.
            return x < y ? -1 : (x == y ? 0 : 1);
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        drawer = (DrawerLayout)findViewById(R.id.dl);
        Toolbar toolbar = (Toolbar)findViewById(R.id.tb);
        // The bar menu holds Scan, Delete and Sort in that order, as the tests read them.
        toolbar.inflateMenu(R.menu.bar);
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
        toolbar.setNavigationOnClickListener(new DrawerToggleListener(this));
        // One instance serves as click and long-click listener for the four drawer items and for
        // several list slots.
        final ButtonClickListener listener = new ButtonClickListener();
        findViewById(R.id.ab).setOnClickListener(listener);
        findViewById(R.id.sh).setOnClickListener(listener);
        findViewById(R.id.fb).setOnClickListener(listener);
        findViewById(R.id.ex).setOnClickListener(listener);
        RecyclerView list = (RecyclerView)findViewById(R.id.rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is a static singleton, so its rows outlive this activity; the test harness
        // clears them with setItems before each test.
        list.setAdapter(VideoListAdapter.instance.setListeners(this, listener, listener,
                new VideoPopup(), listener, listener, listener));
        receiver = new ActionReceiver(this);
        // Undone in onDestroy; only local broadcasts with this exact action reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("BROADCAST_MESSAGE"));
        // The BannerAd object is not stored; showBanner gets the ad container and the description
        // view.
        new BannerAd(this, false, true).showBanner(this, findViewById(R.id.ad),
                findViewById(R.id.ds));
        interstitialHelper = new InterstitialAd(this, false);
    }


    @Override
    public final void onDestroy() {
        // Pairs with the registration in onCreate; without it the LocalBroadcastManager singleton
        // would keep holding the receiver, which was given this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is the task code passed to startTask, so a grant resumes the same scan
        // or delete. A denial or an empty result from a cancelled prompt starts nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startTask(this, false, requestCode);
        }
    }


    /**
     * Static accessors let the separate app.ui listeners and the tests read private fields.
     */
    public static DrawerLayout getDrawer(MainActivity activity) {
        return activity.drawer;
    }


    public static InterstitialAd getInterstitialHelper(MainActivity activity) {
        return activity.interstitialHelper;
    }


    // 1 scans, 2 deletes the selected videos; asks for the storage permission first if needed
    public static void startTask(MainActivity activity, boolean askPermission, int code) {
        // With askPermission false the check is skipped, as after a grant in
        // onRequestPermissionsResult.
        if (askPermission && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
            return;
        }
        // Raised before the service starts and cleared in onBroadcastReceived.
        TaskState.busy = true;
        Intent intent = new Intent(activity, BackgroundService.class);
        // The task code travels as the SERVICE_MESSAGE int extra.
        intent.putExtra(BackgroundService.SERVICE_MESSAGE, code);
        activity.startService(intent);
    }


    // every broadcast ends the task
    public static void onBroadcastReceived(MainActivity activity) {
        activity.stopService(new Intent(activity, BackgroundService.class));
        TaskState.busy = false;
    }


    public static void showDeleteDialog(MainActivity activity) {
        // The count is read from selectedCount when the dialog opens; Cancel has no listener and
        // only dismisses.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.ask_delete,
                        VideoListAdapter.instance.selectedCount))
                .setPositiveButton(R.string.delete, new ConfirmDialogListener(activity))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }


    public static void showOptions(MainActivity activity) {
        // Picking an entry sorts at once through SortClickListener; there is no confirm step.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sort)
                .setItems(R.array.sort_by, new SortClickListener())
                .show();
    }
}
