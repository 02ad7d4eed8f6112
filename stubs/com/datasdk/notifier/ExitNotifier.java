// Stand-in for the channel SDK's callback (com.datasdk).
package com.datasdk.notifier;

public interface ExitNotifier {
	void onSDKExit();

	void onNoExiterProvide();
}
