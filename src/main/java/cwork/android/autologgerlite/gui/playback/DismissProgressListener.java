/*
 * Dismisses the playback activity's progress dialog while leaving the activity open; later
 * loading-progress messages are ignored because the dialog no longer shows.
 */
package cwork.android.autologgerlite.gui.playback;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DismissProgressListener implements OnClickListener {

	private PlaybackActivity activity;

	DismissProgressListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		this.activity.progressDialog.dismiss();
	}
}
