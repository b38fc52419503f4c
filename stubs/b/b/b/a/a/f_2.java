// Stand-in for the ad service's banner view (stubs/): it contacts nothing.
package b.b.b.a.a;

import android.content.Context;

public final class f_2 extends g_2 {
    private e_2 size;
    private String unitId;

    public f_2(Context context) {
        super(context);
    }

    public void setAdSize(e_2 size) {
        this.size = size;
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }
}
