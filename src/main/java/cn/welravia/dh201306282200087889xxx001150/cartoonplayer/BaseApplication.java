package cn.welravia.dh201306282200087889xxx001150.cartoonplayer;

import android.app.Application;

public class BaseApplication extends Application {
	private static BaseApplication instance;

	/** Price of the current purchase in cents, stored by the purchase dialog. */
	public static int unit_price;
	/** Pay channel: 0 = telecom MC, 1 = LeYiFu; read from R.integer.pay_type at start. */
	public static int payType;

	/** Token that the http classes get from the business server. */
	public String mAccessToken;

	/**
	 * Null until onCreate has run. The http and util classes read it, often from background
	 * threads.
	 */
	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before payType is read, so getInstance already works for anything onCreate starts.
		instance = this;
		payType = getResources().getInteger(R.integer.pay_type);
	}
}
