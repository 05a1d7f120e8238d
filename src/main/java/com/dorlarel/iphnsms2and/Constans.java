package com.dorlarel.iphnsms2and;

/**
 * Android API levels that decide which SMS and MMS columns may be written.
 */
public class Constans {
	public static final int FROYO_SDK_VERSION = 8;
	public static final int ICE_CREAM_SANDWICH_SDK_VERSION = 14;
}
