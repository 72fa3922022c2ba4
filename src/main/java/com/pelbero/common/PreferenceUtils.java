package com.pelbero.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbero.quotesadolfhitler.QuoteApplication;

/**
 * Keeps the favourite quote ids in SharedPreferences, one "fav_" key per id.
 */
public class PreferenceUtils {

	private static PreferenceUtils _instance = null;
	private final SharedPreferences m_prefs;

	private PreferenceUtils(Context context) {
		m_prefs = context.getSharedPreferences("FavoritePrefs", Context.MODE_PRIVATE);
	}

	public static PreferenceUtils Instance(Context context) {
		if (_instance == null)
			synchronized (PreferenceUtils.class) {
				_instance = new PreferenceUtils(context.getApplicationContext());
			}
		return _instance;
	}

	public static PreferenceUtils Instance() {
		return Instance(QuoteApplication.getContext());
	}

	public boolean isFavorite(String id) {
		return m_prefs.getBoolean("fav_" + id, false);
	}

	/** Adds the id, or removes it when it is a favourite already. */
	public void setFavoriteId(String id) {
		if (isFavorite(id))
			removeFavoriteId(id);
		else
			m_prefs.edit().putBoolean("fav_" + id, true).commit();
	}

	public void removeFavoriteId(String id) {
		m_prefs.edit().remove("fav_" + id).commit();
	}
}
