package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.http;

import android.os.Handler;

import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.BaseApplication;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.R;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.bean.AuthenticationBean;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util.GlobalInfo;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the business server (R.string.server_url), each on a background thread, answered to
 * the caller's Handler.
 */
public class BusinessHttpHelper {

	/** Sends 2 and then 48 once a new token is stored, 3 when none could be had. */
	public static void RequestToken(final Handler handler) {
		// Runs on its own thread. Both messages go to the handler's queue, so 2 always arrives
		// before 48.
		new Thread(() -> {
			if (newToken()) {
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(48);
			} else {
				handler.sendEmptyMessage(3);
			}
		}).start();
	}

	/**
	 * Sends 6 with the AuthenticationBean in obj and arg1/arg2 echoed, or 7 when the request fails.
	 * A bought token also stores Buy and Auth as 1.
	 */
	public static void RequestAuthentication(final Handler handler, String contentId, final int arg1,
			final int arg2, int from) {
		new Thread(() -> {
			BaseApplication app = BaseApplication.getInstance();
			// A stored token is reused as is, and only a missing one is fetched. A refused request
			// with a stale token is not retried here and gives 7.
			String answer = app.mAccessToken != null || newToken() ? get("auth?token=" + app.mAccessToken) : null;
			if (answer == null) {
				handler.sendEmptyMessage(7);
				return;
			}
			AuthenticationBean bean = new Gson().fromJson(answer, AuthenticationBean.class);
			// Any code other than -1 counts as bought, including a missing one read as 0.
			if (bean.resultcode != -1) {
				GlobalInfo.setBuy(app, 1);
				GlobalInfo.setAuth(app, 1);
			}
			// arg1 and arg2 come back unchanged in the message.
			handler.obtainMessage(6, arg1, arg2, bean).sendToTarget();
		}).start();
	}

	/** Sends 22 with the play address of the cartoon in obj, or 23 when refused or failed. */
	public static void RequestCartoonUrl(final Handler handler, String type, String quality,
			final int cartoonNo, int from) {
		new Thread(() -> {
			// No token is fetched first. A null token goes out as "null", and the server's refusal
			// gives 23.
			String url = get("cartoon?token=" + BaseApplication.getInstance().mAccessToken + "&no=" + cartoonNo);
			handler.obtainMessage(url != null ? 22 : 23, url).sendToTarget();
		}).start();
	}

	/** Gets a new token from the server into mAccessToken; false when none could be had. */
	static boolean newToken() {
		String token = get("token");
		if (token != null) {
			// Only a non-null answer replaces the token, so a failed request keeps the old one.
			BaseApplication.getInstance().mAccessToken = token;
		}
		return token != null;
	}

	/** GETs a path of the business server: its answer, or null when refused or unreachable. */
	public static String get(String path) {
		try {
			// Paths carry no leading slash, so server_url must end with "/".
			HttpURLConnection connection = (HttpURLConnection) new URL(
					BaseApplication.getInstance().getString(R.string.server_url) + path).openConnection();
			// Any status but 200, other 2xx included, counts as refused, and the body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (IOException e) {
			// A bad server_url or an unreachable host gives null rather than an exception, since
			// MalformedURLException is an IOException.
			return null;
		}
	}
}
