/*
 * Supplies the poem that render draws; null means no poem.
 */
package app.render;

import com.bellanor.riverbankwallpaper.beans.PoemEntity;

public interface PoemProvider {
    PoemEntity getPoem();
}
