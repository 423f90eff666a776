package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util;

import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.BaseApplication;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.http.BusinessHttpHelper;

import java.net.URLEncoder;

/** Reports what the user did to the business server. */
public class Behavior {
	/**
	 * Names match values by position. For example, the fifth value goes out as p2.
	 */
	private static final String[] NAMES = { "code", "before", "version", "p1", "p2", "p3", "p4" };

	/** Sends the behaviour code, the code before it, the version and the rest that is not null. */
	public static void setRequest(BaseApplication app, String... values) {
		// The token is read now, on the caller's thread, and is not URL-encoded.
		StringBuilder query = new StringBuilder("behavior?token=" + app.mAccessToken);
		for (int i = 0; i < values.length; i++) {
			// A null value is left out, and the values after it keep their own names.
			if (values[i] != null) {
				query.append('&').append(NAMES[i]).append('=').append(URLEncoder.encode(values[i]));
			}
		}
		// The answer and any failure are dropped.
		new Thread(() -> BusinessHttpHelper.get(query.toString())).start();
	}
}
