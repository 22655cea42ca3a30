package com.mobile.tcsm.ui.addressbook;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short notices (share results). An empty text, as for a cancelled share, shows nothing.
 */
public class InfoMessage {

	public static void showMessage(Context context, String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
