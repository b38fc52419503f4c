/*
 * Tests the app's rules under Robolectric: MP4 atom checks, which files the scanner lists, which
 * rows the cleaner deletes, folder ticks in the list, when the interstitial loads, and guards in
 * the service and toolbar. The file helpers, `root`, `activity`, `app`, `idle()` and `click()`
 * come from AppHarness. Tests build their own byte buffers, files and VideoItem rows. The list
 * tests read and replace the shared `VideoListAdapter.instance`, and the toolbar test sets the
 * static `TaskState.busy`.
 */
package com.selmevan.corruptvideofinderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import app.ads.InterstitialAd;
import app.item.VideoItem;
import app.scan.TaskState;
import app.scan.VideoCleanerThread;
import app.scan.VideoScanner;
import app.ui.ActionReceiver;
import app.video.list.VideoListAdapter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RulesTest extends AppHarness {
    /** The first atom has firstType, the others mdat; each size is written where its atom starts. */
    private static long atoms(int length, String firstType, int... sizes) throws IOException {
        // The buffer is zero-filled and only the 8-byte headers are written, each a big-endian
        // size and then a 4-byte type. For example, `atoms(124, "ftyp", 24, 100)` puts `ftyp` at 0
        // and `mdat` at 24, so the atoms cover all 124 bytes.
        ByteBuffer bytes = ByteBuffer.allocate(length);
        int pos = 0;
        for (int size : sizes) {
            // Callers keep the sizes' sum within `length`, or `position` or `put` would throw.
            bytes.position(pos);
            bytes.putInt(size).put((pos == 0 ? firstType : "mdat").getBytes());
            pos += size;
        }
        // The scanner is built with nulls only so that `scanMp4Atoms` can be called on the bytes.
        return new VideoScanner(null, null).scanMp4Atoms(new ByteArrayInputStream(bytes.array()), new byte[8192]);
    }

    private static VideoItem item(int type, String name, long size, boolean checked) {
        VideoItem item = new VideoItem(type, "/A", name, 0L, size, 0, 0, 0L);
        item.checked = checked;
        return item;
    }

    @Test
    public void scanMp4AtomsSumsTheAtomsOrRejectsTheFile() throws IOException {
        // The first atom is not ftyp, so the file is rejected.
        assertEquals(-1L, atoms(64, "moov", 24, 40));
        // The second atom claims 4 bytes, less than its own 8-byte header, and rejection is
        // expected.
        assertEquals(-1L, atoms(64, "ftyp", 24, 4));
        // 24 + 100 = 124, so the sum of the atoms is returned.
        assertEquals(124L, atoms(124, "ftyp", 24, 100));
        // The stream is 20040 bytes, longer than the 8192-byte buffer passed in, and the sum 24 +
        // 20000 + 16 is still expected.
        assertEquals(20040L, atoms(20040, "ftyp", 24, 20000, 16));
    }

    @Test
    public void scannerKeepsNoHugeFileNonVideoOrVideoWithoutDuration() throws Exception {
        meta(mp4("huge.mp4", 64, 200 << 20), "video/mp4", "1000");
        try (RandomAccessFile huge = new RandomAccessFile(new File(root, "huge.mp4"), "rw")) {
            // This grows the file to 104857601 bytes, one byte over 100 MiB (104857600), so the
            // scanner skips it for size alone.
            huge.setLength(104857601L);
        }
        meta(mp4("audio.mp4", 64, 1000), "audio/mp4", "1000");
        meta(mp4("silent.mp4", 64, 1000), "video/mp4", null);
        meta(mp4("kept.mp4", 64, 1000), "video/mp4", "1000");
        new VideoScanner(Collections.singletonList(root), null).run();
        idle();
        // Only kept.mp4 passes, which leaves two rows with it second. audio.mp4 has a non-video
        // type and silent.mp4 has no duration.
        assertEquals(2, VideoListAdapter.instance.getItemCount());
        assertEquals("kept.mp4", VideoListAdapter.instance.getItem(1).name);
    }

    @Test
    public void cleanerKeepsARowWhoseFileChanged() throws Exception {
        File changed = mp4("A/changed.mp4", 100, 1000);
        VideoItem folder = item(1, null, 0L, true);
        folder.totalCount = 2;
        folder.checkedCount = 2;
        // `gone` records 100 bytes and `kept` records 99; both are ticked, but only `gone` is
        // expected to be deleted.
        VideoItem gone = new VideoItem(2, changed.getParent(), "gone.mp4", 0L, 100L, 0, 0, 0L);
        gone.checked = true;
        mp4("A/gone.mp4", 100, 1000);
        VideoItem kept = new VideoItem(2, changed.getParent(), "changed.mp4", 0L, 99L, 0, 0, 0L);
        kept.checked = true;
        ArrayList<VideoItem> rows = new ArrayList<>(Arrays.asList(folder, gone, kept));
        new VideoCleanerThread(rows, null).run();
        assertEquals(Arrays.asList(folder, kept), rows);
        assertTrue(changed.exists());
        // Removing one video row takes the folder's total and ticked counts from 2 down to 1.
        assertEquals(1, folder.totalCount);
        assertEquals(1, folder.checkedCount);
    }

    @Test
    public void folderIsTickedOnlyWhenItHasVideosAllTicked() {
        VideoItem some = item(1, null, 0L, true);
        VideoItem empty = item(1, null, 0L, true);
        VideoItem all = item(1, null, 0L, false);
        VideoListAdapter adapter = VideoListAdapter.instance;
        // The rows are a folder with `a` (ticked) and `b` (unticked), an empty folder, and a
        // folder holding only `c` (ticked).
        adapter.setItems(new ArrayList<>(Arrays.asList(some, item(2, "a", 1L, true), item(2, "b", 1L, false),
                empty, all, item(2, "c", 1L, true))));
        adapter.setGroupSelected(2, false, false).setGroupSelected(3, false, false).setGroupSelected(5, false, false);
        // `some` is unticked because `b` is unticked, and `empty` is unticked because it has no
        // videos. `all` becomes ticked because its only video is ticked.
        assertEquals(Arrays.asList(false, false, true), Arrays.asList(some.checked, empty.checked, all.checked));
        // Under the folder at row 0, only the ticked `a` yields a URI, built from the item's "/A"
        // path.
        assertEquals(Collections.singletonList(Uri.fromFile(new File("/A", "a"))), adapter.getGroupUris(0, true));
    }

    @Test
    public void interstitialLoadsOnlyForRowsAndShowsOnlyOnce() {
        InterstitialAd ad = MainActivity.getInterstitialHelper(activity);
        ActionReceiver receiver = new ActionReceiver(activity);
        Intent scanned = new Intent().putExtra("BROADCAST_ACTION", 101);
        Intent deleted = new Intent().putExtra("BROADCAST_ACTION", 201);
        // The list is empty, so a scan broadcast must not load the ad.
        receiver.onReceive(activity, scanned);
        assertFalse(ad.interstitialAd.a());

        VideoListAdapter.instance.setItems(new ArrayList<>(Collections.singletonList(item(1, null, 0L, false))));
        receiver.onReceive(activity, scanned);
        receiver.onReceive(activity, deleted);
        assertTrue(ad.interstitialAd.a());
        ad.released = false;
        VideoListAdapter.instance.setItems(new ArrayList<VideoItem>());
        receiver.onReceive(activity, deleted);
        assertTrue(ad.interstitialAd.a());
    }

    @Test
    public void serviceStartsNoWorkerWithoutAnIntent() {
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        // A null intent with start id 1 must leave `scanWorker` unset.
        service.onStartCommand(null, 0, 1);
        assertNull(service.scanWorker);
    }

    @Test
    public void toolbarItemsDoNothingWhileATaskRuns() {
        // While busy, clicks on the three toolbar items are expected to start no service and open
        // no dialog.
        TaskState.busy = true;
        click(R.id.hi);
        click(R.id.si);
        click(R.id.ti);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
