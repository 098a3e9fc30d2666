/*
 * Button listener that cancels the dialog it belongs to on click, whichever button fired.
 */
package cwork.android.autologgerlite.gui.performancemeter;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class NoAccDialogListener implements OnClickListener {

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    dialog.cancel();
  }

}
