/*
 * Deletes the ticked video files named in a shared entry list and edits the list to match. Each
 * deleted video's row is removed, and each folder's counters drop by its deletions. A folder left
 * with no videos loses its row too. The cancelled flag is checked before every entry; a cancelled
 * run stops with the list partly edited.
 */
package app.scan;

import android.os.Handler;

import app.item.VideoItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.List;

/**
 * Walks entries backwards, so removing a row never shifts rows not yet visited.
 */
public final class VideoCleanerThread extends BroadcastThread {
    /**
     * Created without a Looper argument, so it uses the looper of the thread that first
     * initialises this class, and the final post runs there.
     */
    public static final Handler handler = new Handler();
    public final List<VideoItem> entries;

    public VideoCleanerThread(List<VideoItem> entries, LocalBroadcastManager broadcastManager) {
        super(broadcastManager);
        this.entries = entries;
    }

    @Override
    public final void run() {
        if (this.entries != null && !this.cancelled) {
            // index starts one past the last entry. It then holds the position just after the
            // folder being walked, lowered by one per deletion, which is what makes the index == i
            // test work.
            int index = this.entries.size();
            int i = this.entries.size() - 1;
            int itemCount = 0;
            while (i > -1) {
                if (this.cancelled) {
                    return;
                }
                VideoItem item = this.entries.get(i);
                if (item != null) {
                    if (item.type == 1) {
                        // index ends equal to i only if every video under this folder was deleted.
                        // Example: folder at 3, videos at 4 and 5, next folder at 6: two deletions
                        // leave 4, then --index gives 3.
                        --index;
                        if (index == i) {
                            // no videos left in this folder
                            this.entries.remove(i);
                        }
                        if (itemCount > 0) {
                            item.totalCount = item.totalCount - itemCount;
                            item.checkedCount = item.checkedCount - itemCount;
                        }
                        // This folder's position becomes the boundary for the folder above it, and
                        // itemCount restarts so each folder is charged only with its own
                        // deletions.
                        index = i;
                        itemCount = 0;
                    } else {
                        // bullet proof
                        if (item.checked && item.size > 0L) {
                            // Unticked rows and rows with a recorded size of 0 are skipped, so a
                            // zero-byte file is never deleted here.
                            File file = new File(item.folder, item.name);
                            // A length mismatch or a failed delete keeps the row and its counts.
                            if (file.isFile() && file.length() == item.size && file.delete()) {
                                --index;
                                ++itemCount;
                                this.entries.remove(i);
                            }
                        }
                    }
                }
                --i;
            }
            // Reached only after a full pass; a cancelled run returns before this post.
            handler.postDelayed(new NotifyCleanerRunnable(this), 0L);
        }
    }
}
