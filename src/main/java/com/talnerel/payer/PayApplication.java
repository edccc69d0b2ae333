/*
 * Keeps the Application instance in a static field at startup so code without a Context can reach
 * one.
 */
package com.talnerel.payer;

import android.app.Application;
import android.content.Context;

public class PayApplication extends Application{
	public static Context appContext;
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
	}
}
