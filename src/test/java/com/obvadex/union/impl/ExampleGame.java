/*
 * Plays one whole session: init params, create, login, entering the game, one payment and exit,
 * and prints the results rather than asserting them.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.os.Process;

import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start: plays the game's part, under Robolectric as the host, through each job of the plug-in.
 * Run it with {@code mvn -B test -Dtest=ExampleGame}; -DsdkParams, -Drole (five values, comma separated)
 * and -DpayData replace the defaults. The "union" log lines show each job's result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	@Test
	public void play() throws Exception {
		// Echoes every log line to standard output as it is written, so the results show up in the
		// Maven output.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		EGameYouQuSDKPlugin plugin = new EGameYouQuSDKPlugin(activity);
		plugin.setSDKParams(System.getProperty("sdkParams", "{\"appid\":\"1001\",\"appkey\":\"key\",\"gameid\":\"77\"}"));
		plugin.onCreate(activity);
		plugin.login(activity);
		// Waits up to 100 × 50 ms for login's line, then goes on even if none came.
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("union").isEmpty(); i++) {
			Thread.sleep(50);
		}
		// Splits on bare commas, untrimmed; fewer than five values throw at role[4], e.g.
		// "2,S2,r2,Mage" gives only four.
		String[] role = System.getProperty("role", "1,Server 1,r1,Hero,10").split(",");
		plugin.onEnterGame(new RoleInfo(role[0], role[1], role[2], role[3], role[4]));
		// With the shown SDK, the default order logs "pay failed: unpaid: order order1, amount
		// 0.01, role Hero, server Server 1".
		plugin.pay(activity, new PayInfo(System.getProperty("payData",
				"{\"amount\":\"0.01\",\"product_name\":\"gem\",\"out_trade_no\":\"order1\",\"extendsinfo\":\"30W\"}")));
		plugin.exit(activity, null, null);
		// Under Robolectric the kill is only recorded, so this line still runs.
		System.out.println("exit: activity finished " + activity.isFinishing() + ", process killed " + ShadowProcess.wasKilled(Process.myPid()));
	}
}
