// Stand-in for the local ORM library, which is not served: the table of one entity class.
// Table = class simple name; columns = instance (non-static, non-transient) fields of the
// supported types; primary key = field "id" when there is one. Rows become objects through the
// no-argument constructor, or without any constructor when the class has none.
package e.c.a.b.j;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class b_2 {

    public final Class<?> a;
    /** Table name. */
    public final String b;
    public final List<Field> c = new ArrayList<>();
    /** Primary key field ("id"), or null. */
    public final Field d;

    public b_2(Class<?> cls) {
        this.a = cls;
        this.b = cls.getSimpleName();
        Field key = null;
        for (Class<?> k = cls; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                c.add(field);
                if (key == null && field.getName().equals("id")) {
                    key = field;
                }
            }
        }
        this.d = key;
    }

    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == int.class || t == long.class || t == short.class || t == byte.class
                || t == boolean.class || t == Integer.class || t == Long.class || t == Short.class
                || t == Byte.class || t == Boolean.class || Date.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        return null;
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(b)).append(" (");
        for (int i = 0; i < c.size(); i++) {
            Field field = c.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(field.getName())).append(' ')
                    .append(sqlType(field.getType()));
            if (field == d) {
                sql.append(" PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    /** "INSERT [OR REPLACE] INTO T (c1, ...) VALUES (?, ...)". */
    public String insertSql(boolean replace) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < c.size(); i++) {
            names.append(i == 0 ? "" : ", ").append(quote(c.get(i).getName()));
            marks.append(i == 0 ? "?" : ", ?");
        }
        return (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + quote(b)
                + " (" + names + ") VALUES (" + marks + ")";
    }

    /** Binds the entity's column values, in column order, as the statement's parameters. */
    public void bind(SQLiteStatement statement, Object entity) throws IllegalAccessException {
        statement.clearBindings();
        for (int i = 0; i < c.size(); i++) {
            Object value = c.get(i).get(entity);
            int index = i + 1;
            if (value == null) {
                statement.bindNull(index);
            } else if (value instanceof String) {
                statement.bindString(index, (String) value);
            } else if (value instanceof Float || value instanceof Double) {
                statement.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(index, ((Number) value).longValue());
            } else if (value instanceof Boolean) {
                statement.bindLong(index, (Boolean) value ? 1 : 0);
            } else {
                statement.bindLong(index, ((Date) value).getTime());
            }
        }
    }

    /** Makes an object of the current row. */
    public Object read(Cursor cursor) throws ReflectiveOperationException {
        Object entity = newInstance();
        for (Field field : c) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0) {
                continue;
            }
            Class<?> t = field.getType();
            if (cursor.isNull(index)) {
                if (!t.isPrimitive()) {
                    field.set(entity, null);
                }
            } else if (t == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (t == int.class || t == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (t == short.class || t == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (t == byte.class || t == Byte.class) {
                field.set(entity, (byte) cursor.getInt(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(entity, cursor.getLong(index) != 0);
            } else if (t == float.class || t == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (t == double.class || t == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else {
                // Date and its subclasses (Timestamp, java.sql.Date) all take the milliseconds.
                field.set(entity, t.getConstructor(long.class).newInstance(cursor.getLong(index)));
            }
        }
        return entity;
    }

    private Object newInstance() throws ReflectiveOperationException {
        Constructor<?> constructor;
        try {
            constructor = a.getDeclaredConstructor();
        } catch (NoSuchMethodException noDefault) {
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            return ((sun.misc.Unsafe) theUnsafe.get(null)).allocateInstance(a);
        }
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
