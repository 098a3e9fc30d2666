/*
 * Button listener that cancels the dialog it belongs to on click, ignoring which button fired.
 */
package cwork.android.autologgerlite.gui.laptimer;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ConfirmCancelListener implements OnClickListener {

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

}
