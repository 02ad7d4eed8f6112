/*
 * Bridges a Lua game layer to a third-party data SDK: the Lua-facing doSdk* methods call into the
 * SDK's User, Payment and Sdk singletons, and the notifier callbacks registered in init report
 * outcomes back through SdkAdapter.doLuaFunction as small JSON strings whose flags are the strings
 * "1" or "0". init must run first with an Activity as context, since most methods cast that
 * context to Activity or AppActivity. The logged-in UserInfo and the last role creation time are
 * kept as instance state shared by the login, verify, submit-data and pay paths. The flash reply
 * waits on two flags, one set by SDK init success and one by the Lua request, so either event may
 * come first.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.datasdk.DataSdk;
import com.datasdk.Extend;
import com.datasdk.Payment;
import com.datasdk.Sdk;
import com.datasdk.User;
import com.datasdk.entity.GameRoleInfo;
import com.datasdk.entity.OrderInfo;
import com.datasdk.entity.UserInfo;
import com.datasdk.notifier.ExitNotifier;
import com.datasdk.notifier.InitNotifier;
import com.datasdk.notifier.LoginNotifier;
import com.datasdk.notifier.LogoutNotifier;
import com.datasdk.notifier.SwitchAccountNotifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkImpl {

	/**
	 * Single shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static SdkImpl impl = null;
	/**
	 * Set only by init; until then it is null and every method that casts it will throw.
	 */
	private Context context = null;

	/**
	 * Fixed identifiers handed out unchanged by the getters below; nothing in this class changes
	 * them.
	 */
	private String SDK_NAME = "277";
	private String SDK_SUB_NAME = "10";
	private String SDK_SIGN = "jianwan001";
	private String SDK_BIN_VERSION = "102";
	private String SDK_LANG_NAME = "zhcn";
	private String LOG_TAG = "SdkImpl" + "_" + SDK_NAME;

	/**
	 * Passed to Sdk.init; productCode is also appended to the verification request.
	 */
	private String productCode = "YOUR_PRODUCT_CODE";
	private String productKey = "YOUR_PRODUCT_KEY";
	/**
	 * Can be overridden at startup through the datasdk.verurl system property; otherwise the
	 * default endpoint is used.
	 */
	private String verurl = System.getProperty("datasdk.verurl", "http://checkuser.sdk.quicksdk.net/v2/checkUserInfo");

	/**
	 * User from the last login or account switch; cleared on logout and after each verify attempt,
	 * so doSdkLogin opens the SDK login only while this is null.
	 */
	private UserInfo lastUserInfo = null;
	/**
	 * Role creation time remembered from the last submit-data call and reused in pay orders; empty
	 * until a submit has parsed.
	 */
	private String lastRoleCTime = "";

	/**
	 * Init half of the flash gate, set by the SDK's init success callback.
	 */
	private boolean ISSDK_INIT_FLAG = false;
	/**
	 * Lua half of the flash gate, set by doSdkFlash.
	 */
	private boolean ISSDK_FLASH_FLAG = false;
	
	private boolean isSdkInit = false;
	

	public static SdkImpl getInstance() {
		if (impl == null) {
			impl = new SdkImpl();
		}
		return impl;
	}

	/**
	 * All notifiers are chained onto the SDK before Sdk.init is called, so the init outcome and
	 * later login, logout, switch and exit events reach these handlers.
	 */
	public void init(Context _ctx) {
		context = _ctx;

		DataSdk.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onSuccess() {
				// 初始化成功~
				Log.e(LOG_TAG, "setInitNotifier onSuccess");
		        // Marks init done and retries the flash reply; if Lua already asked for flash, the
		        // reply goes out now.
		        ISSDK_INIT_FLAG = true;
		        reportSdkFlash();
			}

			@Override
			public void onFailed(String arg0, String arg1) {
				// 初始化失败~ 请检查网络是或退出重进~
				Log.e(LOG_TAG, "setInitNotifier onFailed");
				// On init failure the confirm button finishes the activity and kills the process;
				// the cancel button only closes the dialog.
				new AlertDialog.Builder((Activity) context).setTitle("退出").setMessage("初始化失败，请检查网络是否正常或退出重进。")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												((Activity) context).finish();
												android.os.Process.killProcess(android.os.Process.myPid());
											}
										})
								.setNegativeButton("取消", null).show();
			}
		}).setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				// 登录成功~
				Log.e(LOG_TAG, "setLoginNotifier onSuccess");
				// Cached so a later doSdkLogin can answer at once and doSdkLoginVerify has a token
				// and UID to check.
				lastUserInfo = userInfo;
				Log.e(LOG_TAG, "登陆成功" + "\n\r" + "ChannelType:  " + Extend.getInstance().getChannelType() + "\n\r"
						+ "UserID:  " + userInfo.getUID() + "\n\r" + "UserName:  " + userInfo.getUserName());
				JSONObject json2 = new JSONObject();
				try {
					json2.put("sdkLogin", "1");
					json2.put("isSuccess", "1");
					// The id sent to Lua joins channel type and UID with an underscore, e.g.
					// channel type 12 and UID abc give 12_abc.
					String tempid = Extend.getInstance().getChannelType() + "_" + lastUserInfo.getUID();
					json2.put("userid", tempid);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkLogin", json2.toString());
			}

			@Override
			public void onCancel() {
				// 取消登录~
				Log.e(LOG_TAG, "setLoginNotifier onCancel");
				// Cancel and failure send the same payload with isSuccess "0" and no userid, so
				// Lua sees them alike.
				JSONObject json2 = new JSONObject();
				try {
					json2.put("sdkLogin", "1");
					json2.put("isSuccess", "0");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkLogin", json2.toString());
			}

			@Override
			public void onFailed(String message, String arg2) {
				// 登录失败~
				Log.e(LOG_TAG, "setLoginNotifier onFailed");
				JSONObject json2 = new JSONObject();
				try {
					json2.put("sdkLogin", "1");
					json2.put("isSuccess", "0");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkLogin", json2.toString());
			}
		}).setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {
				// 注销成功~
				Log.e(LOG_TAG, "setLogoutNotifier onSuccess");
				// Clearing the user makes the next doSdkLogin show the SDK login again.
				lastUserInfo = null;
				// The Lua replies are deferred by about one second and run on the Timer's
				// background thread, not the UI thread; the logout result goes first, then
				// envLogout with optionId 1.
				TimerTask task = new TimerTask() {
					public void run() {
						JSONObject json2 = new JSONObject();
						try {
							json2.put("sdkLogout", "1");
							json2.put("isSuccess", "1");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkLogout", json2.toString());

						JSONObject json6 = new JSONObject();
						try {
							json6.put("optionId", "1");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						SdkAdapter.getInstance().doLuaFunction("envLogout", json6.toString());
					}
				};
				Timer timer = new Timer();
				timer.schedule(task, 1000);
			}

			@Override
			public void onFailed(String message, String arg2) {
				// 注销失败~
				Log.e(LOG_TAG, "setLogoutNotifier onFailed");
			}
		}).setSwitchAccountNotifier(new SwitchAccountNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				// 切换账号成功~
				Log.e(LOG_TAG, "setSwitchAccountNotifier onSuccess");
				// The new user replaces the cached one, but Lua is only told envLogout; when Lua
				// then calls doSdkLogin, the cached user makes it answer at once with the new id.
				lastUserInfo = userInfo;
				Log.e(LOG_TAG, "登陆成功" + "\n\r" + "ChannelType:  " + Extend.getInstance().getChannelType() + "\n\r"
						+ "UserID:  " + userInfo.getUID() + "\n\r" + "UserName:  " + userInfo.getUserName());
				JSONObject json6 = new JSONObject();
				try {
					json6.put("optionId", "1");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				SdkAdapter.getInstance().doLuaFunction("envLogout", json6.toString());
			}

			@Override
			public void onFailed(String message, String arg2) {
				// 切换账号失败~
				Log.e(LOG_TAG, "setSwitchAccountNotifier onFailed");
			}

			@Override
			public void onCancel() {
				// 取消切换账号~
				Log.e(LOG_TAG, "setSwitchAccountNotifier onCancel");
			}
		}).setExitNotifier(new ExitNotifier() {

			@Override
			public void onSDKExit() {
				// SDK退出~
				Log.e(LOG_TAG, "setExitNotifier onSDKExit");
				// The SDK supplied its own exit screen and confirmed, so the process is killed
				// directly.
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void onNoExiterProvide() {
				// 渠道不提供退出方法～ 需要游戏自己实现退出界面~
				Log.e(LOG_TAG, "setExitNotifier onNoExiterProvide");
				// The channel has no exit screen, so the game shows its own confirm dialog; the
				// cancel button leaves the game running.
				new AlertDialog.Builder((Activity) context).setTitle("退出").setMessage("是否退出游戏?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((Activity) context).finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).setNegativeButton("取消", null).show();
			}
		}); 
		
		// Started last so that the init outcome lands in the InitNotifier registered above.
		Sdk.getInstance().init((Activity) context, productCode, productKey);
	}

	public String getSdkName() {
		return SDK_NAME;
	}

	public String getSdkSubName() {
		return SDK_SUB_NAME;
	}

	public String getSdkSign() {
		return SDK_SIGN;
	}

	public String getSdkBinVersion() {
		return SDK_BIN_VERSION;
	}

	public String getSdkLangName() {
		return SDK_LANG_NAME;
	}

	/**
	 * Lua side of the flash gate; params are ignored.
	 */
	public void doSdkFlash(final String params) {
		ISSDK_FLASH_FLAG = true;
		reportSdkFlash();
	}
	
	// Reports the flash step to Lua only once both the SDK init and the flash request have happened
	private void reportSdkFlash() {
        // Neither flag is ever reset, so once both are set each further doSdkFlash call sends
        // onLuaDoSdkFlash again; if init never succeeds, no flash reply is sent.
        if (ISSDK_INIT_FLAG == true && ISSDK_FLASH_FLAG == true) {
            JSONObject json = new JSONObject();
            try {
                json.put("isSuccess", "1");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkFlash", json.toString());
        }
	}

	/**
	 * Checks permissions on the UI thread: if both are already granted it replies to Lua at once,
	 * otherwise it asks for them and the reply comes from onRequestPermissionsResult.
	 */
	public void doSdkInit(final String params) {
		if (!isSdkInit) {
			isSdkInit = true;
		}
		((AppActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (android.support.v4.content.ContextCompat.checkSelfPermission(context,
						android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
						&& android.support.v4.content.ContextCompat.checkSelfPermission(context,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					JSONObject json = new JSONObject();
					try {
						json.put("isSuccess", "1");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkInit", json.toString());
					return;
				}
				// Request code 1; the activity must forward the result to
				// onRequestPermissionsResult, or Lua never gets an init reply.
				ActivityCompat.requestPermissions((Activity) context,
						new String[] { android.Manifest.permission.READ_PHONE_STATE,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
				return;

			}
		});
	}

	/**
	 * Success needs two grant results, both granted, in request order (phone state, then storage);
	 * an empty array, as when the prompt is interrupted, gives "0". requestCode and permissions
	 * are not checked, so any forwarded request yields an onLuaDoSdkInit reply.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
			JSONObject json = new JSONObject();
			try {
				json.put("isSuccess", "1");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkInit", json.toString());
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("isSuccess", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkInit", json.toString());
		}
	}

	public void doSdkLogin(final String params) {
		// While no user is cached, the SDK login UI is opened and the reply comes from the
		// LoginNotifier; otherwise the cached user's id is returned straight away.
		if (lastUserInfo == null) {
			((AppActivity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					User.getInstance().login((Activity) context);
				}
			});
		} else {
			JSONObject json2 = new JSONObject();
			try {
				json2.put("sdkLogin", "1");
				json2.put("isSuccess", "1");
				String tempid = Extend.getInstance().getChannelType() + "_" + lastUserInfo.getUID();
				json2.put("userid", tempid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkLogin", json2.toString());
		}
	}

	/**
	 * Returns the lowercase hex MD5 of the UTF-8 bytes, always 32 characters, or null if the
	 * digest or encoding is unavailable.
	 */
	public static String getMD5(String param) {
		byte[] b;
		String ret = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			b = md5.digest(param.getBytes("UTF-8"));

			StringBuilder sb = new StringBuilder(b.length * 2);
			for (byte t : b) {
				// toHexString drops a leading zero, so a byte 0x0a would give "a"; the padding
				// makes it "0a" and keeps two characters per byte.
				if ((t & 0xFF) < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(t & 0xFF));
			}
			ret = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Sends a GET with token and uid URL-encoded and product_code as is, reads the whole body, and
	 * returns null on any exception; the call blocks the calling thread for the network round
	 * trip.
	 */
	public String getHttpPostVerify(UserInfo _user) {
		HttpURLConnection connection = null;

		String result = null;
		InputStreamReader in = null;
		try {
			String token = _user.getToken();
			String uid = _user.getUID();
			StringBuilder sbUrl = new StringBuilder(verurl).append("?token=").append(URLEncoder.encode(token, "UTF-8"))
					.append("&uid=").append(URLEncoder.encode(uid, "UTF-8"))
					.append("&product_code=").append(productCode);
			URL url = new URL(sbUrl.toString());

			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Charset", "utf-8");
			in = new InputStreamReader(connection.getInputStream());

			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			StringBuffer strBuffer = new StringBuffer();
			// Lines are joined without separators, so a body of "1" followed by a newline comes
			// back as "1".
			while ((inputLine = buffer.readLine()) != null) {
				strBuffer.append(inputLine);
			}
			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Without a cached user the reply is an immediate failure; with one, the HTTP check runs on
	 * the calling thread before Lua is answered.
	 */
	public void doSdkLoginVerify(final String params) {
		if (lastUserInfo == null) {
			JSONObject json3 = new JSONObject();
			try {
				json3.put("sdkLoginVerify", "1");
				json3.put("isSuccess", "0");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkLoginVerify", json3.toString());
		} else {
			JSONObject json3 = new JSONObject();
			try {
				json3.put("sdkLoginVerify", "1");
				// Only an exact body of "1" counts as verified; a null result from a failed
				// request compares false and gives "0".
				json3.put("isSuccess", "1".equals(getHttpPostVerify(lastUserInfo)) ? "1" : "0");
				String tempid = Extend.getInstance().getChannelType() + "_" + lastUserInfo.getUID();
				json3.put("userid", tempid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Cleared whatever the outcome, so each login is verified at most once and the next
			// doSdkLogin starts a fresh SDK login.
			lastUserInfo = null;
			SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkLoginVerify", json3.toString());
		}
	}

	/**
	 * Only starts the SDK logout; Lua hears the result through the LogoutNotifier.
	 */
	public void doSdkLogout(final String params) {
		((AppActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				User.getInstance().logout((Activity) context);
			}
		});
	}

	/**
	 * Every key read below must be present, since getString throws JSONException; that is caught
	 * and printed, and Lua then gets no onLuaDoSdkPay reply.
	 */
	public void doSdkPay(final String params) {
		((AppActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(params);

					Log.e(LOG_TAG, params);

					String payType = jsonObject.getString("payType");

					String platformId = jsonObject.getString("platformId");
					String userId = jsonObject.getString("userId");
					String serverId = jsonObject.getString("serverId");
					String serverName = jsonObject.getString("serverName");
					String serverTime = jsonObject.getString("serverTime");
					String roleId = jsonObject.getString("roleId");
					String roleName = jsonObject.getString("roleName");
					String roleLevel = jsonObject.getString("roleLevel");
					String roleVipLevel = jsonObject.getString("roleVipLevel");
					String currStone = jsonObject.getString("currStone");
					String goodsId = jsonObject.getString("goodsId");
					String goodsPrice = jsonObject.getString("goodsPrice");
					String goodsName = jsonObject.getString("goodsName");
					String goodsDesc = jsonObject.getString("goodsDesc");
					String productId = jsonObject.getString("productId");
					String factionName = jsonObject.getString("factionName");
					String orderId = jsonObject.getString("orderId");
					String uniqueId = jsonObject.getString("uniqueId");
					String extbase64encode = jsonObject.getString("extbase64encode");
					try {
						// The extra payload is URL-encoded before it is attached to the order as
						// extras.
						extbase64encode = URLEncoder.encode(extbase64encode, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					// Only payType "2" starts an SDK payment; any other value gets a failure reply
					// with a no-such-method message.
					if (payType.equals("2")) {

						GameRoleInfo info = new GameRoleInfo();
						info.setServerID(serverId);
						info.setServerName(serverName);
						info.setGameRoleName(roleName);
						info.setGameRoleID(roleId);
						info.setGameRoleLevel(roleLevel);
						info.setVipLevel(roleVipLevel);
						info.setGameBalance(currStone);
						info.setRoleCreateTime(lastRoleCTime);
						// A faction name of "0" is shown to the SDK as the no-guild label.
						if (factionName.equals("0")) {
							info.setPartyName("无公会");
						} else {
							info.setPartyName(factionName);
						}

						OrderInfo orderInfo = new OrderInfo();
						orderInfo.setCpOrderID(orderId);
						orderInfo.setGoodsName(goodsName);
						orderInfo.setCount(1);
						// goodsPrice arrives in cents
						orderInfo.setAmount(Integer.valueOf(goodsPrice) / 100);
						orderInfo.setGoodsID(goodsId);
						orderInfo.setExtrasParams(extbase64encode);

						Payment.getInstance().pay((Activity) context, orderInfo, info);
						// Success is reported as soon as the pay screen is launched, before any
						// payment result; errmsg asks the player to wait.
						JSONObject json = new JSONObject();
						try {
							json.put("payType", payType);
							json.put("isSuccess", "1");
							json.put("errmsg", "请您耐心等待");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkPay", json.toString());
					} else {
						JSONObject json = new JSONObject();
						try {
							json.put("payType", payType);
							json.put("isSuccess", "0");
							json.put("errmsg", "暂时没有此类充值方式");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkPay", json.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Role data is sent to the SDK on the UI thread, while onLuaDoSdkSubmitData is called right
	 * away on the calling thread, before that work runs and whatever its outcome.
	 */
	public void doSdkSubmitData(final String params) {
		((AppActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(params);
					String roleId = jsonObject.getString("roleId");
					String roleName = jsonObject.getString("roleName");
					String roleLevel = jsonObject.getString("roleLevel");
					String roleCTime = jsonObject.getString("roleCTime");
					// Stored before the remaining keys are read, so the pay path keeps this time
					// even if a later key is missing.
					lastRoleCTime = roleCTime;
					String serverId = jsonObject.getString("serverId");
					String serverName = jsonObject.getString("serverName");
					String subType = jsonObject.getString("subType");
					String isWelcome = jsonObject.getString("isWelcome");
					String roleSex = jsonObject.getString("roleSex");
					String fightPower = jsonObject.getString("fightPower");
					String roleVipLevel = jsonObject.getString("roleVipLevel");
					String factionId = jsonObject.getString("factionId");
					String factionName = jsonObject.getString("factionName");
					String factionJob = jsonObject.getString("factionJob");
					String factionJobName = jsonObject.getString("factionJobName");
					String currStone = jsonObject.getString("currStone");

					String friendIds = jsonObject.getString("friendIds");

					boolean isSubmit = false;
					boolean isCreate = false;
					boolean isLevelUp = false;

					// levelUp submits with the level-up flag; enterServer submits and sets the
					// create flag when isWelcome is "1"; exitServer and any other value submit
					// nothing.
					if(subType.equals("levelUp")){
						isSubmit =true;
						isLevelUp = true;
					}
					else if (subType.equals("enterServer")) {
						isSubmit =true;
						if(isWelcome.equals("1")){
							isCreate =true;
						}
					}
					else if(subType.equals("exitServer"))
					{

					}
					
					if (isSubmit) {
					GameRoleInfo info = new GameRoleInfo();
					info.setServerID(serverId); // 设置服务器ID
					info.setServerName(serverName);
					info.setGameRoleName(roleName);
					info.setGameRoleID(roleId);
					info.setVipLevel(roleVipLevel);
					info.setGameBalance(currStone);
					info.setGameRoleLevel(roleLevel);
					if (factionName.equals("0")) {
						info.setPartyName("无公会");
					} else {
						info.setPartyName(factionName);
					}
					info.setRoleCreateTime(roleCTime); // 设置角色创建时间

					User.getInstance().setGameRoleInfo((Activity) context, info, isCreate, isLevelUp);

					// On creation the same role is reported twice: first flagged as a new role,
					// then as a plain entry with both flags false.
					if(isCreate){
					GameRoleInfo info2 = new GameRoleInfo();
					info2.setServerID(serverId); // 设置服务器ID
					info2.setServerName(serverName);
					info2.setGameRoleName(roleName);
					info2.setGameRoleID(roleId);
					info2.setVipLevel(roleVipLevel);
					info2.setGameBalance(currStone);
					info2.setGameRoleLevel(roleLevel);
					if (factionName.equals("0")) {
						info2.setPartyName("无公会");
					} else {
						info2.setPartyName(factionName);
					}
					info2.setRoleCreateTime(roleCTime); // 设置角色创建时间

					User.getInstance().setGameRoleInfo((Activity) context, info2, false, false);
					}
					}


				} catch (Exception e) {
				}
			}
		});
		SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkSubmitData", "");
	}

	/**
	 * Immediate acknowledgement with an empty payload; params are ignored.
	 */
	public void doSdkExtra(final String params) {
		SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkExtra", "");
	}

	/**
	 * Immediate acknowledgement with an empty payload; params are ignored.
	 */
	public void doSdkLoginBefore(final String params) {
		SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkLoginBefore", "");
	}

	/**
	 * Immediate acknowledgement with an empty payload; params are ignored.
	 */
	public void doSdkLoginAfter(final String params) {
		SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkLoginAfter", "");
	}

	public void onDestroy() {
	}

	/**
	 * Hands exit to the SDK on the UI thread; the ExitNotifier then either kills the process or
	 * shows the game's own confirm dialog.
	 */
	public void onKeyDown() {
		((AppActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Sdk.getInstance().exit((Activity) context);
			}
		});
	}

	/**
	 * Calls Lua and then kills the process straight away, with no dialog and no SDK exit flow.
	 */
	public void doSdkExit(final String params) {
		SdkAdapter.getInstance().doLuaFunction("onLuaDoSdkExit", "");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
