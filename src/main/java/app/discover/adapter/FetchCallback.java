/*
 * Interface with no methods; WallpaperPagerAdapter implements it and passes itself to
 * FetchColorTask.
 */
package app.discover.adapter;

public interface FetchCallback {
}
