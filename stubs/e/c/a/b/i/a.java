// Stand-in for the local ORM library, which is not served: the database. Opens the configured
// file through a SQLiteOpenHelper (a_3), keeps the map of existing tables (c) and answers queries
// (H). A class whose table does not exist yet queries as empty.
package e.c.a.b.i;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class a extends e.c.a.a {

    public final SQLiteOpenHelper a_3;
    public final e.c.a.b.e_2 c;

    public a(e.c.a.b.a config) {
        a_3 = new SQLiteOpenHelper(config.a, config.b, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        c = new e.c.a.b.e_2(a_3.getWritableDatabase());
    }

    /** Rows of the query's table that match its where clause, as objects of its class. */
    public <T> ArrayList<T> H(e.c.a.b.g.b_2<T> query) {
        ArrayList<T> rows = new ArrayList<>();
        e.c.a.b.j.b_2 table = e.c.a.b.e_2.e(query.a, false);
        if (c.b.get(table.b) == null) {
            return rows;
        }
        String sql = "SELECT * FROM " + e.c.a.b.j.b_2.quote(table.b);
        String where = query.b.a_3;
        if (where != null && !where.isEmpty()) {
            sql += " WHERE " + where;
        }
        acquireReference();
        try (Cursor cursor = a_3.getReadableDatabase().rawQuery(sql, query.b.b)) {
            while (cursor.moveToNext()) {
                rows.add(query.a.cast(table.read(cursor)));
            }
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException("query of " + table.b + " failed", failure);
        } finally {
            releaseReference();
        }
        return rows;
    }

    @Override
    protected void onAllReferencesReleased() {
        a_3.close();
    }
}
