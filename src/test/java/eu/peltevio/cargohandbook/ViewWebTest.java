/*
 * Robolectric tests for ViewWeb, started with the extras MainActivity passes. setUp captures the
 * activity, its WebView and the WebViewClient the activity installed. The tests then call that
 * client directly. They cover link handling, back navigation through history, the error path to
 * NoNetwork and dialog cleanup on recreation.
 */
package eu.peltevio.cargohandbook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** A product page, opened as MainActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class ViewWebTest {

    private ActivityController<ViewWeb> controller;
    private ViewWeb web;
    private WebView view;
    private WebViewClient client;

    @Before
    public void setUp() {
        // ITEM_NAME carries the title shown in the action bar and EXTRA_MESSAGE the product's
        // link.
        Intent intent = new Intent()
                .putExtra(MainActivity.ITEM_NAME, "Coffee")
                .putExtra(MainActivity.EXTRA_MESSAGE, "coffee");
        controller = Robolectric.buildActivity(ViewWeb.class, intent).setup();
        web = controller.get();
        view = web.findViewById(R.id.webView1);
        client = shadowOf(view).getWebViewClient();
    }

    private AlertDialog tapExternalLink(String url) {
        // Returning true means the WebView does not load the URL itself; a confirmation dialog
        // appears instead.
        assertTrue(client.shouldOverrideUrlLoading(view, url));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("External website", shadowOf(dialog).getTitle());
        return dialog;
    }

    @Test
    public void productLinksLoadInPlaceAndOthersAskFirst() {
        // False means a product URL loads in place, even with a mixed-case path and parameter.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://localhost/Product?Name=steel-coils"));

        tapExternalLink("https://www.example.org/").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the click's dialog handling run before checking what was started.
        shadowOf(getMainLooper()).idle();
        // Cancelling starts nothing; confirming then opens the URL in another app with
        // ACTION_VIEW.
        assertNull(shadowOf(web).getNextStartedActivity());

        tapExternalLink("https://www.example.org/").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://www.example.org/"), opened.getData());
    }

    @Test
    public void backStepsThroughHistoryThenClosesAndHomeReturnsToTheList() {
        ShadowWebView history = shadowOf(view);
        // With two entries, the first back press goes back one page and the activity stays. The
        // second finds no earlier page and finishes the activity.
        history.pushEntryToHistory("http://localhost/product?name=coffee");
        history.pushEntryToHistory("http://localhost/product?name=steel-coils");

        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, history.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        ScreensTest.assertHomeReturnsToTheList(web);
    }

    @Test
    public void aFailedLoadOpensNoNetwork() {
        // A host-lookup error opens NoNetwork and must also dismiss the loading dialog.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", "http://localhost/product?name=coffee");

        assertEquals(NoNetwork.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rotatingWhileLoadingClosesTheOldDialog() {
        Dialog loading = ShadowDialog.getLatestDialog();

        // The old instance's dialog must close, and the new instance shows its own while it loads
        // again.
        controller.recreate();

        assertFalse(loading.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
