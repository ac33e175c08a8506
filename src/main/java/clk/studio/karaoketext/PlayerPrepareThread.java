/*
 * Prepares a sing session on a background thread, then hands control to the UI thread. In order,
 * it trims the cached backing tracks, reloads song details when a track or lyric URL is missing,
 * downloads the track with progress shown through DownloadProgressListener, reads its sample rate,
 * loads the lyrics for the screen width, and builds the MediaPlayer, recorder and equalizer.
 * finished is set only when all of that succeeds, and that flag gates PlayPauseClickListener and
 * PlaybackStartCallback. Download or lyric failures post NoNetworkExitRunnable, yet the thread
 * carries on, and EqualizerSetupRunnable is posted at the end in every case.
 */
package clk.studio.karaoketext;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.recording.AudioRecorder;

import java.io.File;
import java.util.Arrays;

final class PlayerPrepareThread extends Thread {
    final SingPlay1 singPlay;

    PlayerPrepareThread(SingPlay1 singPlay) {
        this.singPlay = singPlay;
    }

    @Override
    public final void run() {
        File pathFile = new File(AppUtils.getBackgroundPath(singPlay.song.getSongId()));
        // The cache directory is the parent of this song's track path, so all cached tracks are
        // listed.
        final File[] array = pathFile.getParentFile().listFiles();
        // Trim the cached beats, removing the oldest files first
        if (array.length > 10) {
            Arrays.sort(array, new FileAgeComparator(singPlay));
            // Sorted oldest first, the loop deletes the first length minus 20 entries and keeps
            // the newest 20: with 25 files the 5 oldest go, and with 11 to 20 files none are
            // deleted.
            for (int i = 0; i < array.length - 20; ++i) {
                if (!array[i].delete()) {
                    Log.e("cant delete", array[i].getAbsolutePath() + "");
                }
            }
        }
        try {

            // Details are reloaded when either the track URL or the lyric URL is null or empty.
            if (singPlay.song.getFileM4a() == null || singPlay.song.getFileM4a().length()<=0 || singPlay.song.getFileLyric() == null || singPlay.song.getFileLyric().length()<=0) {
                singPlay.song.loadDetails(singPlay.webService);
            }
            AppUtils.downloadFile(singPlay.song.getFileM4a(), pathFile, new DownloadProgressListener(singPlay), singPlay);

            // MediaExtractor exists only from API 16; on older devices sampleRate keeps its
            // existing value.
            if (Build.VERSION.SDK_INT >= 16) {
                final MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(AppUtils.getBackgroundPath(singPlay.song.getSongId()));
                // Track 0 of the downloaded file is taken as the audio track, and its sample rate
                // is later passed to AudioRecorder.create.
                singPlay.sampleRate = extractor.getTrackFormat(0).getInteger("sample-rate");
                extractor.release();
            }
        } catch (Exception e) {
            singPlay.runOnUiThread(new NoNetworkExitRunnable(singPlay));
            e.printStackTrace();
        }
        try {
            final DisplayMetrics metrics = new DisplayMetrics();
            singPlay.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Lyrics are laid out against the display width in pixels.
            singPlay.lyricsView.loadLyrics(singPlay.song.getFileLyric(), singPlay.song.getSongId(), metrics.widthPixels);
        } catch (Exception e) {
            singPlay.runOnUiThread(new NoNetworkExitRunnable(singPlay));
            e.printStackTrace();
        }

        singPlay.player = new MediaPlayer();
        try {
            // A cached file is preferred; if the download produced none, the player streams from
            // the track URL.
            if (new File(AppUtils.getBackgroundPath(singPlay.song.getSongId())).exists()) {
                singPlay.player.setDataSource(singPlay, Uri.fromFile(new File(AppUtils.getBackgroundPath(singPlay.song.getSongId()))));
            } else {
                singPlay.player.setDataSource(singPlay, Uri.parse(singPlay.song.getFileM4a()));
            }
            singPlay.player.prepare();
            final AudioManager audioManager = (AudioManager) singPlay.getSystemService(
                    Context.AUDIO_SERVICE);
            // The file suffix records whether a headset was in use
            if (audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn())) {
                // Example: a connected wired or Bluetooth A2DP headset gives the record path plus
                // "_1.mp3", otherwise "_0.mp3".
                singPlay.recordPath = AppUtils.getRecordPath(singPlay.song.getSongId()) + '_' + 1 + ".mp3";
            } else {
                singPlay.recordPath = AppUtils.getRecordPath(singPlay.song.getSongId()) + '_' + 0 + ".mp3";
            }
            Log.e("sample", " " + singPlay.sampleRate);
            singPlay.recorder = AudioRecorder.create(singPlay.sampleRate);
            // This is the same path that DeleteFileListener deletes when a take is discarded.
            singPlay.recorder.setOutputPath(singPlay.recordPath);
            singPlay.recorder.prepare();
            // Mixing starts only outside just sing mode and with a headset connected.
            if (!singPlay.justSing && singPlay.headsetConnected) {
                singPlay.recorder.startMixing(singPlay.song.getSongId());
            }
            singPlay.player.getTrackInfo();
            // The equalizer at priority 0 is bound to this player's audio session, and preset 1
            // applies until the user picks another in the spinner.
            singPlay.equalizer = new Equalizer(0, singPlay.player.getAudioSessionId());
            singPlay.equalizer.setEnabled(true);
            singPlay.equalizer.usePreset((short) 1);
            singPlay.waveView.attachPlayer(singPlay.player);
            // Reached only when every step above succeeded; any exception leaves finished
            // unchanged, so the countdown and play button will not start playback.
            singPlay.finished = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The completion listener and the UI hand-off run even after a failure, since the player
        // object was already created above.
        singPlay.player.setOnCompletionListener(new PlaybackEndListener(this));
        singPlay.lyricsView.nextLine();
        // The countdown, the dialog dismissal and the spinner setup touch views, so they are
        // posted to the UI thread.
        singPlay.runOnUiThread(new EqualizerSetupRunnable(this));
    }

}
