/*
 * App-wide constants, including the version number that keys showWhatNew.
 */
package com.melmeren.utils;

public class GlobalConstant {
	public static final String MY_LG_G_PRO_LITE = "B1F729D01AC93306C564AF4E01D76C34";
	
	/**
	 * 
	 APP INFOMATION
	 * 
	 */
	public static int versionCode = 14;
	
}
