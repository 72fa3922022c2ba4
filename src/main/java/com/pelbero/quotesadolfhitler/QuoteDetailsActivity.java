/*
 * Shows one quote at a time from a QuoteTransaction cursor and lets the user move between quotes,
 * favorite, share, save or set the screen as wallpaper. Buttons, horizontal flings and a random
 * fetch all move the cursor. onCreate binds the views and loads either the quote whose id arrives
 * in the "quote_id" extra or a random one. onResume reapplies the font, colors and background from
 * the "MyPrefsFile" preferences each time the screen returns. Every displayed quote goes through
 * setQuote, which also syncs the favorite button image. Saving hides the button bar, top bar and
 * ad, captures rlMain to a PNG, and the dialog handler then makes them visible again.
 */
package com.pelbero.quotesadolfhitler;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.pelbero.common.FacebookSharing;
import com.pelbero.common.PreferenceUtils;
import com.pelbero.common.Utils;
import com.pelbero.datatransaction.QuoteTransaction;
import com.pelbero.service.Quote;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.UUID;

public class QuoteDetailsActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Fling thresholds used by MyFlingListener: horizontal travel over 120 px at over 200 px/s
	 * counts as a swipe, unless the vertical drift exceeds 250 px.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private TextView txtQuoteContent, txtQuoteAuthor;
	private RelativeLayout rlMain, rlQuotesButton, rlTopBar;
	private Button btnNext, btnPrev, btnAddToFav, btnShareQuote, btnRefresh, btnFbShare, btnInfo, btnSave;
	/**
	 * Set from the "tab" extra in onCreate; it stays Quotes when the extra matches no enum name.
	 */
	private Tabs m_selectedTab = Tabs.Quotes;
	private AdView ad;
	/**
	 * backgroundImage is kept as a field because SaveBackground reapplies it just before capturing
	 * the layout.
	 */
	private int backgroundImage, fontcolor, fontcolorauthor, fontsize;
	private Typeface fonttype;
	private GestureDetector flingDetector;
	private RelativeLayout rlContent;
	private View.OnTouchListener gestureListener;

	/**
	 * A single transaction object holds the browsing position, so prev, next and current all move
	 * or read the same cursor; it must exist before the first setQuote.
	 */
	private QuoteTransaction m_transaction = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.quotedetails);

		txtQuoteContent = (TextView) findViewById(R.id.txtQuoteContent);
		txtQuoteAuthor = (TextView) findViewById(R.id.txtQuoteAuthor);
		// The inherited font is only a first value; onResume replaces it with the typeface named
		// in preferences.
		txtQuoteContent.setTypeface(font);
		txtQuoteAuthor.setTypeface(font);
		m_transaction = new QuoteTransaction();
		// The detector is fed from dispatchTouchEvent, so flings are seen anywhere on the screen
		// and not just on one view.
		flingDetector = new GestureDetector(new MyFlingListener());
		gestureListener = new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return flingDetector.onTouchEvent(event);
			}
		};
		// The launching intent must carry extras; a missing "quote_id" reads as 0, which takes the
		// random branch below.
		int quote_id = getIntent().getExtras().getInt("quote_id");

		btnPrev = (Button) findViewById(R.id.btnPrevious);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnAddToFav = (Button) findViewById(R.id.btnAddToFavorite);
		btnShareQuote = (Button) findViewById(R.id.btnShareQuote);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnFbShare = (Button) findViewById(R.id.btnShareFb);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnInfo = (Button) findViewById(R.id.btnInfo);
		rlContent = (RelativeLayout) findViewById(R.id.rlContent);
		rlMain = (RelativeLayout) findViewById(R.id.rlMainLayout);
		rlQuotesButton = (RelativeLayout) findViewById(R.id.rlQuotesButtons);
		rlTopBar = (RelativeLayout) findViewById(R.id.RlTopBar);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnAddToFav.setOnClickListener(this);
		btnShareQuote.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		btnFbShare.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnInfo.setOnClickListener(this);

		if (quote_id > 0)
			setQuote(m_transaction.getById(quote_id));
		else
		{
			// getRandom failing is treated as having no connection. finish() does not end
			// onCreate, so the tab lookup and ad request below still run.
			try
			{
				setQuote(m_transaction.getRandom());
			}
			catch (Exception ex)
			{
				Toast.makeText(getApplicationContext(), "Please check your Internet connection. It is required.", Toast.LENGTH_LONG).show();
				finish();
			}

		}

		// The "tab" extra is compared case-insensitively with the enum names. For example, "fav"
		// selects Tabs.Fav.
		String tab = getIntent().getExtras().getString("tab");

		if (tab.equalsIgnoreCase(Tabs.Quotes.toString()))
			m_selectedTab = Tabs.Quotes;
		else
			if (tab.equalsIgnoreCase(Tabs.Fav.toString()))
				m_selectedTab = Tabs.Fav;
			else
				if (tab.equalsIgnoreCase(Tabs.More.toString()))
					m_selectedTab = Tabs.More;

		ad = (AdView) findViewById(R.id.adView);
		ad.loadAd(new AdRequest());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// The item ids 1 to 4 are the keys matched by the switch in onOptionsItemSelected and must
		// be kept in step with it.
		menu.add(Menu.NONE, 1, Menu.NONE, "Rate").setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(Menu.NONE, 2, Menu.NONE, "Best Quotes App?").setIcon(android.R.drawable.ic_menu_help);
		menu.add(Menu.NONE, 3, Menu.NONE, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(Menu.NONE, 4, Menu.NONE, "Facebook Page").setIcon(android.R.drawable.ic_menu_more);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
			case 1:
			{
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The store link is built from the package_name resource. The catch turns a
				// missing store app into a toast and keeps it from becoming a crash.
				i.setData(Uri.parse("market://details?id=" + getResources().getString(R.string.package_name)));
				try
				{
					startActivity(i);
				}
				catch (ActivityNotFoundException ex)
				{
					Toast.makeText(this, "No app store is installed.", Toast.LENGTH_LONG).show();
				}
				break;

			}
			case 2:
				Uri menuAppLink = Uri.parse(getString(R.string.menu_app_link));
				Intent menuAppIntent = new Intent(Intent.ACTION_VIEW, menuAppLink);
				startActivity(menuAppIntent);
				break;
				
			case 3:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
				
			case 4:
				Uri fbPageLink = Uri.parse(getString(R.string.fb_page_link));
				Intent fbPageIntent = new Intent(Intent.ACTION_VIEW, fbPageLink);
				startActivity(fbPageIntent);
				break;

			default:
				// Returning false for unknown ids lets the framework handle the item.
				result = false;
				break;
		}

		return result;
	}

	@Override
	protected void onResume()
	{
		// Preferences are reread on every resume, so changes made in SettingsActivity show as soon
		// as the user returns. With the default size of 21, the author line is drawn at 21 - 7 =
		// 14.
		settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		backgroundImage = settings.getInt("backgroundImage", R.drawable.background_wood2);
		fontcolor = settings.getInt("fontcolor", Color.WHITE);
		fontcolorauthor = settings.getInt("fontcolorauthor", Color.WHITE);
		fontsize = settings.getInt("font_size", 21);
		txtQuoteAuthor.setTextColor(fontcolorauthor);
		txtQuoteContent.setTextColor(fontcolor);
		txtQuoteContent.setTextSize(fontsize);
		txtQuoteAuthor.setTextSize(fontsize - 7);
		String stylename = settings.getString("fontstyle", "chalkduster.ttf");
		// The "fontstyle" value is an asset file name, loaded fresh on each resume.
		Typeface fontStyle = Typeface.createFromAsset(getAssets(), stylename);
		txtQuoteContent.setTypeface(fontStyle);
		txtQuoteAuthor.setTypeface(fontStyle);
		rlMain.setBackgroundResource(backgroundImage);
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnPrev)
		{
			Quote q = m_transaction.prev();
			setQuote(q);
		}
		else
			if (v == btnNext)
			{
				Quote q = m_transaction.next();
				setQuote(q);
			}

		// This second if-chain is independent of the prev/next one above. Since v is a single
		// view, a prev or next click matches none of its branches.
		if (v == btnShareQuote)
		{
			Quote q = m_transaction.current();
			// The result has the form "\"quote\" - author" followed by the appended resource text.
			// Unlike the Facebook text, no space is inserted before that text.
			String sharetext = "\"" + q.getQuote() + "\" - " + q.getAuthor() + getString(R.string.share_quote_append_text);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, sharetext);
			startActivity(Intent.createChooser(sharingIntent, "Share Quote"));
		}
		else
		{
			if (v == btnAddToFav)
			{
				// The image is chosen from the state read before setFavoriteId runs, so it shows
				// the opposite of the old state. For example, a quote that was not a favorite now
				// shows the remove image.
				boolean isfav = PreferenceUtils.Instance(getApplicationContext()).isFavorite(String.valueOf(m_transaction.current().getId()));

				if (!isfav)
					btnAddToFav.setBackgroundResource(R.drawable.removefromfav);
				else
					btnAddToFav.setBackgroundResource(R.drawable.addtofav);

				PreferenceUtils.Instance(getApplicationContext()).setFavoriteId(String.valueOf(m_transaction.current().getId()));
			}
			else
				if (v == btnRefresh)
				{
					// As in onCreate, a failure from getRandom means there is no connection.
					try
					{
						Quote q = m_transaction.getRandom();
						setQuote(q);
					}
					catch (Exception ex)
					{
						Toast.makeText(getApplicationContext(), "Please check your Internet connection. It is required.", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					if (v == btnFbShare)
					{
						Quote q = m_transaction.current();
						String sharetext = "\"" + q.getQuote() + "\" - " + q.getAuthor() + " " + getString(R.string.share_quote_append_text);

						// With a valid session the share happens at once. Otherwise the instance
						// is reset, login starts, and FacebookCompletion waits for it to finish
						// before sharing the same text.
						if (FacebookSharing.Instance().isValidSession(this))
						{
							if (FacebookSharing.Instance().share(sharetext, this))
								Toast.makeText(this, "Your message has been sent successfully.", Toast.LENGTH_LONG).show();
							else
								Toast.makeText(this, "Your message could not be sent.", Toast.LENGTH_LONG).show();
						}
						else
						{
							FacebookSharing.clearInstance();
							FacebookSharing.Instance().authenticateFacebook(this);

							FacebookCompletion completion = new FacebookCompletion();
							completion.execute(new String[] { sharetext });

						}
					}
					else
						if (v == btnSave)
						{
							Quote q = m_transaction.current();
							// The Save dialog works on the quote that is current when the button
							// is pressed.
							SaveItemDialog("Save Options", q);
						}
						else
							if (v == btnInfo)
							{
								Uri uri = Uri.parse(getString(R.string.header_link));
								Intent i = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(i);
							}
				}
		}
	}

	protected void SaveItemDialog(String title, final Quote quote)
	{
		// The item index passed to onClick follows this array's order: 0 saves to the SD card, 1
		// sets the wallpaper and 2 saves the quote of the day.
		final CharSequence[] items = { "To SD Card", "Wallpaper", "Quote of Day" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				String filepath = "";
				if (item == 0)
				{
					SaveBackground();
					// SaveBackground hides these three views for the capture, so each branch that
					// calls it must make them visible again.
					rlQuotesButton.setVisibility(View.VISIBLE);
					ad.setVisibility(View.VISIBLE);
					rlTopBar.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), getString(R.string.image_save_to_sdcard_text), Toast.LENGTH_LONG).show();
				}
				else
				{
					if (item == 1)
					{
						filepath = SaveBackground();
						rlQuotesButton.setVisibility(View.VISIBLE);
						ad.setVisibility(View.VISIBLE);
						rlTopBar.setVisibility(View.VISIBLE);
						// The wallpaper is decoded from the PNG just written, so it shows the
						// captured screen without buttons or ad.
						SetBackground(filepath);
					}
					else
					{
						if (item == 2)
						{
							// save shared preference
							SharedPreferences.Editor editor = settings.edit();
							// Writing "auto" = 1 makes QuoteOfDayActivity show this stored quote
							// and author instead of fetching a random one. settings is the field
							// assigned in onResume.
							editor.putString("quoteofday", quote.getQuote());
							editor.putString("quoteofday_author", quote.getAuthor());
							editor.putInt("auto", 1);
							editor.commit();
						}
					}
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void setQuote(Quote q)
	{
		// A null quote leaves the current text and favorite image unchanged.
		if (q != null)
		{
			txtQuoteContent.setText(q.getQuote());
			txtQuoteAuthor.setText("- " + q.getAuthor());

			boolean isfav = PreferenceUtils.Instance(getApplicationContext()).isFavorite(String.valueOf(q.getId()));

			if (isfav)
				btnAddToFav.setBackgroundResource(R.drawable.removefromfav);
			else
				btnAddToFav.setBackgroundResource(R.drawable.addtofav);
		}
	}

	public String SaveBackground()
	{
		rlQuotesButton.setVisibility(View.GONE);
		ad.setVisibility(View.GONE);
		rlTopBar.setVisibility(View.GONE);
		m_transaction.current();
		// The background is reapplied and the view invalidated so that the drawing cache holds the
		// current screen without the hidden views.
		rlMain.setBackgroundResource(backgroundImage);
		rlMain.invalidate();
		rlMain.setDrawingCacheEnabled(true);
		rlMain.buildDrawingCache(true);
		// The cache bitmap is copied before the cache is disabled, because disabling it discards
		// that bitmap.
		Bitmap bmp = Bitmap.createBitmap(rlMain.getDrawingCache());
		rlMain.setDrawingCacheEnabled(false);
		MakeFolder();
		// The file name is the absolute hash of a random UUID, inside the folder named by
		// sdcard_folder_name. Math.abs leaves Integer.MIN_VALUE negative, so that one hash gives a
		// name with a leading minus sign.
		String filePath = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.sdcard_folder_name) + File.separator + Math.abs(UUID.randomUUID().hashCode()) + ".png";
		if (bmp != null)
		{
			try
			{
				OutputStream os = new FileOutputStream(filePath);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.close();
				// Asks the media scanner to add the new PNG, so gallery apps pick it up.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
			}
			catch (IOException ex)
			{
				Utils.LogException(ex);
			}
		}
		// The path is returned whether or not the write succeeded; I/O errors are only logged.
		return filePath;
	}

	public void SetBackground(String filepath)
	{
		try
		{
			// Decodes the PNG written by SaveBackground and hands it to Context.setWallpaper.
			Bitmap bitmap = BitmapFactory.decodeFile(filepath);
			Context context = getBaseContext();
			context.setWallpaper(bitmap);
			Toast.makeText(getApplicationContext(), "Wallpaper has been set", Toast.LENGTH_SHORT).show();
		}
		catch (MalformedURLException ex)
		{
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The views receive every event first through super. The detector then sees the same
		// event, and its result, not the views', is returned.
		super.dispatchTouchEvent(ev);
		return flingDetector.onTouchEvent(ev);
	}

	class FacebookCompletion extends AsyncTask<String, String, Boolean>
	{
		String msg = "";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			// The text is kept in msg so that onPostExecute, which runs on the UI thread, can
			// share it.
			msg = params[0];
			// Polls the login state's IsDone flag once a second with no timeout. The published
			// progress is not shown, because onProgressUpdate only calls super.
			while (!FacebookSharing.Instance().getFacebookInfo().IsDone)
			{
				try
				{
					publishProgress(new String[] { "Waiting for Facebook..." });
					Thread.sleep(1000);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// The session is checked again because login may have ended without one; in that case
			// nothing is shared and no toast appears.
			if (FacebookSharing.Instance().isValidSession(QuoteDetailsActivity.this))
			{
				if (FacebookSharing.Instance().share(msg, QuoteDetailsActivity.this))
					Toast.makeText(QuoteDetailsActivity.this, "Your message has been sent successfully.", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(QuoteDetailsActivity.this, "Your message could not be sent.", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}

	class MyFlingListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			try
			{
				// The empty statement after this if means a fling that drifts more than 250 px
				// vertically is ignored. Otherwise, a leftward swipe goes to the next quote. For
				// example, x going from 400 to 200 at velocityX -800 gives 200 > 120 and 800 >
				// 200, so next() runs. A rightward swipe goes to the previous quote.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH);
				else
					if ((e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY))
					{
						setQuote(m_transaction.next());
					}
					else
						if ((e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) && (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY))
						{
							setQuote(m_transaction.prev());
						}
			}
			catch (Exception ex)
			{
			}
			// Any exception is swallowed, and returning false leaves the fling unconsumed.
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			// Returning false leaves scrolls and taps to the views.
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return false;
		}
	}
}
