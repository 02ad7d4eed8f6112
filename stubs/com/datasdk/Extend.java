// Stand-in for the channel SDK's channel information (com.datasdk).
package com.datasdk;

public class Extend {

	public static final int STANDIN_CHANNEL_TYPE = 1;
	private static final Extend instance = new Extend();

	public static Extend getInstance() {
		return instance;
	}

	public int getChannelType() {
		return STANDIN_CHANNEL_TYPE;
	}
}
