/*
 * Shows a purchase dialog whose price, names and payment parameters arrive as intent extras, and
 * starts a purchase when the order button is pressed. Depending on BaseApplication.payType,
 * ordering either passes a JSON map of the parameters to MCRegistration and then polls
 * authentication, or hands off to LeYiFu with the shared handler. The handler drives a retry loop
 * in which message 44 sends an authentication request and a -1 auth result re-posts 44 after two
 * seconds until authCount passes 15. Each button press also reports a behaviour code chosen by
 * order_From, and a receiver for REQUEST_CONTENT_ACTION is registered only between onResume and
 * onPause.
 */
package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.BaseApplication;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.R;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.bean.AuthenticationBean;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.http.BusinessHttpHelper;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.http.LeYiFu;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util.Behavior;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util.GlobalInfo;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util.LoadingDialog;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util.Utils;

import com.ffcs.android.mc.MCRegistration;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogStyleOneActivity extends Activity implements OnClickListener {
	private TextView order, negative, episodeName, price, btn_custom, user, state, stateDescrip;
	private BaseApplication mBaseApplication;

	private int stateValue;
	private String custom_state;

	public static final String REQUEST_CONTENT_ACTION = "cn.welravia.dh201306282200087889xxx001150.REQUEST_CONTENT_ACTION";

	private MyBroadcastReceiver receiver;

	public LoadingDialog loading;

	private String appId;
	private String mPrice;
	private String goodname;
	private String goodsn;
	private int num;
	private String secretKey;
	private String extention;
	private int order_From;
	/**
	 * Counts authentication retries scheduled after a -1 result; it is changed only inside the
	 * handler and is reset to 0 once the retry limit is exceeded.
	 */
	private int authCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_custom_dialog_one);

		loading = new LoadingDialog(this, "努力请求信息中..");

		mBaseApplication = BaseApplication.getInstance();

		Bundle bundle = getIntent().getExtras();
		custom_state = bundle.getString("custom_state");
		stateValue = bundle.getInt("stateValue");
		appId = bundle.getString("appId");
		mPrice = bundle.getString("price");
		// Stores the price globally as a whole number of hundredths, for example "2.5" becomes
		// 250, with the cast dropping any remaining fraction; a missing or non-numeric price
		// throws here before any view is set up.
		BaseApplication.unit_price = (int) (Float.valueOf(mPrice) * 100);
		goodname = bundle.getString("episode_name");
		goodsn = bundle.getString("goodsn");
		num = bundle.getInt("num");
		secretKey = bundle.getString("secretKey");
		extention = bundle.getString("extention");
		order_From = bundle.getInt("order_From");

		user = findViewById(R.id.user);
		btn_custom = findViewById(R.id.btn_custom);
		order = findViewById(R.id.order);
		negative = findViewById(R.id.negative);
		episodeName = findViewById(R.id.episode_name);
		price = findViewById(R.id.price);
		state = findViewById(R.id.state);

		if (GlobalInfo.getBindTianYi(this) == 1) {
			state.setVisibility(View.GONE);
		}

		episodeName.setText(getString(R.string.app_name));
		price.setText(mPrice);
		btn_custom.setText(custom_state);
		//设置字体下划线
		btn_custom.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_custom.setOnClickListener(this);
		order.setOnClickListener(this);
		negative.setOnClickListener(this);
		if (GlobalInfo.getChatName(DialogStyleOneActivity.this) != null)
			user.setText(GlobalInfo.getChatName(DialogStyleOneActivity.this));
		// Replaces the custom_state text set above, so the button always ends up showing this
		// fixed label.
		btn_custom.setText("登陆");
	}

	@Override
	protected void onResume() {
		super.onResume();
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(REQUEST_CONTENT_ACTION);
		registerReceiver(receiver, intentFilter);
		MobclickAgent.onPageStart("DialogStyleOneActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons first report a behaviour code chosen by order_From 1 to 5; any other value
		// records nothing, but the button still acts.
		switch (v.getId()) {
		case R.id.negative: {
			if (order_From == 1) {
				Behavior.setRequest(mBaseApplication, "dg03", null, Utils.getVersion(this), null, null, null,
						null);
			} else if (order_From == 2) {
				Behavior.setRequest(mBaseApplication, "dg13", null, Utils.getVersion(this), null, null, null,
						null);
			} else if (order_From == 4) {
				//如果为订购框，点击关闭时，设置订购框关闭标志为1
				GlobalInfo.setDialogClosed(this, 1);
				Behavior.setRequest(mBaseApplication, "dg23", null, Utils.getVersion(this), null, null, null,
						null);
			} else if (order_From == 3) {
				Behavior.setRequest(mBaseApplication, "dg33", null, Utils.getVersion(this), null, null, null,
						null);
			} else if (order_From == 5) {
				Behavior.setRequest(mBaseApplication, "dg43", null, Utils.getVersion(this), null, null, null,
						null);
			}
			// Closing happens for every order_From value, after the matching report.
			finish();

		}
			break;
		case R.id.order: {
			// Each source sends a pair of codes to Behavior and the first one to the analytics
			// agent.
			if (order_From == 1) {
				MobclickAgent.onEvent(this, "dg02");
				Behavior.setRequest(mBaseApplication, "dg02", "dg01", Utils.getVersion(this), null, null,
						null, null);
			} else if (order_From == 2) {
				MobclickAgent.onEvent(this, "dg12");
				Behavior.setRequest(mBaseApplication, "dg12", "dg11", Utils.getVersion(this), null, null,
						null, null);
			} else if (order_From == 4) {
				MobclickAgent.onEvent(this, "dg22");
				Behavior.setRequest(mBaseApplication, "dg22", "dg21", Utils.getVersion(this), null, null,
						null, null);
			} else if (order_From == 3) {
				MobclickAgent.onEvent(this, "dg32");
				Behavior.setRequest(mBaseApplication, "dg32", "dg31", Utils.getVersion(this), null, null,
						null, null);
			} else if (order_From == 5) {
				MobclickAgent.onEvent(this, "dg42");
				Behavior.setRequest(mBaseApplication, "dg42", "dg41", Utils.getVersion(this), null, null,
						null, null);
			}

			// A purchase starts only when the stored buy flag is 0; otherwise the already-bought
			// tip is shown, and a payType other than 0 or 1 does nothing.
			if (GlobalInfo.getBuy(this) == 0) {
				if (BaseApplication.payType == 0) {
					Log.i("DingGouTag", "开始订购！");
					ContentValues data = new ContentValues();
					data.put("appId", appId);
					data.put("price", mPrice);
					data.put("goodname", goodname);
					data.put("goodsn", goodsn);
					data.put("num", num);
					data.put("secretKey", secretKey);
					// The access token is appended after a dash, so the extension value "x" with
					// token "t" is sent as "x-t".
					data.put("extention", extention + "-" + BaseApplication.getInstance().mAccessToken);
					Gson gson = new Gson();
					// Gson serialises ContentValues through its internal field, so the key/value
					// map is read back from "mValues" on older platforms or "mMap" on newer ones.
					String dataJson = gson.toJson(data);
					try {
						JSONObject jsonObject = new JSONObject(dataJson);
						// If neither key is present, getString throws JSONException, which is only
						// printed, and DinGouCheck below still runs.
						String json = jsonObject.getString(jsonObject.has("mValues") ? "mValues" : "mMap");
						System.out.println("data.toString() ===>>> " + json);
						MCRegistration mc = new MCRegistration();
						mc.commonBussinessFunction(this, 2, null, null, json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Authentication polling and the loading dialog start regardless of whether
					// the JSON step succeeded.
					DinGouCheck();
				} else if (BaseApplication.payType == 1) {
					Log.i("DingGouTag", " 乐易付订购");
					LeYiFu mLeYiFu = new LeYiFu(this);
					// LeYiFu places the order and reports back through this activity's handler.
					mLeYiFu.Order(handler);
				}
			} else {
				Utils.showTips(R.drawable.tips_success, R.string.isBuy);
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the activity;
	 * network callbacks and retry timers all post their results here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int cartoon_No = 0;
			switch (msg.what) {
			case 6: {
				// The cartoon number passed to the URL request comes from arg2 of the auth result.
				cartoon_No = msg.arg2;
				Log.i("Http", "HANDLER_REQUEST_AUTH_SUCCESS");
				AuthenticationBean mAuthenticationBean = (AuthenticationBean) msg.obj;
				int resultcode = mAuthenticationBean.resultcode;
				if (-1 == resultcode) {
					// Starting from 0, the check passes for counts 0 through 15, so up to 16
					// retries are scheduled two seconds apart, about 32 seconds, before the dialog
					// closes with a failure tip.
					if (authCount <= 15) {
						authCount++;
						Message message = handler.obtainMessage();
						message.what = 44;
						handler.sendMessageDelayed(message, 2000L);
					} else {
						authCount = 0;
						if (loading.isShowing()) {
							loading.dismiss();
						}
						Tofinish();
						Utils.showTips(R.drawable.tips_success, R.string.BuyFail);
					}
				} else {
					Log.i("DingGouTag", "鉴权订购成功！");
					// Any result other than -1 fetches the cartoon URL for cartoon_No and
					// broadcasts result 1 on REQUEST_CONTENT_ACTION.
					BusinessHttpHelper.RequestCartoonUrl(handler, "0", "1", cartoon_No, 0);
					Intent success = new Intent(REQUEST_CONTENT_ACTION);
					success.putExtra("result", 1);
					sendBroadcast(success);
					Log.i("tag", "发送订购广播！");
				}
			}
				break;
			case 7:
				// Retries authentication after two seconds only while the all-images flag is 0;
				// otherwise the message ends the loop.
				if (GlobalInfo.getIsAllImg(DialogStyleOneActivity.this) == 0) {
					Message message = handler.obtainMessage();
					message.what = 44;
					handler.sendMessageDelayed(message, 2000L);
				}
				break;
			case 22: {
				if (loading.isShowing()) {
					Log.i("tag3", " BroadcastReceiver dinggou loading dismiss");
					loading.dismiss();
				}
				Utils.showTips(R.drawable.tips_success, R.string.BuySuccess);
				// Sets a static flag on VideoActivity before closing.
				VideoActivity.isBuyTheFirstPay = true;
				DialogStyleOneActivity.this.finish();
			}
				break;
			case 23: {
				if (loading.isShowing())
					loading.dismiss();
			}
				break;
			case 54: {
				Log.i("DingGouTag", "走到DinGouCheck();");
				// DinGouCheck posts another 44 and shows the loading dialog, and the fall-through
				// sends an authentication request at once, so message 54 leads to two requests.
				DinGouCheck();
			}
			// falls through to the authentication request
			case 44:
				BusinessHttpHelper.RequestAuthentication(handler, "", -1, -1, 0);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 2014, result code 100 sets LeYiFu.tradecode to 0 and any other code
		// sets it to 1; the outcome is then reported back through the handler. Missing string
		// extras log as "null" because of the concatenation, and a null extras bundle skips the
		// report.
		if (requestCode == 2014) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				String is_success = (resultCode == 100) + "";
				String real_price = bundle.getInt("order_price") + "";
				String user_order_id = bundle.getString("order_id") + "";
				String error_code = bundle.getString("pay_result_id") + "";
				String error_msg = bundle.getString("pay_result_msg") + "";
				Log.i("DingGouTag", "is_success==" + is_success + "  real_price===" + real_price
						+ "  user_order_id==" + user_order_id + "  error_code==" + error_code
						+ "  error_msg==" + error_msg);
				// The string holds "true" or "false", so this test matches resultCode == 100.
				if (is_success.contains("true")) {
					LeYiFu.tradecode = 0;
				} else {
					LeYiFu.tradecode = 1;
				}
				LeYiFu.RequestTokenAndOrderBack(handler);
			}
		}
	}

	/**
	 * Posts message 44 to start the authentication loop and shows the loading dialog; the handler
	 * dismisses it on 22, 23 or when the retries run out.
	 */
	public void DinGouCheck() {
		Message msg = handler.obtainMessage();
		msg.what = 44;
		handler.sendMessage(msg);
		Log.i("tag3", " dinggou loading show");
		loading.show();
	}

	private void Tofinish() {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A new receiver is created on each resume, so each pause unregisters the one registered
		// most recently.
		unregisterReceiver(receiver);
		MobclickAgent.onPageEnd("DialogStyleOneActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Logs each REQUEST_CONTENT_ACTION broadcast, including the one this activity sends after
	 * authentication succeeds.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(REQUEST_CONTENT_ACTION)) {

				Log.i("tag", "Get In this ");
				intent.getIntExtra("result", 0);
			}
		}
	}
}
