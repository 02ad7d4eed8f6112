/*
 * Drives AppActivity and SdkImpl under Robolectric and asserts what reaches Lua, reading each call
 * back from the log that Cocos2dxLuaJavaBridge writes under its tag. Before each test the SdkImpl
 * and User singletons are cleared by reflection and a fresh CheckServer is started, with its URL
 * put into datasdk.verurl; start() then builds the Activity, which creates SdkImpl anew. Helpers
 * build Lua's JSON parameters, fetch the last value sent to a Lua function and answer User's login
 * dialog, while payments and role reports are checked through the DataSdk log tag.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.datasdk.CheckServer;
import com.datasdk.User;
import com.datasdk.entity.UserInfo;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// Starts AppActivity as Android does and calls SdkImpl as the Lua scripts do, reading what reaches Lua.
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class SdkImplTest {

	/**
	 * The string is split on single spaces, so keys need exactly one space between them; a doubled
	 * space would add an empty key.
	 */
	private static final String[] PARAMS = ("payType platformId userId serverId serverName serverTime roleId roleName"
			+ " roleLevel roleVipLevel currStone goodsId goodsPrice goodsName goodsDesc productId factionName orderId"
			+ " uniqueId extbase64encode roleCTime subType isWelcome roleSex fightPower factionId factionJob"
			+ " factionJobName friendIds").split(" ");

	private AppActivity activity;
	private SdkImpl sdk;
	private HttpServer server;

	@Before
	public void reset() throws Exception {
		// Both singletons outlive a test under Robolectric.
		field(SdkImpl.class, "impl").set(null, null);
		field(User.class, "instance").set(null, null);
		server = CheckServer.start();
		System.setProperty("datasdk.verurl", "http://127.0.0.1:" + server.getAddress().getPort() + CheckServer.PATH);
	}

	@After
	public void stopCheckServer() {
		server.stop(0);
	}

	void start() {
		// setup() takes the Activity through create, start and resume, so onCreate has already
		// handed it to SdkImpl before getInstance is read.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		sdk = SdkImpl.getInstance();
	}

	// Lua's parameters: every key that doSdkPay and doSdkSubmitData read, "0" unless given.
	static String params(String... pairs) throws Exception {
		JSONObject json = new JSONObject();
		for (String key : PARAMS) {
			json.put(key, "0");
		}
		// Arguments alternate key and value and override the defaults, and an odd count throws at
		// pairs[i + 1]; params("payType", "2") gives payType "2" and every other key "0".
		for (int i = 0; i < pairs.length; i += 2) {
			json.put(pairs[i], pairs[i + 1]);
		}
		return json.toString();
	}

	// Every call that reached Lua, as "function value".
	static List<String> lua() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			calls.add(item.msg);
		}
		return calls;
	}

	// The value of the last call to a Lua function.
	static JSONObject last(String function) throws Exception {
		List<String> calls = lua();
		// The search runs from the end, so the newest call wins, and matching the name plus a
		// space keeps "onLuaDoSdkLogin" from matching "onLuaDoSdkLoginVerify". The rest must parse
		// as JSON, so a call with an empty value such as "onLuaDoSdkExtra " would throw here.
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i).startsWith(function + " ")) {
				return new JSONObject(calls.get(i).substring(function.length() + 1));
			}
		}
		return null;
	}


	// Types a name into the SDK's login screen and answers it with a button.
	static void loginScreen(String name, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(name);
		dialog.getButton(button).performClick();
		// Button clicks in an AlertDialog are posted to the main looper, so idling it runs the
		// listener and lets the SDK's answer reach Lua before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void login(String name) {
		sdk.doSdkLogin("");
		loginScreen(name, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void startInitsTheSdkAndFlashes() throws Exception {
		start();
		sdk.doSdkFlash("");
		assertEquals("1", last("onLuaDoSdkFlash").getString("isSuccess"));
	}

	@Test
	public void startWithoutNetworkOffersToQuit() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start();
		sdk.doSdkFlash("");
		assertTrue(lua().isEmpty());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("初始化失败，请检查网络是否正常或退出重进。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void initAnswersAtOnceWhenPermissionsAreGranted() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		start();
		sdk.doSdkInit("");
		assertEquals("1", last("onLuaDoSdkInit").getString("isSuccess"));
	}

	@Test
	public void initAsksForPermissionsAndPassesOnTheAnswer() throws Exception {
		start();
		sdk.doSdkInit("");
		assertNull(last("onLuaDoSdkInit"));
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(2, asked.length);
		int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
		// Each answer sends its own call: all granted gives isSuccess "1", and below a single
		// denied permission is enough for "0".
		activity.onRequestPermissionsResult(1, asked, new int[] { granted, granted });
		assertEquals("1", last("onLuaDoSdkInit").getString("isSuccess"));
		activity.onRequestPermissionsResult(1, asked, new int[] { granted, denied });
		assertEquals("0", last("onLuaDoSdkInit").getString("isSuccess"));
	}

	@Test
	public void loginThroughTheLoginScreen() throws Exception {
		start();
		sdk.doSdkLogin("");
		// Cancel with no one signed in goes to the login notifier's cancel and reaches Lua as
		// isSuccess "0"; a blank name is trimmed to empty and fails the same way.
		loginScreen("alice", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", last("onLuaDoSdkLogin").getString("isSuccess"));
		login(" ");
		assertEquals("0", last("onLuaDoSdkLogin").getString("isSuccess"));
		login("alice");
		assertEquals("1", last("onLuaDoSdkLogin").getString("isSuccess"));
		// The userid Lua sees is expected as the channel type from Extend, 1 here, an underscore
		// and the uid, so alice becomes "1_alice".
		assertEquals("1_alice", last("onLuaDoSdkLogin").getString("userid"));
		AlertDialog screen = ShadowAlertDialog.getLatestAlertDialog();
		// A login while signed in opens no new dialog and sends the stored user again, so the four
		// calls are cancel, blank name, alice and this repeat.
		sdk.doSdkLogin("");
		assertEquals(screen, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(4, lua().size());
		assertEquals("1_alice", last("onLuaDoSdkLogin").getString("userid"));
	}

	@Test
	public void loginVerifyOnceAfterLogin() throws Exception {
		start();
		login("alice");
		sdk.doSdkLoginVerify("");
		assertEquals("1", last("onLuaDoSdkLoginVerify").getString("isSuccess"));
		assertEquals("1_alice", last("onLuaDoSdkLoginVerify").getString("userid"));
		sdk.doSdkLoginVerify("");
		assertEquals("0", last("onLuaDoSdkLoginVerify").getString("isSuccess"));
		// The check server has the last word: unreachable, it verifies no one.
		login("alice");
		server.stop(0);
		sdk.doSdkLoginVerify("");
		assertEquals("0", last("onLuaDoSdkLoginVerify").getString("isSuccess"));
	}

	@Test
	public void switchingAccountLogsTheGameOut() throws Exception {
		start();
		login("alice");
		sdk.doSdkLoginVerify("");
		// A different name while alice is signed in takes User's switch-account path, which the
		// game answers with envLogout optionId "1" and keeps bob for the next doSdkLogin.
		login("bob");
		assertEquals("1", last("envLogout").getString("optionId"));
		sdk.doSdkLogin("");
		assertEquals("1_bob", last("onLuaDoSdkLogin").getString("userid"));
	}

	@Test
	public void logoutAfterItsTimer() throws Exception {
		start();
		login("alice");
		sdk.doSdkLogout("");
		// Logout answers after a timer, so the test waits before reading Lua; afterwards no one is
		// signed in and doSdkLogin shows the dialog again.
		Thread.sleep(1500);
		assertEquals("1", last("onLuaDoSdkLogout").getString("isSuccess"));
		assertEquals("1", last("envLogout").getString("optionId"));
		sdk.doSdkLogin("");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void payHandsTheOrderToTheSdk() throws Exception {
		start();
		// goodsPrice "600" is expected as amount 6 in the order, so the price arrives in
		// hundredths: 600 / 100 = 6.
		sdk.doSdkPay(params("payType", "2", "goodsPrice", "600", "orderId", "o1"));
		assertEquals("1", last("onLuaDoSdkPay").getString("isSuccess"));
		String order = ShadowLog.getLogsForTag("DataSdk").get(0).msg;
		assertTrue(order, order.contains("cpOrderID=o1") && order.contains("amount=6,")
				&& order.contains("partyName=无公会"));
		sdk.doSdkPay(params("payType", "1"));
		assertEquals("0", last("onLuaDoSdkPay").getString("isSuccess"));
		assertEquals("暂时没有此类充值方式", last("onLuaDoSdkPay").getString("errmsg"));
		assertEquals(1, ShadowLog.getLogsForTag("DataSdk").size());
	}

	@Test
	public void submitDataReportsTheRole() throws Exception {
		start();
		sdk.doSdkSubmitData(params("subType", "enterServer", "isWelcome", "1", "roleName", "hero"));
		sdk.doSdkSubmitData(params("subType", "levelUp"));
		sdk.doSdkSubmitData(params("subType", "exitServer"));
		List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("DataSdk");
		assertEquals(3, reports.size());
		// The expected flags per subType: enterServer with isWelcome "1" gives isCreate=true,
		// levelUp gives neither, and exitServer gives isLevelUp=true; each report also sends one
		// call to Lua.
		assertTrue(reports.get(0).msg.contains("gameRoleName=hero") && reports.get(0).msg.endsWith("isCreate=true isLevelUp=false"));
		assertTrue(reports.get(1).msg.endsWith("isCreate=false isLevelUp=false"));
		assertTrue(reports.get(2).msg.endsWith("isCreate=false isLevelUp=true"));
		assertEquals(3, lua().size());
	}

	@Test
	public void backKeyOffersToQuit() {
		start();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void plainCallsReachLua() {
		start();
		sdk.doSdkExtra("");
		sdk.doSdkLoginBefore("");
		sdk.doSdkLoginAfter("");
		sdk.doSdkExit("");
		assertEquals(List.of("onLuaDoSdkExtra ", "onLuaDoSdkLoginBefore ", "onLuaDoSdkLoginAfter ", "onLuaDoSdkExit "), lua());
	}

	@Test
	public void md5() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SdkImpl.getMD5("abc"));
	}

	@Test
	public void httpPostVerifyAsksTheCheckServer() throws Exception {
		start();
		login("alice");
		UserInfo user = (UserInfo) field(SdkImpl.class, "lastUserInfo").get(sdk);
		assertEquals("1", sdk.getHttpPostVerify(user));
		// A token User never issued gives "0", while an unreachable check server gives null rather
		// than "0".
		assertEquals("0", sdk.getHttpPostVerify(new UserInfo("alice", "alice", "forged")));
		server.stop(0);
		assertNull(sdk.getHttpPostVerify(new UserInfo("alice", "alice", "forged")));
	}

	private static Field field(Class<?> c, String name) throws Exception {
		// getDeclaredField finds only fields declared on c itself, private and static ones
		// included, and setAccessible lets the tests read and write them.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
