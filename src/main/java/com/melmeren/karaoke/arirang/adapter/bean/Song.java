/*
 * Holds one song's code, title, artist and lyric and answers whether it matches a search query.
 * The lower-cased and accent-stripped search texts are built on the first isMatch, or earlier
 * through initUnAccent. After that they are reused for every later query.
 */
package com.melmeren.karaoke.arirang.adapter.bean;

import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

public class Song implements Row {
    private static final Pattern MARKS = Pattern.compile("\\p{M}");

    private final String id;
    private final String name;
    private final String author;
    private final String lyric;
    /** Code, title, artist and lyric in lower case, and the same without accents. */
    private String searchText;
    private String unAccentText;

    public Song(String id, String name, String author, String lyric) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.lyric = lyric;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getLyric() {
        return lyric;
    }

    /** The text the list is grouped and drawn by. */
    public String getDrawName() {
        return name;
    }

    public void initUnAccent() {
        // The fields are joined by newlines, so a query cannot span two fields unless it contains
        // a newline itself. Locale.US avoids locale-specific case rules.
        String text = (id + "\n" + name + "\n" + author + "\n" + lyric).toLowerCase(Locale.US);
        unAccentText = unAccent(text);
        searchText = text;
    }

    /**
     * @param query lower-case text, with or without Vietnamese accents
     */
    public boolean isMatch(String query) {
        if (searchText == null) {
            initUnAccent();
        }
        // Tries the accented text first, then compares both sides stripped. For example, the query
        // "dem nay" matches the title "Đêm nay", whose lower-cased form "đêm nay" strips to "dem
        // nay".
        return searchText.contains(query) || unAccentText.contains(unAccent(query));
    }

    private static String unAccent(String text) {
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        // NFD splits ê into e plus a combining mark, which \p{M} removes. đ has no decomposition,
        // so it is mapped by hand.
        return MARKS.matcher(decomposed).replaceAll("").replace('đ', 'd').replace('Đ', 'D');
    }
}
