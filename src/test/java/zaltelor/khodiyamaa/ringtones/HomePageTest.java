/*
 * Robolectric tests drive the home screen: its button labels and font, the native ad it fetches
 * from the AdURL resource, the screens and intents its buttons start, and the exit dialog on Back.
 * Ad tests call serve() before start(), because the fetch begins while the activity is set up.
 * They then poll with waitUntil while the reply arrives on other threads. The server field and the
 * requests list carry state from serve() to the assertions, and tearDown stops any server still
 * running.
 */
package zaltelor.khodiyamaa.ringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * The address the served ad names as its campaign; a tap on the ad must open exactly this
     * string.
     */
    private static final String CAMPAIGN = "http://localhost/campaign";

    /**
     * Null until serve() runs; tearDown stops it so the next test can bind the same port again.
     */
    private HttpServer server;
    /**
     * Request paths in arrival order, appended by the server's handler thread.
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() {
        // Frames follow the clock, as on a device: the ad image's endless pulse would otherwise never let the looper idle.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of 0 closes the listener at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** Serves the given ad reply where AdURL points, and a real PNG at /image ("IMAGE" in the reply). */
    private void serve(String reply) throws Exception {
        // Port and path are read from AdURL, so the server listens exactly where the app sends its
        // ad request.
        URL ad = new URL(RuntimeEnvironment.getApplication().getString(R.string.AdURL));
        server = HttpServer.create(new InetSocketAddress("localhost", ad.getPort()), 0);
        // One context on / receives every path: the ad path gets the reply, and any other path,
        // such as /image, gets the PNG.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body;
            if (path.equals(ad.getPath())) {
                body = reply.replace("IMAGE", "http://localhost:" + ad.getPort() + "/image").getBytes("UTF-8");
            } else {
                // The bytes of the img1 drawable, so the app has a real image to decode.
                InputStream png = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.img1);
                body = png.readAllBytes();
            }
            // Both replies carry the same generic type; JSONParser reads the body whatever the
            // header says.
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // The length is known up front, so the reply goes out with a fixed length rather than
            // chunked.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    /** Lets the clock reach the next frames: until then, a pending layout pass holds the main looper's messages. */
    private static void nextFrame() {
        // Advancing the paused clock by 100 ms runs the messages that fall due and the frames
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 50 rounds, about 5 s of real time and 5 s of looper time, ending early once done
        // holds. Given () -> false it always runs all 50 rounds, which gives a request the chance
        // to happen before a test asserts that it did not.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            // The real sleep lets the server and any background work move forward between looper
            // steps.
            Thread.sleep(100);
            nextFrame();
        }
    }

    private static HomePage start() {
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(HomePage.class).setup().get();
    }

    private static Intent click(HomePage home, int id) {
        home.findViewById(id).performClick();
        // Null when the click started nothing; the ad tests check this with assertNull.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeShowsNineTitledButtonsInTheGujaratiFont() {
        HomePage home = start();
        // Parallel arrays: the button at index i must show the title at index i.
        int[] buttons = {R.id.btnRingtones, R.id.btnAarti, R.id.btnStuti, R.id.btnChadi, R.id.btnChalisa,
                R.id.btnPrarthna, R.id.btnAbout, R.id.btnShare, R.id.btnRateUs};
        int[] titles = {R.string.ringtones_title, R.string.aarti_title, R.string.khodiyar_ma_stuti_title,
                R.string.chadi_title, R.string.chalisa_title, R.string.prarthna_title, R.string.about_title,
                R.string.share_title, R.string.rate_title};
        // The first button's font must differ from the default, and every button must share it.
        Typeface font = ((Button) home.findViewById(R.id.btnRingtones)).getTypeface();
        assertNotEquals(Typeface.DEFAULT, font);
        for (int i = 0; i < buttons.length; i++) {
            Button button = home.findViewById(buttons[i]);
            assertEquals(home.getString(titles[i]), button.getText().toString());
            assertEquals(font, button.getTypeface());
        }
    }

    @Test
    public void servedAdShowsItsTextAndImageAndTapOpensTheCampaign() throws Exception {
        // The description holds bold tags; the label must read Jay Maa, with no tags left in its
        // text.
        serve("{\"CampaignURL\":\"" + CAMPAIGN + "\",\"CampaignDesc\":\"<b>Jay</b> Maa\",\"ImageURL\":\"IMAGE\"}");
        HomePage home = start();
        View image = home.findViewById(R.id.imgViewNative);
        // Returns on the first visible check or after the full wait; if the image never appeared,
        // the next assert fails.
        waitUntil(() -> image.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, image.getVisibility());
        TextView text = home.findViewById(R.id.lblNative);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Jay Maa", text.getText().toString());
        // The tap goes to the ad's container, linearNative, not to the image.
        Intent opened = click(home, R.id.linearNative);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(CAMPAIGN, opened.getDataString());
    }

    @Test
    public void noConnectionSendsNoRequestAndTheAdStaysHidden() throws Exception {
        serve("{\"CampaignURL\":\"" + CAMPAIGN + "\",\"CampaignDesc\":\"Jay\",\"ImageURL\":\"IMAGE\"}");
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectionDetector report false; the server still runs, so
        // any request would be recorded.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomePage home = start();
        waitUntil(() -> false);

        // Empty: not even the ad reply was requested.
        assertTrue(requests.isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.imgViewNative).getVisibility());
        assertNull(click(home, R.id.linearNative));
    }

    @Test
    public void replyLackingAKeyOrNoServerLeavesTheAdHiddenAndTapDoesNothing() throws Exception {
        // This reply lacks CampaignURL.
        serve("{\"CampaignDesc\":\"Jay\",\"ImageURL\":\"IMAGE\"}");
        HomePage home = start();
        waitUntil(() -> false);
        // Exactly one request, for the ad itself: the image is never fetched when a key is
        // missing.
        assertEquals(List.of("/ad.json"), requests);
        assertEquals(View.GONE, home.findViewById(R.id.imgViewNative).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lblNative).getVisibility());
        assertNull(click(home, R.id.linearNative));

        // Second case: once the server has stopped, the ad request cannot connect, and a fresh
        // home screen must still show no ad; the field is nulled so tearDown does not stop it
        // twice.
        server.stop(0);
        server = null;
        home = start();
        waitUntil(() -> false);
        assertEquals(View.GONE, home.findViewById(R.id.imgViewNative).getVisibility());
        assertNull(click(home, R.id.linearNative));
    }

    @Test
    public void ringtonesButtonOpensThePlayer() {
        // The Ringtones button must start MainActivity.
        assertEquals(MainActivity.class.getName(), click(start(), R.id.btnRingtones).getComponent().getClassName());
    }

    @Test
    public void sectionAndAboutButtonsOpenScreensShowingTheirOwnText() {
        HomePage home = start();
        int[] buttons = {R.id.btnAarti, R.id.btnStuti, R.id.btnChadi, R.id.btnChalisa, R.id.btnPrarthna, R.id.btnAbout};
        Class<?>[] screens = {Aarti.class, Stuti.class, Chadi.class, Chalisa.class, Prarthna.class, AboutSelection.class};
        // The About screen's title is app_name, not about_title, which appears only on its button.
        int[] titles = {R.string.aarti_title, R.string.khodiyar_ma_stuti_title, R.string.chadi_title,
                R.string.chalisa_title, R.string.prarthna_title, R.string.app_name};
        int[] texts = {R.string.aarti_text, R.string.stuti_text, R.string.chadi_text, R.string.chalisa_text,
                R.string.prarthna_text, R.string.about_text};
        for (int i = 0; i < buttons.length; i++) {
            Intent opened = click(home, buttons[i]);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Robolectric records the intent without starting it, so the screen is built here from
            // that intent in order to read its text.
            TextPage screen = (TextPage) Robolectric.buildActivity(screens[i].asSubclass(TextPage.class), opened).setup().get();
            assertEquals(home.getString(titles[i]), ((TextView) screen.findViewById(R.id.title)).getText().toString());
            assertEquals(home.getString(texts[i]), ((TextView) screen.findViewById(R.id.text)).getText().toString());
        }
    }

    @Test
    public void shareSendsTheStoreLinkOfThisPackage() {
        Intent sent = click(start(), R.id.btnShare);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // endsWith allows any text before the link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=zaltelor.khodiyamaa.ringtones"));
    }

    @Test
    public void rateUsOpensTheMarketPageOfThisPackage() {
        Intent opened = click(start(), R.id.btnRateUs);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The market: scheme addresses the store app itself, unlike the web link that Share sends.
        assertEquals("market://details?id=zaltelor.khodiyamaa.ringtones", opened.getDataString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        HomePage home = start();
        home.onBackPressed();
        // Back must have shown a dialog; the check uses the latest AlertDialog created.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The button's dismissal is posted to the main looper, so the clock moves on before
        // isShowing is read.
        nextFrame();
        assertTrue(!dialog.isShowing() && !home.isFinishing());

        home.onBackPressed();
        // A second Back makes a new dialog, so it is fetched again; Yes must finish the home
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        nextFrame();
        assertTrue(home.isFinishing());
    }
}
