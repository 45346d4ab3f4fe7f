/*
 * Robolectric tests that drive MainActivity against a BackendStub HTTP server, which is started
 * once per class on a free loopback port. Before each test, the app is pointed at that server
 * through the backend.url system property. AsyncTask's executor is also swapped for a paused one,
 * so a fetch runs only when finishFetch drains it. This lets tests see the loading dialog while it
 * is still showing. They then check the list, search filtering, refresh, row taps, the menu and
 * the failure path.
 */
package eu.peltevio.cargohandbook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

/** The list screen, fetching from the backend stand-in over HTTP on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must equal what the app sends; it is compared with the header BackendStub last saw and with
     * the WebView's settings.
     */
    static final String USER_AGENT = "CargoHandbook (Android) Version/1.0 Build/1";
    private static HttpServer backend;
    /**
     * Queues background work until runAll; JUnit creates a fresh test instance per test, so no
     * queue carries over.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private String backendUrl;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the OS pick a free port, which setUp reads back from the server's address.
        backend = BackendStub.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop(0);
    }

    @Before
    public void setUp() {
        backendUrl = "http://localhost:" + backend.getAddress().getPort() + "/";
        // Set again before every test because aFailedFetchOpensNoNetwork points the property at a
        // closed port.
        System.setProperty("backend.url", backendUrl);
        // Without this override, AsyncTask work would not wait for runAll, and tests could not
        // observe the app between starting and finishing a fetch.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Starts the app as the launcher does and lets its fetch finish. */
    private MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Guards that the manifest's launcher entry is MainActivity before it is started from that
        // intent.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        finishFetch();
        return activity;
    }

    private void finishFetch() {
        // Order matters: runAll performs the background HTTP fetch, then idling the main looper
        // delivers its result to the UI; reversed, the result would sit unposted.
        executor.runAll();
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> names(MainActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a map whose "name" entry is the shown product name.
            names.add(((Map<?, ?>) adapter.getItem(i)).get("name").toString());
        }
        return names;
    }

    /** The adapter's filter runs on a thread of its own, then publishes on the main looper. */
    private static void awaitNames(MainActivity activity, List<String> expected) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, idling the looper each round so the
        // filter's result is published. The final assert reports the mismatch if it never arrives.
        for (int i = 0; i < 200 && !names(activity).equals(expected); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(expected, names(activity));
    }

    /** AppCompat builds the options menu into the decor toolbar. */
    private static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void launchListsTheBackendsProductsAndClosesTheDialog() {
        MainActivity activity = launch();

        // The names come in the order the backend lists them, not re-sorted by the app.
        assertEquals(Arrays.asList("Ammonium nitrate", "Coffee", "Steel coils"), names(activity));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading products...", shadowOf(dialog).getMessage());
        // The same loading dialog object remains the latest one; it is dismissed, not replaced,
        // when the fetch ends.
        assertFalse(dialog.isShowing());
        assertEquals(USER_AGENT, BackendStub.lastUserAgent);
    }

    @Test
    public void rotatingWhileFetchingClosesTheOldDialogAndFetchesAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();

        // Recreating before the queued fetch has run checks that the destroyed instance's dialog
        // is dismissed and that the new instance still ends up with the list.
        controller.recreate();
        assertFalse(loading.isShowing());
        finishFetch();

        assertEquals(Arrays.asList("Ammonium nitrate", "Coffee", "Steel coils"), names(controller.get()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refreshFetchesAgainAndReplacesTheList() {
        MainActivity activity = launch();
        Dialog first = ShadowDialog.getLatestDialog();

        // Menu item 2 is Refresh; the tests address items by these numeric IDs.
        assertEquals("Refresh", menu(activity).findItem(2).getTitle());
        assertTrue(menu(activity).performIdentifierAction(2, 0));
        finishFetch();

        // Refresh shows a new dialog rather than re-showing the first one.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Ammonium nitrate", "Coffee", "Steel coils"), names(activity));
    }

    @Test
    public void typingInTheSearchBoxNarrowsTheList() throws InterruptedException {
        MainActivity activity = launch();

        ((EditText) activity.findViewById(R.id.inputSearch)).setText("nitr");

        // "nitr" matches only one name; the next test shows matching is by substring and ignores
        // case.
        awaitNames(activity, Arrays.asList("Ammonium nitrate"));
    }

    @Test
    public void refreshAfterASearchShowsTheNewProductsThatMatch() throws Exception {
        MainActivity activity = launch();
        ((EditText) activity.findViewById(R.id.inputSearch)).setText("co");
        awaitNames(activity, Arrays.asList("Coffee", "Steel coils"));

        // Relative to the working directory, like BackendStub's pages folder, so the tests must
        // run from the project root. The finally block deletes the file even if the refresh fails,
        // keeping three products for later tests.
        Path added = Paths.get("stubs", "backend", "pages", "cocoa.html");
        Files.writeString(added, "<title>Cocoa</title>");
        try {
            assertTrue(menu(activity).performIdentifierAction(2, 0));
            finishFetch();
        } finally {
            Files.delete(added);
        }

        // "co" matches Cocoa, Coffee and Steel coils, so the search text stays applied to the
        // refreshed list.
        awaitNames(activity, Arrays.asList("Cocoa", "Coffee", "Steel coils"));
    }

    @Test
    public void tappingARowOpensItsPage() throws Exception {
        MainActivity activity = launch();
        ((ListView) activity.findViewById(R.id.list_view)).performItemClick(null, 1, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Built from the intent the activity actually started, as the system would do on a tap of
        // row 1 (Coffee).
        ViewWeb web = Robolectric.buildActivity(ViewWeb.class, intent).setup().get();
        assertEquals("Coffee", web.getSupportActionBar().getTitle());
        WebView view = web.findViewById(R.id.webView1);
        // The page URL is the backend URL plus product?name= and the row's link.
        String url = backendUrl + "product?name=coffee";
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals(USER_AGENT, view.getSettings().getUserAgentString());
        // Confirms the server really serves that URL, so the expected URL is a live page.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        // The loading dialog stays up until the page reports it has finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Robolectric does not load pages, so the finish callback is invoked by hand.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals(view.getTitle(), web.getSupportActionBar().getTitle());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedFetchOpensNoNetwork() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port nothing listens on, so the
        // fetch is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("backend.url", "http://localhost:" + closedPort + "/");

        MainActivity activity = launch();

        assertEquals(NoNetwork.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menuOpensContactAboutAndDisclaimer() {
        MainActivity activity = launch();
        Menu menu = menu(activity);
        // IDs and screens pair up by index; each item's title is its screen's simple class name.
        int[] ids = {1, 3, 4};
        Class<?>[] screens = {Contact.class, About.class, Disclaimer.class};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(menu.performIdentifierAction(ids[i], 0));
            assertEquals(screens[i].getSimpleName(), menu.findItem(ids[i]).getTitle());
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
