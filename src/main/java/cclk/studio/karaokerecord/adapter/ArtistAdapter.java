/*
 * Binds a list of Artist objects to list rows that show only the artist name. getView reuses a
 * recycled row when one is passed in, reading its ArtistViewHolder back from the view tag, and
 * otherwise inflates item_artist and tags the new row with a new holder. The holder field is
 * overwritten on every getView call, so it only ever refers to the row being bound at that moment.
 */
package cclk.studio.karaokerecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.studio.karaokerecord.R;
import clk.studio.karaoketext.model.Artist;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class ArtistAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference; getCount and getView read it directly, so it must not be null.
     */
    private ArrayList<Artist> artists;
    private ArtistViewHolder holder;

    public ArtistAdapter(final Context context,
                         final ArrayList<Artist> artists) {
        ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
        this.artists = artists;

        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.ic_artist)
                .showImageOnFail(R.drawable.ic_artist).build();
    }

    @Override
    public int getCount() {
        return this.artists.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the Artist; callers look the artist up in the list.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View rowView = convertView;

        // only inflate the view when it's null
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.item_artist, null);

            // use view holder pattern to improve performance
            holder = new ArtistViewHolder();
            holder.nameView = (TextView) rowView.findViewById(R.id.txtName);
            rowView.setTag(holder);
        } else {
            holder = (ArtistViewHolder) rowView.getTag();
        }


        final Artist artist = artists.get(position);

        holder.nameView.setText(artist.getArtistName());
        return rowView;
    }
}
