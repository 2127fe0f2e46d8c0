// Stand-in for the local ORM library, which is not served: a where clause over a class's table
// (clause with "?" marks plus the values for them); a() makes the DELETE of the rows it matches.
package e.c.a.b.g;

public class h_2 {

    /** Where clause, or null for all rows. */
    public String a_3;
    /** Values for the clause's "?" marks. */
    public String[] b;
    public final Class<?> c;

    public h_2(Class<?> cls, String where, String[] args) {
        this.c = cls;
        this.a_3 = where;
        this.b = args;
    }

    /** "DELETE FROM T [WHERE clause]" with the clause's values as parameters. */
    public c_2 a() {
        String sql = "DELETE FROM " + e.c.a.b.j.b_2.quote(c.getSimpleName());
        if (a_3 != null && !a_3.isEmpty()) {
            sql += " WHERE " + a_3;
        }
        return new c_2(sql, b, null);
    }
}
