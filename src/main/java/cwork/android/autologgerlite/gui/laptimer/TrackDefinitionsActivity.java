/*
 * Lists saved tracks through a TrackListAdapter and lets the user rename or delete one from a
 * long-press context menu. The menu comes from a menu resource, and onContextItemSelected matches
 * its item ids. Rename opens a name dialog prefilled with the track's current name, and delete
 * asks for confirmation; both hand the real work to listener classes. onCreate also stores the
 * current display orientation in the static OrientationHolder. Plain item taps do nothing.
 */
package cwork.android.autologgerlite.gui.laptimer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.gui.orientation.OrientationHolder;
import cwork.android.autologgerlite.model.tracks.TrackFiles;
import cwork.android.autologgerlite.model.tracks.adapter.TrackListAdapter;

/**
 * Activity implementing the 'manage track files' function. Presently only allows rename/delete.
 */
public class TrackDefinitionsActivity extends ListActivity implements AdapterView.OnItemClickListener {

  // AlertDialog used to request a name for renaming a track
  Dialog trackNameDialog;
  
  /** (non-Javadoc)
   * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The menu info identifies the long-pressed list row, and its id selects which track the
    // action applies to.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    boolean success = false;
    
    switch(item.getItemId()) {
    
      // change the name of the selected track
      case(R.id.trackChangeName):
        // The row id is narrowed to int so it can be passed to TrackFiles.getTrackName.
        int id = (int)info.id;
        // Skips showing a dialog while the activity is finishing, since the dialog would have no
        // live window to attach to.
        if(!isFinishing()) {
          trackNameDialog = new Dialog(this);
          trackNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          trackNameDialog.setContentView(R.layout.tracknamedialog);
          trackNameDialog.setCancelable(true);
          EditText trackNameText = (EditText)trackNameDialog.findViewById(R.id.trackNameDialogValue);
          // The old name both fills the text box and is kept by RenameTrackListener, so the
          // listener knows which track to rename after the user edits the box.
          String oldName = TrackFiles.getTrackName(id);
          trackNameText.setText(oldName);
          ((Button)trackNameDialog.findViewById(R.id.trackNameDialogValueOk)).setOnClickListener(new RenameTrackListener(this, oldName));
          ((Button)trackNameDialog.findViewById(R.id.trackNameDialogValueCancel)).setOnClickListener(new CancelRenameListener(this));
          trackNameDialog.show();
        }
        // Returns true even when no dialog was shown, so the menu event counts as handled either
        // way.
        success = true;
        break;
        
      // delete the selected track
      case(R.id.trackDelete):
        if(!isFinishing()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog is not cancelable, so it closes only through yes or no; the menu info
            // goes to DeleteTrackListener so it can find the chosen row.
            builder.setMessage(R.string.trackDeleteConfirm)
                   .setCancelable(false)
                   .setPositiveButton(R.string.trackDeleteConfirmYes, new DeleteTrackListener(this, info))
                   .setNegativeButton(R.string.trackDeleteConfirmNo, new HideDialogListener());
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        success = true;
        break;
    
      // don't interfere with the default contextual menu actions
      default:
        // Any other menu item keeps the platform's default handling.
        success = super.onContextItemSelected(item);
        break;
    }
    return success;
  }
  
  /** (non-Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.tracks);
    setListAdapter(new TrackListAdapter(getApplicationContext()));

    ListView list = getListView();
    list.setOnItemClickListener(this);
    // Long-pressing a row now calls onCreateContextMenu for this list.
    registerForContextMenu(list);

    // Stores portrait when the display rotation is 0, otherwise landscape.
    OrientationHolder.orientation = (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  }
  
  /** (non-Javadoc)
   * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
    super.onCreateContextMenu(menu, view, info);
    MenuInflater inflater = this.getMenuInflater();
    // Adds the rename and delete entries whose ids onContextItemSelected checks.
    inflater.inflate(R.menu.trackscontextmenu, menu);
  }

  /** (non-Javadoc)
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    
    // nothing to do on a plain item click
    
  }
}
