package com.melmeren.karaoke.arirang.adapter.bean;

/**
 * The header above the songs of one letter.
 */
public class Section implements Row {
    /**
     * The header's text, such as "#" or "M".
     */
    private final String letter;

    public Section(String letter) {
        this.letter = letter;
    }

    public String getLetter() {
        return letter;
    }
}
