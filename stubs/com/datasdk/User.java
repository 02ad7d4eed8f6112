// Stand-in for the channel SDK's accounts (com.datasdk): a login screen that signs in the name typed into it.
package com.datasdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.datasdk.entity.GameRoleInfo;
import com.datasdk.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class User {

	private static User instance = null;

	// The token issued to each uid, read by CheckServer.
	final Map<String, String> tokens = new HashMap<>();
	private UserInfo current = null;

	public static User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	public void login(Activity activity) {
		final EditText name = new EditText(activity);
		name.setId(android.R.id.edit);
		new AlertDialog.Builder(activity).setTitle("Sign in").setView(name).setCancelable(false)
				.setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						signIn(name.getText().toString().trim());
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (current != null) {
							DataSdk.getInstance().switchAccountNotifier.onCancel();
						} else {
							DataSdk.getInstance().loginNotifier.onCancel();
						}
					}
				}).show();
	}

	private void signIn(String name) {
		DataSdk sdk = DataSdk.getInstance();
		boolean switching = current != null && !current.getUID().equals(name);
		if (name.isEmpty()) {
			if (switching) {
				sdk.switchAccountNotifier.onFailed("empty account name", "");
			} else {
				sdk.loginNotifier.onFailed("empty account name", "");
			}
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.put(name, token);
		current = new UserInfo(name, name, token);
		if (switching) {
			sdk.switchAccountNotifier.onSuccess(current);
		} else {
			sdk.loginNotifier.onSuccess(current);
		}
	}

	public void logout(Activity activity) {
		if (current == null) {
			DataSdk.getInstance().logoutNotifier.onFailed("not signed in", "");
			return;
		}
		current = null;
		DataSdk.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate, boolean isLevelUp) {
		Log.i(DataSdk.TAG, "setGameRoleInfo " + info + " isCreate=" + isCreate + " isLevelUp=" + isLevelUp);
	}
}
