/*
 * Drives NavigationActivity under Robolectric through its three bottom-navigation tabs and the
 * dialogs they open, checking visible text, web view loads and saved preferences. setUp gives
 * every test a fresh activity and reads the urls array the admin tab steps through. It also opens
 * the preferences file that holds the saved index. Helpers click a navigation item, answer the
 * latest dialog by its title or search the view tree for text. Each helper ends by idling the main
 * looper, so posted work has run before the next assertion. Waits that depend on background
 * threads combine real sleeps with looper idling, because those threads run in wall-clock time
 * while the looper's clock moves only when the test advances it.
 */
package com.dravador.routeradminspeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.anastr.speedviewlib.PointerSpeedometer;

import info.testdebit.SpeedTestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    /**
     * Shadow of the main looper: idle() runs the tasks due at the current fake time, and idleFor
     * moves the fake clock forward and runs what falls due on the way.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private ActivityController<NavigationActivity> controller;
    private NavigationActivity activity;
    private String[] urls;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // setup() carries the activity through create, start, resume and visible, so views and
        // listeners exist; the controller is kept so the admin test can later pause, resume and
        // destroy this same instance.
        controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        activity = controller.get();
        urls = activity.getResources().getStringArray(R.array.urls);
        // The tests read and write selected_index in this file and expect the activity to see the
        // same values.
        preferences = activity.getSharedPreferences("default_url", 0);
        // Runs work the activity posted while starting, so every test begins from a settled
        // screen.
        looper.idle();
    }

    /**
     * The ad view is expected to be gone at start, and each tab must show only its own layout and
     * its own title.
     */
    @Test
    public void startsOnSpeedTestAndEachTabShowsItsScreen() {
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertShows(R.id.layoutSpeed, "Speed Test");
        select(R.id.home_navigation);
        assertShows(R.id.layoutMenu, "Home");
        select(R.id.router_admin);
        assertShows(R.id.layoutAdmin, "Router Admin");
    }

    @Test
    public void speedTestMeasuresDownloadThenUploadAndSaysWaitWhileRunning() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed when the try block
        // ends, which releases the port for SpeedTestServer to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SpeedTestServer.main(new String[]{String.valueOf(port)});
        // These JVM-wide proxy properties send plain-http connections made through java.net to the
        // local server, whatever host the app's URL names; the finally block clears them so later
        // tests connect directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        TextView download = activity.findViewById(R.id.tvDownloadSpeed), upload = activity.findViewById(R.id.tvUploadSpeed);
        NumberProgressBar progress = activity.findViewById(R.id.cvNumberProgress);
        View start = find(activity.findViewById(R.id.layoutSpeed), "Start");
        try {
            start.performClick();
            // The wait ends as soon as any download figure appears, which happens while the run is
            // still going.
            until(() -> download.length() > 0);
            // A second click during the run is expected to bring up text starting with Please Wait
            // rather than a new run.
            start.performClick();
            // 100 ms of fake time lets the posted UI work run before the decor view is searched.
            looper.idleFor(Duration.ofMillis(100));
            assertShown(activity.getWindow().getDecorView(), "Please Wait");
            // Progress 100 marks the end of the run, so both speed texts should be set by then.
            until(() -> progress.getProgress() == 100);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // Both speed texts must be whole numbers above zero; Long.parseLong throws on empty or
        // decimal text, which fails the test.
        assertTrue(Long.parseLong(download.getText().toString()) > 0);
        assertTrue(Long.parseLong(upload.getText().toString()) > 0);
        // Two more seconds of fake time let any needle animation started at the end run out, after
        // which the needle must read exactly 0.
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(0f, ((PointerSpeedometer) activity.findViewById(R.id.pointerSpeedometer)).getSpeed(), 0f);
    }

    /**
     * Polls done until it holds and fails with "timed out" after 30 s of wall-clock time. Each
     * pass advances the fake clock by 100 ms and sleeps 1 ms of real time, so a background
     * transfer keeps going while posted listener calls and animations run; a long transfer
     * therefore spans many fake seconds.
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Fake time runs ahead of the transfer, so the needle moves between progress reports.
            looper.idleFor(Duration.ofMillis(100));
            Thread.sleep(1);
        }
    }

    @Test
    public void adminTriesEachAddressInTurnAndOffersToSaveTheOneThatLoaded() throws Exception {
        select(R.id.home_navigation);
        find(activity.findViewById(R.id.layoutMenu), "Support").performClick();
        answer("Thanks for your support.", AlertDialog.BUTTON_POSITIVE);
        select(R.id.router_admin);
        // Opening the admin tab is expected to show a dialog whose text starts with Loading...;
        // the test keeps it to check later that it was dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertShown(loading.getWindow().getDecorView(), "Loading...");
        WebView web = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The first address in urls is requested as soon as the tab opens.
        assertLoaded(web, 0);

        // Robolectric's WebView loads nothing, so the client callbacks are called by hand.
        // sleepAndIdle waits in real time without moving the fake clock, so the test relies on the
        // page timeout running on wall-clock time, with idle then running whatever it posted.
        client.onPageStarted(web, "http://" + urls[0], null);
        sleepAndIdle(5500);
        // With no finish or error 5.5 s after urls[0] started, the activity must already have
        // moved on to urls[1].
        assertLoaded(web, 1);
        client.onPageStarted(web, "http://" + urls[1], null);
        sleepAndIdle(3000);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; after only 3 s on urls[1], this error must move
        // to urls[2] at once, without waiting out the timeout.
        client.onReceivedError(web, -2, "unreachable", "http://" + urls[1]);
        assertLoaded(web, 2);
        client.onPageStarted(web, "http://" + urls[2], null);
        sleepAndIdle(2500);
        client.onPageFinished(web, "http://" + urls[2]);
        // urls[2] finishes 2.5 s after it started, and 15.5 s more pass; the finished page must
        // not be left, the loading dialog must be gone, and a save prompt must be waiting.
        sleepAndIdle(15500);
        assertFalse(loading.isShowing());
        answer("Save as default?", AlertDialog.BUTTON_POSITIVE);
        // Confirming the prompt stores the index of the page that loaded, 2.
        assertEquals(2, preferences.getInt("selected_index", -1));

        select(R.id.speed_test);
        select(R.id.router_admin);
        // Leaving and reopening the tab now starts from the saved index 2 instead of 0.
        assertLoaded(web, 2);
        // From the saved start, each error moves one address on: at step i the error on urls[i -
        // 1] should load urls[i], and the last error, when i equals urls.length, loads the bundled
        // error page instead. With 5 urls, for example, errors on urls[2] and urls[3] load urls[3]
        // and urls[4], and the error on urls[4] gives error.html.
        for (int i = 3; i <= urls.length; i++) {
            client.onReceivedError(web, -2, "unreachable", "http://" + urls[i - 1]);
            if (i < urls.length)
                assertLoaded(web, i);
        }
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(loading.isShowing());
        // The error page loads as the web view would load it, which ends the pending retries.
        client.onPageStarted(web, "file:///android_asset/error.html", null);
        client.onPageFinished(web, "file:///android_asset/error.html");
        // 5.5 s matches the wait that moved past urls[0] earlier, so any retry still armed would
        // have fired before the lifecycle checks.
        sleepAndIdle(5500);

        // The activity must forward its own pause, resume and final destroy to the web view.
        controller.pause();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(web).wasOnResumeCalled());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void resetClearsTheSavedDefaultAndReloadsTheAdminTab() {
        // commit writes synchronously, so the index is in place before the tab is first opened and
        // loads urls[3].
        preferences.edit().putInt("selected_index", 3).commit();
        select(R.id.router_admin);
        WebView web = activity.findViewById(R.id.webview);
        assertLoaded(web, 3);
        // performIdentifierAction returns true only when the item exists and an action was taken,
        // so a missing or inert reset item fails here.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.resetMenu, 0));
        answer("Reset Admin URL?", AlertDialog.BUTTON_POSITIVE);
        assertFalse(preferences.contains("selected_index"));
        assertLoaded(web, 0);
        assertShown(activity.getWindow().getDecorView(), "Your router settings has been cleared.");
    }

    @Test
    public void supportSaysTheAdIsNotLoadedOnOkAndNoProblemOnCancel() {
        select(R.id.home_navigation);
        View support = find(activity.findViewById(R.id.layoutMenu), "Support");
        support.performClick();
        answer("Thanks for your support.", AlertDialog.BUTTON_POSITIVE);
        // The message is searched for in the activity's decor view, so it must be a view in that
        // window; a toast has its own window and would not be found.
        assertShown(activity.getWindow().getDecorView(), "Thanks for your support, but ad isn't loaded yet!");
        support.performClick();
        answer("Thanks for your support.", AlertDialog.BUTTON_NEGATIVE);
        assertShown(activity.getWindow().getDecorView(), "No problem");
    }

    @Test
    public void rateOpensThePlayStorePage() {
        select(R.id.home_navigation);
        find(activity.findViewById(R.id.layoutMenu), "Rate").performClick();
        // getNextStartedActivity gives null when nothing was started, and then getAction throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dravador.routeradminspeedtest", intent.getDataString());
    }

    @Test
    public void aboutUsShowsTheVersionAndDescription() {
        select(R.id.home_navigation);
        find(activity.findViewById(R.id.layoutMenu), "About us").performClick();
        View about = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Texts are matched by prefix, so the description only has to begin with the given words.
        assertShown(about, "Version 1.0.1");
        assertShown(about, "We believe in hard work");
    }

    private void select(int item) {
        // The item is found by id inside the navigation view and clicked as a tap would click it,
        // then idling applies the tab switch.
        activity.findViewById(R.id.navigation).findViewById(item).performClick();
        looper.idle();
    }

    /**
     * The fake clock does not move here, so idle runs only work that is already due, such as work
     * posted by other threads during the sleep.
     */
    private void sleepAndIdle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        looper.idle();
    }

    /**
     * Takes the most recent dialog, checks that its title text appears in its window, clicks the
     * given button, for example AlertDialog.BUTTON_POSITIVE, and idles so the click's effects
     * land; the cast fails if the latest dialog is not an androidx AlertDialog.
     */
    private void answer(String title, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertShown(dialog.getWindow().getDecorView(), title);
        dialog.getButton(button).performClick();
        looper.idle();
    }

    private void assertLoaded(WebView web, int index) {
        // Compares the last URL the web view was asked to load with the http address at index;
        // index must lie within urls.
        assertEquals("http://" + urls[index], shadowOf(web).getLastLoadedUrl());
    }

    private void assertShows(int layout, String title) {
        // Exactly one layout must be VISIBLE and the other two GONE, so INVISIBLE counts as a
        // failure; the title must match exactly, not by prefix.
        for (int id : new int[]{R.id.layoutSpeed, R.id.layoutAdmin, R.id.layoutMenu})
            assertEquals(id == layout ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        assertEquals(title, ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }

    private static void assertShown(View root, String text) {
        // text doubles as the failure message, so a failure names the text that was missing.
        assertNotNull(text, find(root, text));
    }

    /** The first text view under root whose text starts with text, or null. */
    private static View find(View root, String text) {
        // Buttons are TextViews, which is how Start, Support, Rate and About us are found by their
        // labels and clicked.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text))
            return root;
        // Depth-first, with children in index order, so the first match in that order wins; a view
        // that is neither a TextView nor a ViewGroup ends its branch.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
