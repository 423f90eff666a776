/*
 * Builds the Intent that a calling screen sends to the purchase dialog, which DialogsTest reuses.
 * The launch test starts the local BusinessServer, builds the purchase dialog and the switch-login
 * dialog, and prints each visible text view with its resource name and text.
 */
package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.R;

import cn.welravia.stubs.BusinessServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Start example, run with `mvn -B test -Dtest=LaunchDialogs`: plays the calling screen, opens
 * both dialogs and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchDialogs {

	/** The Intent that a calling screen sends to the purchase dialog. */
	static Intent purchaseIntent(int orderFrom) {
		// Carries every extra the purchase dialog is given. The price goes as the string "2.5",
		// and orderFrom is passed through as order_From.
		return new Intent(RuntimeEnvironment.getApplication(), DialogStyleOneActivity.class)
				.putExtra("custom_state", "登陆").putExtra("stateValue", 0).putExtra("appId", "cartoon")
				.putExtra("price", "2.5").putExtra("episode_name", "第1集").putExtra("goodsn", "g001")
				.putExtra("num", 1).putExtra("secretKey", "key").putExtra("extention", "ext")
				.putExtra("order_From", orderFrom);
	}

	@Test
	public void launch() throws Exception {
		// start binds only once per run, so this test and DialogsTest share one server.
		BusinessServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_url));
		print(Robolectric.buildActivity(DialogStyleOneActivity.class, purchaseIntent(1)).setup().get());
		print(Robolectric.buildActivity(DialogStyleThreeActivity.class).setup().get());
	}

	private static void print(Activity activity) {
		System.out.println(activity.getClass().getSimpleName() + ":");
		// Starts at android.R.id.content, the view that holds the dialog's own layout.
		print(activity.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		if (view instanceof ViewGroup) {
			// Walks the tree depth first, going into every group in child order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			// getResourceEntryName throws for a view without an id, so every visible TextView in
			// these layouts needs one.
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": "
					+ ((TextView) view).getText());
		}
	}
}
