/*
 * Starts payments over three channels and turns each channel's reply into PayListener calls. pay
 * picks the route. ALI runs on a new thread and posts its result string back to the UI thread.
 * UNION launches a plugin activity whose answer arrives as a broadcast, caught by the receiver
 * registered in the constructor. WECHAT hands off to the payment plugin, and the host must forward
 * its answer through onActivityResult. The activity and listener are held only weakly, so the
 * caller must keep the listener alive and call destroy to unregister the receiver.
 */
package com.zaltatro.game.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
	/**
	 * Weak references: once the activity or listener is collected, starting payments and
	 * delivering callbacks are silently skipped.
	 */
	private WeakReference<Activity> activityRef;
	private WeakReference<PayListener> listenerRef;
	private BroadcastReceiver payReceiver;

	public PayManager(Activity activity, PayListener listener) {
		if (activity != null)
			activityRef = new WeakReference<Activity>(activity);

		if (listener != null)
			listenerRef = new WeakReference<PayListener>(listener);

		// Registration happens only here, so a manager built with a null or finishing activity
		// never receives UNION results.
		registerPayReceiver(activity);
	}

	private void registerPayReceiver(Activity activity) {
		if (activity == null || activity.isFinishing())
			return;

		payReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handleUnionResult(context, intent);
			}
		};

		IntentFilter filter = new IntentFilter();
		// The same action is passed to the plugin as the Broadcast extra in startUnionPay; both
		// strings must stay identical for replies to reach this receiver.
		filter.addAction("com.zaltatro.game.pay.PayControlActivity.ACTION_UNION_PAY");
		filter.addCategory(Intent.CATEGORY_DEFAULT);

		// From API 33 a runtime receiver must declare its export state; NOT_EXPORTED limits it to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(payReceiver, filter);
		}
	}

	private void handleUnionResult(Context context, Intent intent) {
		try {
			// Missing extras or a non-JSON payload throw and are caught below, so the listener
			// hears nothing in that case.
			String resp = intent.getExtras().getString("upPay.Rsp");

			JSONObject json = new JSONObject(resp);

			// respCode is checked first. W101 reports a cancel with -1, and any code other than
			// 0000 reports failure with 0 and respDesc. 0000 falls through to the Status check.
			if (json.has("respCode")) {
				final String respCode = json.getString("respCode");

				if ("W101".equals(respCode)) {
					notifyResult(PayType.UNION, -1, "支付操作已取消");

					return;
				} else if ("0000".equals(respCode)) {

				} else {
					final String respDesc = json.getString("respDesc");
					notifyResult(PayType.UNION, 0, respDesc);

					return;
				}
			}

			// Status 02 is the only success. Every other listed status is reported with code 0,
			// and an unlisted status is also reported with code 0 and an empty message.
			if (json.has("Status")) {
				String msg = "";

				if ("01".equals(json.getString("Status"))) {
					msg = "未支付";
				} else if ("02".equals(json.getString("Status"))) {
					notifySuccess(PayType.UNION);
					return;
				} else if ("03".equals(json.getString("Status"))) {
					msg = "已退款(全额撤销/冲正)";
				} else if ("04".equals(json.getString("Status"))) {
					msg = "已过期";
				} else if ("05".equals(json.getString("Status"))) {
					msg = "已作废";
				} else if ("06".equals(json.getString("Status"))) {
					msg = "支付中";
				} else if ("07".equals(json.getString("Status"))) {
					msg = "退款中";
				} else if ("08".equals(json.getString("Status"))) {
					msg = "已被商户撤销";
				} else if ("09".equals(json.getString("Status"))) {
					msg = "已被持卡人撤销";
				} else if ("10".equals(json.getString("Status"))) {
					msg = "调账-支付成功";
				} else if ("11".equals(json.getString("Status"))) {
					msg = "调账-退款成功";
				} else if ("12".equals(json.getString("Status"))) {
					msg = "已退货";
				}

				notifyResult(PayType.UNION, 0, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleAliResult(String result) {
		try {
			String resultInfo = "resultStatus={";

			// Takes the text between the status marker's brace and the memo marker. For
			// resultStatus={9000};memo={} the start is 0+14 and the end is 18, giving 9000. If the
			// memo marker is absent, the end is -1, so substring throws and the catch reports
			// failure.
			int imemoStart = result.indexOf("resultStatus=");
			imemoStart += resultInfo.length();
			int imemoEnd = result.indexOf("};memo=");
			resultInfo = result.substring(imemoStart, imemoEnd);

			// 9000 is success, 8000 is still processing and is reported with code 8000, 6001 is a
			// cancel with -1, and anything else is failure with 0.
			if (resultInfo.equals("9000")) {
				notifySuccess(PayType.ALI);
			} else if (TextUtils.equals(resultInfo, "8000")) {
				notifyResult(PayType.ALI, 8000, "正在处理交易，请稍候");
			} else if (TextUtils.equals(resultInfo, "6001")) {
				notifyResult(PayType.ALI, -1, "您已取消支付");
			} else {
				notifyResult(PayType.ALI, 0, "交易失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyResult(PayType.ALI, 0, "交易失败");
		}
	}

	private void startAliPay(final String payData) {
		Activity activity = null;

		if (activityRef != null)
			activity = activityRef.get();

		if (activity != null) {
			com.alipay.sdk.app.b_2 aliPayManager = new com.alipay.sdk.app.b_2(activity);

			// 调用支付接口
			final String result = aliPayManager.a(payData, true);

			// Callbacks are posted to the UI thread because this method runs on the thread started
			// in pay.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleAliResult(result);
				}
			});
		}
	}

	private void startUnionPay(String payData) {
		Activity activity = null;

		if (activityRef != null)
			activity = activityRef.get();

		if (activity != null) {
			Intent intent = new Intent(activity,
					BrinetecPluginLoadingActivity.class);
			intent.putExtra("upPay.Req", payData);
			intent.putExtra("Broadcast",
					"com.zaltatro.game.pay.PayControlActivity.ACTION_UNION_PAY");
			intent.putExtra("Environment", "01");

			activity.startActivity(intent);
		}
	}

	private void startWechatPay(String payData) {
		Activity activity = null;

		if (activityRef != null)
			activity = activityRef.get();

		if (activity != null) {
			try {
				// A payData that is not JSON is only logged, and the listener gets no call.
				// Missing fields fall back to optDouble's NaN and optString's empty string.
				JSONObject jsonObject = new JSONObject(payData);
				com.switfpass.pay.a.b_2 wxData = new com.switfpass.pay.a.b_2();
				wxData.a(jsonObject.optDouble("money"));
				wxData.e(jsonObject.optString("token_id"));
				wxData.h(jsonObject.optString("out_trade_no"));
				wxData.b(MainApplication.s);

				PayPlugin.a(activity, wxData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void notifyResult(PayType type, int code, String msg) {
		// Both notify helpers drop the event when no listener was given or it has been collected.
		// The default onPayResult forwards to onPayFailed.
		if (listenerRef != null && listenerRef.get() != null)
			listenerRef.get().onPayResult(type, code, msg);
	}

	private void notifySuccess(PayType type) {
		if (listenerRef != null && listenerRef.get() != null)
			listenerRef.get().onPaySuccess(type);
	}

	public void pay(final PayType type, final String payData) {
		// Null or empty payData is ignored with no listener call.
		if (TextUtils.isEmpty(payData))
			return;

		switch (type) {
		case ALI:
			// ALI starts on a new thread, so the SDK call in startAliPay stays off the caller's
			// thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					startAliPay(payData);
				}
			}).start();

			break;
		case WECHAT:
			startWechatPay(payData);

			break;
		case UNION:
			startUnionPay(payData);

			break;
		default:
			break;
		}
	}

	/**
	 * The host activity must forward its onActivityResult here. requestCode and resultCode are not
	 * checked, so any forwarded result is read as a WECHAT reply. No data reports failure with 0,
	 * resultCode "success" in any letter case reports success, and anything else reports a cancel
	 * with -1.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			notifyResult(PayType.WECHAT, 0, "支付失败");

			return;
		}

		String respCode = data.getStringExtra("resultCode");

		if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
			notifySuccess(PayType.WECHAT);
		} else {
			notifyResult(PayType.WECHAT, -1, "用户取消支付");
		}
	}

	public void destroy() {
		// Acts only while the activity is still reachable. Clearing activityRef afterwards means
		// later pay calls start nothing.
		if (payReceiver != null && activityRef != null
				&& activityRef.get() != null) {
			activityRef.get().unregisterReceiver(payReceiver);
			payReceiver = null;
			activityRef.clear();
		}
	}
}
