/*
 * Plays a fixed set of ten raw audio tracks, each paired by index with an image and a title, and
 * lets the user move through them with back and next buttons or a horizontal swipe. One
 * MediaPlayer field holds the current track. Every track change stops and releases that player,
 * moves the shared index with wrap-around, and builds a new looping player at the stored volume.
 * An options dialog sets the current image as the wallpaper, or copies a track to app storage and
 * registers it as the default ringtone through saveas, after a write-settings check on API 23 and
 * above. Lifecycle callbacks stop the player on pause and rebuild it at the saved position on
 * resume, while a screen-dim wake lock is held from onCreate until onDestroy.
 */
package zaltelor.khodiyamaa.ringtones;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own touch listener so swipes on the main layout reach onTouch, which shares
 * the track-change steps with the back and next buttons.
 */
public class MainActivity extends Activity implements View.OnTouchListener {
    ViewFlipper flipper;
    PowerManager.WakeLock mainlock;
    PowerManager powermanager;
    Button play, next, back, options;
    ImageView iv;
    TextView songnameview;
    /**
     * Replaced by a new instance on every track change and on resume after a stop, so handlers
     * must read the field each time rather than keep an earlier reference.
     */
    MediaPlayer mp;
    AudioManager manager;
    /**
     * currenttrack indexes songidlist, ImageList and songnamelist together and stays in
     * 0..length-1 through wrap-around. currentposition holds the playback offset in milliseconds
     * saved by onPause.
     */
    int currentposition, currenttrack;
    /**
     * pausedone is set only when onPause actually stopped and released the player, and tells
     * onResume it must build a new one.
     */
    boolean ispaused, pausedone;
    /**
     * Lets onResume skip its first call after onCreate, because onCreate has already built the
     * player for track 0.
     */
    boolean hasoncreatebeencalled = false;
    int screenheight, screenwidth;
    String[] songnamelist;
    /**
     * Parallel arrays: an entry at index i in songidlist belongs with the image and title at the
     * same index, so all three must keep the same length.
     */
    Integer[] songidlist, ImageList;
    /**
     * Volume applied to both channels of every new player, so a track change keeps the level set
     * in onCreate.
     */
    float finalvolumevalue;
    int volumevalue;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 123;

