/*
 * Maps ColorEntity, TextureEntity and PoemEntity objects to SQLite rows through Room statement
 * adapters, and reads color and texture rows back into objects. The constructor builds each
 * adapter around a fixed SQL string plus a bind method that fills its placeholders in column
 * order. PictureConfigWorker reaches into __db and the public insertion adapters directly,
 * wrapping each insert in its own transaction, so those fields are used from outside the class.
 * The two query methods acquire a pooled RoomSQLiteQuery, walk a cursor, and release both in
 * finally.
 */
package app.wallpaper.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bellanor.riverbankwallpaper.beans.ColorEntity;
import com.bellanor.riverbankwallpaper.beans.PoemEntity;
import com.bellanor.riverbankwallpaper.beans.TextureEntity;

import java.util.ArrayList;
import java.util.List;

public final class WallpaperDaoImpl implements WallpaperDao {
    /**
     * Every adapter and query here runs against this one database; opening and closing it is left
     * to the caller.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<ColorEntity> __insertionAdapterOfColorEntity;
    public final EntityInsertionAdapter<TextureEntity> __insertionAdapterOfTextureEntity;

    public final EntityInsertionAdapter<PoemEntity> __insertionAdapterOfPoemEntity;
    public final EntityDeletionOrUpdateAdapter<PoemEntity> __deleteAdapterOfPoemEntity;

    public WallpaperDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Placeholders are numbered from 1 in the order the column list names them: id 1, name 2,
        // categoryId 3, rgb 4, textRgb 5.
        __insertionAdapterOfColorEntity = new EntityInsertionAdapter<ColorEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation abort just this statement and throw, so
                // nothing from the failing row is written.
                return "INSERT OR ABORT INTO `ColorEntity` (`id`,`name`,`categoryId`,`rgb`,`textRgb`) VALUES (?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, ColorEntity value) {
                stmt.bindLong(1, (long) value.id);
                // Nullable string fields take bindNull because bindString does not accept null;
                // the int fields always bind a value.
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, (long) value.categoryId);
                if (value.rgb == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.rgb);
                }
                if (value.textRgb == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.textRgb);
                }
            }
        };
        __insertionAdapterOfTextureEntity = new EntityInsertionAdapter<TextureEntity>(__db) {
            @Override
            public String createQuery() {
                // Texture rows bind id, name, url and position to placeholders 1 through 4, with
                // name and url allowed to be null.
                return "INSERT OR ABORT INTO `TextureEntity` (`id`,`name`,`url`,`position`) VALUES (?,?,?,?)";
            }

            @Override
            //与上边的`状态一一对应
            public void bind(SupportSQLiteStatement stmt, TextureEntity value) {
                stmt.bindLong(1, (long) value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.url == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.url);
                }
                stmt.bindLong(4, (long) value.position);
            }
        };
        __insertionAdapterOfPoemEntity = new EntityInsertionAdapter<PoemEntity>(__db) {
            @Override
            public String createQuery() {
                // Poem inserts bind six columns, and every text field from title through brief may
                // be null.
                return "INSERT OR ABORT INTO `PoemEntity` (`id`,`title`,`author`,`time`,`content`,`brief`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            //与上边的`状态一一对应
            public void bind(SupportSQLiteStatement stmt, PoemEntity value) {
                stmt.bindLong(1, (long) value.id);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.author == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.author);
                }
                if (value.time == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.time);
                }
                if (value.content == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.content);
                }
                if (value.brief == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.brief);
                }

            }
        };
        __deleteAdapterOfPoemEntity = new EntityDeletionOrUpdateAdapter<PoemEntity>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches on id alone, so bind fills the single placeholder and ignores
                // the other poem fields.
                return "DELETE FROM `PoemEntity` WHERE `id` = ?";
            }

            @Override
            //与上边的`状态一一对应
            public void bind(SupportSQLiteStatement stmt, PoemEntity value) {
                stmt.bindLong(1, (long) value.id);

            }
        };
        new EntityDeletionOrUpdateAdapter<ColorEntity>(__db) {
            @Override
            public String createQuery() {
                // Binds id twice: placeholder 1 sets the column and placeholder 6 selects the row,
                // so passing the same id updates that row in place.
                return "UPDATE OR ABORT `ColorEntity` SET `id` = ?,`name` = ?,`categoryId` = ?,`rgb` = ?,`textRgb` = ? WHERE `id` = ?";
            }

            @Override
            //与上边的`状态一一对应
            public void bind(SupportSQLiteStatement stmt, ColorEntity value) {
                stmt.bindLong(1, (long) value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, (long) value.categoryId);
                if (value.rgb == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.rgb);
                }
                if (value.textRgb == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.textRgb);
                }
                stmt.bindLong(6, (long) value.id);

            }
        };
        new EntityDeletionOrUpdateAdapter<TextureEntity>(__db) {
            @Override
            public String createQuery() {
                // Same pattern for textures, where placeholder 5 repeats id for the WHERE clause.
                return "UPDATE OR ABORT `TextureEntity` SET `id` = ?,`name` = ?,`url` = ?,`position` = ? WHERE `id` = ?";
            }

            @Override
            //与上边的`状态一一对应
            public void bind(SupportSQLiteStatement stmt, TextureEntity value) {
                stmt.bindLong(1, (long) value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.url == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.url);
                }
                stmt.bindLong(4, (long) value.position);
                stmt.bindLong(5, (long) value.id);
            }
        };
        // A SharedSQLiteStatement lets Room reuse one compiled statement; this one removes every
        // ColorEntity row, and the next removes every TextureEntity row.
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from ColorEntity";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from TextureEntity";
                return _query;
            }
        };
    }


    /**
     * Returns every color row ordered by highest id first; an empty table yields an empty list,
     * never null.
     */
    public List<ColorEntity> getAllColors() {
        final String _sql = "SELECT * FROM ColorEntity order by id DESC";
        // Takes a pooled query object with zero bind arguments, which must be released afterwards,
        // as the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false skips copying the cursor into memory, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Resolving the indexes up front makes a missing column throw before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfRgb = CursorUtil.getColumnIndexOrThrow(_cursor, "rgb");
            final int _cursorIndexOfTextRgb = CursorUtil.getColumnIndexOrThrow(_cursor, "textRgb");

            // Sized to the row count, so adding rows never regrows the list.
            final List<ColorEntity> _result = new ArrayList<ColorEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ColorEntity _item;
                _item = new ColorEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.categoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                // getString yields null for NULL text columns, matching the null binds used on
                // insert.
                _item.rgb = _cursor.getString(_cursorIndexOfRgb);
                _item.textRgb = _cursor.getString(_cursorIndexOfTextRgb);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the statement happens even when mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every texture row with no ORDER BY, so callers that take index 0 get no particular
     * row.
     */
    public List<TextureEntity> getAllTextures() {
        final String _sql = "SELECT * FROM TextureEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");

            final List<TextureEntity> _result = new ArrayList<TextureEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TextureEntity _item;
                _item = new TextureEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.url = _cursor.getString(_cursorIndexOfUrl);
                _item.position = _cursor.getInt(_cursorIndexOfPosition);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
