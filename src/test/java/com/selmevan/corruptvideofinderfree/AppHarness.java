/*
 * Shared Robolectric base for the UI tests. Before each test it resets the static busy flag and
 * the adapter singleton, grants the storage permission and starts MainActivity, so state from one
 * test does not leak into the next. Helpers write fake MP4 files under external storage, register
 * metadata for the shadow MediaMetadataRetriever, click toolbar items and run the started
 * BackgroundService to completion. Others lay out the list and search the window for snackbar
 * text. Tests use them in order: make files, click, runService, then inspect rows.
 */
package com.selmevan.corruptvideofinderfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.item.VideoItem;
import app.scan.TaskState;
import app.video.list.VideoListAdapter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** Starts MainActivity on an empty list with the storage permission granted, and makes input. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Application app;
    protected File root;
    protected MainActivity activity;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        // Both are statics that outlive a test, so they are reset before the activity is built.
        TaskState.busy = false;
        VideoListAdapter.instance.setItems(new ArrayList<VideoItem>());
        // Granted before setup, so startTask's permission check passes and tasks start without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the media parser's metadata is keyed by the path of the stream the scanner opened
        DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd));
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Recovers a path by reflection: the descriptor's private parent field holds the
     * FileInputStream that opened it, and that stream's private path field holds the path. A JDK
     * without these fields ends in IllegalStateException.
     */
    private static String pathOf(FileDescriptor fd) {
        try {
            Field parent = FileDescriptor.class.getDeclaredField("parent");
            Field path = FileInputStream.class.getDeclaredField("path");
            parent.setAccessible(true);
            path.setAccessible(true);
            return (String) path.get(parent.get(fd));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 24-byte ftyp atom, then an atom that claims {@code claimed} bytes, in a file of {@code length}. */
    protected File mp4(String path, int length, int claimed) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        // The first atom has size 24, and ftypisom fills bytes 4 to 11; length must be at least
        // 32, or the puts below overflow the buffer.
        ByteBuffer bytes = ByteBuffer.allocate(length).putInt(24).put("ftypisom".getBytes());
        bytes.position(24);
        // Second atom header at offset 24. Example: mp4(path, 100, 10000) claims 10000 bytes a
        // 100-byte file cannot hold. With 200 and 176, the atom ends exactly at the file's end,
        // since 24 + 176 = 200.
        bytes.putInt(claimed).put("mdat".getBytes());
        Files.write(file.toPath(), bytes.array());
        return file;
    }

    /**
     * Registers the mime type, a fixed 640 x 480 size and, unless durationMs is null, a duration
     * in milliseconds, all keyed by the file's path so they match what pathOf reports.
     */
    protected static void meta(File file, String mime, String durationMs) {
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mime);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        if (durationMs != null) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        }
    }

    /**
     * Runs every task already due on the main looper, so posted work lands before the assertions.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fires a toolbar menu item by id as a tap would, then drains the main looper.
     */
    protected void click(int menuId) {
        ((Toolbar) activity.findViewById(R.id.tb)).getMenu().performIdentifierAction(menuId, 0);
        idle();
    }

    /** The host's part: runs the service that the app started, until its worker is done. */
    protected BackgroundService runService() throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedService();
        BackgroundService service = Robolectric.buildService(BackgroundService.class, intent)
                .create().startCommand(0, 1).get();
        // Waits for the worker thread, then idles the main looper so that the results it posted
        // are applied.
        service.scanWorker.join();
        idle();
        return service;
    }

    protected Intent nextActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Forces a 480 by 2000 layout so the RecyclerView attaches row views; only rows that fit in
     * 2000 pixels are returned, in screen order.
     */
    protected List<View> rows() {
        RecyclerView list = activity.findViewById(R.id.rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether a snackbar on the screen shows this text. */
    protected static boolean shows(Activity screen, String message) {
        // Drains the looper first so a pending snackbar is attached before the window is searched.
        idle();
        return shows(screen.getWindow().getDecorView(), message);
    }

    /**
     * Depth-first search for a view with the snackbar text id whose text equals message exactly.
     */
    private static boolean shows(View view, String message) {
        if (view.getId() == R.id.snackbar_text && message.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), message)) {
                    return true;
                }
            }
        }
        return false;
    }
}
