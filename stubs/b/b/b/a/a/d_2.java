// Stand-in for the ad service's ad request (stubs/): it contacts nothing.
package b.b.b.a.a;

import java.util.ArrayList;

public final class d_2 {
    public final Details a;

    d_2(Details a) {
        this.a = a;
    }

    // what a request asks for
    public static final class Details {
        public final ArrayList<String> d = new ArrayList<String>();

        public void a(String keyword) {
            d.add(keyword);
        }
    }

    // builds a request
    public static final class a_2 {
        public final Details a = new Details();

        public d_2 a() {
            return new d_2(a);
        }
    }
}
