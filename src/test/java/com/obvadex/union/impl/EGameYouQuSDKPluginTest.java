/*
 * Runs the channel plug-in under Robolectric against the SY277 SDK classes in stubs, and checks
 * each result through the lines that the host's notify methods log under the tag "union". setUp
 * gives each test a fresh activity and plug-in with all three init params. Login may report from
 * its own thread, so union() polls the log rather than reading it once. Where the shown SDK never
 * produces an answer on its own, callback() takes the SY277Callback held by the SDK singleton and
 * calls it directly; every test that does this calls onCreate first.
 */
package com.obvadex.union.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.SY277SDK;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class EGameYouQuSDKPluginTest {
	private Activity activity;
	private EGameYouQuSDKPlugin plugin;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).create().get();
		plugin = new EGameYouQuSDKPlugin(activity);
		// Sets all three keys; failedInitLogsNobodyIn swaps in sets that lack one.
		plugin.setSDKParams("{\"appid\":\"1001\",\"appkey\":\"key\",\"gameid\":\"77\"}");
	}

	/** The n-th "union" line, waited for (login reports from a thread of its own); null if none came. */
	private static String union(int n) throws InterruptedException {
		// At most 100 polls of 50 ms, so it gives up after about 5 seconds.
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("union").size() < n; i++) {
			Thread.sleep(50);
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("union");
		// n counts from 1, so union(1) reads logs.get(0).
		return logs.size() < n ? null : logs.get(n - 1).msg;
	}

	private static SY277Callback callback() throws Exception {
		// Reads the private field by name, so renaming it in SY277SDK makes these tests throw
		// NoSuchFieldException.
		Field field = SY277SDK.class.getDeclaredField("callback");
		field.setAccessible(true);
		return (SY277Callback) field.get(SY277SDK.getInstance());
	}

	private void pay(String data) {
		plugin.pay(activity, new PayInfo(data));
	}

	@Test
	public void loginAfterOnCreateLogsInTheGuest() throws Exception {
		plugin.onCreate(activity);
		// Init alone must report nothing to the game.
		assertTrue(ShadowLog.getLogsForTag("union").isEmpty());
		plugin.login(activity);
		String line = union(1);
		// The id must end in "_guest", the user name the shown SDK signs in, as createUniqueKey
		// forms it from the package name.
		assertTrue(line, line.startsWith("login success: ") && line.endsWith("_guest"));
	}

	@Test
	public void loginBeforeOnCreateInitsThenLogsIn() throws Exception {
		// Without onCreate, login must init on its own and still succeed.
		plugin.login(activity);
		assertTrue(union(1).startsWith("login success: "));
	}

	@Test
	public void failedInitLogsNobodyIn() throws Exception {
		// A missing key fails in the plug-in, an empty one in the SDK's init.
		for (String params : new String[] {"{\"appid\":\"1001\",\"appkey\":\"key\"}", "{\"appid\":\"1001\",\"appkey\":\"key\",\"gameid\":\"\"}"}) {
			plugin.setSDKParams(params);
			plugin.onCreate(activity);
			plugin.login(activity);
			// A second login after a failed init must stay silent too.
			plugin.login(activity);
			// Gives a login thread time to report before the log is checked.
			Thread.sleep(200);
			assertTrue(ShadowLog.getLogsForTag("union").isEmpty());
		}
	}

	@Test
	public void loginFailuresAreReported() throws Exception {
		plugin.onCreate(activity);
		callback().onLogin(false, null, null, "denied");
		assertEquals("login failed: denied", union(1));
		// A success without a token must come out as a failure with the plug-in's fixed text, not
		// the token check's message.
		callback().onLogin(true, "guest", null, "ok");
		assertEquals("login failed: 登录失败.", union(2));
	}

	@Test
	public void paySendsTheStoredRoleAndTheOrder() throws Exception {
		plugin.onCreate(activity);
		// Arguments in order: serverId, serverName, roleId, roleName, roleLevel.
		plugin.onEnterGame(new RoleInfo("7", "S7", "r9", "Hero", "30"));
		// An all-empty change must leave the stored role in place, since the order below still
		// carries Hero and S7.
		plugin.onRoleInfoChange(new RoleInfo("", "", "", "", ""));
		pay("{\"amount\":\"6.5\",\"product_name\":\"gem\",\"out_trade_no\":\"o42\",\"extendsinfo\":\"x\"}");
		// Built by the shown SDK, which always answers unpaid; the float 6.5 prints as "6.5".
		assertEquals("pay failed: unpaid: order o42, amount 6.5, role Hero, server S7", union(1));
	}

	@Test
	public void payResultsAndBadData() throws Exception {
		plugin.onCreate(activity);
		pay("{\"amount\":\"1\",\"product_name\":\"gem\",\"extendsinfo\":\"x\"}");
		assertEquals("pay failed: 支付失败.", union(1));
		// A missing order number and an amount that is not a number both give the fixed failure
		// text.
		pay("{\"amount\":\"one\",\"product_name\":\"gem\",\"out_trade_no\":\"o42\",\"extendsinfo\":\"x\"}");
		assertEquals("pay failed: 支付失败.", union(2));
		pay("");
		// Empty pay data must add no line at all.
		assertEquals(2, ShadowLog.getLogsForTag("union").size());
		callback().onPay(true, "paid");
		assertEquals("pay success", union(3));
	}

	@Test
	public void exitFinishesAndEndsTheProcess() {
		plugin.onCreate(activity);
		plugin.exit(activity, null, null);
		assertTrue(activity.isFinishing());
		// Robolectric's ShadowProcess records the kill instead of ending the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void userLogoutRestartsTheApp() throws Exception {
		plugin.onCreate(activity);
		// The shown SDK never calls this itself, so the test fires it; a restart must end in the
		// process kill.
		callback().onUserLogout();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
