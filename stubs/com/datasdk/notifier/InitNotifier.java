// Stand-in for the channel SDK's callback (com.datasdk).
package com.datasdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String message, String detail);
}
