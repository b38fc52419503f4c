// Stand-in for the ad service's banner sizes (stubs/): it contacts nothing.
package b.b.b.a.a;

public final class e_2 {
    public static final e_2 a = new e_2();
    public static final e_2 c = new e_2();

    private e_2() {
    }
}
