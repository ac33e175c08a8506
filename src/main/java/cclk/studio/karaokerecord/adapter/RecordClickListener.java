/*
 * Starts the SingPlay activity for the song captured at bind time, with the same song id, artist,
 * title and YouTube link extras as JustSingClickListener but without KEY_JUST_SING, which is what
 * separates the sing-and-record button's launch from the just-sing one.
 */
package cclk.studio.karaokerecord.adapter;

import android.content.Intent;
import android.view.View;

import app.studio.karaokerecord.SingPlay;
import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.model.SongInfo;

final class RecordClickListener implements View.OnClickListener {
    private ClipAdapter adapter;
    private SongInfo clip;

    RecordClickListener(ClipAdapter adapter, SongInfo clip) {
        this.adapter = adapter;
        this.clip = clip;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(adapter.context, SingPlay.class);
        intent.putExtra(AppConstants.KEY_SONG_ID, clip.getSongId());
        intent.putExtra(AppConstants.KEY_SONG_ARTIST, clip.getArtist());
        intent.putExtra(AppConstants.KEY_SONG_TITLE, clip.getTitle());
        intent.putExtra(AppConstants.KEY_SONG_YOUTUBE_ID, clip.getYoutubeLink());
        adapter.context.startActivity(intent);
    }
}
