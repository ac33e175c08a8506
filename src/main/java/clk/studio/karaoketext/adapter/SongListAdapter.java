/*
 * Binds songs to list rows, each showing title, artist and two buttons that start the singing
 * screen, plus a native ad block when the song carries a NativeAd. getView caches each row's views
 * in a SongViewHolder tag. It attaches new click listeners on every bind, and those listeners call
 * back into openSong or use the package-visible itemClickListener and listView fields. setSongs
 * swaps the backing list and redraws.
 */
package clk.studio.karaoketext.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.SingPlay1;
import clk.studio.karaoketext.model.Song;
import clk.studio.karaoketext.recording.AppConstants;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public final class SongListAdapter extends BaseAdapter {
	private ArrayList<Song> songs;
	private LayoutInflater inflater;
	/**
	 * Stays null until setOnItemClickListener runs; while it is null, getView sets no row tap
	 * handler.
	 */
	AdapterView.OnItemClickListener itemClickListener;
	ListView listView;
	Context context;
	/**
	 * Holder of the row currently being bound, overwritten on each getView call.
	 */
	private SongViewHolder holder;

	public SongListAdapter(ArrayList<Song> songList, Context context, ListView listView) {
		inflater = LayoutInflater.from(context);
		songs = songList;
		this.context = context;
		this.listView = listView;
	}

	// Opens the singing screen for the song, optionally in "just sing" mode
	void openSong(boolean justSing, Song song) {
		// The song's id, artist, title and YouTube link go in under AppConstants keys. The
		// just-sing extra is added only in just-sing mode, so in record mode the screen finds it
		// missing rather than set to false.
		Intent intent = new Intent();
		intent.setClass(context, SingPlay1.class);
		intent.putExtra(AppConstants.SONG_ID_KEY, song.getSongId());
		intent.putExtra(AppConstants.SONG_ARTIST_KEY, song.getArtistName());
		intent.putExtra(AppConstants.SONG_TITLE_KEY, song.getTitle());
		intent.putExtra(AppConstants.SONG_YOUTUBE_ID_KEY, song.getLinkYoutube());
		if (justSing)
			intent.putExtra(AppConstants.JUST_SING_KEY, true);
		context.startActivity(intent);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public final void setSongs(ArrayList<Song> aSongs) {
		// The list is kept by reference, not copied, and getCount and getView read it directly.
		songs = aSongs;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return songs.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			// Inflated against the parent without attaching it, so the row picks up the list's
			// layout parameters.
			view = inflater.inflate(R.layout.item_song_2, viewGroup, false);
			holder = new SongViewHolder();
			view.findViewById(R.id.llRoot);
			holder.title = (TextView) view.findViewById(R.id.songTitle);
			holder.artist = (TextView) view.findViewById(R.id.songArtist);
			holder.justSing = (TextView) view.findViewById(R.id.txtJustSing);
			holder.singAndRecord = (TextView) view.findViewById(R.id.txtSingandRecord);
			holder.songLayout = (LinearLayout) view.findViewById(R.id.llSong);
			holder.nativeAdLayout = (LinearLayout) view.findViewById(R.id.layoutNativeAd);
			holder.adChoiceLayout = (LinearLayout) view.findViewById(R.id.layoutAdChoice);
			holder.adIcon = (ImageView) view.findViewById(R.id.native_ad_icon);
			holder.adTitle = (TextView) view.findViewById(R.id.native_ad_title);
			holder.adBody = (TextView) view.findViewById(R.id.native_ad_body);
			view.findViewById(R.id.adCoverImage);
			holder.adSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
			holder.adCallToAction = (TextView) view.findViewById(R.id.native_ad_call_to_action);
			view.setTag(holder);

		}
		else {
			holder = (SongViewHolder) view.getTag();
		}
		Song song = songs.get(i);
		String title = song.getTitle();
		String artist = song.getArtistName();
		holder.title.setText(title);
		holder.artist.setText(artist);
		// Replaced on each bind because a recycled row would otherwise still open the song it
		// showed before.
		holder.justSing.setOnClickListener(new JustSingClickListener(this, song));
		holder.singAndRecord.setOnClickListener(new SingAndRecordClickListener(this, song));
		// Captures the position i rather than the song, so the tap reports the row's index in the
		// current list.
		if (itemClickListener != null)
			holder.songLayout.setOnClickListener(new SongItemClickListener(this, i));

		NativeAd ad = song.getNativeAd();
		if (ad != null) {
			holder.nativeAdLayout.setVisibility(View.VISIBLE);
			holder.adSocialContext.setText(ad.getAdSocialContext());
			holder.adCallToAction.setText(ad.getAdCallToAction());
			holder.adTitle.setText(ad.getAdTitle());
			holder.adBody.setText(ad.getAdBody());

			NativeAd.downloadAndDisplayImage(ad.getAdIcon(), holder.adIcon);

			AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
			// Replaces the control a recycled row holds, so rows don't stack copies or keep
			// another ad's.
			holder.adChoiceLayout.removeAllViews();
			holder.adChoiceLayout.addView(adChoicesView, 0);

			// Only the ad title and call-to-action are passed as clickable; nativeAdLayout is
			// registered as the container for the ad.
			List<View> clickableViews = new ArrayList<>();
			clickableViews.add(holder.adTitle);
			clickableViews.add(holder.adCallToAction);

			ad.registerViewForInteraction(holder.nativeAdLayout, clickableViews);
		}
		else {
			// Hidden explicitly because a recycled row may still show an ad from the song it held
			// before.
			holder.nativeAdLayout.setVisibility(View.GONE);
		}

		return view;
	}
}
