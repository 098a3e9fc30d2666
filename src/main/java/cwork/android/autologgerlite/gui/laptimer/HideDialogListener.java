package cwork.android.autologgerlite.gui.laptimer;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Listener class used when the dialog should be hidden on screen.
 */
final class HideDialogListener implements OnClickListener {

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    dialog.cancel();
  }

}
