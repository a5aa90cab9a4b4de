package com.melmeren.karaoke.arirang.listen;

import android.os.Bundle;

import com.melmeren.extensions.RicoActivity;
import com.melmeren.karaoke.arirang.karaoke.KaraokeActivity;

/**
 * Plays the song itself: YouTube's search results for its name.
 */
public class ListenActivity extends RicoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Searches the name alone, with no code or suffix, and never shows an ad.
        KaraokeActivity.showYoutubeSearch(this, getIntent().getStringExtra("name"));
    }
}
