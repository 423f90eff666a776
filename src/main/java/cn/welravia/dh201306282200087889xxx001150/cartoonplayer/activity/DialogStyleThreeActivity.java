/*
 * Confirms a switch of login. The order button checks the network, clears the stored login flags
 * when logged in, and requests a new token. The handler chains the replies: 2 requests
 * authentication; 6 either resets the buy and auth flags and closes on a -1 result or requests the
 * cartoon URL; 22, 23 and 3 close the dialog with a tip. Message 48 registers for push messages on
 * a background task.
 */
package cn.welravia.dh201306282200087889xxx001150.cartoonplayer.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.BaseApplication;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.R;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.bean.AuthenticationBean;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.buyproduct.NotificationIniti;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.http.BusinessHttpHelper;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util.GlobalInfo;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util.LoadingDialog;
import cn.welravia.dh201306282200087889xxx001150.cartoonplayer.util.Utils;
import cn.welravia.lib.utils.NetworkUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 切换登录的提示框
 *
 * Dialog that confirms switching login; order clears the stored login state and requests a new
 * token.
 */
public class DialogStyleThreeActivity extends Activity implements
		OnClickListener {
	private TextView order, negative;
	private Context context;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_custom_dialog_three);

		loadingDialog = new LoadingDialog(this, "处理中..");

		order = findViewById(R.id.order);
		negative = findViewById(R.id.negative);
		order.setOnClickListener(this);
		negative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.negative: {
			finish();
		}
			break;
		case R.id.order: {
			MobclickAgent.onEvent(DialogStyleThreeActivity.this, "订购框订购按钮");
			// Without a network only a warning tip is shown, the loading dialog is not opened and
			// the dialog stays up.
			if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
				Utils.showTips(R.drawable.tips_warning, R.string.netReqFail);
				return;
			}

			loadingDialog.show();
			// Login state is cleared only when currently logged in, and the chat name becomes a
			// single space rather than an empty string.
			if (GlobalInfo.getIsLogin(this) == 1) {
				GlobalInfo.setIsLogin(this, 0);
				GlobalInfo.setBindSina(this, 0);
				GlobalInfo.setBindTianYi(this, 0);
				GlobalInfo.setLoginNum(this, 0);
				GlobalInfo.setChatName(this, " ");
			}
			// The token reply comes back to the handler, where message 2 continues with
			// authentication.
			BusinessHttpHelper.RequestToken(handler);
		}
			break;
		}
	}

	public void tofinish() {
		finish();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6: {
				AuthenticationBean mAuthenticationBean = (AuthenticationBean) msg.obj;
				int resultcode = mAuthenticationBean.resultcode;
				// A -1 result counts as a completed switch: buy and auth flags are reset on the
				// application context and the dialog closes with the success tip.
				if (-1 == resultcode) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					GlobalInfo.setBuy(BaseApplication.getInstance(), 0);
					GlobalInfo.setAuth(BaseApplication.getInstance(), 0);

					Utils.showTips(R.drawable.tips_success,
							R.string.third_accound_change_success);
					tofinish();
				} else {
					// Any other result keeps the loading dialog up and requests the cartoon URL
					// with cartoon number -9999; completion arrives as message 22 or 23.
					loadingDialog.show();
					BusinessHttpHelper.RequestCartoonUrl(handler, "0", "1",
							-9999, 0);
				}
			}
				break;
			// On 7 the dialog stays open with the loading dialog dismissed, so the user can retry
			// or close.
			case 7: {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				Utils.showTips(R.drawable.tips_warning, R.string.auth_fail);
			}
				break;
			case 2: {
				//获取token鉴权
				BusinessHttpHelper.RequestAuthentication(handler, "", 0, 0, 0);
			}
				break;
			// On 3 the dialog closes with the failure tip.
			case 3: {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				tofinish();
				Utils.showTips(R.drawable.tips_success,
						R.string.third_accound_change_fail);
			}
				break;
			case 22: {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Utils.showTips(R.drawable.tips_success,
						R.string.third_accound_change_success);
				tofinish();
			}
				break;
			case 23: {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Utils.showTips(R.drawable.tips_success,
						R.string.third_accound_change_success);
				tofinish();
			}
				break;
			case 1: {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
				break;
			case 48:
				RegisterPush();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 个性化消息推送 
	 */
	private void RegisterPush() {
		// The network and accept-message checks and the registration run off the main thread, and
		// the handler is passed along so registration results post back to it.
		final NotificationIniti notifiReg = NotificationIniti.createObject();
		final AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				if (NetworkUtils
						.isNetworkAvailable(DialogStyleThreeActivity.this)
						&& GlobalInfo
								.getAcceptMsg(DialogStyleThreeActivity.this)) {
					notifiReg.onRegister(
							DialogStyleThreeActivity.this, handler);
				}
				return null;
			}
		};
		task.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DialogStyleThreeActivity"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DialogStyleThreeActivity");
		MobclickAgent.onPause(this);
	}

}
