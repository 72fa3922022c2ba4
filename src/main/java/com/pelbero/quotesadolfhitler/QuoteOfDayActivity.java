/*
 * Acts as a start screen: when the show_quote_of_day_screen string resource is "true", it shows a
 * quote of the day and moves to HomeActivity on Next; otherwise it moves there at once and
 * finishes. A quote saved through QuoteDetailsActivity's Save dialog (preference "auto" >= 0) is
 * read straight from "MyPrefsFile". Otherwise LoadAsync fetches a random quote off the main thread
 * while the progress dialog is shown.
 */
package com.pelbero.quotesadolfhitler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelbero.common.Utils;
import com.pelbero.datatransaction.QuoteTransaction;
import com.pelbero.service.Quote;
import com.pelbero.service.ServiceHelper;

public class QuoteOfDayActivity extends Activity
{

	private TextView txtQuote, txtAuthor;

	private Button btnNext;
	private ProgressDialog pd;
	public static final String PREFS_NAME = "MyPrefsFile";
	SharedPreferences settings;
	int totalRecords = 0;
	int automatic = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.quote_of_day);

		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		if (getString(R.string.show_quote_of_day_screen).equalsIgnoreCase("true"))
		{
			txtQuote = (TextView) findViewById(R.id.txtQuoteofday);
			txtAuthor = (TextView) findViewById(R.id.txtQuoteofdayAuthor);
			btnNext = (Button) findViewById(R.id.btnNext);
			// The dialog is created and dismissed at once so that LoadAsync can later reuse it
			// with a new message.
			pd = ProgressDialog.show(this, "", "Please wait...", true, true, null);
			pd.dismiss();

			btnNext.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						startActivity(new Intent(QuoteOfDayActivity.this, HomeActivity.class));
						finish();
					}
				});

			ServiceHelper.Instance();
			LoadQuoteOfTheDay();
		}
		else
		{
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void LoadQuoteOfTheDay()
	{
		String quote = settings.getString("quoteofday", "");
		String author = settings.getString("quoteofday_author", "");
		// "auto" defaults to -1 when nothing has been saved; the save dialog writes 1, which
		// selects the stored quote.
		automatic = settings.getInt("auto", -1);

		if (automatic >= 0)
		{
			txtQuote.setText(quote);
			txtAuthor.setText(author);
		}
		else
		{
			LoadAsync loading = new LoadAsync();
			loading.execute();
		}
	}

	class LoadAsync extends AsyncTask<Void, Void, Quote>
	{
		@Override
		protected void onPreExecute()
		{
			pd.setMessage("Loading Quote of The Day.");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Quote doInBackground(Void... params)
		{
			// A failed fetch is logged and returns null, which leaves the text views empty while
			// the dialog is still dismissed.
			Quote quote = null;
			try
			{
				QuoteTransaction quoteTransaction = new QuoteTransaction();
				quote = quoteTransaction.getRandom();
			}
			catch (Exception ex)
			{
				Utils.LogException(ex);
			}

			return quote;
		}

		@Override
		protected void onPostExecute(Quote q)
		{
			if (q != null)
			{
				txtQuote.setText(q.getQuote());
				txtAuthor.setText(q.getAuthor());
			}

			if (pd != null)
				pd.dismiss();

			super.onPostExecute(q);
		}
	}

}
