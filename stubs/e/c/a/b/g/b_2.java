// Stand-in for the local ORM library, which is not served: a query of one class's table, with
// an optional where clause and its arguments (field b).
package e.c.a.b.g;

public class b_2<T> {

    public final Class<T> a;
    /** The where clause; empty (all rows) until set. */
    public final h_2 b;

    public b_2(Class<T> cls) {
        this.a = cls;
        this.b = new h_2(cls, null, null);
    }
}
