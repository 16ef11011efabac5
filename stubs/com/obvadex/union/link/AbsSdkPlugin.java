// Stand-in of the game's mid-platform SDK, the host that loads channel plug-ins: only what the plug-in
// and the example game call. Its token check stands in for the mid-platform server's, and each notify
// writes one line under the log tag "union" for the game to read.
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;

import java.util.Hashtable;

/**
 * Remembers the last activity passed to onCreate in a static field shared by all instances, which
 * getCurrentActivity returns and finishAllActivitys finishes. tokenVerify succeeds only when the
 * username and token entries of params are non-empty, and its response carries the given userId
 * and that token into createUsdkUserInfo. setCurrentUser only stores its argument.
 */
public abstract class AbsSdkPlugin {
	private static final String TAG = "union";
	private static Activity currentActivity;
	protected Context mContext;
	private String sdkParams;
	private UserInfo currentUser;

	public AbsSdkPlugin(Context ctx) {
		mContext = ctx;
	}

	public void onApplicationCreate(Application app) {
	}

	public void onCreate(Activity activity) {
		currentActivity = activity;
	}

	public abstract void login(Activity activity);

	public abstract void pay(Activity activity, PayInfo payInfo);

	public abstract void exit(Activity activity, RoleInfo data, OnExitListener exitListener);

	public void onEnterGame(RoleInfo roleInfo) {
	}

	public void onRoleInfoChange(RoleInfo roleInfo) {
	}

	/** The channel's init params, a JSON string (appid, appkey, gameid). */
	public void setSDKParams(String params) {
		sdkParams = params;
	}

	public String getSDKParams() {
		return sdkParams;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public int getOrientation() {
		return mContext.getResources().getConfiguration().orientation;
	}

	public String createUniqueKey(String userName) {
		return mContext.getPackageName() + "_" + userName;
	}

	public TokenVerifyResponse tokenVerify(Activity activity, String userId, Hashtable<String, Object> params) {
		if (TextUtils.isEmpty((String) params.get("username")) || TextUtils.isEmpty((String) params.get("token"))) {
			return new TokenVerifyResponse(false, "token check failed: username and token are needed", userId, null);
		}
		return new TokenVerifyResponse(true, "ok", userId, (String) params.get("token"));
	}

	public UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
		return new UserInfo(resp.userId, resp.token);
	}

	public void setCurrentUser(UserInfo user) {
		currentUser = user;
	}

	public void notifyLoginSuccess(UserInfo user) {
		Log.i(TAG, "login success: " + user.getUserId());
	}

	public void notifyLoginFailed(String message) {
		Log.i(TAG, "login failed: " + message);
	}

	public void notifyPaySuccess() {
		Log.i(TAG, "pay success");
	}

	public void notifyPayFailed(String message) {
		Log.i(TAG, "pay failed: " + message);
	}

	public void finishAllActivitys() {
		if (currentActivity != null) {
			currentActivity.finish();
		}
	}

	public void killProcess() {
		Process.killProcess(Process.myPid());
	}

	public static void restartApp(Context ctx) {
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		if (intent != null) {
			ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		Process.killProcess(Process.myPid());
	}

	public static class TokenVerifyResponse {
		private final boolean success;
		private final String respMsg, userId, token;

		TokenVerifyResponse(boolean success, String respMsg, String userId, String token) {
			this.success = success;
			this.respMsg = respMsg;
			this.userId = userId;
			this.token = token;
		}

		public boolean isSuccess() {
			return success;
		}

		public String getRespMsg() {
			return respMsg;
		}
	}
}
