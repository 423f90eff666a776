/*
 * Robolectric tests that drive the purchase dialog (DialogStyleOneActivity) and the switch-login
 * dialog (DialogStyleThreeActivity) against the local BusinessServer, which records every request.
 * Results are checked through the GlobalInfo flags, the latest toast, the MCRegistration log,
 * started activities, broadcasts and counts of recorded requests. Server answers come from
 * background threads and reach the dialogs through the main looper, so each outcome is waited for
 * with await, which polls while it advances that looper's clock.
 */
package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.BaseApplication;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.R;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util.GlobalInfo;

import cn.welravia.stubs.BusinessServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private BaseApplication app;

	@Before
	public void setUp() throws Exception {
		app = BaseApplication.getInstance();
		// start binds the server only once, so later tests reuse it. Only records is cleared, so
		// request counts stay per test, while tokens and paid keep entries from earlier tests.
		BusinessServer.start(app.getString(R.string.server_url));
		BusinessServer.records.clear();
	}

	// The purchase dialog

	@Test
	public void showsPriceAppNameAndUser() {
		GlobalInfo.setChatName(app, "小明");
		GlobalInfo.setBindTianYi(app, 1);
		Activity dialog = purchase(1);
		// The price extra is the string "2.5" from purchaseIntent, shown as given.
		assertEquals("2.5", text(dialog, R.id.price));
		assertEquals(app.getString(R.string.app_name), text(dialog, R.id.episode_name));
		assertEquals("小明", text(dialog, R.id.user));
		// With a chat name stored and BindTianYi set to 1, the user is shown and the state text
		// stays hidden.
		assertTrue(dialog.findViewById(R.id.state).getVisibility() != TextView.VISIBLE);
	}

	@Test
	public void closingReportsTheCloseCode() throws Exception {
		Activity dialog = purchase(4);
		dialog.findViewById(R.id.negative).performClick();
		assertTrue(dialog.isFinishing());
		// Read from the GlobalInfo file directly, under the key that setDialogClosed writes.
		assertEquals(1, app.getSharedPreferences("GlobalInfo", 0).getInt("DialogClosed", 0));
		// The close code is sent on a background request, so the test waits until exactly one
		// record carries it.
		await(() -> count("code=dg23") == 1);
	}

	@Test
	public void orderingUnpaidFailsAfterSixteenRetries() throws Exception {
		Activity dialog = purchase(1);
		dialog.findViewById(R.id.order).performClick();
		// The order goes to MCRegistration, which logs its data, and the price must appear there
		// as the JSON string "2.5".
		assertTrue(ShadowLog.getLogsForTag("MCRegistration").get(0).msg.contains("\"price\":\"2.5\""));
		awaitTip(R.string.BuyFail);
		assertTrue(dialog.isFinishing());
		// The token is unpaid, so each /auth answers resultcode -1. 17 records are one first
		// request plus sixteen retries.
		assertEquals(17, count("/auth"));
	}

	@Test
	public void orderingPaidSucceeds() throws Exception {
		// The token is registered on the server and already set on the app, so no /token request
		// is needed. Marking it paid makes /auth answer resultcode 0.
		BusinessServer.tokens.add(app.mAccessToken = "paid-token");
		BusinessServer.paid.add("paid-token");
		VideoActivity.isBuyTheFirstPay = false;
		Activity dialog = purchase(1);
		dialog.findViewById(R.id.order).performClick();
		awaitTip(R.string.BuySuccess);
		assertTrue(VideoActivity.isBuyTheFirstPay);
		assertTrue(dialog.isFinishing());
		// The first broadcast must carry REQUEST_CONTENT_ACTION and result 1.
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(DialogStyleOneActivity.REQUEST_CONTENT_ACTION, broadcast.getAction());
		assertEquals(1, broadcast.getIntExtra("result", 0));
	}

	@Test
	public void orderingWhenBoughtOnlyTells() {
		GlobalInfo.setBuy(app, 1);
		purchase(1).findViewById(R.id.order).performClick();
		// The tip is read right after the click with no await, so it must appear during the click
		// itself.
		assertEquals(app.getString(R.string.isBuy), tip());
		assertTrue(ShadowLog.getLogsForTag("MCRegistration").isEmpty());
	}

	@Test
	public void orderingOnLeYiFuReportsThePaymentResult() throws Exception {
		// Each test gets a new application whose onCreate reads payType from resources again, so
		// this setting does not carry over to later tests.
		BaseApplication.payType = 1;
		Activity dialog = purchase(1);
		dialog.findViewById(R.id.order).performClick();
		IntentForResult payment = shadowOf(dialog).getNextStartedActivityForResult();
		assertEquals(2014, payment.requestCode);
		// unit_price is in cents, so the price "2.5" is passed on as 250.
		assertEquals(250, payment.intent.getIntExtra("price", 0));
		Intent result = new Intent().putExtra("order_id", "1");
		// A cancelled result sends tradecode 1 to /order. The server answers "unpaid", so the
		// dialog must stay open.
		shadowOf(dialog).receiveResult(payment.intent, Activity.RESULT_CANCELED, result);
		await(() -> count("tradecode=1") == 1);
		assertTrue(!dialog.isFinishing());
		// Result code 100 counts as paid: tradecode 0 makes /order mark the current token as paid,
		// which the last assertion checks.
		shadowOf(dialog).receiveResult(payment.intent, 100, result);
		awaitTip(R.string.BuySuccess);
		assertTrue(BusinessServer.paid.contains(app.mAccessToken));
	}

	// The switch-login dialog

	@Test
	public void switchingLoginClearsTheLoginAndRegistersPush() throws Exception {
		GlobalInfo.setIsLogin(app, 1);
		GlobalInfo.setBindTianYi(app, 1);
		GlobalInfo.setChatName(app, "小明");
		Activity dialog = switchLogin();
		awaitTip(R.string.third_accound_change_success);
		assertTrue(dialog.isFinishing());
		assertEquals(0, GlobalInfo.getIsLogin(app) + GlobalInfo.getBindTianYi(app));
		// After the switch the chat name is a single space, not null.
		assertEquals(" ", GlobalInfo.getChatName(app));
		assertTrue(BusinessServer.tokens.contains(app.mAccessToken));
		// The push registration uses the new token and is awaited on its own.
		await(() -> BusinessServer.records.contains("/push?token=" + app.mAccessToken));
	}

	@Test
	public void switchingLoginOfflineIsRefused() {
		// Clearing the active network makes NetworkUtils report offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		switchLogin();
		assertEquals(app.getString(R.string.netReqFail), tip());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(app.mAccessToken);
	}

	@Test
	public void switchingLoginWithoutTheServerFails() throws Exception {
		// With the server stopped, every get returns null. start in the next setUp binds a new
		// server because stop cleared the old one.
		BusinessServer.stop();
		switchLogin();
		awaitTip(R.string.third_accound_change_fail);
	}

	/**
	 * setup() creates, starts, resumes and shows the activity, so its views can take clicks.
	 */
	private static Activity purchase(int orderFrom) {
		return Robolectric.buildActivity(DialogStyleOneActivity.class, LaunchDialogs.purchaseIntent(orderFrom))
				.setup().get();
	}

	private static Activity switchLogin() {
		Activity dialog = Robolectric.buildActivity(DialogStyleThreeActivity.class).setup().get();
		dialog.findViewById(R.id.order).performClick();
		return dialog;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String tip() {
		Toast toast = ShadowToast.getLatestToast();
		// Returns null when no toast was shown; otherwise the view is the TextView built by
		// Utils.showTips.
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	private static long count(String part) {
		// A substring match over "path?query" records, so "/auth" counts each authentication
		// request.
		return BusinessServer.records.stream().filter(record -> record.contains(part)).count();
	}

	private void awaitTip(int string) throws InterruptedException {
		await(() -> app.getString(string).equals(tip()));
	}

	/** Runs the main looper, 2 s of its clock a turn, until the condition holds; fails after 10 s. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			// The real sleep gives background HTTP threads time to finish. idleFor then runs the
			// messages they posted and any delayed ones due within those 2 s.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		// Checked once more so that a timeout fails the test instead of passing unnoticed.
		assertTrue(condition.getAsBoolean());
	}
}
