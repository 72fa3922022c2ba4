/*
 * Stores the application object in a static field when it is constructed, so getContext can return
 * it to code that has no Context at hand; before that, getContext returns null.
 */
package com.pelbero.quotesadolfhitler;

import android.app.Application;
import android.content.Context;

public class QuoteApplication extends Application {

	private static QuoteApplication _instance = null;
	
	public QuoteApplication() {
		_instance = this;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Return the application context
	 * 
	 * @return the application context
	 */
	public static Context getContext() {
		return _instance;
	}
	
}
