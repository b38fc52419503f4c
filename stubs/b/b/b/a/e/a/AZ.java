// Stand-in for the ad service's entry point (stubs/): initialising contacts nothing.
package b.b.b.a.e.a;

import android.content.Context;

public final class AZ {
    private static final AZ instance = new AZ();

    public static AZ a() {
        return instance;
    }

    public void a(Context context, String appId, Object settings, Object listener) {
    }
}
