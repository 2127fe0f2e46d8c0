// Stand-in for the local ORM library, which is not served: the map of tables that exist in the
// database (table name -> its CREATE statement), creating a class's table when first written.
package e.c.a.b;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class e_2 {

    /** Existing tables: name -> CREATE statement. */
    public final Map<String, String> b = Collections.synchronizedMap(new HashMap<String, String>());

    /** Reads the tables already in the database. */
    public e_2(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery("SELECT name, sql FROM sqlite_master WHERE type=?",
                new String[]{"table"})) {
            while (cursor.moveToNext()) {
                b.put(cursor.getString(0), cursor.isNull(1) ? "" : cursor.getString(1));
            }
        }
    }

    /**
     * Describes the table of a class: name = simple name, columns = instance fields, primary key =
     * field "id" where there is one. Callers pass false for the second argument.
     */
    public static e.c.a.b.j.b_2 e(Class<?> cls, boolean unused) {
        return new e.c.a.b.j.b_2(cls);
    }

    /** Creates the table of the entity's class unless it exists; returns its description. */
    public e.c.a.b.j.b_2 b(SQLiteDatabase db, Object entity) {
        e.c.a.b.j.b_2 table = e(entity.getClass(), false);
        synchronized (b) {
            if (!b.containsKey(table.b)) {
                String sql = table.createSql();
                db.execSQL(sql);
                b.put(table.b, sql);
            }
        }
        return table;
    }
}
