// Stand-in for the ad service's ad view (stubs/): it contacts nothing, and a load shows nothing.
package b.b.b.a.a;

import android.content.Context;
import android.widget.FrameLayout;

public class g_2 extends FrameLayout {
    public g_2(Context context) {
        super(context);
    }

    // loads an ad: the stand-in has none to show
    public void a(d_2 request) {
    }
}
