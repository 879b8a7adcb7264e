/*
 * Shows a non-cancelable alert from a Bundle: "t" is the title, "m" the message, "i" the request
 * code for the click listener, and "f" button flags. Bit 0 gives OK or bit 4 Yes, bit 1 Cancel or
 * bit 5 No, bit 3 a Retry button and bit 2 the launcher icon.
 */
package com.torvetec.lib.util;

import android.app.AlertDialog;
import android.os.Bundle;

import com.torvetec.FruitAnger.R;
import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.ui.PageStack;

public final class MessageBox {
	static byte lastPositiveButton;
	static byte lastNegativeButton;
	
	public static void show(Bundle args)
	{
		String title = args.getString("t"); 
		String message = args.getString("m"); 
		byte buttons = args.getByte("f");
		int requestCode = args.getInt("i");
		AlertDialog.Builder builder = new AlertDialog.Builder(TorvetecActivity.instance)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false);
		DialogClickListener dialogClickListener = new DialogClickListener(requestCode);
		
		if ((buttons & (1 << 0)) != 0){
			builder.setPositiveButton(R.string.mb_ok,dialogClickListener);
			lastPositiveButton = (1 << 0);
		}
		else if ((buttons & (1 << 4)) != 0){
			builder.setPositiveButton(R.string.mb_yes,dialogClickListener);
			lastPositiveButton = (1 << 4);
		}

		if ((buttons & (1 << 1)) != 0){
			builder.setNegativeButton(R.string.mb_cancel,dialogClickListener);
			lastNegativeButton = (1 << 1);
		}
		else if ((buttons & (1 << 5)) != 0){
			builder.setNegativeButton(R.string.mb_no,dialogClickListener);
			lastNegativeButton = (1 << 5);
		}

		if ((buttons & (1 << 3)) != 0)
			builder.setNeutralButton(R.string.mb_retry,dialogClickListener);

		if ((buttons & (1 << 2)) != 0)
			builder.setIcon(R.drawable.ic_launcher);

		PageStack.showRootPage();
		AlertDialog dlg = builder.create();
		dlg.show();
	}
}
