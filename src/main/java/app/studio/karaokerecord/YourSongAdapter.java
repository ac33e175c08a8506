/*
 * Lists the user's songs for YourSongList, one row per NameValue pair, showing the pair's value as
 * the title. Rows are inflated once and then reused through a SongViewHolder stored in the view's
 * tag.
 */
package app.studio.karaokerecord;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cclk.studio.karaokerecord.model.NameValue;

import java.util.ArrayList;

final class YourSongAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<NameValue> items;
	private YourSongList songList;

	public YourSongAdapter(YourSongList yourSongList, ArrayList songPairs) {
		songList = yourSongList;
		inflater = LayoutInflater.from(songList.context);
		items = songPairs;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself as the item, not the NameValue pair.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		SongViewHolder songHolder;

		// A recycled row already holds its SongViewHolder in its tag, so the title view is looked
		// up only when a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_your_song, parent, false);
			songHolder = new SongViewHolder(songList);
			songHolder.titleView = (TextView) convertView.findViewById(R.id.songTitle);
			convertView.setTag(songHolder);
		} else {
			songHolder = (SongViewHolder) convertView.getTag();
		}

		NameValue nameValue = items.get(position);
		String name = nameValue.getValue();
		songHolder.titleView.setText(name);
		return convertView;
	}
}
