package com.Melrirel.SpeedTesterLib;

import android.app.Application;

/** Plays the host of the free edition: a package name that doesn't end in "Pro". */
public class FreeEditionApp extends Application {
	@Override
	public String getPackageName() {
		return "com.Melrirel.SpeedTester";
	}
}
