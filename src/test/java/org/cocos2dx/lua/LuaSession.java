/*
 * Runs one full SDK session under Robolectric in the order the Lua scripts would call it, then
 * prints every call that reached Lua. A local CheckServer answers login verification at the URL
 * put into datasdk.verurl before the Activity is built, and the account defaults to player1. It
 * borrows SdkImplTest's helpers to answer the login dialog, build the JSON parameters and read the
 * Lua calls back from the log.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.datasdk.CheckServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// The example: one session of the game's Lua side, for the account given as -Daccount; prints what reaches Lua.
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class LuaSession {

	@Test
	public void session() throws Exception {
		String account = System.getProperty("account", "player1");
		HttpServer server = CheckServer.start();
		System.setProperty("datasdk.verurl", "http://127.0.0.1:" + server.getAddress().getPort() + CheckServer.PATH);
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		SdkImpl sdk = SdkImpl.getInstance();
		System.out.println("SDK " + sdk.getSdkName() + " " + sdk.getSdkSubName() + " " + sdk.getSdkSign() + " "
				+ sdk.getSdkBinVersion() + " " + sdk.getSdkLangName());

		sdk.doSdkInit("");
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		int granted = PackageManager.PERMISSION_GRANTED;
		// Both results are granted, one for each of the two permissions asked, as SdkImplTest
		// checks, so init is answered with success.
		activity.onRequestPermissionsResult(1, asked, new int[] { granted, granted });
		sdk.doSdkFlash("");
		sdk.doSdkLogin("");
		SdkImplTest.loginScreen(account, DialogInterface.BUTTON_POSITIVE);
		sdk.doSdkLoginVerify("");
		sdk.doSdkSubmitData(SdkImplTest.params("subType", "enterServer", "isWelcome", "1", "roleId", "1001",
				"roleName", account + "_hero", "roleLevel", "1", "serverId", "1", "serverName", "S1"));
		sdk.doSdkPay(SdkImplTest.params("payType", "2", "goodsPrice", "600", "goodsName", "60 stones",
				"orderId", "order-1", "roleId", "1001", "roleName", account + "_hero", "serverId", "1"));
		sdk.doSdkLogout("");
		// Logout answers after a timer, so the wait lets it reach Lua before the server stops and
		// the log is printed.
		Thread.sleep(1500);
		server.stop(0);

		for (String call : SdkImplTest.lua()) {
			System.out.println("Lua <- " + call);
		}
	}
}
