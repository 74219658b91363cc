// Stand-in for a class of Android 16 that Robolectric 4.18.1's ShadowWallpaperManager names in a method for SDK 36;
// the SDK 35 runtime lacks it, so the shadow would not load. Nothing uses it on SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
