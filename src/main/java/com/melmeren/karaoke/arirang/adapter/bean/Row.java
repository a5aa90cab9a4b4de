package com.melmeren.karaoke.arirang.adapter.bean;

/**
 * A row of the song list: a letter header or a song.
 */
public interface Row {
}
