/*
 * Finishes the playback activity when its attached dialog is cancelled; the activity attaches it
 * to the loading progress dialog.
 */
package cwork.android.autologgerlite.gui.playback;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class FinishOnCancelListener implements OnCancelListener {

	private PlaybackActivity activity;

	FinishOnCancelListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}
