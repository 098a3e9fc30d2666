package cwork.android.autologgerlite.gui.laptimer;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.storage.StorageException;
import cwork.android.autologgerlite.model.tracks.TrackFiles;
import cwork.android.autologgerlite.model.tracks.TrackIOException;
import cwork.android.autologgerlite.model.tracks.TrackNameTakenException;
import cwork.android.autologgerlite.model.tracks.TrackRecordPair;

/**
 * Save button handler of the track name dialog. The dialog closes only after a successful save. On
 * any failure it stays open with a toast, so the user can try another name.
 */
final class SaveTrackListener implements OnClickListener {

  /**
   * The activity this object works on.
   */
  private LapTimerActivity activity;

  /**
   * Creates a new SaveTrackListener to save the track currently recorded to a file
   * named as specified in the track name dialog.
   * 
   * @param activity The activity to use this SaveTrackListener on.
   */
  SaveTrackListener(LapTimerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // save - get the value entered in the text box
    EditText name = (EditText) this.activity.trackNameDialog
        .findViewById(R.id.trackNameDialogValue);
    String trackName = name.getText().toString();
    // The pair is built from the start and end lines the activity currently holds.
    TrackRecordPair pair = new TrackRecordPair();
    pair.setStart(this.activity.startLine);
    pair.setEnd(this.activity.endLine);
    try {
      TrackFiles.saveTrack(trackName, pair);
      this.activity.trackNameDialog.cancel();
    } catch (StorageException e) {
      // cannot save
      Toast.makeText(activity.getApplicationContext(), R.string.lapTimerCantSaveTrack,
        Toast.LENGTH_LONG).show();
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
