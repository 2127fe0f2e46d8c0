/*
 * Serves the renderer one poem per getPoem call from a queue of server poems mirrored in the Room
 * database. It tops the queue up from the server in pages of three and falls back to built-in
 * poems. The worker HandlerThread runs LoadPoemsTask first and then database deletes, in the order
 * they were posted. Server fetches and their inserts run on DataLoader's pool. getPoem and the
 * fetch callbacks take the same lock on this object.
 */
package app.poem;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.data.PreferenceStore;
import app.render.PoemProvider;
import app.wallpaper.db.WallpaperDao;
import app.wallpaper.db.WallpaperDaoImpl;

import com.bellanor.riverbankwallpaper.beans.PoemEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PoemQueue implements PoemProvider {

    /**
     * This is the highest poem id seen. It is sent as the anchor of each fetch and persisted as
     * LAST_POEM_ID by LoadPoemsTask.
     */
    public int lastPoemId = -1;
    /**
     * Index 0 to 5 into the built-in list, persisted so the rotation continues after a restart.
     */
    public int lastPoemIdInApp = -1;
    public List<PoemEntity> poems = new LinkedList<>();
    /**
     * The poem returned most recently. It is never reset to null, so once a queued poem has been
     * shown, an empty queue repeats it.
     */
    public PoemEntity currentPoem = null;
    public WallpaperDao poemDao = null;
    public HandlerThread workerThread;
    public Handler workerHandler;
    public boolean loaded = false;
    /** True while a fetch is on its way, so getPoem asks for no second one. */
    public boolean fetching = false;

    public PoemQueue() {
        workerThread = new HandlerThread("");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        // Posted first, so every delete posted later to this handler runs after the load has
        // finished.
        workerHandler.post(new LoadPoemsTask(this));
        lastPoemIdInApp = PreferenceStore.getInt("LAST_POEM_ID_IN_APP");
    }

    @Override
    public synchronized PoemEntity getPoem() {
        // Database not read yet: show a fixed poem
        if (!this.loaded) {
            return PoemEntity.generatePoem(-1,"江南春","杜牧","唐","","南朝四百八十寺，多少楼台烟雨中。");
        }
        // Keep the queue filled from the server
        if (poems.size() < 3 && !fetching) {
            fetching = true;
            DataLoader loader = DataLoader.instance;
            loader.executor.execute(new FetchPoemsTask(loader, lastPoemId, 3, new DataLoader.LoadCallback<List<PoemEntity>>() {
                @Override
                public void onSuccess(List<PoemEntity> poemEntities) {
                    // Each poem is inserted in its own transaction on the pool thread before being
                    // added to the queue, so the database holds a poem before it can be shown.
                    for (PoemEntity poem : poemEntities) {
                        WallpaperDaoImpl dao = (WallpaperDaoImpl) poemDao;
                        dao.__db.assertNotSuspendingTransaction();
                        dao.__db.beginTransaction();
                        try {
                            dao.__insertionAdapterOfPoemEntity.insert(poem);
                            dao.__db.setTransactionSuccessful();
                        } finally {
                            dao.__db.endTransaction();
                        }
                    }
                    // The render thread reads the queue in getPoem, under the same lock.
                    synchronized (PoemQueue.this) {
                        poems.addAll(poemEntities);
                        // The whole queue is scanned. With queued ids 41 and 42 and new ids 43 to
                        // 45, lastPoemId becomes 45, and the next request is anchored there.
                        for (PoemEntity poem : poems) {
                            int id = poem.id;
                            if (id > lastPoemId) {
                                lastPoemId = id;
                            }
                        }
                        // Cleared only after the queue has grown, so the next getPoem sees the new
                        // size before it can start another fetch.
                        fetching = false;
                    }
                }

                @Override
                public void onFailure() {
                    Log.e("jordan", "getMorePoemEntity failed");
                    synchronized (PoemQueue.this) {
                        fetching = false;
                    }
                }
            }));
        }
        // The first time, the head is shown without being removed; it stays in the queue as the
        // poem currently on screen.
        if (currentPoem == null && !this.poems.isEmpty()) {
            currentPoem = poems.get(0);
        } else {
            // Drop the shown poem from the queue and database, then advance
            if (this.poems.size() > 1) {
                PoemEntity first = poems.get(0);
                // Captured head is deleted on the worker thread, behind LoadPoemsTask, while the
                // in-memory removal happens immediately under the lock.
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WallpaperDaoImpl dao = (WallpaperDaoImpl) poemDao;
                        dao.__db.assertNotSuspendingTransaction();
                        dao.__db.beginTransaction();
                        try {
                            dao.__deleteAdapterOfPoemEntity.handle(first);
                            dao.__db.setTransactionSuccessful();
                        } finally {
                            dao.__db.endTransaction();
                        }
                    }
                });
                this.poems.remove(0);
                currentPoem = poems.get(0);
                return currentPoem;
            } else if (poems.size() == 1) {
                currentPoem = poems.get(0);
            }
        }
        // Nothing queued: cycle through the built-in poems
        if (currentPoem == null) {
            // Each fallback call advances the rotation, so a stored 5 becomes 0 and the first
            // built-in poem is shown.
            lastPoemIdInApp = (lastPoemIdInApp + 1) % 6;
            PreferenceStore.putInt("LAST_POEM_ID_IN_APP", lastPoemIdInApp);
            List<PoemEntity> reserve = new ArrayList<>();
            // The built-in ids run from -6 to -1, matching DemoPoemProvider.
            int index = -6;
            reserve.add(PoemEntity.generatePoem(index++,"春江花月夜","张若虚","唐","","人生代代无穷已，江月年年望相似。"));
            reserve.add(PoemEntity.generatePoem(index++,"登高","杜甫","唐","","无边落木萧萧下，不尽长江滚滚来。"));
            reserve.add(PoemEntity.generatePoem(index++,"出塞","王昌龄","唐","","但使龙城飞将在，不教胡马渡阴山。"));
            reserve.add(PoemEntity.generatePoem(index++,"山居秋暝","王维","唐","","明月松间照，清泉石上流。"));
            reserve.add(PoemEntity.generatePoem(index++,"江雪","柳宗元","唐","","孤舟蓑笠翁，独钓寒江雪。"));
            reserve.add(PoemEntity.generatePoem(index,"江南春","杜牧","唐","","南朝四百八十寺，多少楼台烟雨中。"));
            return reserve.get(lastPoemIdInApp);
        }
        return currentPoem;
    }
}
