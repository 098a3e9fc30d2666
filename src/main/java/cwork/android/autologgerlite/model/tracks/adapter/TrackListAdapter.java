/*
 * List adapter over track names from TrackFiles.listTracks, with one inflated trackslistitem row
 * per name that shows the name as its text. The list is read at construction and read again on
 * each notify call, so changes to track files appear only after one of those calls.
 */
package cwork.android.autologgerlite.model.tracks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.model.tracks.TrackFiles;

import java.util.List;

public final class TrackListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list whose entries getView casts to String.
     */
    private List   tracks;

    public TrackListAdapter(Context context) {
        this.context = context;
        this.tracks = TrackFiles.listTracks();
    }

    @Override
    public final int getCount() {
        return tracks.size();
    }

    @Override
    public final Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so the same track can get a new id after a reload.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses the recycled row when there is one; a new row is inflated only when convertView
        // is null.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.trackslistitem, null);
        }
        String track = (String) tracks.get(position);
        // A null entry or a row without the trackListItem view leaves the row's text untouched.
        if (track != null) {
            TextView trackview = (TextView) view.findViewById(R.id.trackListItem);
            if (trackview != null) {
                trackview.setText(track);
            }
        }
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Reloads from TrackFiles on every notify, before the observers read the count, so callers
        // need only notify after adding or deleting track files.
        this.tracks = TrackFiles.listTracks();
        super.notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetInvalidated() {
        // Reloads the same way as notifyDataSetChanged before observers are told the data is
        // invalid.
        this.tracks = TrackFiles.listTracks();
        super.notifyDataSetInvalidated();
    }
}
