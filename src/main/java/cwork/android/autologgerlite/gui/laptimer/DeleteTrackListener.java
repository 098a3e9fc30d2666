package cwork.android.autologgerlite.gui.laptimer;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Environment;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;

import cwork.android.autologgerlite.model.tracks.TrackFiles;

import java.io.File;
import java.util.List;

/**
 * Listener class used to handle user input to a context menu item 
 * its used by.
 */
final class DeleteTrackListener implements OnClickListener {
  
  /**
   * The activity this object works on.
   */
  private TrackDefinitionsActivity activity;
  
  /**
   * Menu info supplied to the trigger item.
   */
  private AdapterContextMenuInfo menuInfo;
  
  /**
   * Constructs a new DeleteTrackListener to delete track specified by 
   * the supplied menu info object.
   * 
   * @param activity The activity to use this DeleteTrackListener on.
   * @param menuInfo Menu info pointing at the selected track entry.
   */
  DeleteTrackListener(TrackDefinitionsActivity activity, AdapterContextMenuInfo menuInfo) {
    this.activity = activity;
    this.menuInfo = menuInfo;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    // The menu item's id is used as the index into the track list read here.
    int position = (int) menuInfo.id;
    List tracks = TrackFiles.listTracks();
    try {
      String trackName = (String) tracks.get(position);
      File sdCard = Environment.getExternalStorageDirectory();
      // Nothing is deleted when external storage can't be read, but the list is refreshed either
      // way.
      if (sdCard.canRead()) {
        File rootDir = new File(sdCard, "clockwork_autologger");
        File thisTrackDir = new File(rootDir, "tracks");
        // Track files are at <external storage>/clockwork_autologger/tracks/<name>.trk.
        File trackFile = new File(thisTrackDir, trackName + ".trk");
        if (trackFile.exists()) {
          trackFile.delete();
        }
      }
    } catch (IndexOutOfBoundsException ioobe) {
      // no known track at the index, do nothing
    }
    ((BaseAdapter) this.activity.getListAdapter()).notifyDataSetChanged();
  }
  
}
