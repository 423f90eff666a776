/*
 * Stand-in for the telecom MC billing SDK, which can't be had here: it logs the order and pays
 * nothing, so billing always answers unpaid.
 */
package com.ffcs.android.mc;

import android.content.Context;
import android.util.Log;

public class MCRegistration {

	public void commonBussinessFunction(Context context, int type, String a, String b, String data) {
		Log.i("MCRegistration", "order " + type + " not paid (stand-in): " + data);
	}
}
