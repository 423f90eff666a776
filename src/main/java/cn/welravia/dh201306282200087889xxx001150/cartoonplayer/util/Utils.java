/*
 * Two helpers: one reads the app's version name, the other shows a toast built by hand from an
 * icon and a text.
 */
package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.BaseApplication;

public class Utils {

	/** The manifest's versionName. */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// A failed lookup of the package gives null instead of throwing.
			return null;
		}
	}

	/** Shows a toast with that icon and text. */
	public static void showTips(int drawable, int string) {
		// Uses the application context, so no Activity is needed.
		Context context = BaseApplication.getInstance();
		TextView view = new TextView(context);
		view.setText(string);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.DKGRAY);
		// Places the icon left of the text; the zeros leave top, right and bottom empty.
		view.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		Toast toast = new Toast(context);
		// DialogsTest casts this view to TextView to read the tip, so it must stay a single
		// TextView.
		toast.setView(view);
		toast.show();
	}
}
