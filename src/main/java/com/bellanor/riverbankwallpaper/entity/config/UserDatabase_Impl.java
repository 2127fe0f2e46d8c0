/*
 * Concrete UserDatabase that Room loads at build time: it creates, checks, clears and tracks the
 * three tables and hands out one lazily built WallpaperDao. createOpenHelper passes a
 * RoomOpenHelper delegate to the SQLite helper. On a new file its createAllTables runs, then
 * onCreate. After creation or a migration, onValidateSchema compares the live tables with the
 * expected ones. A destructive migration calls dropAllTables. onOpen stores the connection and
 * starts change tracking. Table names must agree across createInvalidationTracker,
 * createAllTables, dropAllTables, clearAllTables and onValidateSchema.
 */
package com.bellanor.riverbankwallpaper.entity.config;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.wallpaper.db.WallpaperDao;
import app.wallpaper.db.WallpaperDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class UserDatabase_Impl extends UserDatabase {
    /**
     * volatile lets the unlocked read in wallpaperDao see a fully built instance that another
     * thread published.
     */
    private volatile WallpaperDao _wallpaperDao;

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, because the
        // deletes and VACUUM block on disk I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or, if one
            // fails, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ColorEntity`");
            _db.execSQL("DELETE FROM `TextureEntity`");
            _db.execSQL("DELETE FROM `PoemEntity`");
            // Without this mark, endTransaction rolls back all three deletes.
            super.setTransactionSuccessful();
        } finally {
            // Runs even if a delete throws, so the transaction is always ended before the cleanup
            // steps.
            super.endTransaction();
            // Forces a full WAL checkpoint so the deletions reach the main file before VACUUM. The
            // cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction. If a caller's outer transaction is still open
            // after the nested end above, the shrink step is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // With no FTS shadow tables and no views, both maps stay empty. The tracked names must
        // match the created tables, or changes to an unlisted table would reach no observer.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ColorEntity", "TextureEntity", "PoemEntity");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) is the schema version and must equal the version on UserDatabase. The two
        // hash strings passed after the delegate are the identity hash and the legacy hash that
        // RoomOpenHelper checks.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The column types and NOT NULL flags in these statements must agree with the
                // TableInfo built in onValidateSchema, or the check right after creation fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ColorEntity` (`id` INTEGER NOT NULL, `name` TEXT, `categoryId` INTEGER NOT NULL, `rgb` TEXT, `textRgb` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TextureEntity` (`id` INTEGER NOT NULL, `name` TEXT, `url` TEXT, `position` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PoemEntity` (`id` INTEGER NOT NULL, `title` TEXT, `author` TEXT, `time` TEXT, `content` TEXT, `brief` TEXT, PRIMARY KEY(`id`))");
                // IF NOT EXISTS and the later INSERT OR REPLACE on a fixed id keep this
                // bookkeeping table at a single row, however often this runs.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must stay identical to the identity hash passed to RoomOpenHelper
                // below, otherwise the next open reports a schema mismatch.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'efbf16a877079517b9f8ffc510a15fdb')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used on a destructive migration: the tables are dropped with all their data so
                // they can be recreated empty, and then each registered callback is told.
                _db.execSQL("DROP TABLE IF EXISTS `ColorEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `TextureEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `PoemEntity`");
                // The null check covers a database with no registered callbacks.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs only when the file is first created, after createAllTables has built the
                // tables.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored first, then tracking is installed on it for the listed
                // tables. Only after that are user callbacks told the database is open.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Clears FTS sync triggers before a migration changes the schema. This schema
                // declares no FTS tables, so there are none to remove.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column is (name, type, notNull, primaryKeyPosition, default, origin). For
                // example, id has true and 1, so it is NOT NULL and the first and only key column;
                // name has false and 0, so it is nullable and not part of the key.
                final HashMap<String, TableInfo.Column> _columnsColorEntity = new HashMap<String, TableInfo.Column>(5);
                _columnsColorEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsColorEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsColorEntity.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsColorEntity.put("rgb", new TableInfo.Column("rgb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsColorEntity.put("textRgb", new TableInfo.Column("textRgb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysColorEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesColorEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoColorEntity = new TableInfo("ColorEntity", _columnsColorEntity, _foreignKeysColorEntity, _indicesColorEntity);
                // Reads the real columns, foreign keys and indices from the open file. equals then
                // fails on any renamed column, changed type or flipped NOT NULL flag.
                final TableInfo _existingColorEntity = TableInfo.read(_db, "ColorEntity");
                if (!_infoColorEntity.equals(_existingColorEntity)) {
                    // A false result makes RoomOpenHelper throw with this message, which shows the
                    // expected and found definitions together. Later tables are not checked once
                    // one fails.
                    return new RoomOpenHelper.ValidationResult(false, "ColorEntity(com.bellanor.riverbankwallpaper.beans.ColorEntity).\n"
                            + " Expected:\n" + _infoColorEntity + "\n"
                            + " Found:\n" + _existingColorEntity);
                }
                // Same check for TextureEntity: id and position are NOT NULL integers, and name
                // and url are nullable text.
                final HashMap<String, TableInfo.Column> _columnsTextureEntity = new HashMap<String, TableInfo.Column>(4);
                _columnsTextureEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTextureEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTextureEntity.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTextureEntity.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTextureEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTextureEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTextureEntity = new TableInfo("TextureEntity", _columnsTextureEntity, _foreignKeysTextureEntity, _indicesTextureEntity);
                final TableInfo _existingTextureEntity = TableInfo.read(_db, "TextureEntity");
                if (!_infoTextureEntity.equals(_existingTextureEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "TextureEntity(com.bellanor.riverbankwallpaper.beans.TextureEntity).\n"
                            + " Expected:\n" + _infoTextureEntity + "\n"
                            + " Found:\n" + _existingTextureEntity);
                }
                // Same check for PoemEntity: only id is NOT NULL, and the five text columns may be
                // null.
                final HashMap<String, TableInfo.Column> _columnsPoemEntity = new HashMap<String, TableInfo.Column>(6);
                _columnsPoemEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPoemEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPoemEntity.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPoemEntity.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPoemEntity.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPoemEntity.put("brief", new TableInfo.Column("brief", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPoemEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPoemEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPoemEntity = new TableInfo("PoemEntity", _columnsPoemEntity, _foreignKeysPoemEntity, _indicesPoemEntity);
                final TableInfo _existingPoemEntity = TableInfo.read(_db, "PoemEntity");
                if (!_infoPoemEntity.equals(_existingPoemEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "PoemEntity(com.bellanor.riverbankwallpaper.beans.PoemEntity).\n"
                            + " Expected:\n" + _infoPoemEntity + "\n"
                            + " Found:\n" + _existingPoemEntity);
                }
                // Reached only when all three tables match their expected definitions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "efbf16a877079517b9f8ffc510a15fdb", "7185590fa84dfab21a395a82a857d06e");
        // The name comes from the builder configuration, and a null name there gives an in-memory
        // database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The configured factory creates the helper, which calls the RoomOpenHelper callback as
        // the file is opened, created or upgraded.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public WallpaperDao wallpaperDao() {
        // Fast path: once the DAO exists, it is returned without taking the lock.
        if (_wallpaperDao != null) {
            return _wallpaperDao;
        } else {
            synchronized (this) {
                // Checked again under the lock, so two threads that both passed the first check
                // still create only one WallpaperDaoImpl.
                if (_wallpaperDao == null) {
                    _wallpaperDao = new WallpaperDaoImpl(this);
                }
                return _wallpaperDao;
            }
        }
    }
}
