/*
 * End-to-end Robolectric tests of the main screen, built on AppHarness. They create fake video
 * files and run a scan or delete through the started service. They then check list rows, counters,
 * dialogs, shares, blinking and the interstitial. scanFiles builds the fixed tree that most tests
 * share.
 */
package com.selmevan.corruptvideofinderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.item.VideoItem;
import app.scan.TaskState;
import app.video.list.VideoListAdapter;

import b.b.b.a.a.i_2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class MainScreenTest extends AppHarness {
    /** Folder A: two cut-off videos, a whole one and a text file; folder A/B: one cut-off video. */
    private BackgroundService scanFiles() throws Exception {
        // Length against claimed size decides the verdict. cut1 claims 10000 bytes in a 100-byte
        // file, and cut2 claims 90000 in 3000. whole.mp4's 176 bytes after the 24-byte header fit
        // its 200 exactly.
        meta(mp4("A/cut1.mp4", 100, 10000), "video/mp4", "125000");
        // Durations are in milliseconds: 125000 is 2:05 and 5000 is 0:05, which the duration sort
        // relies on.
        meta(mp4("A/cut2.mp4", 3000, 90000), "video/mp4", "5000");
        meta(mp4("A/whole.mp4", 200, 176), "video/mp4", "5000");
        // A non-video file that the scan must leave out of the list.
        Files.write(new File(root, "A/notes.txt").toPath(), "not a video, just some words".getBytes());
        // 1536 bytes later shows as 1.5 KB, and 3725000 ms shows as 1:02:05.
        meta(mp4("A/B/cut3.mp4", 1536, 50000), "video/mp4", "3725000");
        click(R.id.hi);
        return runService();
    }

    /**
     * Folder rows carry their path in R.id.in and video rows their file name in R.id.d, so each
     * visible row yields one label.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            names.add(text(row, row.findViewById(R.id.d) != null ? R.id.d : R.id.in));
        }
        return names;
    }

    /**
     * Reaches the interstitialAd field of the activity's helper so tests can call a() on it.
     */
    private i_2 interstitial() {
        return MainActivity.getInterstitialHelper(activity).interstitialAd;
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsToolbarDrawerAndBanner() {
        Toolbar toolbar = activity.findViewById(R.id.tb);
        Menu menu = toolbar.getMenu();
        // Titles are joined with spaces so one assert checks all three items and their order.
        assertEquals("Scan Delete Sort", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle() + " " + menu.getItem(2).getTitle());
        ArrayList<View> nav = new ArrayList<>();
        toolbar.findViewsWithText(nav, activity.getString(R.string.menu), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        nav.get(0).performClick();
        DrawerLayout drawer = MainActivity.getDrawer(activity);
        // The drawer slides open, so the clock advances a second and computeScroll settles the
        // slide before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        FrameLayout container = activity.findViewById(R.id.ad);
        assertEquals(1, container.getChildCount());
        // After startup the ad container holds one view, and the description line joins jq and bq
        // with a space.
        assertEquals(activity.getString(R.string.jq) + " " + activity.getString(R.string.bq),
                ((TextView) activity.findViewById(R.id.ds)).getText().toString());
    }

    @Test
    public void scanListsCutOffVideosByFolder() throws Exception {
        // First scan over empty storage: the snackbar shows cq and vq joined, a() is false and the
        // service has already been stopped.
        click(R.id.hi);
        assertTrue(TaskState.busy);
        runService();
        assertTrue(shows(activity, activity.getString(R.string.cq) + " " + activity.getString(R.string.vq)));
        assertFalse(interstitial().a());
        assertNotNull(shadowOf(app).getNextStoppedService());

        // Second scan over the fixture: five rows, folder A with its two cut-off videos, then A/B
        // with cut3; whole.mp4 and notes.txt are absent.
        Notification notification = shadowOf(scanFiles()).getLastForegroundNotification();
        assertEquals(activity.getString(R.string.qq), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(5, rows().size());
        assertEquals(Arrays.asList(new File(root, "A").getPath(), new File(root, "A/B").getPath(), "cut3.mp4"),
                Arrays.asList(names().get(0), names().get(3), names().get(4)));
        // A's two videos are compared as a set, so the check does not depend on their order within
        // the folder.
        assertEquals(new HashSet<>(Arrays.asList("cut1.mp4", "cut2.mp4")), new HashSet<>(names().subList(1, 3)));
        View folder = rows().get(0);
        // A freshly scanned folder starts fully ticked: the box is checked and the counter reads
        // checked over total, "2 / 2".
        assertTrue(((CheckBox) folder.findViewById(R.id.z)).isChecked());
        assertEquals("2 / 2", text(folder, R.id.nn));
        View video = rows().get(4);
        assertNotNull(((ImageView) video.findViewById(R.id.t)).getDrawable());
        assertEquals("1.5 KB", text(video, R.id.j));
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                .format(new Date(new File(root, "A/B/cut3.mp4").lastModified())), text(video, R.id.k));
        assertEquals("1:02:05", text(video, R.id.l));
        assertEquals("640 x 480", text(video, R.id.y));
        assertTrue(shows(activity, activity.getString(R.string.cq)));
        // The broadcast stopped BackgroundService and cleared TaskState.busy, and a() now returns
        // true.
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(TaskState.busy);
        assertTrue(interstitial().a());
    }

    @Test
    public void selectingAFolderOrAVideoUpdatesTheCounts() throws Exception {
        scanFiles();
        // Unticking the folder box shows the bare total "2", and row 1's t image has no drawable.
        rows().get(0).findViewById(R.id.z).performClick();
        assertEquals("2", text(rows().get(0), R.id.nn));
        assertNull(((ImageView) rows().get(1).findViewById(R.id.t)).getDrawable());
        rows().get(1).findViewById(R.id.t).performClick();
        assertEquals("1 / 2", text(rows().get(0), R.id.nn));
        // 2 counts the re-ticked video in A plus cut3, still ticked in A/B.
        assertEquals(2, VideoListAdapter.instance.selectedCount);
    }

    /**
     * Taps si, checks the question text, confirms, then runs the delete service to completion.
     */
    private void confirmDelete(String question) throws Exception {
        click(R.id.si);
        assertEquals(question, ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        runService();
    }

    @Test
    public void deleteRemovesTheTickedFilesOnly() throws Exception {
        scanFiles();
        // Rows 1 and 2 are A's two videos in scan order, so their names are read from the screen.
        String kept = text(rows().get(1), R.id.d);
        String deleted = text(rows().get(2), R.id.d);
        // Unticking row 1 leaves two ticked videos: the one in row 2 and cut3.
        rows().get(1).findViewById(R.id.t).performClick();
        confirmDelete(activity.getString(R.string.ask_delete, 2));
        assertTrue(new File(root, "A/" + kept).exists());
        assertFalse(new File(root, "A/" + deleted).exists());
        assertFalse(new File(root, "A/B/cut3.mp4").exists());
        // A/B lost its only video, so its folder row goes too. A's counts both drop by one, from 1
        // of 2 to 0 of 1, which shows as the bare total "1".
        assertEquals(Arrays.asList(new File(root, "A").getPath(), kept), names());
        assertEquals("1", text(rows().get(0), R.id.nn));
        assertTrue(shows(activity, activity.getString(R.string.hq)));
        assertTrue(interstitial().a());

        // Ticking and deleting the last video empties folder A as well, leaving no rows, and a()
        // is false again.
        rows().get(1).findViewById(R.id.t).performClick();
        confirmDelete(activity.getString(R.string.ask_delete, 1));
        assertEquals(0, VideoListAdapter.instance.getItemCount());
        assertFalse(interstitial().a());
    }

    @Test
    public void sortOrdersVideosInsideEachFolder() throws Exception {
        scanFiles();
        click(R.id.ti);
        // Index 1 sorts by size within each folder: cut1 at 100 bytes before cut2 at 3000, and
        // cut3 alone in A/B.
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("cut1.mp4", "cut2.mp4", "cut3.mp4"), Arrays.asList(names().get(1), names().get(2), names().get(4)));
        click(R.id.ti);
        // Index 3 sorts by duration inside each folder: cut2 at 5000 ms before cut1 at 125000,
        // while the folders keep their order.
        dialog().getListView().performItemClick(null, 3, 3);
        assertEquals(Arrays.asList(new File(root, "A").getPath(), "cut2.mp4", "cut1.mp4", new File(root, "A/B").getPath(), "cut3.mp4"), names());
        // Two video rows with no folder row still sort, here with a comparator on name passed
        // directly.
        VideoListAdapter.instance.setItems(new ArrayList<>(Arrays.asList(new VideoItem(2, "A", "b.mp4", 0L, 16L, 0, 0, 0L),
                new VideoItem(2, "A", "a.mp4", 0L, 16L, 0, 0, 0L))));
        VideoListAdapter.instance.sortItems(Comparator.comparing((VideoItem v) -> v.name));
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names());
    }

    @Test
    public void folderPopupOpensAndSharesTheFolder() throws Exception {
        scanFiles();
        // on is the folder row's menu button; ao opens the folder's file Uri and no shares its two
        // videos.
        rows().get(0).findViewById(R.id.on).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(R.id.ao, 0);
        assertEquals(Uri.fromFile(new File(root, "A")), nextActivity().getData());
        popup.getMenu().performIdentifierAction(R.id.no, 0);
        Intent share = nextActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void videoRowPlaysSharesAndBlinks() throws Exception {
        scanFiles();
        View row = rows().get(4);
        row.findViewById(R.id.g).performClick();
        Intent play = nextActivity();
        assertEquals(Uri.fromFile(new File(root, "A/B/cut3.mp4")), play.getData());
        assertEquals("video/*", play.getType());
        // A long press on the thumbnail shares just this one file.
        row.findViewById(R.id.g).performLongClick();
        assertEquals(1, nextActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // A tap starts the blink, and after 40 ms the duration text is invisible. A second tap
        // stops it, and all four detail texts are visible again.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.l).getVisibility());
        row.performClick();
        for (int id : new int[] {R.id.j, R.id.k, R.id.l, R.id.y}) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
    }

    @Test
    public void drawerOpensAboutSharesAndSendsFeedback() {
        activity.findViewById(R.id.ab).performClick();
        assertEquals(AboutActivity.class.getName(), nextActivity().getComponent().getClassName());
        activity.findViewById(R.id.sh).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextActivity().getAction());
        // checkActivities(true) makes startActivity fail when nothing resolves, so feedback falls
        // back to the uq snackbar.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.fb).performClick();
        assertTrue(shows(activity, activity.getString(R.string.uq)));
    }
}
