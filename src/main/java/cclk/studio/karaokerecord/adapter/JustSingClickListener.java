/*
 * Starts the SingPlay activity for the song captured when its row was bound, using the adapter's
 * context and passing the song id, artist, title and YouTube link as extras.
 */
package cclk.studio.karaokerecord.adapter;

import android.content.Intent;
import android.view.View;

import app.studio.karaokerecord.SingPlay;
import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.model.SongInfo;

final class JustSingClickListener implements  View.OnClickListener {
    private ClipAdapter adapter;
    private SongInfo clip;

    JustSingClickListener(ClipAdapter adapter, SongInfo clip) {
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
        // The only extra RecordClickListener does not send; it marks this launch as coming from
        // the just-sing button.
        intent.putExtra(AppConstants.KEY_JUST_SING, true);
        adapter.context.startActivity(intent);
    }
}
