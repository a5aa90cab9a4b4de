/*
 * Opens the More screen from the main menu, taps its preference rows by list position, and checks
 * the intents, dialogs, clipboard and toasts they produce. The rows are taken in order: theme at
 * 0, share at 1, four links at 2 to 5 and feedback at 6. goBack returns the settings result to the
 * main screen, which restarts itself only when the theme changed.
 */
package com.melmeren.karaoke.arirang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.melmeren.karaoke.arirang.setting.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "More" screen: theme, sharing and links. */
public class SettingsTest extends AppTestBase {
    private static final String WEB_LINK = "http://play.google.com/store/apps/details?id=com.melmeren.karaoke.ariang";

    private MainActivity main;
    private SettingsActivity settings;

    /** Opens "More" from the main screen's menu. */
    private IntentForResult openMore() throws Exception {
        main = launch();
        shadowOf(main).clickMenuItem(R.id.menu_more);
        IntentForResult more = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(111, more.requestCode);
        shadowOf(app).clearNextStartedActivities();
        settings = start(SettingsActivity.class, more.intent);
        return more;
    }

    private void tap(int position) {
        click((ListView) settings.findViewById(android.R.id.list), position);
        flush();
    }

    private void share(int item) {
        tap(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        flush();
    }

    private Intent next() {
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Leaves the settings screen and hands its result to the main screen. */
    private void goBack(IntentForResult more) {
        settings.finish();
        // Hands the settings screen's result code to the main screen, as onActivityResult would
        // receive it.
        shadowOf(main).receiveResult(more.intent, shadowOf(settings).getResultCode(), null);
    }

    @Test
    public void choosingBlackRestartsTheMainScreenInBlack() throws Exception {
        IntentForResult more = openMore();
        // Row 0 is the theme list, and item 1 picks black, which sets RESULT_OK.
        tap(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        flush();
        goBack(more);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The main screen finishes and starts a new MainActivity, which comes up with theme index
        // 1 and the black style.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity restarted = start(MainActivity.class, restart);
        assertEquals(1, restarted.selectedThemeIndex);
        assertEquals(R.style.BlackTheme, restarted.getThemeResId());
        // The window background must equal the black theme's colorBackground, so the style has
        // reached the window and not only the theme id.
        int dark = restarted.getTheme().obtainStyledAttributes(new int[] { android.R.attr.colorBackground }).getColor(0, 0);
        assertEquals(dark, ((ColorDrawable) restarted.getWindow().getDecorView().getBackground()).getColor());

        // Opening and leaving More without a change returns RESULT_CANCELED, so the main screen
        // neither finishes nor restarts.
        more = openMore();
        goBack(more);
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareToFacebookGooglePlusOrClipboard() throws Exception {
        openMore();
        // Share item 0 wraps a send intent in a chooser, item 1 sends directly, and item 2 copies
        // the store web link to the clipboard with a toast.
        share(0);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(WEB_LINK, send.getStringExtra(Intent.EXTRA_TEXT));

        share(1);
        Intent plus = next();
        assertEquals(Intent.ACTION_SEND, plus.getAction());
        assertEquals(WEB_LINK, plus.getStringExtra(Intent.EXTRA_TEXT));

        share(2);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(WEB_LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copiedclipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenTheStoreStudioPagesAndMail() throws Exception {
        openMore();
        String[] links = { "market://details?id=com.melmeren.karaoke.ariang", "market://search?q=pub:Example+Publisher",
                "http://facebook.com/examplestudio", "https://plus.google.com/100000000000000000000" };
        // Rows 2 to 5 each open one view intent carrying the matching entry of the array.
        for (int i = 0; i < links.length; i++) {
            tap(2 + i);
            Intent view = next();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }

        // When an app can take it, feedback opens a chooser around a send intent.
        tap(6);
        Intent mail = next();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // With activity checking on, no app resolves the mail intent, so nothing starts and a
        // toast says no email client is installed.
        shadowOf(app).checkActivities(true);
        tap(6);
        assertNull(next());
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
