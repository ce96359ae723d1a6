// Stand-in for a library's provide-once holder: a is the pending source, b the provider (d until provided).
package y1;

public final class r_2 {
    public static final Object d = new Object();

    public Object a;
    public Object b = d;

    public r_2(Object source) {
        this.a = source;
    }
}
