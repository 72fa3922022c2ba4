package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which SDK 35 lacks; without
 * it, setting a wallpaper fails in the test host.
 */
public class WallpaperDescription {
}
