/*
 * Robolectric tests for the plain screens: About, Disclaimer, Contact and NoNetwork. Each checks
 * what a screen shows or sends and that leaving it starts MainActivity with CLEAR_TOP. ViewWebTest
 * reuses the two static helpers.
 */
package eu.peltevio.cargohandbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Contact, About, Disclaimer and NoNetwork. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static void assertReturnsToTheList(Activity from) {
        // getNextStartedActivity consumes the intent, so each call checks exactly one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Masking tests only the CLEAR_TOP bit, so other flags on the intent do not fail the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    static void assertHomeReturnsToTheList(Activity from) {
        // Clicking android.R.id.home simulates the up arrow; the handler must report the event as
        // consumed.
        assertTrue(shadowOf(from).clickMenuItem(android.R.id.home));
        assertReturnsToTheList(from);
    }

    private static String shownText(AppCompatActivity activity) {
        // About and Disclaimer both place their text in a view with the same ID.
        return ((TextView) activity.findViewById(R.id.info_about)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndTheNotice() {
        About about = Robolectric.setupActivity(About.class);

        assertEquals("About", about.getSupportActionBar().getTitle());
        assertTrue(shownText(about).startsWith("Version: 1.0 (1)"));
        assertTrue(shownText(about).contains("Copyright and Trademarks Notice"));
        assertHomeReturnsToTheList(about);
    }

    @Test
    public void disclaimerShowsItsText() {
        Disclaimer disclaimer = Robolectric.setupActivity(Disclaimer.class);

        assertEquals("Disclaimer", disclaimer.getSupportActionBar().getTitle());
        assertTrue(shownText(disclaimer).startsWith("Legal Disclaimer and Terms of App Use"));
        assertHomeReturnsToTheList(disclaimer);
    }

    @Test
    public void contactMailsTheMessageButNotAnEmptyOne() {
        Contact contact = Robolectric.setupActivity(Contact.class);
        EditText message = contact.findViewById(R.id.message);

        contact.findViewById(R.id.send).performClick();
        // A blank send must start nothing and show the error on the field.
        assertNull(shadowOf(contact).getNextStartedActivity());
        assertEquals("Please write a message", message.getError());

        message.setText("Please add lumber.");
        contact.findViewById(R.id.send).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:info@shipping-guide.example"), mail.getData());
        assertEquals("Please add lumber.", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Only the first click started anything, so the next started intent is the up arrow's.
        assertHomeReturnsToTheList(contact);
    }

    @Test
    public void noNetworkTriesAgainFromTheList() {
        NoNetwork noNetwork = Robolectric.setupActivity(NoNetwork.class);

        noNetwork.findViewById(R.id.try_again).performClick();
        assertReturnsToTheList(noNetwork);
    }
}
