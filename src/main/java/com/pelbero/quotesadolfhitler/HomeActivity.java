/*
 * One click handler serves all six buttons and picks the action by comparing the clicked view with
 * each stored field. The Random, A to Z and Favorite buttons start quote screens, Rate opens the
 * market page, and Settings and More start their own screens. An ad banner is requested on
 * creation.
 */
package com.pelbero.quotesadolfhitler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Home screen: Random, A to Z, Favorite, Settings, Rate and More.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept as fields so onClick can match the clicked view by identity.
	 */
	private Button btnRandom, btnAToZ, btnFavorite, btnSettings, btnRate, btnMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		btnRandom = (Button) findViewById(R.id.btnRandom);
		btnAToZ = (Button) findViewById(R.id.btnAToZ);
		btnFavorite = (Button) findViewById(R.id.btnFavorite);
		btnSettings = (Button) findViewById(R.id.btnSettings);
		btnRate = (Button) findViewById(R.id.btnRate);
		btnMore = (Button) findViewById(R.id.btnMore);

		btnRandom.setOnClickListener(this);
		btnAToZ.setOnClickListener(this);
		btnFavorite.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		btnRate.setOnClickListener(this);
		btnMore.setOnClickListener(this);

		AdView ad = (AdView) findViewById(R.id.adView);
		ad.loadAd(new AdRequest());
	}

	@Override
	public void onClick(View v) {
		if (v == btnRandom) {
			// quote_id 0 makes QuoteDetailsActivity show a random quote.
			Intent i = new Intent(this, QuoteDetailsActivity.class);
			// An enum's toString gives its constant name, so the extra is the string "Quotes";
			// openTab sends "Quotes" or "Fav" the same way.
			i.putExtra("tab", Tabs.Quotes.toString());
			i.putExtra("quote_id", 0);
			startActivity(i);
		} else if (v == btnAToZ) {
			openTab(Tabs.Quotes);
		} else if (v == btnFavorite) {
			openTab(Tabs.Fav);
		} else if (v == btnSettings) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (v == btnRate) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=" + getString(R.string.package_name)));
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No app store is installed.", Toast.LENGTH_LONG).show();
			}
		} else if (v == btnMore) {
			startActivity(new Intent(this, InfoActivity.class));
		}
	}

	private void openTab(Tabs tab) {
		// A to Z and Favorite both open MainActivity and differ only in the tab extra.
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("tab", tab.toString());
		startActivity(i);
	}
}
