package com.almefen.changer.offline;

public class AppConstants {
	// Store link prefix; the package name is appended to it.
	public static final String extraPath = "market://details?id=";
	public static final String packageName = "com.almefen.changer.offline";
}
