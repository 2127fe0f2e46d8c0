/*
 * Returns whatever poem was last assigned to its public field, or null until one is set.
 */
package app.poem;

import app.render.PoemProvider;

import com.bellanor.riverbankwallpaper.beans.PoemEntity;

public class SinglePoemProvider implements PoemProvider {

    public PoemEntity poem;

    @Override
    public PoemEntity getPoem() {
        return this.poem;
    }
}
