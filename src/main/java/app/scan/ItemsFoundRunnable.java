/*
 * Runnable that hands the rows a VideoScanner has found so far to the shared list adapter, and
 * drops them once that scanner has been cancelled.
 */
package app.scan;

import app.video.list.VideoListAdapter;

import java.util.ArrayList;

public class ItemsFoundRunnable implements Runnable {
    public final VideoScanner scanner;
    public final ArrayList found;

    public ItemsFoundRunnable(VideoScanner scanner, ArrayList found) {
        super();
        this.scanner = scanner;
        this.found = found;
    }

    @Override
    public final void run() {
        // Shows the rows found so far; no broadcast, since every broadcast ends the task.
        if (!this.scanner.cancelled) {
            VideoListAdapter.instance.setItems(this.found);
        }
    }
}
