// Stand-in for the local ORM library, which is not served: one SQL statement. a(entity, replace,
// ..) makes the INSERT (or INSERT OR REPLACE) of an entity's table, run with d (one entity) or c
// (a collection, in one transaction); b runs a statement made by h_2.a() with its values. Values
// always go in as parameters.
package e.c.a.b.g;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Collection;

public class c_2 {

    /** The SQL, with "?" for every value. */
    public final String a;
    /** Values of a where statement. */
    public final String[] b;
    /** Table of an insert statement, else null. */
    public final e.c.a.b.j.b_2 c;

    c_2(String sql, String[] args, e.c.a.b.j.b_2 table) {
        this.a = sql;
        this.b = args;
        this.c = table;
    }

    /**
     * Insert statement for the entity's table; replace makes it INSERT OR REPLACE (by primary
     * key). Bit 2 of defaults marks replace as not given, and then the default, replace, is used.
     * The last argument is not used.
     */
    public static c_2 a(Object entity, boolean replace, int defaults, Object unused) {
        e.c.a.b.j.b_2 table = e.c.a.b.e_2.e(entity.getClass(), false);
        return new c_2(table.insertSql(replace || (defaults & 2) != 0), null, table);
    }

    /** Runs this statement with its values; returns the number of rows changed. */
    public int b(SQLiteDatabase db) {
        try (SQLiteStatement statement = db.compileStatement(a)) {
            if (b != null) {
                statement.bindAllArgsAsStrings(b);
            }
            return statement.executeUpdateDelete();
        }
    }

    /** Inserts every entity in one transaction; returns how many were inserted. */
    public int c(SQLiteDatabase db, Collection<?> entities) throws IllegalAccessException {
        int count = 0;
        db.beginTransaction();
        try (SQLiteStatement statement = db.compileStatement(a)) {
            for (Object entity : entities) {
                c.bind(statement, entity);
                statement.executeInsert();
                count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Inserts one entity; returns its row id. The last argument is not used (callers pass null). */
    public long d(SQLiteDatabase db, Object entity, Object unused) throws IllegalAccessException {
        try (SQLiteStatement statement = db.compileStatement(a)) {
            c.bind(statement, entity);
            return statement.executeInsert();
        }
    }
}
