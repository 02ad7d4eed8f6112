/*
 * Passes the Activity's creation, permission answers, back key and destruction on to the SdkImpl
 * singleton, which first receives the Activity in onCreate.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

// The game's Activity: starts the channel SDK and hands it the Activity's events.
public class AppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkImpl.getInstance().init(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SdkImpl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SdkImpl.getInstance().onKeyDown();
			// Returning true consumes the back key, so Activity's default handling, which would
			// finish it, never runs and quitting is left to SdkImpl.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		SdkImpl.getInstance().onDestroy();
		super.onDestroy();
	}
}