    /**
     * X position recorded on ACTION_DOWN and compared with the ACTION_UP position to choose the
     * swipe direction.
     */
    private float downXValue;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The interstitial starts loading here so that onBackPressed can show it later if isLoaded
        // reports true by then.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Runtime permission requests exist only from API 23, so older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermistiontoWriteExternalStorage();
        }

        Timer tim = new Timer();
        tim.schedule(new TimerTask() {
            @Override
            public void run() {
                tim.cancel();
            }
        }, 5000);

        iv = new ImageView(this);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Screen size is read once here; the wallpaper option reads the display size again when it
        // runs.
        screenheight = display.getHeight();
        screenwidth = display.getWidth();

        DialogShow dialogShow = new DialogShow(this);


        songidlist = new Integer[]{R.raw.music1, R.raw.music2, R.raw.music3, R.raw.music4, R.raw.music5, R.raw.music6,
                R.raw.music7, R.raw.music8, R.raw.music9, R.raw.music10};
        ImageList = new Integer[]{R.drawable.img1, R.drawable.img2, R.drawable.img3, R.drawable.img4, R.drawable.img5,
                R.drawable.img6, R.drawable.img7, R.drawable.img8, R.drawable.img9, R.drawable.img4};

        songnamelist = new String[]{"Aahir Ni Che Dikri", "Kagvad Game", "Koi Dataniya Dhara", "Sobhe Rudu",
                "Koi Rajpra", "Maa no Medo", "Kagvd Game Medo", "Gaddhare thi", "Dosido Viro Aavse", "Charan Ni Dikri"};

        // Playback starts at the first track, with no saved offset.
        currentposition = 0;
        currenttrack = 0;
        manager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Set last among the state fields so the onResume that follows this onCreate is skipped.
        hasoncreatebeencalled = true;

        ispaused = false;
        flipper = findViewById(R.id.viewflipper);

        RelativeLayout mainlayout = findViewById(R.id.mainlayout);

        mainlayout.setOnTouchListener(this);

        songnameview = findViewById(R.id.audioclipname);
        play = findViewById(R.id.play);
        next = findViewById(R.id.next);
        back = findViewById(R.id.back);
        options = findViewById(R.id.options);

        powermanager = (PowerManager) getSystemService(POWER_SERVICE);
        // The dim wake lock has no timeout and stays held until onDestroy releases it.
        mainlock = powermanager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "mylock");
        mainlock.acquire();


        // MediaPlayer.create returns a player that is already prepared, so play can start it
        // without a separate prepare step; it stays silent until the play button is pressed.
        mp = MediaPlayer.create(this, songidlist[currenttrack]);
        // The same 0.5 goes into finalvolumevalue so later players built on a track change match
        // this one.
        mp.setVolume(0.5f, 0.5f);
        finalvolumevalue = 0.5f;
        iv.setImageResource(ImageList[currenttrack]);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The flipper holds exactly one child, the image of the current track, and each track
        // change replaces it.
        flipper.removeAllViews();
        flipper.addView(iv);
        songnameview.setText(songnamelist[currenttrack]);


        // Shows a two-item dialog; item 0 sets the wallpaper and item 1 sets a ringtone.
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for storage permission again before any file is written, in case it was
                // refused or never granted.
                getPermistiontoWriteExternalStorage();

                AlertDialog.Builder builder;

                final String[] optionslist = {"Set as wallpaper", "Set as ringtone"};

                builder = new AlertDialog.Builder(MainActivity.this);
                builder.setIcon(R.drawable.option);
                builder.setTitle("Settings").setItems(optionslist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's position in optionslist, so 0 is the
                        // wallpaper entry.
                        if (which == 0) {
                            WallpaperManager myWallpaperManager
                                    = WallpaperManager.getInstance(getApplicationContext());
                            try {
                                Display display = getWindowManager().getDefaultDisplay();
                                int Height = display.getHeight();
                                int Width = display.getWidth();
                                // Decodes the current track's image and stretches it without
                                // filtering to the full display size before handing it to the
                                // wallpaper service.
                                myWallpaperManager.setBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                        ImageList[currenttrack]), Width, Height, false));
                                Toast.makeText(MainActivity.this, "Wallpaper Set", Toast.LENGTH_LONG).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // From API 23 the ringtone path goes through
                            // checkWriteSettingPermission, which either asks for the
                            // write-settings grant or runs the same save chain shown below.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                try {
                                    checkWriteSettingPermission();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {

                                // Tries saveas up to ten times and stops at the first true result
                                // with "Ringtone Set". An IOException ends the handler with no
                                // toast, and "No Ringtone Set" appears only after all ten calls
                                // return false.
                                boolean rta = true;
                                try {
                                    rta = saveas(R.raw.music1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                if (rta) {
                                    Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                } else {
                                    boolean rtb = true;
                                    try {
                                        rtb = saveas(R.raw.music2);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    if (rtb)
                                        Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                    else {
                                        boolean rtc = true;
                                        try {
                                            rtc = saveas(R.raw.music3);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        if (rtc)
                                            Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                        else {
                                            boolean rtd = true;
                                            try {
                                                rtd = saveas(R.raw.music4);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                return;
                                            }
                                            if (rtd)
                                                Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                            else {
                                                boolean rte = true;
                                                try {
                                                    rte = saveas(R.raw.music5);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    return;
                                                }
                                                if (rte)
                                                    Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                                else {
                                                    boolean rtf = true;
                                                    try {
                                                        rtf = saveas(R.raw.music6);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        return;
                                                    }
                                                    if (rtf)
                                                        Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                                    else {
                                                        boolean rtg = true;
                                                        try {
                                                            rtg = saveas(R.raw.music7);
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            return;
                                                        }
                                                        if (rtg)
                                                            Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                                        else {
                                                            boolean rth = true;
                                                            try {
                                                                rth = saveas(R.raw.music8);
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                                return;
                                                            }
                                                            if (rth)
                                                                Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                                            else {
                                                                boolean rti = true;
                                                                try {
                                                                    rti = saveas(R.raw.music9);
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                    return;
                                                                }
                                                                if (rti)
                                                                    Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                                                else {
                                                                    boolean rtj = true;
                                                                    try {
                                                                        rtj = saveas(R.raw.music10);
                                                                    } catch (IOException e) {
                                                                        e.printStackTrace();
                                                                        return;
                                                                    }
                                                                    if (rtj)
                                                                        Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                                                    else
                                                                        Toast.makeText(MainActivity.this, "No Ringtone Set", Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                });
                // show() displays the dialog built from this builder.
                builder.create();
                builder.show();
            }
        });

        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles playback: a playing track is paused and keeps its position, otherwise it
                // starts or resumes looping and the button shows the pause icon.
                if (mp.isPlaying()) {
                    mp.pause();
                    play.setBackgroundResource(R.drawable.play);
                    ispaused = true;
                } else {
                    ispaused = false;
                    mp.start();
                    songnameview.setText(songnamelist[currenttrack]);
                    mp.setLooping(true);
                    play.setBackgroundResource(R.drawable.pause);
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The old player is stopped only when both the system-wide music flag and this
                // player report playback; it is reset and released in any case.
                if (manager.isMusicActive() && mp.isPlaying()) {
                    mp.stop();
                }
                // reset and release run even when nothing was playing, so the old player is always
                // freed before the field is replaced.
                mp.reset();
                mp.release();

                // Wraps backwards: from index 0 the previous track is the last one, for example 0
                // becomes 9 with ten tracks.
                if (currenttrack == 0) {
                    currenttrack = songidlist.length - 1;

                } else {
                    currenttrack = currenttrack - 1;

                }

                // The new player starts right away, so moving back always leads to playback even
                // if the track was paused before.
                mp = MediaPlayer.create(MainActivity.this, songidlist[currenttrack]);

                // Carries the stored volume over to the new player.
                mp.setVolume(finalvolumevalue, finalvolumevalue);

                mp.start();
                mp.setLooping(true);

                songnameview.setText(songnamelist[currenttrack]);
                play.setBackgroundResource(R.drawable.pause);
                // A new ImageView replaces the single child so the flipper shows the new track's
                // image.
                iv = new ImageView(MainActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageResource(ImageList[currenttrack]);
                flipper.removeAllViews();
                flipper.addView(iv);
                // Back uses the right-push animations and next uses the left-push ones, so the
                // image slides in the direction of travel.
                flipper.setInAnimation(MainActivity.this, R.anim.push_right_in);
                flipper.setOutAnimation(MainActivity.this, R.anim.push_right_out);
                flipper.showPrevious();


            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same teardown as back: stop only when playing, then always reset and release the
                // old player.
                if (manager.isMusicActive() && mp.isPlaying()) {
                    mp.stop();
                }
                mp.reset();
                mp.release();

                // Wraps forwards: from the last index, here 9, the next track is 0.
                if (currenttrack == songidlist.length - 1)
                    currenttrack = 0;
                else
                    currenttrack = currenttrack + 1;


                // A fresh prepared player for the new index, started at once with the stored
                // volume.
                mp = MediaPlayer.create(MainActivity.this, songidlist[currenttrack]);

                mp.setVolume(finalvolumevalue, finalvolumevalue);
                mp.start();
                mp.setLooping(true);

                songnameview.setText(songnamelist[currenttrack]);
                play.setBackgroundResource(R.drawable.pause);
                iv = new ImageView(MainActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageResource(ImageList[currenttrack]);
                flipper.removeAllViews();
                flipper.addView(iv);
                // Left-push animations pair with showNext for forward movement.
                flipper.setInAnimation(MainActivity.this, R.anim.push_left_in);
                flipper.setOutAnimation(MainActivity.this, R.anim.push_left_out);
                flipper.showNext();

            }
        });

    }

    //save tone functions
    public boolean saveas(int rawtone) throws IOException {
        //get input stream of the current track
        InputStream in = getBaseContext().getResources().openRawResource(songidlist[currenttrack]);
        //read the bytes from the input stream
        byte[] buff = new byte[in.available()];
        // The bytes come from the current track's raw resource; the buffer is sized by available()
        // and filled in a single read. These stream steps lie outside the try, so an IOException
        // here reaches the caller and ends its fallback chain.
        in.read(buff);
        in.close();
        //create a file name for the mp3 file
        String ringtoneFileName = songidlist[currenttrack] + ".mp3";
        // The copy goes into the app's own ringtones directory under external storage, named after
        // the resource id as a decimal number plus ".mp3".
        File dir = getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
        File file = new File(dir, ringtoneFileName);
        //create a new file if the file doesnt exists
        try {
            // createNewFile runs only when the file is missing; FileOutputStream then truncates
            // any earlier copy, so saving twice overwrites rather than appends.
            if (!file.exists()) {
                file.createNewFile();
            }

            // The finally block closes the stream even when write or flush throws; the exception
            // then goes to the outer catch and the method returns false.
            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(buff);
                fo.flush();
            } finally {
                fo.close();
            }
            // Asks the media scanner to index the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(intent);
            //bind an entry in the db entry for that media
            ContentValues values = new ContentValues();
            // Row for the media store: the file path, the file name as title, an mp3 MIME type,
            // and flags marking the entry as a ringtone only.
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, ringtoneFileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.ARTIST, "Android");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            //Insert it into the database
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29 and above a new audio row is inserted first and the file's bytes are
                // copied into it through the content resolver, and the row is then set as the
                // default ringtone. Afterwards the method continues with the path-based steps
                // below as well.
                OutputStream os = null;
                Uri uri = null;
                Log.i("TAG", "SDK Version: " + Build.VERSION.SDK_INT);
                // The returned uri names the new media row and is both the copy target and the
                // ringtone value.
                uri = this.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                try {
                    // Reads the whole file into a buffer sized from its length, which is cast to
                    // int, and writes it to the media row in one call.
                    os = this.getContentResolver().openOutputStream(uri);
                    int size = (int) file.length();
                    byte[] bytes2 = new byte[size];
                    try {
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                        buf.read(bytes2, 0, bytes2.length);
                        buf.close();
                        os.write(bytes2);
                        os.close();
                        os.flush();
                        if (os != null) {
                            os.close();
                            os = null;

                        }
                    } catch (IOException ioe) {
                        // A read or write failure closes the stream if it is still open and
                        // reports false.
                        if (os != null) {
                            os.close();
                            os = null;
                        }
                        return false;
                    }
                    try {
                        // A failure to set the default ringtone is only printed, so this block can
                        // still fall through to the path-based registration below.
                        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                } catch (Exception e2) {
                    // Any Exception from this block gives false; the later Throwable catch sees
                    // only errors, since Exception is caught first.
                    return false;
                } catch (Throwable e1) {
                    // other errors are ignored
                }

            }
            //remove any existing entry for this file
            Uri filecheck = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

            // Runs on every API level: rows whose stored path equals this file are deleted first,
            // so the insert below leaves one entry for the path rather than duplicates.
            getContentResolver().delete(filecheck,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

            // Inserts the row again and makes its uri the system's default ringtone, which needs
            // the write-settings grant checked earlier on API 23 and above.
            Uri newuri = getApplicationContext().getContentResolver().insert(filecheck, values);
            //set it as the default ringtone...just like any other ringtone
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newuri);

            // True means every step in this try finished without throwing.
            return true;
        } catch (Exception e) {
            // Any Exception in the file, scanner or media-store steps is logged and turned into
            // false, which makes the caller try its next attempt.
            Log.i("TAG", "Exception :" + e);
            return false;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // Returning true below consumes ACTION_DOWN, which Android requires before it sends the
        // later ACTION_UP of the same gesture to this listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers where the finger went down.
                downXValue = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Compares end with start: moving right, for example from 100 to 300, goes to the
                // previous track; moving left goes to the next; equal positions, as in a tap,
                // change nothing.
                float currentX = event.getX();

                if (downXValue < currentX) {
                    // Teardown errors are logged and skipped so the swipe still builds the player
                    // for the new track.
                    try {
                        if (manager.isMusicActive() && mp.isPlaying()) {
                            mp.stop();
                        }
                        mp.reset();
                        mp.release();
                    } catch (Exception ex) {
                        Log.i("TAG", "Exception : " + ex);
                    }


                    // Same backward wrap as the back button: 0 becomes the last index.
                    if (currenttrack == 0) {
                        currenttrack = songidlist.length - 1;

                    } else {
                        currenttrack = currenttrack - 1;

                    }


                    // Builds and starts the new player with the stored volume, then updates the
                    // title, the play icon and the flipper image like the back button does.
                    mp = MediaPlayer.create(MainActivity.this, songidlist[currenttrack]);


                    mp.setVolume(finalvolumevalue, finalvolumevalue);
                    mp.start();
                    mp.setLooping(true);
                    songnameview.setText(songnamelist[currenttrack]);
                    play.setBackgroundResource(R.drawable.pause);
                    iv = new ImageView(MainActivity.this);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setImageResource(ImageList[currenttrack]);
                    flipper.removeAllViews();
                    flipper.addView(iv);
                    flipper.setInAnimation(MainActivity.this, R.anim.push_right_in);
                    flipper.setOutAnimation(MainActivity.this, R.anim.push_right_out);
                    flipper.showPrevious();
                }

                // downXValue and currentX do not change between the two tests and the conditions
                // exclude each other, so one gesture triggers at most one track change.
                if (downXValue > currentX) {

                    try {
                        if (manager.isMusicActive() && mp.isPlaying()) {
                            mp.stop();
                        }
                        mp.reset();
                        mp.release();
                    } catch (Exception ex) {
                        Log.i("TAG", "Exception : " + ex);
                    }

                    // Same forward wrap as the next button: the last index becomes 0.
                    if (currenttrack == songidlist.length - 1)
                        currenttrack = 0;
                    else
                        currenttrack = currenttrack + 1;

                    // Builds and starts the player for the next track and refreshes the title,
                    // icon and image like the next button does.
                    mp = MediaPlayer.create(MainActivity.this, songidlist[currenttrack]);

                    mp.setVolume(finalvolumevalue, finalvolumevalue);

                    mp.start();
                    mp.setLooping(true);
                    songnameview.setText(songnamelist[currenttrack]);
                    play.setBackgroundResource(R.drawable.pause);
                    iv = new ImageView(MainActivity.this);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);

                    iv.setImageResource(ImageList[currenttrack]);
                    flipper.removeAllViews();
                    flipper.addView(iv);
                    flipper.setInAnimation(MainActivity.this, R.anim.push_left_in);
                    flipper.setOutAnimation(MainActivity.this, R.anim.push_left_out);
                    flipper.showNext();

                }
                break;
        }


        // Every event is reported as handled, including moves and cancels that the switch ignores.
        return true;
    }


    @Override
    protected void onPause() {

        super.onPause();

        // Only a playing track is saved and torn down; a player paused by the user is kept as it
        // is and pausedone stays false.
        if (manager.isMusicActive() && mp.isPlaying()) {
            // The offset in milliseconds is read before stop and release, after which the player
            // can no longer report it.
            currentposition = mp.getCurrentPosition();
            mp.stop();
            mp.release();

            pausedone = true;
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        // The first resume after onCreate only clears the flag, because the player built in
        // onCreate is still waiting for the play button.
        if (hasoncreatebeencalled) {

            hasoncreatebeencalled = false;
        } else {
            // Rebuilds the released player at the same index and seeks to the saved offset; for
            // example track 3 stopped at 42000 ms resumes on songidlist[3] at 42000 ms.
            if (pausedone) {
                mp = MediaPlayer.create(MainActivity.this, songidlist[currenttrack]);
                mp.setVolume(finalvolumevalue, finalvolumevalue);

                mp.start();
                mp.setLooping(true);
                mp.seekTo(currentposition);
                pausedone = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only if it finished loading; otherwise back proceeds without
        // it.
        if (mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();
        }

        // Stops a playing track before the default back handling finishes the activity.
        if (manager.isMusicActive() && mp.isPlaying()) {
            mp.stop();
        }
        super.onBackPressed();

    }


    @Override
    protected void onDestroy() {
        // Releases the wake lock taken in onCreate and the current player.
        mainlock.release();
        mp.release();
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Requests the storage permission only when it is not granted and the rationale flag is false,
     * which covers the first request; when the flag is true no request is made here.
     */
    public void getPermistiontoWriteExternalStorage() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // The length check guards index 0, since the grant results can be empty when the
                // request is interrupted.
                if (grantResults.length > 0) {
                    int status = grantResults[0];

                }
                return;
            }
        }
    }

    /**
     * Opens the system screen where the user can let this app modify system settings; a null
     * activity returns without doing anything.
     */
    public static void startWriteSettingsActivity(final Activity context) {
        if (context == null) {
            return;
        }

        final Intent i = new Intent();
        i.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" data URI points the settings screen at this app's own entry.
        i.setData(Uri.parse("package:" + context.getPackageName()));
        // The settings screen runs as a new task with no history and is left out of recents, so it
        // does not stay on the back stack after the user returns.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(i);
    }

    public void checkWriteSettingPermission() throws IOException {
        // Without the write-settings grant only the explanation dialog is shown and nothing is
        // saved; the user has to pick the ringtone option again after granting it.
        if (!Settings.System.canWrite(this)) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage("Please allow modify system settings for set as ringtone.");
            builder.setCancelable(true);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setIcon(R.drawable.ic_launcher);
            builder.setPositiveButton("Allow",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the settings screen and dismisses the dialog.
                            startWriteSettingsActivity(MainActivity.this);
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();

        } else {
            // With the grant in place, runs the same fallback chain as on older versions: up to
            // ten saveas calls, stopping at the first success; an IOException returns with no
            // toast.
            boolean rta = true;
            try {
                rta = saveas(R.raw.music1);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            if (rta)
                Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
            else {
                boolean rtb = true;
                try {
                    rtb = saveas(R.raw.music2);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (rtb)
                    Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                else {
                    boolean rtc = true;
                    try {
                        rtc = saveas(R.raw.music3);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (rtc) {
                        Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                    } else {
                        boolean rtd = true;
                        try {
                            rtd = saveas(R.raw.music4);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        if (rtd)
                            Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                        else {
                            boolean rte = true;
                            try {
                                rte = saveas(R.raw.music5);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                            if (rte)
                                Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                            else {
                                boolean rtf = true;
                                try {
                                    rtf = saveas(R.raw.music6);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                if (rtf)
                                    Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                else {
                                    boolean rtg = true;
                                    try {
                                        rtg = saveas(R.raw.music7);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    if (rtg)
                                        Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                    else {
                                        boolean rth = true;
                                        try {
                                            rth = saveas(R.raw.music8);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        if (rth)
                                            Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                        else {
                                            boolean rti = true;
                                            try {
                                                rti = saveas(R.raw.music9);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                return;
                                            }
                                            if (rti)
                                                Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                            else {
                                                boolean rtj = true;
                                                try {
                                                    rtj = saveas(R.raw.music10);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    return;
                                                }
                                                if (rtj)
                                                    Toast.makeText(MainActivity.this, "Ringtone Set", Toast.LENGTH_LONG).show();
                                                else
                                                    Toast.makeText(MainActivity.this, "No Ringtone Set", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
