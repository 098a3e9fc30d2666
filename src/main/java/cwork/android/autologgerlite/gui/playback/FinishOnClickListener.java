/*
 * Finishes the playback activity on a dialog button press; it serves as the only button of the
 * alert shown when no first playback point was sent.
 */
package cwork.android.autologgerlite.gui.playback;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class FinishOnClickListener implements OnClickListener {

	private PlaybackActivity activity;

	FinishOnClickListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		this.activity.finish();
	}
}
