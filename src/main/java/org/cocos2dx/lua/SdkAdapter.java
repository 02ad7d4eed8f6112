package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

// Hands the SDK's results on to the game's Lua scripts.
public class SdkAdapter {

	private static SdkAdapter adapter = null;

	public static SdkAdapter getInstance() {
		if (adapter == null) {
			adapter = new SdkAdapter();
		}
		return adapter;
	}

	public void doLuaFunction(String luaFunctionName, String value) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunctionName, value);
	}
}
