/*
 * Keeps the song book in an SQLite database. On first open it runs each statement of the schema
 * asset and inserts one song for each tab-separated line of the songs asset. After that it serves
 * name-sorted song lists and toggles favourites. Every list read goes through loadSongs, which
 * turns each row's four columns into a Song in query order. getInstance hands out one shared
 * helper per application context, so all callers share its connection.
 */
package com.melmeren.extensions.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melmeren.karaoke.arirang.adapter.bean.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The song book: songs and favourites in SQLite, built on first use from the schema and the song
 * list in assets/.
 */
public class DatabaseDAO extends SQLiteOpenHelper {
	/**
	 * The trailing space lets a WHERE or JOIN clause be appended directly, before ORDER_BY_NAME.
	 */
	private static final String SELECT_SONGS = "SELECT song.code, name, author, lyric FROM song ";
	private static final String ORDER_BY_NAME = " ORDER BY name COLLATE NOCASE";
	private static DatabaseDAO unique;
	private final Context context;

	/**
	 * One instance for the application.
	 */
	public static synchronized DatabaseDAO getInstance(Context context) {
		// Comparing against the application context means a call from any activity reuses the same
		// helper; a new helper is built only when that context differs.
		Context appContext = context.getApplicationContext();
		if (unique == null || unique.context != appContext)
			unique = new DatabaseDAO(appContext);

		return unique;
	}

	private DatabaseDAO(Context context) {
		super(context, "karaoke.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Splitting on semicolons means no statement may hold a semicolon inside a literal; blank
		// pieces, such as the text after the last semicolon, are skipped.
		for (String sql : readAsset("schema.sql").split(";")) {
			if (!sql.trim().isEmpty())
				db.execSQL(sql);
		}
		// code, name, author, lyric, international
		for (String line : readAsset("songs.tsv").split("\n")) {
			// Each line's tab-separated fields are bound in order to the five placeholders, so
			// every line must carry exactly those five fields in the column order above.
			if (!line.trim().isEmpty())
				db.execSQL("INSERT INTO song (code, name, author, lyric, international) VALUES (?, ?, ?, ?, ?)",
						line.split("\t"));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String readAsset(String name) {
		try (Scanner scanner = new Scanner(context.getAssets().open(name), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// asset as one token; an empty asset makes next() throw NoSuchElementException.
			return scanner.useDelimiter("\\A").next();
		} catch (IOException e) {
			throw new IllegalStateException("Missing asset " + name, e);
		}
	}

	public List<Song> loadVietNamSong() {
		return loadSongs(SELECT_SONGS + "WHERE international = ?" + ORDER_BY_NAME, "0");
	}

	public List<Song> loadQuocTeSong() {
		return loadSongs(SELECT_SONGS + "WHERE international = ?" + ORDER_BY_NAME, "1");
	}

	public List<Song> loadYeuThichSong() {
		return loadSongs(SELECT_SONGS + "JOIN favorite ON favorite.code = song.code" + ORDER_BY_NAME);
	}

	private List<Song> loadSongs(String sql, String... args) {
		List<Song> songs = new ArrayList<>();
		try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
			while (cursor.moveToNext()) {
				songs.add(new Song(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
			}
		}
		return songs;
	}

	public boolean isFavorite(String code) {
		return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM favorite WHERE code = ?",
				new String[] { code }) > 0;
	}

	/**
	 * Adds the song to the favourites, or removes it when it is there already.
	 *
	 * @return whether the song is a favourite now
	 */
	public boolean favorite(Song song) {
		String[] code = new String[] { song.getId() };
		if (isFavorite(song.getId())) {
			getWritableDatabase().execSQL("DELETE FROM favorite WHERE code = ?", code);
			return false;
		}
		getWritableDatabase().execSQL("INSERT INTO favorite (code) VALUES (?)", code);
		return true;
	}
}
