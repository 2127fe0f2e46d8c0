/*
 * Exposes one public array of six fixed integer constants for shared lookup.
 */
package app.wallpaper;

public final class AttrIds {
    public static final int[] attrs = {2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124};
}
