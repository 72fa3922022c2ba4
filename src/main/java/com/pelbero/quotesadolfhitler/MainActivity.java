/*
 * Runs the main screen, with three tabs: all quotes, favourite quotes and a list of other apps.
 * onCreate wires the views and uses the required "tab" extra to choose m_selectedTab. onResume
 * reloads the font settings and, when online, calls LoadSelectedTab, which switches the visible
 * panel and fills listViewQuotes or listMyApp. The quotes tab loads in the background through
 * LoadDataAsync behind a progress dialog, while favourites are filtered on the UI thread. Both
 * quote adapters read the shared Quotelist field, so it must be replaced before a new adapter is
 * set, and tapping a row opens QuoteDetailsActivity with the tab and quote id.
 */
package com.pelbero.quotesadolfhitler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.pelbero.common.ImageDownloader;
import com.pelbero.common.ImageNotifyHandler;
import com.pelbero.common.ImageProvider;
import com.pelbero.common.PreferenceUtils;
import com.pelbero.common.Utils;
import com.pelbero.service.Quote;
import com.pelbero.service.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private Button btnQuotes, btnCheckOut, btnInfo, btnMore, btnFav;
	private RelativeLayout rlContent, rlMore, rlMain;
	private ArrayList<Quote> Quotelist;
	private ArrayList<OtherAppInfo> OtherAppsList;
	private MyQuotesListAdapter adapter;
	private MyFavQuotesListAdapter fav_adapter;
	private MyAppsAdapter appAdapter; 
	private ListView listViewQuotes, listMyApp;
	private Tabs m_selectedTab = Tabs.Quotes;
	private ProgressDialog pd;
	
	private ImageDownloader downloader;
	
	private ImageNotifyHandler _imageNotifyHandler;
	private Typeface fonttype;
	private int fontcolor, fontcolorauthor;
	private String fontstyle;
	private int fontsize;
	private TextView txtUpgradeText;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // The dialog is created and dismissed at once so that pd exists for LoadDataAsync to show
        // again; the flags make it indeterminate and cancelable.
        pd = ProgressDialog.show(this, "", "Please wait...", true, true, null);
        pd.dismiss();
        
        btnQuotes = (Button) findViewById(R.id.btnQuotes);
        btnFav = (Button) findViewById(R.id.btnFav);
        btnMore = (Button) findViewById(R.id.btnMore);
        btnInfo = (Button) findViewById(R.id.btnInfo);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        rlMore = (RelativeLayout) findViewById(R.id.rlMore);
        rlMain = (RelativeLayout)findViewById(R.id.rlMainLayout);
        listViewQuotes = (ListView) findViewById(R.id.listViewQuotes);
        listMyApp = (ListView) findViewById(R.id.listMyApp);
        
        btnQuotes.setOnClickListener(this);
        btnFav.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
       
        AdView ad = (AdView) findViewById(R.id.adView);
		ad.loadAd(new AdRequest());
		
		// The launching Intent must carry a "tab" extra. A value that matches no Tabs name leaves
		// the default, Quotes.
		String tab = getIntent().getExtras().getString("tab");
		if(tab.equalsIgnoreCase(Tabs.Quotes.toString()))
			m_selectedTab = Tabs.Quotes;
		else if (tab.equalsIgnoreCase(Tabs.Fav.toString()))
			m_selectedTab = Tabs.Fav;
		else if (tab.equalsIgnoreCase(Tabs.More.toString()))
			m_selectedTab = Tabs.More;
		
		if(!checkConnection(this)) {
        	Toast.makeText(getApplicationContext(), "Please check your Internet connection. It is required.", Toast.LENGTH_LONG).show();
		}
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// The item ids 1 to 4 given here are the cases handled in onOptionsItemSelected.
    	MenuItem m1 = menu.add(Menu.NONE, 1, Menu.NONE, "Rate");
    	m1.setIcon(android.R.drawable.ic_menu_info_details);
    	
    	MenuItem m2 = menu.add(Menu.NONE, 2, Menu.NONE, "Best Quotes App?");
    	m2.setIcon(android.R.drawable.ic_menu_help);
    	
    	MenuItem m3 = menu.add(Menu.NONE, 3, Menu.NONE, "Settings");
    	m3.setIcon(android.R.drawable.ic_menu_preferences);
    	
    	MenuItem m4 = menu.add(Menu.NONE, 4, Menu.NONE, "Facebook Page");
    	m4.setIcon(android.R.drawable.ic_menu_more);

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case 1:
        	Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id="+this.getResources().getString(R.string.package_name)));
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No app store is installed.", Toast.LENGTH_LONG).show();
			}
            return true;
        case 2:
        	Uri menuapplink = Uri.parse(this.getString(R.string.menu_app_link));
			Intent menuapplinkIntent = new Intent(Intent.ACTION_VIEW, menuapplink);
			startActivity(menuapplinkIntent);
        	return true;
        case 3:
        	startActivity(new Intent(this, SettingsActivity.class));
            return true;            
        case 4:
        	Uri fbpagelink = Uri.parse(this.getString(R.string.fb_page_link));
			Intent fb_page_link_intent = new Intent(Intent.ACTION_VIEW, fbpagelink);
			startActivity(fb_page_link_intent);
            return true;    
        }
        // Ids not added in onCreateOptionsMenu are reported as not handled.
        return false;
    }
    
    @Override
    protected void onResume() {
    	
    	// These reads use the settings object as it is when onResume starts; the reassignment
    	// below only affects later reads. With nothing stored, both colours are white, the size is
    	// 21 and the font is the chalkduster.ttf asset.
    	fontcolor = settings.getInt("fontcolor", Color.WHITE);
    	fontcolorauthor = settings.getInt("fontcolorauthor", Color.WHITE);
    	fontsize = settings.getInt("font_size", 21);
    	fontstyle = settings.getString("fontstyle", "chalkduster.ttf");
    	
    	settings = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
    	
    	// When offline, no tab is reloaded and the lists keep whatever they showed before.
    	if(checkConnection(this)) {
    		LoadSelectedTab();
		}
    	
    	super.onResume();
    }
    
    /**
     * Shows the panel for m_selectedTab and highlights its button, then fills that tab's list.
     * Quotes load asynchronously, favourites are filtered immediately, and the apps list is
     * fetched only while a connection is present.
     */
    private void LoadSelectedTab() {
    	
    	if (m_selectedTab == Tabs.Quotes){
    		setSelectedTab(rlContent, btnQuotes);
			LoadDataAsync async = new LoadDataAsync();
			async.execute();
    		}
		else if (m_selectedTab == Tabs.Fav) {
			setSelectedTab(rlContent, btnFav);
			LoadFavQuotes();
			// LoadFavQuotes must run first because the new adapter's getCount and getView read
			// Quotelist.
			fav_adapter = new MyFavQuotesListAdapter(this);
			listViewQuotes.setAdapter(fav_adapter);
		}
		else {
			setSelectedTab(rlMore, btnMore);
			if(checkConnection(this)) {
				// The fetched list must be non-null, since MyAppsAdapter calls size and get on it
				// directly.
				OtherAppsList = ServiceHelper.Instance().GetAppList(this);
				appAdapter = new MyAppsAdapter(this);
				listMyApp.setAdapter(appAdapter);
				downloader = new ImageDownloader();
			}
		}
	}
    
    /**
     * Builds a new list off the UI thread; LoadDataAsync shows it on the UI thread.
     */
    private ArrayList<Quote> LoadAllQuotes() {
    	
		// A null result from GetQuotes yields an empty list, so LoadDataAsync always receives a
		// non-null list.
		ArrayList<Quote> all = new ArrayList<Quote>();
		
		List<Quote> list = ServiceHelper.Instance().GetQuotes();
		if(list != null)
		all.addAll(list);
		return all;
	}
    
    /**
     * Replaces Quotelist with the fetched quotes whose id, as a string, PreferenceUtils marks as
     * favourite. Quotelist is reassigned before the loop, so when an exception occurs the empty or
     * partial list remains, and the error is shown as the connection toast.
     */
    private void LoadFavQuotes() {
		try {
			Quotelist = new ArrayList<Quote>();
			for (Quote q : ServiceHelper.Instance().GetQuotes()) {
				if (PreferenceUtils.Instance(getApplicationContext()).isFavorite(String.valueOf(q.getId())))
					Quotelist.add(q);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Please check your Internet connection. It is required.", Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Resets all three tab buttons and hides both panels before showing the chosen one, so exactly
     * one panel is visible and one button is highlighted. btnInfo is not part of this group.
     */
    private void setSelectedTab(RelativeLayout rl, Button btn) {
		btnQuotes.setBackgroundResource(R.drawable.tab_middle); 
		btnFav.setBackgroundResource(R.drawable.tab_middle);
		btnMore.setBackgroundResource(R.drawable.tab_middle);
		
		rlContent.setVisibility(View.GONE);
		rlMore.setVisibility(View.GONE);
		
		rl.setVisibility(View.VISIBLE);
		btn.setBackgroundResource(R.drawable.tab_middle_sel);
	}
    
    @Override
    public void onClick(View v) {
    	
		// Tab buttons set the selection and reload at once; unlike onResume, there is no
		// connection check at this point.
		if (v == btnQuotes) {
			m_selectedTab = Tabs.Quotes;
			LoadSelectedTab();
		}
		else if (v == btnFav) {
			m_selectedTab = Tabs.Fav;
			LoadSelectedTab();
		}
		else if (v == btnMore) {
			m_selectedTab = Tabs.More;
			LoadSelectedTab();
		}
	   else if (v == btnCheckOut) {
			Uri checkOut = Uri.parse(this.getString(R.string.check_out_link));
			Intent i = new Intent(Intent.ACTION_VIEW, checkOut);
			startActivity(i);
		}
        else if (v == btnInfo) {
        	// The info button opens the header_link string as a URL in a viewer app.
        	Uri infoLink = Uri.parse(this.getString(R.string.header_link));
			Intent i = new Intent(Intent.ACTION_VIEW, infoLink);
			startActivity(i);
		}
	}
    
	/**
	 * Any exception from parsing or starting the viewer, including a missing handler, is logged
	 * and reported to the user as a malformed URL.
	 */
	private void openUrl(String uri) {
		try{
		Intent nextPage = new Intent(Intent.ACTION_VIEW);
		nextPage.setData(Uri.parse(uri));
		startActivity(nextPage);
		}
		catch(Exception e){
			Utils.LogException(e);
			Toast.makeText(MainActivity.this, "Url not wellformed.", Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Shows pd, fetches quotes on a worker thread, then installs them on the UI thread.
	 * m_selectedTab is checked in both phases, so if the user has switched tabs in the meantime
	 * the result is dropped and does not overwrite the Quotelist the favourites adapter is using.
	 */
	class LoadDataAsync extends AsyncTask<Void, Void, Void>{
		private ArrayList<Quote> loaded;
		
		@Override
		protected void onPreExecute() {
			
			pd.show();
			
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			if (m_selectedTab == Tabs.Quotes)
				loaded = LoadAllQuotes();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (m_selectedTab == Tabs.Quotes && loaded != null){
				Quotelist = loaded;
				adapter = new MyQuotesListAdapter(MainActivity.this);
				listViewQuotes.setAdapter(adapter);
			}
			// The dialog is dismissed whether or not the result was used.
			pd.dismiss();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Binds each Quotelist entry to a list_item row. getItem returns the position and getItemId
	 * returns 0, so callers cannot get a Quote or a stable id from this adapter.
	 */
	private class MyQuotesListAdapter extends BaseAdapter {
		public MyQuotesListAdapter(Context c) {
			
		}

		@Override
		public int getCount() {
			return Quotelist.size();
		}

		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// A fresh holder is made on every call but is replaced by the tagged one when a row is
			// recycled.
			ViewHolder holder = new ViewHolder();

			if (rowView == null) {// nothing found
				// get rowView through row layout
				rowView = getLayoutInflater().inflate(R.layout.list_item,null);
				rowView.setTag(holder);
				holder.txtQuoteText = (TextView) rowView.findViewById(R.id.txtQuoteText);
				holder.txtAuthor = (TextView) rowView.findViewById(R.id.txtAuthor);
				holder.rlQuoteItem = (RelativeLayout) rowView.findViewById(R.id.rlQuoteItem);
				holder.txtAuthor.setTextColor(fontcolorauthor);
				holder.txtQuoteText.setTextColor(fontcolor);
				// The text sizes are offset from the stored size. With the default 21, the author
				// is drawn at 12 and the quote at 15.
				holder.txtAuthor.setTextSize(fontsize-9);
				holder.txtQuoteText.setTextSize(fontsize-6);
				// Colours, sizes and the typeface are applied only when a row is inflated;
				// recycled rows keep the styling they were created with.
				Typeface myfont = Typeface.createFromAsset(getAssets(),fontstyle);
				holder.txtQuoteText.setTypeface(myfont);
				holder.txtAuthor.setTypeface(myfont);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}

			final Quote quote = Quotelist.get(position);
			holder.txtQuoteText.setText(quote.getQuote());
			holder.txtAuthor.setText("- " + quote.getAuthor());
			
			// The listener is set again on every bind so that it captures this row's quote rather
			// than the one the recycled view last showed.
			holder.rlQuoteItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(MainActivity.this, QuoteDetailsActivity.class);
					i.putExtra("tab", m_selectedTab.toString());
					i.putExtra("quote_id", quote.getId());
					startActivity(i);
				}
			});
			
			return rowView;
		}
	}
	
	/**
	 * The handler is created once; it refreshes the apps adapter that is shown when an image
	 * arrives.
	 */
	protected ImageNotifyHandler getNotifyHandler(final BaseAdapter adapter) {

		// The handler is created lazily. Its callback ignores the URL and refreshes appAdapter
		// unless the activity is finishing.
		if (_imageNotifyHandler == null) {
			_imageNotifyHandler = new ImageNotifyHandler(
					new ImageNotifyHandler.OnImageUpdateListener() {

						@Override
						public void onImageUpdate(String remoteImageUrl) {
							if (!MainActivity.this.isFinishing()) {
								appAdapter.notifyDataSetChanged();
							}
						}
					});
		}
		return _imageNotifyHandler;
	}
	
	/**
	 * Works like the quotes adapter but inflates fav_list_item, which adds an imgFav icon used to
	 * remove a favourite after confirmation.
	 */
	private class MyFavQuotesListAdapter extends BaseAdapter {
		
		public MyFavQuotesListAdapter(Context c) {
			
		}

		@Override
		public int getCount() {
			return Quotelist.size();
		}

		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View rowView = convertView;
			FavViewHolder holder = new FavViewHolder();

			if (rowView == null) {// nothing found
				// get rowView through row layout
				rowView = getLayoutInflater().inflate(R.layout.fav_list_item,null);
				rowView.setTag(holder);
				holder.txtQuoteText = (TextView) rowView.findViewById(R.id.txtQuoteText);
				holder.txtAuthor = (TextView) rowView.findViewById(R.id.txtAuthor);
				holder.imgFav = (ImageView) rowView.findViewById(R.id.imgFav);
				holder.rlQuoteItem = (RelativeLayout) rowView.findViewById(R.id.rlFavQuoteItem);
				holder.txtAuthor.setTextColor(fontcolorauthor);
				holder.txtQuoteText.setTextColor(fontcolor);
				holder.txtAuthor.setTextSize(fontsize-9);
				holder.txtQuoteText.setTextSize(fontsize-6);

				Typeface myfont = Typeface.createFromAsset(getAssets(),fontstyle);
				holder.txtQuoteText.setTypeface(myfont);
				holder.txtAuthor.setTypeface(myfont);
			} else {
				holder = (FavViewHolder) rowView.getTag();
			}

			final Quote quote = Quotelist.get(position);
			holder.txtQuoteText.setText(quote.getQuote());
			holder.txtAuthor.setText("- " + quote.getAuthor());
			// After confirmation, the id is removed from the favourites, the UI thread sleeps for
			// 100 ms, and then the list is refiltered and given a new adapter so the removed quote
			// disappears.
			holder.imgFav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(MainActivity.this);
					// Because the dialog is not cancelable, the Back key cannot dismiss it; the
					// user must choose Yes or No.
					alt_bld.setMessage("Are you sure want to remove quote from favorite?")
							.setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											PreferenceUtils.Instance().removeFavoriteId(String.valueOf(quote.getId()));
												try {
													Thread.sleep(100);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												
										LoadFavQuotes();
										fav_adapter = new MyFavQuotesListAdapter(MainActivity.this);
										listViewQuotes.setAdapter(fav_adapter);
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = alt_bld.create();
					alert.setTitle("Alert");
					alert.show();
					
					
				}
			});
			
			holder.rlQuoteItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(MainActivity.this, QuoteDetailsActivity.class);
					i.putExtra("tab", m_selectedTab.toString());
					i.putExtra("quote_id", quote.getId());
					startActivity(i);
				}
			});
			
			return rowView;
		}
	}
	
	/**
	 * The holders cache the view lookups for each row layout, so a recycled row skips
	 * findViewById.
	 */
	public static class FavViewHolder {
		TextView txtQuoteText;
		TextView txtAuthor;
		ImageView imgFav;
		RelativeLayout rlQuoteItem;
	}
	
	public static class ViewHolder {
		TextView txtQuoteText;
		TextView txtAuthor;
		RelativeLayout rlQuoteItem;
	}
	
	public static class appViewHolder {
		TextView txtAppName;
		TextView txtAppDesc;
		ImageView imgIcon;
		Button btnMarket;
		RelativeLayout rlMoreAppItem;
	}
	
	/**
	 * Binds OtherAppsList entries to moreapp_list_item rows. Unlike the quote adapters, getItem
	 * returns the OtherAppInfo itself.
	 */
	private class MyAppsAdapter extends BaseAdapter {
		public MyAppsAdapter(Context c) {

		}

		@Override
		public int getCount() {
			return OtherAppsList.size();
		}

		@Override
		public Object getItem(int position) {

			return OtherAppsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		};

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			
			View rowView = convertView;
			appViewHolder holder = new appViewHolder();

			if (rowView == null) {// nothing found
				rowView = getLayoutInflater().inflate(R.layout.moreapp_list_item, null);
				rowView.setTag(holder);
				holder.imgIcon = (ImageView) rowView.findViewById(R.id.imgIcon);
				holder.txtAppName = (TextView) rowView.findViewById(R.id.txtAppName);
				holder.txtAppDesc = (TextView) rowView.findViewById(R.id.txtAppDesc);
				holder.btnMarket = (Button) rowView.findViewById(R.id.btnMarket);
				holder.rlMoreAppItem = (RelativeLayout) rowView.findViewById(R.id.rlMoreAppItem);
			} else {
				holder = (appViewHolder) rowView.getTag();
			}

			// Tapping the row, the market button or the description all open the same AppUrl
			// through openUrl.
			final OtherAppInfo info = OtherAppsList.get(position);
			holder.txtAppName.setText(info.AppName);
			holder.txtAppDesc.setText(info.AppDesc);
			
			holder.rlMoreAppItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openUrl(info.AppUrl);
				}
			});
			
			holder.btnMarket.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openUrl(info.AppUrl);
				}
			});
			
			holder.txtAppDesc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openUrl(info.AppUrl);
				}
			});
			
			// The icon is resolved again on every bind, so a row picks up a downloaded image after
			// the notify handler refreshes the adapter.
			Bitmap bitmap  = getAppIcon(position);
			holder.imgIcon.setImageBitmap(bitmap);
			
			return rowView;
		}

		/**
		 * Uses the coming-soon image when Icon is null or empty. Otherwise it asks ImageProvider
		 * for the bitmap, passing the shared notify handler and the "QuotesApp" label, and falls
		 * back to the loading image whenever the result is null.
		 */
		private Bitmap getAppIcon(int position) {
			Bitmap bmp;
			 
			if (OtherAppsList.get(position).Icon != null && !OtherAppsList.get(position).Icon.equals("")) {
				bmp = ImageProvider.getBitmap(OtherAppsList.get(position).Icon, getNotifyHandler(appAdapter),"QuotesApp");
				 
			} else
				bmp = ImageProvider.getComingSoonImage();
		  
			if (bmp == null)
				bmp = ImageProvider.getLoadingImage();
		 
			return bmp;
		}

	}
}
