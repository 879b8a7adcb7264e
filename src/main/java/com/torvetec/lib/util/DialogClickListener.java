/*
 * Handles a button press in a dialog built by MessageBox, which creates one listener per dialog
 * with the request code from its arguments. Every press first pops the top page from PageStack,
 * whichever button was pressed.
 */
package com.torvetec.lib.util;

import android.content.DialogInterface;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.action.ActionHandler;
import com.torvetec.lib.ui.PageStack;

final class DialogClickListener implements DialogInterface.OnClickListener
{
  private final int requestCode;
  
  DialogClickListener(int requestCode)
  {
    this.requestCode = requestCode;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    PageStack.popTopPage();
    switch (which)
    {
    case android.content.DialogInterface.BUTTON_POSITIVE: 
    {
      ActionHandler handler = TorvetecActivity.actionHandler;
      int code = requestCode;
      // lastPositiveButton is static and set by the latest MessageBox.show, so it reflects the
      // newest dialog.
      byte button = MessageBox.lastPositiveButton;
      break;
    }
    case android.content.DialogInterface.BUTTON_NEGATIVE: 
    {
      ActionHandler handler = TorvetecActivity.actionHandler;
      int code = requestCode;
      byte button = MessageBox.lastNegativeButton;
      break;
    }
    case android.content.DialogInterface.BUTTON_NEUTRAL: 
    {
      ActionHandler handler = TorvetecActivity.actionHandler;
      int code = requestCode;
      break;
    }
    default:
      break;
    }
  }
}
