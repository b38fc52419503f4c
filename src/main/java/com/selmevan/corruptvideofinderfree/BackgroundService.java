/*
 * A started service that runs one background job per start request: the video cleaner when the
 * intent extra is 2, otherwise a storage scan. Each request first cancels any running worker, then
 * puts the service in the foreground with a notification whose text depends on the job, then
 * starts a new worker thread. That worker reports through a LocalBroadcastManager. The cleaner is
 * given the shared adapter's current `items` list, and the scanner is given the adapter's storage
 * roots. Destroying the service cancels the worker and removes the notification.
 */
package com.selmevan.corruptvideofinderfree;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.scan.BroadcastThread;
import app.scan.VideoCleanerThread;
import app.scan.VideoScanner;
import app.util.MessageHelper;
import app.video.list.VideoListAdapter;

public final class BackgroundService extends Service {


    /**
     * Intent extra that picks the job: 2 runs the video cleaner; any other value, including a
     * missing extra read as 0, runs the video scan.
     */
    static final String SERVICE_MESSAGE = "SERVICE_MESSAGE";


    /**
     * The most recently started worker; it is kept after cancellation, so it is not cleared and
     * stays non-null once set.
     */
    public BroadcastThread scanWorker;


    @Override
    public final void onCreate() {
        super.onCreate();
    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no job and goes straight to the base handling.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        int message = intent.getIntExtra(SERVICE_MESSAGE, 0);
        // A worker still running is cancelled before its reference is replaced.
        stopScan();
        if (message == 2) {
            String text = getString(R.string.fq);
            // If the service fails to enter the foreground, the exception is swallowed and the
            // worker is still started.
            try {
                startForeground(11111,
                        MessageHelper.createNotification(
                                getApplicationContext(), MainActivity.class,
                                R.mipmap.ic_launcher, text,
                                getString(R.string.a), text));
            }
            catch (Exception e) {}
            scanWorker = new VideoCleanerThread(VideoListAdapter.instance.items,
                    LocalBroadcastManager.getInstance(BackgroundService.this));
        }
        else {
            String text = getString(R.string.qq);
            try {
                startForeground(11111,
                        MessageHelper.createNotification(
                                getApplicationContext(), MainActivity.class,
                                R.mipmap.ic_launcher, text,
                                getString(R.string.a), text));
            }
            catch (Exception e) {}
            // The scanner gets the adapter's storage roots, which currently hold only the primary
            // external storage directory.
            scanWorker = new VideoScanner(
                    VideoListAdapter.instance.getStorageRoots(),
                    LocalBroadcastManager.getInstance(BackgroundService.this));
        }
        scanWorker.start();
        // not restarted by the system if it kills this service
        return START_NOT_STICKY;
    }


    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start this service.
        return null;
    }


    @Override
    public final boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels the worker before the foreground notification is removed.
        stopScan();
        try {
            stopForeground(true);
        }
        catch (Exception e) {}
    }


    /**
     * The cancelled flag is set before `signal()` is called, and the method returns without
     * waiting for the thread. Calling it again just sets the same flag on the same worker.
     */
    public final void stopScan() {
        if (scanWorker == null) {
            return;
        }
        scanWorker.cancelled = true;
        scanWorker.signal();
    }
}
