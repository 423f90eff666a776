package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.buyproduct;

import android.content.Context;
import android.os.Handler;

import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.BaseApplication;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.http.BusinessHttpHelper;

/** Personal push messages. */
public class NotificationIniti {

	public static NotificationIniti createObject() {
		return new NotificationIniti();
	}

	/** Registers the current token for push messages with the server; call it off the main thread. */
	public void onRegister(Context context, Handler handler) {
		// Blocks on the network and drops the answer. A null token goes out as the text "null".
		BusinessHttpHelper.get("push?token=" + BaseApplication.getInstance().mAccessToken);
	}
}
