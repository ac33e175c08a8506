/*
 * Final UI-thread step of PlayerPrepareThread: it starts the sing screen's countdown, closes the
 * loading dialog and, when an equalizer was created, fills the preset spinner and connects
 * PresetSelectedListener to it.
 */
package clk.studio.karaoketext;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

final class EqualizerSetupRunnable implements Runnable {
    final PlayerPrepareThread playerThread;

    EqualizerSetupRunnable(PlayerPrepareThread playerPrepareThread) {
        this.playerThread = playerPrepareThread;
    }

    @Override
    public final void run() {

        playerThread.singPlay.countDown.startCountdown();
        playerThread.singPlay.loadingDialog.dismiss();
        // When the equalizer field is null the spinner is left untouched.
        if (playerThread.singPlay.equalizer != null) {
            // Names are added in preset index order, so a spinner position equals the preset
            // number that PresetSelectedListener passes to usePreset; with 5 presets, positions 0
            // to 4 map to presets 0 to 4.
            ArrayList<String> presetNames = new ArrayList<String>();
            for (short i = 0; i < this.playerThread.singPlay.equalizer.getNumberOfPresets(); ++i) {
                presetNames.add(this.playerThread.singPlay.equalizer.getPresetName(i));

            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(playerThread.singPlay, android.R.layout.simple_spinner_item, presetNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            playerThread.singPlay.equalizerSpinner.setAdapter(dataAdapter);

            playerThread.singPlay.equalizerSpinner.setOnItemSelectedListener(new PresetSelectedListener(this));

        }
    }
}
