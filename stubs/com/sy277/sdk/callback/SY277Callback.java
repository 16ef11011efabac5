// Stand-in of the SY277 channel SDK: the callback through which it answers.
package com.sy277.sdk.callback;

public interface SY277Callback {
	void onInit(boolean isSuccess, String message);

	void onLogin(boolean isSuccess, String username, String token, String message);

	void onPay(boolean isSuccess, String message);

	void onExit(boolean isSuccess, String message);

	void onUserLogout();
}
