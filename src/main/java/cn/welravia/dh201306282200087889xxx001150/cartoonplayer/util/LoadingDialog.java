/*
 * A ProgressDialog that shows the given message; show and dismiss are inherited.
 */
package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
