package com.almefen.changer.offline;

import android.app.ProgressDialog;

import com.valdelia.voicechanger.MainActivity;

/**
 * Spinner shown while an effect is being saved. It can't be cancelled by the user: the save ends
 * it through dismissDialog.
 */
public class RecordSoundDialog extends ProgressDialog {

	public RecordSoundDialog(MainActivity activity) {
		super(activity);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setIndeterminate(true);
		setCancelable(false);
	}

	public void dismissDialog() {
		if (isShowing())
			dismiss();
	}
}
