/*
 * Every screen built on this class gets settings and font set in onCreate, so a subclass must call
 * super.onCreate before using either. The font is re-read only at creation, so a newly chosen font
 * shows in screens created afterwards.
 */
package com.pelbero.quotesadolfhitler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

/**
 * Base of the app's screens: the "MyPrefsFile" settings, the chosen font, the tab names and the
 * connection and folder helpers.
 */
public class BaseActivity extends Activity {

	public enum Tabs {
		Quotes, Fav, More
	}

	protected SharedPreferences settings;
	protected Typeface font;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences(QuoteOfDayActivity.PREFS_NAME, MODE_PRIVATE);
		// The stored name is an asset file name, falling back to chalkduster.ttf when "fontstyle"
		// was never written.
		font = Typeface.createFromAsset(getAssets(), settings.getString("fontstyle", "chalkduster.ttf"));
	}

	public boolean checkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public void MakeFolder() {
		// mkdirs also creates missing parent folders; a folder that already exists is left as it
		// is.
		new File(Environment.getExternalStorageDirectory(), getString(R.string.sdcard_folder_name)).mkdirs();
	}
}
