/*
 * Shows an info screen whose four buttons share one onClick dispatcher: one rates the app in a
 * store, one opens a web page, one jumps to MainActivity's More tab, and one opens another app's
 * link. On creation it loads a banner ad. When checkConnection reports no connection it shows a
 * toast, but it still builds the screen.
 */
package com.pelbero.quotesadolfhitler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class InfoActivity extends BaseActivity implements View.OnClickListener{

	private Button btnRate, btnWebsite, btnMoreApp, btnOtherApp;
	private RelativeLayout rlMain;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        
        // The connection check only warns; the buttons and the ad are wired whether or not the
        // device is online.
        if(!checkConnection(this)) {
        	Toast.makeText(getApplicationContext(), "Please check your Internet connection. It is required.", Toast.LENGTH_LONG).show();
		}
        
		btnRate = (Button) findViewById(R.id.btnRate);
		btnWebsite = (Button) findViewById(R.id.btnWebsite);
		btnMoreApp = (Button) findViewById(R.id.btnMoreApps);
		rlMain = (RelativeLayout) findViewById(R.id.rlMainLayout);
		btnOtherApp = (Button) findViewById(R.id.btnOtherApp);
		
		btnRate.setOnClickListener(this);
		btnWebsite.setOnClickListener(this);
		btnMoreApp.setOnClickListener(this);
		btnOtherApp.setOnClickListener(this);
		
		
		AdView ad = (AdView) findViewById(R.id.adView);
		ad.loadAd(new AdRequest());
	}
    
    @Override
    public void onClick(View v) {
    	
    	// Views are matched by reference against the stored button fields, so each button must be
    	// looked up and assigned before its listener is set.
    	if (v == btnRate) {
    		
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id="+this.getResources().getString(R.string.package_name)));
			// The market: scheme needs an installed store app to handle it; without one
			// startActivity throws ActivityNotFoundException, which is caught here and shown as a
			// toast.
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No app store is installed.", Toast.LENGTH_LONG).show();
			}
		}
		else if (v == btnWebsite) {
			Uri website = Uri.parse(this.getString(R.string.website_text));
			Intent i = new Intent(Intent.ACTION_VIEW, website);
			startActivity(i);
		}
		else if (v == btnMoreApp) {
			// MainActivity reads the "tab" extra in onCreate and compares it case-insensitively
			// with the Tabs names, so passing More.toString() makes the apps list the selected
			// tab.
			Intent i = new Intent(this, MainActivity.class);
			i.putExtra("tab", BaseActivity.Tabs.More.toString());
			startActivity(i);
		}
		else if (v == btnOtherApp) {
			Uri website = Uri.parse(this.getString(R.string.other_app_link));
			Intent i = new Intent(Intent.ACTION_VIEW, website);
			startActivity(i);
		}
	}
}
