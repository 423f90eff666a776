package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.activity;

import android.app.Activity;

/**
 * The flag is static, so it outlives any one VideoActivity and resets only with the process.
 */
public class VideoActivity extends Activity {
	/** Set by the purchase dialog once the first payment went through. */
	public static boolean isBuyTheFirstPay;
}
