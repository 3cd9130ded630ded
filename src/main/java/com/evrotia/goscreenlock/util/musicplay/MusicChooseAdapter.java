/*
 * Adapts a list of MusicItem to recycled rows of the choose layout, setting title, artist and the
 * checked mark for each position; setSongs only swaps the reference and does not itself ask the
 * list view to redraw.
 */
package com.evrotia.goscreenlock.util.musicplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

import java.util.List;

/**
 * The songs of the music choose screen: title, artist and a mark that shows whether the song is
 * chosen (MusicItem.checked).
 */
public final class MusicChooseAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Elements must be MusicItem: getItemId and getView cast them.
     */
    private List songs;

    public MusicChooseAdapter(Context context, List songs) {
        inflater = LayoutInflater.from(context);
        this.songs = songs;
    }

    public void setSongs(List songs) {
        this.songs = songs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return songs != null ? songs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are media-store audio ids, not positions.
        return ((MusicItem) songs.get(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when offered; every view in it is set again below, so nothing
        // from its previous song remains.
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.music_choose_item, parent, false);
        MusicItem song = (MusicItem) songs.get(position);
        ((TextView) row.findViewById(R.id.music_item_title)).setText(song.title);
        ((TextView) row.findViewById(R.id.music_item_artist)).setText(song.artist);
        ((ImageView) row.findViewById(R.id.music_item_checkbox))
                .setImageResource(song.checked ? R.drawable.mult_on : R.drawable.mult_off);
        return row;
    }
}
