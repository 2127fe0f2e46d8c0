/*
 * Keeps a static list of eight texture entries, filled in order when the class loads, with no file
 * names. It also holds static slots for a texture version and a loaded list, and declares the
 * empty TextureResponse type that FetchTexturesTask parses replies into.
 */
package app.poem;

import java.util.ArrayList;
import java.util.List;

public class TextureRegistry {

    public class TextureResponse {

    }

    public static int textureVersion;

    public static final List<TextureItem> textures = new ArrayList<TextureItem>() ;

    public static List<TextureItem> loadedTextures;

    static {
        // Ids are added in order from 0, so each entry's id equals its position in the list.
        textures.add(new TextureItem(0, "army.png", null));
        textures.add(new TextureItem(1, "bamboo.png.png", null));
        textures.add(new TextureItem(2, "carp.png.", null));
        textures.add(new TextureItem(3, "green_landscape.png", null));
        textures.add(new TextureItem(4, "ink_landscape.png", null));
        textures.add(new TextureItem(5, "mountains.png", null));
        textures.add(new TextureItem(6, "south_yard.png", null));
        textures.add(new TextureItem(7, "swordsman.png", null));
    }
}
