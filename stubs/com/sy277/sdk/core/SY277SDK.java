// Stand-in of the SY277 channel SDK (sign-in and billing): no UI; each call answers at once through
// the registered callback. Login signs in a guest; billing always answers unpaid; nothing logs out.
package com.sy277.sdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.model.PayParams;

import java.util.UUID;

public class SY277SDK {
	private static final SY277SDK INSTANCE = new SY277SDK();
	private SY277Callback callback;

	public static SY277SDK getInstance() {
		return INSTANCE;
	}

	public void registerCallback(SY277Callback callback) {
		this.callback = callback;
	}

	/** No effect: the stand-in prints no log of its own. */
	public void setDebug(boolean debug) {
	}

	public void init(Activity activity, String appid, String gameid, String appkey) {
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(gameid) || TextUtils.isEmpty(appkey)) {
			callback.onInit(false, "init failed: appid, gameid and appkey are needed");
		} else {
			callback.onInit(true, "init ok");
		}
	}

	public void login(Activity activity) {
		callback.onLogin(true, "guest", UUID.randomUUID().toString(), "login ok");
	}

	public void pay(Activity activity, PayParams params) {
		callback.onPay(false, "unpaid: order " + params.out_trade_no + ", amount " + params.amount
				+ ", role " + params.role_name + ", server " + params.servername);
	}

	public void exit(Activity activity, int orientation) {
		callback.onExit(true, "exit confirmed");
	}
}
