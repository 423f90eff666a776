package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.http;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.BaseApplication;

import cn.welravia.stubs.LeYiFuPayActivity;

/** The LeYiFu pay channel: its payment screen answers the activity's request 2014. */
public class LeYiFu {
	/** 0 when the payment succeeded, 1 when it failed. */
	public static int tradecode;

	private Activity activity;

	public LeYiFu(Activity activity) {
		this.activity = activity;
	}

	public void Order(Handler handler) {
		Intent intent = new Intent(activity, LeYiFuPayActivity.class);
		// unit_price is in cents and must be set before this call. For example, a price of 2.5
		// goes out as 250.
		intent.putExtra("price", BaseApplication.unit_price);
		activity.startActivityForResult(intent, 2014);
	}

	/** Reports the order with a new token; sends 22 when the server confirms it paid, else 23. */
	public static void RequestTokenAndOrderBack(final Handler handler) {
		new Thread(() -> {
			// Always fetches a fresh token first, which replaces the stored one. tradecode and
			// unit_price are read when the thread runs, not when this is called.
			String answer = BusinessHttpHelper.newToken() ? BusinessHttpHelper.get("order?token="
					+ BaseApplication.getInstance().mAccessToken + "&tradecode=" + tradecode + "&price="
					+ BaseApplication.unit_price) : null;
			// Only the exact answer "paid" gives 22. "unpaid", a refusal or no token all give 23.
			handler.sendEmptyMessage("paid".equals(answer) ? 22 : 23);
		}).start();
	}
}
