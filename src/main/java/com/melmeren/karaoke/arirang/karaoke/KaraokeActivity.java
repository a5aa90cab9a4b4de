/*
 * Shows YouTube search results in a web view for the song named by the intent's code and name
 * extras. It loads a banner ad only when the intent asks for one and the stored remove-ads payload
 * does not match. showYoutubeSearch is shared with the listen screen and sets the whole content
 * view, so it must run before any findViewById on this layout.
 */
package com.melmeren.karaoke.arirang.karaoke;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melmeren.extensions.RicoActivity;
import com.melmeren.karaoke.arirang.MainActivity;
import com.melmeren.karaoke.arirang.R;

/**
 * Finds and plays a song's karaoke video: YouTube's search results for its code and name.
 */
public class KaraokeActivity extends RicoActivity {
    public static final String YOUTUBE_SEARCH = "https://www.youtube.com/results?search_query=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        showYoutubeSearch(this, getIntent().getStringExtra("code") + " " + name + " Arirang Media");

        String savedPayLoad = getSharedPreferences(MainActivity.APP_PREF, MODE_PRIVATE).getString(MainActivity.PREF_REMOVE_AD_KEY, null);
        // A missing preference counts as not purchased, and the comparison ignores case.
        boolean purchasedRemoveAds = savedPayLoad != null && savedPayLoad.equalsIgnoreCase(MainActivity.payload);
        if (getIntent().getBooleanExtra("showAd", false) && !purchasedRemoveAds) {
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows YouTube's search results for the query in the activity's web view, titled with the
     * song's name.
     */
    public static void showYoutubeSearch(Activity activity, String query) {
        activity.setContentView(R.layout.activity_youtube);
        activity.setTitle(activity.getIntent().getStringExtra("name"));
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page loads and link taps inside this view.
        webView.setWebViewClient(new WebViewClient());
        // Uri.encode percent-encodes spaces and non-ASCII letters as UTF-8, so "50109 3 ngày yêu"
        // becomes 50109%203%20ng%C3%A0y%20y%C3%AAu.
        webView.loadUrl(YOUTUBE_SEARCH + Uri.encode(query));
    }
}
