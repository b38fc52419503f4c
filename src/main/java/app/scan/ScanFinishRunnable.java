/*
 * VideoScanner posts this when a walk completes. It gives the found list to the shared adapter,
 * refreshes the selected count, then broadcasts 101 when something was found, or 102 for a null or
 * empty list.
 */
package app.scan;

import app.video.list.VideoListAdapter;

import java.util.ArrayList;

public class ScanFinishRunnable implements Runnable {
    public final VideoScanner scanner;
    public final ArrayList found;

    public ScanFinishRunnable(VideoScanner scanner, ArrayList found) {
        super();
        this.scanner = scanner;
        this.found = found;
    }

    @Override
    public final void run() {
        VideoListAdapter adapter = VideoListAdapter.instance;
        adapter.setItems(this.found);
        adapter.updateSelectedCount();
        this.scanner.sendAction((this.found == null || this.found.size() == 0) ? 102 : 101);
    }
}
