/*
 * Adapts a channel SDK to the plugin base class. onCreate, or login before init has succeeded,
 * reads appid, appkey and gameid from getSDKParams, registers one callback set and starts SDK
 * init. A successful channel login stores the username and token, then checks them with
 * tokenVerify on a background thread before reporting login success. pay builds channel parameters
 * from the JSON in PayInfo plus the stored token and role fields. onEnterGame and onRoleInfoChange
 * keep those role fields current.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.model.PayParams;

import java.util.Hashtable;

import org.json.JSONObject;

public class EGameYouQuSDKPlugin extends AbsSdkPlugin {
	private String appid;//SDK的appid
	private String appkey;//SDK的appkey
	private String gameid;//SDK分配给该游戏的ID
	private boolean isInited;
	/**
	 * Set only by onCreate; onInit reads it to decide whether to start login by itself.
	 */
	private boolean isOnCreated;
	/* **********************************************************
	 * 以下成员变量均为支付用到的, 统一为简单值，实际情况需要调用方传入
	 */
	private String serverId = "1";
	/**
	 * Defaults sent with payments until onSubmitGameInfo replaces them with real role data.
	 */
	private String roleLevel = "1";
	private String roleId = "1";
	private String roleName = "角色1";
	private String serverName = "1";
	/**
	 * Filled only by a successful onLogin; a payment made before that sends null user and token.
	 */
	private String mUserName;
	private String mToken;

	public EGameYouQuSDKPlugin(Context ctx) {
		super(ctx);
	}

	/**
	 * 请将SDK各阶段生命周期方法，实现至该类中对应的方法。
	 */
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		isOnCreated = true;
		// The activity passed here is the one the init callbacks later use for an automatic login.
		initSDK(activity);
	}

	@Override
	public void login(Activity activity) {
		// Before init succeeds, this only runs initSDK again. onInit then logs in by itself only
		// if onCreate never ran, so after onCreate the caller must call login again.
		if (isInited) {
			// 登录
			SY277SDK.getInstance().login(activity);
		} else {
			initSDK(activity);
		}
	}
	@Override
	public void onApplicationCreate(Application app) {
		//可在此方法中初始化各渠道的SDK
	}

	/**
	 * 该示例的SDK渠道的透传数据建议户修改成如下格式</br>
	 * <code>
	 *     {
	 *         "amount":"",      //支付开支（String）
	 *         "product_name","",   //商品名称（String）
	 *         "out_trade_no:",  //商户的订单号（String）
	 *         "extendsinfo":"",    //自定义信息，该信息会透传（String）
	 *     }
	 * </code>
	 * 请将SDK支付时实际使用到的参数，通过上述格式透传配奥支付方法中进来。
	 */
	@Override
	public void pay(final Activity activity, PayInfo payInfo) {
		//透传数据 示例："{\"amount\":\"0.01\",\"product_name\":\"xx道具\",\"out_trade_no\":\"xx11231515\",\"extendsinfo\":\"30W银币\"}";
		String serverPayData = payInfo.getServerPayData();//透传数据，包含支付的必要参数
		// With empty pass-through data, the method returns without calling the SDK.
		if (!TextUtils.isEmpty(serverPayData)) {
			try {
				//根据实际的透传数据， 传递true的实例支付参数。
				JSONObject job = new JSONObject(serverPayData);
				// A missing key throws a JSONException, which the catch below reports as a pay
				// failure.
				String amount = job.getString("amount");
				String productname = job.getString("product_name");
				String outTradeNo = job.getString("out_trade_no");
				String extendsinfo = job.getString("extendsinfo");
				PayParams payParams = new PayParams();
				payParams.extendsinfo = extendsinfo;//透传数据
				payParams.username = mUserName;//用户名
				payParams.token = mToken;//token
				payParams.serverid = serverId;//区服id
				// For example, "0.01" becomes 0.01f; a non-numeric amount throws and goes to the
				// same catch.
				payParams.amount = Float.valueOf(amount);//金额
				Log.e("egsdk", "payParams.amount = " + payParams.amount);
				payParams.role_id = roleId;//角色Id
				payParams.role_name = roleName;//角色名
				payParams.product_name = productname;//商品名称
				payParams.servername =  serverName;//区服名
				payParams.out_trade_no = outTradeNo;//商户订单号
				// The result arrives later through the onPay callback.
				SY277SDK.getInstance().pay(activity, payParams);//传递透传参数交给渠道支付
			}catch (Exception e) {
				e.printStackTrace();
				notifyPayFailed("支付失败.");
			}
		}
	}

	@Override
	public void exit(Activity activity, RoleInfo data, OnExitListener exitListener) {
        // The result of exiting arrives in onExit.
        SY277SDK.getInstance().exit(activity, getOrientation());
	}

	public void initSDK(final Activity activity) {
		try {
			String param = getSDKParams();//获得中台的SDK初始化参数
			// If the JSON is malformed or a key is missing, the catch at the end skips both
			// callback registration and init.
			JSONObject jb = new JSONObject(param);
			appid = jb.getString("appid");
			appkey = jb.getString("appkey");
			gameid = jb.getString("gameid");
			/**
			 *设置回调监听,获取到SDK的token后，
             *请使用该token到SDK服务器验证有效性，无论登录成功和失败，请务必先收到通知，
             *
             * 当游戏退出时，将会收到onExit成功的通知，请处理退出游戏的后续操作。
             */
			SY277SDK.getInstance().registerCallback(new SY277Callback() {
				//sdk初始化：
				@Override
				public void onInit(boolean isSuccess, String message) {
					// On failure isInited stays false, so the next login call runs initSDK again.
					if (!isSuccess) {
						Log.i("egsdk", message);
					} else {
						//初始化成功交给Activity生命周期onCreate进行登录
						isInited = true;
						if (!isOnCreated) {
							SY277SDK.getInstance().login(activity);
						}
					}
				}
				//登录回调
				@Override
				public void onLogin(boolean isSuccess, String username, String token, String message) {
					if (isSuccess) {
						mUserName = username;
						mToken = token;
						Log.e("egsdk", String.valueOf(username));
						// Uses the current activity rather than the one captured at init, since
						// login may happen long after.
						tokenCheck(EGameYouQuSDKPlugin.getCurrentActivity(), username, token);
					} else {
						Log.e("egsdk", message);
						notifyLoginFailed(message);
					}
				}
				//支付回调
				@Override
				public void onPay(boolean isSuccess, String message) {
					Log.e("egsdk", message);
					if (isSuccess) {
						notifyPaySuccess();
					} else {
						notifyPayFailed(message);
					}
				}
				//退出回调
				@Override
				public void onExit(boolean isSuccess, String message) {
					// On success, finishes every activity before killing the process; on failure,
					// only logs.
					if (isSuccess) {
						//销毁自己的所有的activity，然后退出应用。
						finishAllActivitys();
                        killProcess();
					} else {
						Log.e("egsdk", message);
					}
				}
				//游戏调起注销账号
				@Override
				public void onUserLogout() {
					Log.e("egsdk", "user logout");
					// A logout from the channel side restarts the app instead of notifying the
					// game.
					EGameYouQuSDKPlugin.restartApp(mContext);
				}
			});
			SY277SDK.getInstance().setDebug(false);//true表示打印日志，false表示关闭打印日志
			//SDK初始化-建议在Acticity的OnCreate初始化;
			SY277SDK.getInstance().init(activity, appid, gameid, appkey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    private void tokenCheck(Activity activity, String userName, String token) {
        // Verification runs off the calling thread, so login notifications are sent from this new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userid = createUniqueKey(userName);
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("username", userName);
                    params.put("token", token);
                    TokenVerifyResponse resp = tokenVerify(activity, userid, params);
                    // A null response and a thrown exception both report the same generic login
                    // failure.
                    if (resp != null) {
                        if (resp.isSuccess()) {//中台校验成功
                            
                            UserInfo ui = createUsdkUserInfo(resp);//在此将中台校验时的tokenVerifyResp数据转成一个新的UserInfo，方便和客户端通信
                            setCurrentUser(ui);//设置当前用户，并将该信息发送给客户端
                            notifyLoginSuccess(ui);//登录成功通知用
                        } else {
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }
	/**
	 * 角色进入游戏时的回调,部分渠道需要在此获取角色信息， 已备在该游戏的用户账单中记录对应的角色信息
	 */
	@Override
	public void onEnterGame(RoleInfo roleInfo) {
		// Entering the game and role changes both refresh the cached role fields used by pay.
		super.onEnterGame(roleInfo);
		onSubmitGameInfo(roleInfo);
	}

	/**
	 * 角色等级变化时的回调,部分渠道需要在此获取角色信息， 已备在该游戏的用户账单中记录对应的角色信息
	 */
	@Override
	public void onRoleInfoChange(RoleInfo roleInfo) {
		super.onRoleInfoChange(roleInfo);
		onSubmitGameInfo(roleInfo);
	}
	public   void onSubmitGameInfo(RoleInfo gameInfo) {
		try {
			// If getServerId throws, the previous serverId is kept.
			serverId = gameInfo.getServerId();//获取服务器ID
		} catch (Exception e) {
		}
		// An empty incoming level or id keeps the previous value.
		roleLevel = TextUtils.isEmpty(gameInfo.getRoleLevel())?roleLevel:gameInfo.getRoleLevel();
		roleId = TextUtils.isEmpty(gameInfo.getRoleId()) ?roleId:gameInfo.getRoleId();
		// Uses the new name if it is non-empty, else the old name, else roleId. For example, an
		// empty new name, an old name of "" and roleId "42" give "42".
		roleName = TextUtils.isEmpty(gameInfo.getRoleName()) ? TextUtils.isEmpty(roleName)?roleId: roleName : gameInfo.getRoleName();
		// Falls back the same way, ending with serverId as text when both the new and old server
		// names are empty.
		serverName = TextUtils.isEmpty(gameInfo.getServerName()) ? TextUtils.isEmpty(serverName)?serverId+"": serverName : gameInfo.getServerName();
	}
}
