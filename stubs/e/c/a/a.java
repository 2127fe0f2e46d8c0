// Stand-in for the local ORM library, which is not served: the database type callers hold
// (DatabaseWriter.database). It counts references like any SQLite object; the concrete database
// is e.c.a.b.i.a.
package e.c.a;

import android.database.sqlite.SQLiteClosable;

public abstract class a extends SQLiteClosable {
}
