/*
 * Feeds a ListView a mixed list of letter headers and songs. getItemViewType tells the two kinds
 * apart, so the list recycles a header view only into header rows. Song rows are drawn by the
 * search adapter's shared song-row builder. The rows list is held by reference, so after remove
 * the caller must call notifyDataSetChanged for the list to redraw.
 */
package com.melmeren.karaoke.arirang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmeren.karaoke.arirang.R;
import com.melmeren.karaoke.arirang.adapter.bean.Row;
import com.melmeren.karaoke.arirang.adapter.bean.Section;
import com.melmeren.karaoke.arirang.adapter.bean.Song;

import java.util.List;

/**
 * The song list: letter headers, each followed by its songs.
 */
public class SongListAdapter extends BaseAdapter {
    private static final int TYPE_SONG = 0;
    private static final int TYPE_SECTION = 1;
    private List<Row> rows;

    public void setRows(List<Row> rows) {
        this.rows = rows;
    }

    public List<Row> getRows() {
        return rows;
    }

    public void remove(Row row) {
        rows.remove(row);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setRows.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above both type constants, 0 and 1, because the list requires every view type
        // to be below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof Section ? TYPE_SECTION : TYPE_SONG;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = getItem(position);
        if (row instanceof Song) {
            return SongSearchListAdapter.getSongView((Song) row, convertView, parent);
        }
        // Because of the view type, convertView here is only ever a recycled header row, so the
        // cast holds.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_section, parent, false);
        }
        view.setText(((Section) row).getLetter());
        return view;
    }
}
