// Stand-in for the channel SDK's callback (com.datasdk).
package com.datasdk.notifier;

import com.datasdk.entity.UserInfo;

public interface SwitchAccountNotifier {
	void onSuccess(UserInfo userInfo);

	void onFailed(String message, String detail);

	void onCancel();
}
