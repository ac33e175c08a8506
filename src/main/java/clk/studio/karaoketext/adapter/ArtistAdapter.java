/*
 * Lists artists by name. The first time a row is built, its txtName view is found once, cached in
 * an ArtistViewHolder and stored as the row's tag. When the framework hands that row back for
 * recycling, the holder is read from the tag and only the text is rebound.
 */
package clk.studio.karaoketext.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.model.Artist;

import java.util.ArrayList;

public final class ArtistAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Artist> artists;
	/**
	 * Points at the holder of the row being bound and is overwritten on every getView call, so it
	 * holds no meaning between calls.
	 */
	private ArtistViewHolder holder;

	public ArtistAdapter(Context filterArtistActivity, ArrayList<Artist> filterArtists) {
		inflater = LayoutInflater.from(filterArtistActivity);
		artists = filterArtists;
	}

	@Override
	public final int getCount() {
		return artists.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the index itself, not the Artist at that index.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int pos, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_artist, null);
			holder = new ArtistViewHolder();
			holder.name = (TextView) view.findViewById(R.id.txtName);
			view.setTag(holder);
		}
		else {
			holder = (ArtistViewHolder) view.getTag();
		}
		holder.name.setText(artists.get(pos).getArtistName());
		return view;
	}

}
