/*
 * Single static flag, raised by MainActivity.startTask and cleared by onBroadcastReceived.
 */
package app.scan;

/**
 * The app's busy flag: true while a scan or delete task runs.
 */
public final class TaskState {
    public static boolean busy;
}
