package app.data;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DatabaseWriter {

    public static e.c.a.a database;

    /**
     * Returns -1 when the list is null or empty or any exception occurs. The reference is taken
     * before the try and always released in finally.
     */
    public static <T> int insertAll(List<T> entities) {
        e.c.a.b.i.a databaseManager = (e.c.a.b.i.a) DatabaseWriter.database;
        databaseManager.acquireReference();
        try {
            if (entities == null || entities.isEmpty()) {
                return -1;
            } else {
                SQLiteDatabase db = databaseManager.a_3.getWritableDatabase();
                // Takes the first element, so the list must hold at least one entity here.
                T entity = entities.iterator().next();
                databaseManager.c.b(db, entity);
                return e.c.a.b.g.c_2.a(entity, false, 2, null).c(db, entities);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            databaseManager.releaseReference();
        }
        return -1;
    }

}
