/*
 * Shows the search matches as song rows and provides getSongView, the row builder the browse list
 * also uses, so both lists draw a song the same way.
 */
package com.melmeren.karaoke.arirang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmeren.karaoke.arirang.R;
import com.melmeren.karaoke.arirang.adapter.bean.Song;

import java.util.List;

/**
 * The songs that match the search text.
 */
public class SongSearchListAdapter extends BaseAdapter {
    private List<Song> rows;

    public void setRows(List<Song> rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        // A null list, before the first search, shows no rows.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Song getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSongView(getItem(position), convertView, parent);
    }

    /**
     * Reuses convertView when one is given, then fills the row_song layout's four text views; a
     * recycled view must come from that same layout, or the lookups return null.
     */
    static View getSongView(Song song, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song, parent, false);
        }
        ((TextView) view.findViewById(R.id.tvId)).setText(song.getId());
        ((TextView) view.findViewById(R.id.tvTitle)).setText(song.getName());
        ((TextView) view.findViewById(R.id.tvArtist)).setText(song.getAuthor());
        ((TextView) view.findViewById(R.id.tvLyric)).setText(song.getLyric());
        return view;
    }
}
