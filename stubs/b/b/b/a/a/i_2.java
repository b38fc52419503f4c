// Stand-in for the ad service's interstitial (stubs/): it contacts nothing; a load makes it
// loaded at once, and showing it shows nothing and clears loaded.
package b.b.b.a.a;

import android.content.Context;

public final class i_2 {
    public final Loader a_5 = new Loader();
    private String unitId;

    public i_2(Context context) {
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    // whether an ad is loaded
    public boolean a() {
        return a_5.b();
    }

    public static final class Loader {
        private boolean loaded;

        public void a(d_2.Details request) {
            loaded = true;
        }

        public boolean b() {
            return loaded;
        }

        // loading: a load here is done at once
        public boolean c() {
            return false;
        }

        public void d() {
            loaded = false;
        }
    }
}
