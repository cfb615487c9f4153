/*
 * Stores the constructed instance statically so getContext can hand it to code without a Context.
 */
package com.sylano.translator;

import android.app.Application;

public class MyApplication
	extends Application
{
	private static MyApplication sInstance;

	public MyApplication() {
		sInstance = this;
	}

	public static MyApplication getContext() {
		return sInstance;
	}
	
}
