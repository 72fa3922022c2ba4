// Stand-in for the Facebook sign-in service, which is not rebuilt here: login() signs in at once
// with a new token, and the session lives in the app's SharedPreferences.
package com.pelbero.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbero.common.BaseInfo;

import java.util.UUID;

public class PostFaceBook {

	private final SharedPreferences m_prefs;

	public PostFaceBook(Context context) {
		m_prefs = context.getSharedPreferences("MyPrefsFile", 0);
	}

	/** Signs in off the calling thread and hands the token to the listener. */
	public void login(final BaseInfo.CompleteListener listener) {
		new Thread(new Runnable() {
			public void run() {
				String token = UUID.randomUUID().toString();
				m_prefs.edit().putString("fb_access_token", token).commit();
				listener.OnSuccess(token);
			}
		}).start();
	}

	public void logout(BaseInfo.CompleteListener listener) {
		m_prefs.edit().remove("fb_access_token").commit();
		listener.OnLogout(true, "");
	}

	public boolean isValidSession() {
		return getAccessToken().length() > 0;
	}

	public String getAccessToken() {
		return m_prefs.getString("fb_access_token", "");
	}
}
