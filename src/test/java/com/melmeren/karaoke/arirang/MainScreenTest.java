/*
 * Drives the main screen end to end. It covers the theme taken from the stored preference, the
 * first-run dialog, the rate reminder after ten search taps, and pressing back twice to leave. It
 * also covers the network check before the Karaoke and Listen screens and the remove-ads purchase.
 * Each test launches through the base class and reads dialogs, toasts and started intents from
 * Robolectric's shadows. The store sale is set with sellForTest before launch.
 */
package com.melmeren.karaoke.arirang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melmeren.karaoke.arirang.adapter.bean.Song;
import com.melmeren.karaoke.arirang.karaoke.KaraokeActivity;
import com.melmeren.karaoke.arirang.listen.ListenActivity;
import com.melmeren.utils.IabHelper;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Start, rate reminder, leaving, Karaoke, Listen and Remove ads. */
public class MainScreenTest extends AppTestBase {

    /**
     * The product id offered by sellForTest in the paid-purchase test.
     */
    private static final String SKU = "com.melmeren.karaoke.arirang.removeads";

    private void setTheme(String theme) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_theme", theme).commit();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static boolean adShown(View adView) {
        // Visible alone is not enough: the view must be shown and its text non-empty.
        return adView.isShown() && ((AdView) adView).getText().length() > 0;
    }

    /** Opens the detail dialog of the first song and presses one of its buttons. */
    private void pressInDetail(MainActivity activity, int buttonId) {
        // Position 1 is the first song, because position 0 is its letter header.
        click(activity.findViewById(R.id.listView), 1);
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** With no active network the button shows the error dialog and starts nothing. */
    private void assertNeedsNetwork(MainActivity activity, int buttonId) {
        // Saves the active network so it can be restored, then removes it so the connectivity
        // check fails.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pressInDetail(activity, buttonId);
        assertEquals(app.getString(R.string.error_internt_connection), message(ShadowAlertDialog.getLatestAlertDialog()));
        // No activity may start while offline.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Restores the network so later steps of the same test see a connection again.
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    @Test
    public void startsInStoredThemeWithDropdownBannerAndWhatsNewOnce() throws Exception {
        MainActivity activity = launch();
        // With no stored theme the screen uses index 0, the white style, with an empty title and a
        // three-item dropdown in the action bar.
        assertEquals(0, activity.selectedThemeIndex);
        assertEquals(R.style.WhiteTheme, activity.getThemeResId());
        assertEquals("", activity.getTitle().toString());
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, activity.getActionBar().getNavigationMode());
        assertEquals(3, activity.getActionBar().getNavigationItemCount());
        assertTrue(adShown(activity.findViewById(R.id.adView)));
        // The first launch shows the what's-new message.
        assertEquals(app.getString(R.string.what_new_version_code_13), message(ShadowAlertDialog.getLatestAlertDialog()));

        // Reset so the next launch can be checked for a new dialog; none appears, because the
        // message shows only once.
        ShadowAlertDialog.reset();
        setTheme("black");
        activity = launch();
        assertEquals(1, activity.selectedThemeIndex);
        assertEquals(R.style.BlackTheme, activity.getThemeResId());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        setTheme("auto");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The auto theme picks white for hours 6 to 18 inclusive and black otherwise. For example,
        // 18:30 gives hour 18 and white, while 19:00 gives black.
        assertEquals(hour >= 6 && hour <= 18 ? 0 : 1, launch().selectedThemeIndex);
    }

    @Test
    public void tenthTapOnSearchAsksForRatingUntilRated() throws Exception {
        MainActivity activity = launch();
        ShadowAlertDialog.reset();
        View search = activity.findViewById(R.id.etSearch);
        // Nine taps stay below the reminder, and the tenth brings the rating request.
        for (int i = 0; i < 9; i++)
            search.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        search.performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rico_rate_app_mess), message(rate));
        // Accepting opens the store page with ACTION_VIEW. Once the user has rated, twenty more
        // taps bring no reminder.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flush();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melmeren.karaoke.ariang", store.getDataString());

        ShadowAlertDialog.reset();
        for (int i = 0; i < 20; i++)
            search.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        MainActivity activity = launch();
        // The first back only warns with a toast; the second finishes the activity.
        backKey(activity);
        assertEquals(app.getString(R.string.pressbackagin), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        backKey(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void karaokeNeedsNetworkAndShowsAnAdEverySecondTime() throws Exception {
        MainActivity activity = launch();
        // The button is first checked offline, then pressed again with the network restored.
        assertNeedsNetwork(activity, R.id.btKaraoke);
        pressInDetail(activity, R.id.btKaraoke);
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(KaraokeActivity.class.getName(), first.getComponent().getClassName());
        // The first song's code travels in the intent and, together with its name, forms the query
        // of the loaded URL.
        assertEquals("50109", first.getStringExtra("code"));
        KaraokeActivity karaoke = start(KaraokeActivity.class, first);
        assertEquals("3 ngày yêu", karaoke.getTitle().toString());
        // Spaces become %20, and the accented letters are UTF-8 percent-encoded.
        assertEquals(KaraokeActivity.YOUTUBE_SEARCH + "50109%203%20ng%C3%A0y%20y%C3%AAu%20Arirang%20Media",
                shadowOf((WebView) karaoke.findViewById(R.id.webView)).getLastLoadedUrl());
        // The first Karaoke start shows no ad. The second intent carries showAd true, and its
        // screen loads one.
        assertFalse(adShown(karaoke.findViewById(R.id.adView)));

        pressInDetail(activity, R.id.btKaraoke);
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertTrue(second.getBooleanExtra("showAd", false));
        assertTrue(adShown(start(KaraokeActivity.class, second).findViewById(R.id.adView)));
    }

    @Test
    public void listenNeedsNetworkAndSearchesTheSongName() throws Exception {
        MainActivity activity = launch();
        assertNeedsNetwork(activity, R.id.btListen);
        pressInDetail(activity, R.id.btListen);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ListenActivity listen = start(ListenActivity.class, intent);
        assertEquals("3 ngày yêu", listen.getTitle().toString());
        // Listen searches the name alone, without the code.
        assertEquals(KaraokeActivity.YOUTUBE_SEARCH + "3%20ng%C3%A0y%20y%C3%AAu",
                shadowOf((WebView) listen.findViewById(R.id.webView)).getLastLoadedUrl());
        assertFalse(adShown(listen.findViewById(R.id.adView)));
    }

    @Test
    public void removeAdsUnpaidEndsInErrorAndKeepsTheBanner() throws Exception {
        MainActivity activity = launch();
        // With no product for sale, the confirm dialog shows the no-price message. The purchase
        // then ends in an error dialog, and the banner container stays visible.
        shadowOf(activity).clickMenuItem(R.id.menu_removeAd);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.confirm_buy_remove_ads_none_price), message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flush();
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Error purchasing"));
        assertTrue(shown(activity.findViewById(R.id.containerAdView)));
    }

    @Test
    public void removeAdsPaidHidesAdsForGood() throws Exception {
        // Offers the remove-ads product at $0.99 before launch, so the confirm message includes
        // that price.
        IabHelper.sellForTest(SKU, "$0.99");
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_removeAd);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.confirm_buy_remove_ads, "$0.99"), message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flush();
        assertEquals(app.getString(R.string.purchased_remove_ads), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(shown(activity.findViewById(R.id.containerAdView)));
        // A successful purchase stores the payload in the app preferences, which later starts
        // read.
        assertEquals(MainActivity.payload, app.getSharedPreferences(MainActivity.APP_PREF, 0).getString(MainActivity.PREF_REMOVE_AD_KEY, null));

        // After relaunch the menu has no remove-ads item, the banner stays hidden, and Karaoke
        // ignores showAd.
        activity = launch();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.menu_removeAd));
        assertFalse(shown(activity.findViewById(R.id.containerAdView)));
        Intent karaoke = new Intent(activity, KaraokeActivity.class).putExtra("showAd", true);
        assertFalse(adShown(start(KaraokeActivity.class, karaoke).findViewById(R.id.adView)));
    }
}
