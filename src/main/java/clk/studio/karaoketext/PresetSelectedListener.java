/*
 * Applies the equalizer preset chosen in the sing screen's spinner, reaching the equalizer through
 * the setup runnable and its PlayerPrepareThread.
 */
package clk.studio.karaoketext;

import android.view.View;
import android.widget.AdapterView;

final class PresetSelectedListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	private EqualizerSetupRunnable presetRunnable;

	PresetSelectedListener(EqualizerSetupRunnable equalizerSetupRunnable) {
		this.presetRunnable = equalizerSetupRunnable;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The spinner position doubles as the preset index because EqualizerSetupRunnable listed
		// the names in index order; position 2 selects preset 2.
		presetRunnable.playerThread.singPlay.equalizer
				.usePreset((short) position);

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
