package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18's ShadowWallpaperManager names this SDK 36 class in its
 * method signatures, which android-all 35 lacks, so WallpaperManager could not load on SDK 35.
 * Nothing creates it.
 */
public final class WallpaperDescription {
}
