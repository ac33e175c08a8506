/*
 * Dialog button handler that throws away the take in progress: it stops the recorder, deletes the
 * file at the session's record path and then leaves the sing screen.
 */
package clk.studio.karaoketext;

import android.content.DialogInterface;

import java.io.File;

final class DeleteFileListener implements DialogInterface.OnClickListener {
    private SingPlay1 singPlay;

    DeleteFileListener(SingPlay1 singPlay) {
        this.singPlay = singPlay;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The recorder is stopped before the file is deleted, so it is no longer writing to that
        // path.
        singPlay.recorder.stopRecording();
        File file = new File(singPlay.recordPath);
        // A failed delete is only printed, and the screen still closes.
        if (!file.delete()) {
            System.out.print("delete fail");
        }
        // In just sing mode, finishSong runs instead of finish.
        if (!singPlay.justSing) {
            singPlay.finish();
        } else {
            singPlay.finishSong();
        }
    }
}
