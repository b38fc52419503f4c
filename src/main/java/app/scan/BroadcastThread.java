/*
 * Base thread for background workers. Subclasses such as VideoScanner poll the cancelled flag,
 * signal wakes every thread waiting on lock, and sendAction reports progress as a local
 * BROADCAST_MESSAGE broadcast with an int BROADCAST_ACTION extra, which ActionReceiver reads.
 */
package app.scan;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastThread extends Thread {
    public final LocalBroadcastManager broadcastManager;
    public boolean cancelled;
    public final Object lock;

    public BroadcastThread(LocalBroadcastManager broadcastManager) {
        super();
        this.lock = new Object();
        this.broadcastManager = broadcastManager;
    }

    private void wakeWaiters() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    // wake up the threads waiting on the lock
    public final void signal() {
        wakeWaiters();
    }

    // send broadcast action
    public final void sendAction(int action) {
        // With no manager, an action is dropped silently.
        if (this.broadcastManager == null) {
            return;
        }
        Intent intent = new Intent("BROADCAST_MESSAGE");
        intent.putExtra("BROADCAST_ACTION", action);
        this.broadcastManager.sendBroadcast(intent);
    }
}
