package cwork.android.autologgerlite.gui.laptimer;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Simple listener that just hides the dialog it's used by.
 */
final class DismissListener implements OnClickListener {

  /**
   * Cancels the dialog whichever button was pressed.
   */
  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    dialog.cancel();
  }

}
