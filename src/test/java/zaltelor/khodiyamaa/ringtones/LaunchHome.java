/*
 * Rather than naming HomePage, it builds whichever activity the manifest marks as launcher. It
 * asserts nothing, so it passes with or without an ad; the printed lines are its only result.
 */
package zaltelor.khodiyamaa.ringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start: runs the app as its host does. Not part of the test run; README.md gives the command.
 * It resolves the manifest's launcher activity, starts it, waits for the home ad and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchHome {

    @Test
    public void start() throws Exception {
        // Frames follow the clock, as on a device: the home ad's endless pulse would otherwise never let the looper idle.
        ShadowChoreographer.setPaused(true);
        // setPackage limits the match to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken; with no launcher activity, get(0) throws and the run fails.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Passing the launcher intent gives the activity the same getIntent() that a real launch
        // would; asSubclass throws if the class is not an Activity.
        Activity home = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        View ad = home.findViewById(R.id.imgViewNative);
        // Up to 100 rounds of a 100 ms sleep plus 100 ms of looper time, about 10 s; the loop
        // exits as soon as the image is visible.
        for (int i = 0; i < 100 && ad.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("== " + home.getTitle() + " (" + info.activityInfo.name + ")");
        TextView adText = home.findViewById(R.id.lblNative);
        System.out.println(ad.getVisibility() == View.VISIBLE ? "Ad: " + adText.getText() + " [image shown]" : "Ad: none");
        // Only direct children of btnRingtones' parent that are Buttons are printed, in layout
        // order; buttons held in other containers are not listed.
        ViewGroup screen = (ViewGroup) home.findViewById(R.id.btnRingtones).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof Button) {
                System.out.println("[ " + ((Button) screen.getChildAt(i)).getText() + " ]");
            }
        }
    }
}
