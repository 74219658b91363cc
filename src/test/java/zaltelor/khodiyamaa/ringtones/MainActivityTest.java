/*
 * Robolectric tests of the player screen cover several things: which track and image show, play
 * and pause, and back, next and swipes with wrap-around. They also cover the two entries of the
 * options menu and playback across pause, resume and Back. They read player.mp and currentposition
 * directly, so those fields must stay visible to the package. Each test gets a fresh MainActivity
 * that has been resumed.
 */
package zaltelor.khodiyamaa.ringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity player;

    @Before
    public void setUp() {
        // The device's decoder: every bundled track is known media of 30 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        player = controller.get();
    }

    private String title() {
        return ((TextView) player.findViewById(R.id.audioclipname)).getText().toString();
    }

    private int image() {
        // Reads child 0 of the ViewFlipper, so the current track's image must be the first child,
        // not just the one displayed.
        ImageView shown = (ImageView) ((ViewFlipper) player.findViewById(R.id.viewflipper)).getChildAt(0);
        // getCreatedFromResId gives the drawable resource the image was loaded from.
        return shadowOf(shown.getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the test checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void swipe(float fromX, float toX) {
        View screen = player.findViewById(R.id.mainlayout);
        // Down at fromX and up 10 ms later at toX on the same row: swipe(100, 300) moves 200 px
        // right, and swipe(200, 200) does not move at all.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private void chooseOption(int item) {
        click(R.id.options);
        // Item 0 sets the wallpaper and item 1 the ringtone, as the tests below use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void musicPlays() {
        // Makes AudioManager.isMusicActive() report true; the lifecycle tests set it before
        // playing.
        shadowOf((AudioManager) player.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
    }

    @Test
    public void opensOnTrackOneWithBannerAndAsksForStorage() {
        assertEquals("Aahir Ni Che Dikri", title());
        assertEquals(R.drawable.img1, image());
        assertTrue(player.findViewById(R.id.adView) instanceof AdView);
        // Nothing plays until Play is tapped.
        assertFalse(player.mp.isPlaying());
        // Storage is requested as soon as the screen opens.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(player).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void playLoopsTheTrackAndPauseStopsIt() {
        View play = player.findViewById(R.id.play);
        click(R.id.play);
        assertTrue(player.mp.isPlaying());
        assertTrue(player.mp.isLooping());
        // The button's background swaps to the pause image while playing, and back to play
        // afterwards.
        assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());

        click(R.id.play);
        assertFalse(player.mp.isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backAndNextWrapAroundAndPlayTheTrack() {
        MediaPlayer unplayed = player.mp;
        click(R.id.back);
        // Changing track ends the previous player, even one that never started, and the new one
        // plays at once.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(unplayed).getState());
        // Back from the first track wraps to the last, Charan Ni Dikri; next from there wraps to
        // the first.
        assertEquals("Charan Ni Dikri", title());
        assertTrue(player.mp.isPlaying());
        click(R.id.next);
        assertEquals("Aahir Ni Che Dikri", title());
        click(R.id.next);
        assertEquals("Kagvad Game", title());
        assertEquals(R.drawable.img2, image());
        assertTrue(player.mp.isPlaying());
    }

    @Test
    public void swipeRightGoesBackLeftGoesOnAndATapStays() {
        // A rightward swipe acts as back, a leftward one as next.
        swipe(100, 300);
        assertEquals("Charan Ni Dikri", title());
        click(R.id.play);
        MediaPlayer paused = player.mp;
        swipe(300, 100);
        // Swiping on ends the player that was running.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        swipe(300, 100);
        assertEquals("Kagvad Game", title());
        assertEquals(R.drawable.img2, image());
        // Zero horizontal travel counts as a tap and leaves the track unchanged.
        swipe(200, 200);
        assertEquals("Kagvad Game", title());
    }

    @Test
    public void setAsWallpaperSetsTheTrackImageAtScreenSize() {
        // Next moves to the second track, so the wallpaper comes from its image.
        click(R.id.next);
        chooseOption(0);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(player)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The bitmap is scaled to the default display's width and height.
        assertEquals(player.getWindowManager().getDefaultDisplay().getWidth(), wallpaper.getWidth());
        assertEquals(player.getWindowManager().getDefaultDisplay().getHeight(), wallpaper.getHeight());
        assertEquals(0xFFE67814, wallpaper.getPixel(0, 0));
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsRingtoneWithoutTheGrantOffersTheSettingsScreen() {
        // Denies the write-settings app op, so the app may not change system settings and has to
        // ask.
        shadowOf((AppOpsManager) player.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), player.getPackageName(), AppOpsManager.MODE_ERRORED);
        chooseOption(1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Clears earlier intents so that the next one read is the one started by the dialog's
        // positive button.
        shadowOf(player).clearNextStartedActivities();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened.getAction());
        // A package: URI opens this app's own entry in the settings screen.
        assertEquals("package:zaltelor.khodiyamaa.ringtones", opened.getDataString());
    }

    @Test
    public void setAsRingtoneWithTheGrantSavesTheCurrentTrackAsTheDefault() throws Exception {
        // The host's resolver numbers its rows from 1: the SDK 29+ copy is row 1, the entry by path row 2.
        Uri row = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Writes to row 1 go into copy, so the bytes the player puts into MediaStore can be
        // compared.
        shadowOf(player.getContentResolver()).registerOutputStream(row, copy);
        click(R.id.next);
        chooseOption(1);

        assertEquals("Ringtone Set", ShadowToast.getTextOfLatestToast());
        byte[] track = player.getResources().openRawResource(R.raw.music2).readAllBytes();
        // The file is named by the raw resource's integer id plus .mp3, in the app's external
        // Ringtones folder.
        File saved = new File(player.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), R.raw.music2 + ".mp3");
        assertArrayEquals(track, Files.readAllBytes(saved.toPath()));
        // The file and the MediaStore copy must both hold the exact track bytes.
        assertArrayEquals(track, copy.toByteArray());
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(saved.getAbsolutePath()), 2),
                RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void setAsRingtoneSaysSoWhenNoTrackCanBeSaved() {
        // Unlike the test above, no output stream is registered for the MediaStore row; the player
        // must then report that nothing was set.
        chooseOption(1);
        assertEquals("No Ringtone Set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhilePlayingAndComingBackResumesTheSameTrackWhereItWas() {
        musicPlays();
        click(R.id.next);
        // Three seconds of looper time move playback past 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MediaPlayer left = player.mp;
        controller.pause();
        // Pausing the screen ends that player rather than just pausing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).getState());

        // Resume builds a new player on the same track and seeks it to the saved position, which
        // must be at least 3000 ms.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(left, player.mp);
        assertTrue(player.mp.isPlaying());
        assertTrue(player.currentposition >= 3000);
        assertEquals(player.currentposition, player.mp.getCurrentPosition());
        assertEquals("Kagvad Game", title());
    }

    @Test
    public void backStopsTheMusicAndClosesThePlayer() {
        musicPlays();
        click(R.id.play);
        player.onBackPressed();
        // Back stops playback and finishes the screen but leaves the release to the rest of the
        // lifecycle.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player.mp).getState());
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        // The player reaches END only after destroy.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mp).getState());
    }
}
