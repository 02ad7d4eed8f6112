// Stand-in for the channel SDK's start-up and exit (com.datasdk): the handshake succeeds when the device is online.
package com.datasdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Sdk {

	private static final Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	public void init(Activity activity, String productCode, String productKey) {
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			DataSdk.getInstance().initNotifier.onSuccess();
		} else {
			DataSdk.getInstance().initNotifier.onFailed("no network", "init of " + productCode + " needs a network");
		}
	}

	// The stand-in channel has no exit screen of its own.
	public void exit(Activity activity) {
		DataSdk.getInstance().exitNotifier.onNoExiterProvide();
	}
}
