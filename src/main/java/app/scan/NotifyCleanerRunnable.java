/*
 * Refreshes the shared adapter's selected count, then sends action 201 through the cleaner's
 * sendAction, which ActionReceiver turns into a message.
 */
package app.scan;

import app.video.list.VideoListAdapter;

public class NotifyCleanerRunnable implements Runnable {
    public final VideoCleanerThread cleaner;

    public NotifyCleanerRunnable(VideoCleanerThread cleaner) {
        super();
        this.cleaner = cleaner;
    }

    @Override
    public final void run() {
        VideoListAdapter.instance.updateSelectedCount();
        this.cleaner.sendAction(201);
    }
}
