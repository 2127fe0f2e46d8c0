/*
 * Runnable that lowers the engine's pending-task count under the engine's lock, then redraws a
 * frame.
 */
package app.service.task;

import com.bellanor.riverbankwallpaper.services.MyWallpaperService;

public class CounterDecrementTask implements Runnable {

    public final MyWallpaperService.ImageEngine owner;

    public CounterDecrementTask(MyWallpaperService.ImageEngine owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner) {
            owner.pendingTaskNum--;
        }
        // Runs after the lock is released, so other code that locks owner is not blocked during
        // the draw.
        owner.drawFrame();
    }
}
