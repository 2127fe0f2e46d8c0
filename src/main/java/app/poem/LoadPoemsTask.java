/*
 * Runs once on PoemQueue's worker thread to prepare the queue. It opens the Room database, reads
 * every stored poem into the queue and raises the saved last poem id to the highest id found.
 * Setting loaded last tells PoemQueue.getPoem that poems, poemDao and lastPoemId are ready to use;
 * until then getPoem returns a fixed poem.
 */
package app.poem;

import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.data.PreferenceStore;
import app.wallpaper.db.WallpaperDaoImpl;

import app.common.AppHolder;

import com.bellanor.riverbankwallpaper.beans.PoemEntity;
import com.bellanor.riverbankwallpaper.entity.config.UserDatabase;

import java.util.ArrayList;
import java.util.Objects;

public class LoadPoemsTask implements Runnable {

    public final PoemQueue queue;

    public LoadPoemsTask(PoemQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        // The persisted id is the starting value, so ids found in the database can only raise it.
        this.queue.lastPoemId = PreferenceStore.getInt("LAST_POEM_ID");

        // The database is built and queried here on the worker thread, because Room rejects
        // queries on the main thread by default.
        UserDatabase db = Room.databaseBuilder(AppHolder.context, UserDatabase.class, "NiceToSeeYou").build();
        // Kept on the queue, so later inserts and deletes use this DAO and its database.
        this.queue.poemDao = db.wallpaperDao();
        WallpaperDaoImpl dao = (WallpaperDaoImpl) this.queue.poemDao;
        Objects.requireNonNull(dao);
        // Read every stored poem, oldest id first
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PoemEntity order by id ASC", 0);
        dao.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.__db, query, false, null);
        ArrayList<PoemEntity> storedPoems;
        try {
            // A missing column throws here. The finally block still closes the cursor and releases
            // the query.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int authorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int briefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "brief");
            // Sized from the row count, so the list does not need to grow while rows are read.
            storedPoems = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                String title = cursor.getString(titleIndex);
                String author = cursor.getString(authorIndex);
                String time = cursor.getString(timeIndex);
                String content = cursor.getString(contentIndex);
                String brief = cursor.getString(briefIndex);
                storedPoems.add(new PoemEntity(id, title, author, time, content, brief));
            }
        } finally {
            cursor.close();
            // Releasing returns the query object to Room's shared pool, so it must not be used
            // after this.
            query.release();
        }
        // This replaces the queue's initial LinkedList with an ArrayList, so later removals at
        // index 0 shift the remaining elements.
        this.queue.poems = storedPoems;
        // For example, with a saved id of 40 and stored ids 38 to 45, maxId ends at 45 and 45 is
        // saved.
        int maxId = this.queue.lastPoemId;
        for (PoemEntity poem : this.queue.poems) {
            if (poem.id > maxId) {
                maxId = poem.id;
            }
        }
        // The preference is written only when the id grows, so this step never lowers it.
        if (maxId > this.queue.lastPoemId) {
            this.queue.lastPoemId = maxId;
            PreferenceStore.putInt("LAST_POEM_ID", maxId);
        }
        this.queue.loaded = true;
    }
}
