// Stand-in for the local ORM library, which is not served: where the database lives (a context
// and the database file name, e.g. "NTSY.db").
package e.c.a.b;

import android.content.Context;

public class a {

    public final Context a;
    public final String b;

    public a(Context context, String name) {
        this.a = context;
        this.b = name;
    }
}
