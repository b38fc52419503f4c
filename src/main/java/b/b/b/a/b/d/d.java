package b.b.b.a.b.d;

/**
 * The app's busy flag: true while a scan or delete task runs.
 */
public final class d {
    public static boolean i;
}
