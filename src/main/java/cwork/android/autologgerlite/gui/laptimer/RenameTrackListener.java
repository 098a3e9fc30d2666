package cwork.android.autologgerlite.gui.laptimer;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.model.tracks.TrackFiles;
import cwork.android.autologgerlite.model.tracks.TrackIOException;
import cwork.android.autologgerlite.model.tracks.TrackNameTakenException;

/**
 * Listener class used to save new track name.
 */
final class RenameTrackListener implements OnClickListener {
  
  /**
   * The activity owning the dialog and the list, and the current name of the track to rename.
   */
  private TrackDefinitionsActivity activity;
  private String trackName;

  /**
   * Creates a new RenameTrackListener to rename the track file
   * specified by name using the name specified in the track name dialog.
   * 
   * @param activity The activity to use this RenameTrackListener on.
   * @param trackName Name of the track to rename.
   */
  RenameTrackListener(TrackDefinitionsActivity activity, String trackName) {
    this.activity = activity;
    this.trackName = trackName;
  }

  @Override
  public final void onClick(View v) {
    // save - get the value entered in the text box
    EditText name = (EditText) this.activity.trackNameDialog.findViewById(
      R.id.trackNameDialogValue);
    String newTrackName = name.getText().toString();
    try {
      // The list is refreshed and the dialog dismissed only after the rename succeeds. With an
      // invalid or taken name the dialog stays open with a toast.
      TrackFiles.renameTrack(this.trackName, newTrackName);
      ((BaseAdapter) this.activity.getListAdapter()).notifyDataSetChanged();
      this.activity.trackNameDialog.dismiss();
    } catch (TrackIOException e) {
      // track name wrong
      Toast.makeText(activity.getApplicationContext(), R.string.lapTimerInvalidTrackName,
        Toast.LENGTH_LONG).show();
    } catch (TrackNameTakenException e) {
      // track name already exists
      Toast.makeText(activity.getApplicationContext(), R.string.lapTimerTrackNameExists,
        Toast.LENGTH_LONG).show();
    }
  }

}
