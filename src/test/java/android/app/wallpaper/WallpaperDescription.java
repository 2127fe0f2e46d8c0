package android.app.wallpaper;

/**
 * Empty stand-in for an SDK 36 class that Robolectric's ShadowWallpaperManager names in a method
 * signature; without it WallpaperManager cannot load at sdk 35. The app never uses it.
 */
public final class WallpaperDescription {
}
