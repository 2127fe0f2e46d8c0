/*
 * A colour category with an id and a display name. The negative ids are reserved keys for the
 * built-in categories, and genColorCategoryEntity builds the entry for such a key with its fixed
 * name.
 */
package com.bellanor.riverbankwallpaper.beans;

public class ColorCategoryEntity {

    public final static int ALL_CONFIG_KEY = -1;
    public final static int COLLECTED_CONFIG_KEY = -2;
    public final static int HOT_CONFIG_KEY = -3;
    public final static int LOCAL_CONFIG_KEY = -4;

    public ColorCategoryEntity() {
    }

    public ColorCategoryEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int id;
    public String name;

    public static ColorCategoryEntity genColorCategoryEntity(int id) {
        switch (id) {
            case ALL_CONFIG_KEY:
                return new ColorCategoryEntity(id, "所有类别");
            case COLLECTED_CONFIG_KEY:
                return new ColorCategoryEntity(id, "收藏");
            case HOT_CONFIG_KEY:
                return new ColorCategoryEntity(id, "热门");
            case LOCAL_CONFIG_KEY:
                return new ColorCategoryEntity(id, "本地图片");
            // Any other id, including every non-negative one, yields null, so callers must check
            // the result before using it.
            default:
                return null;
        }
    }
}
