/*
 * Drives the quote screens through Robolectric. Each test opens the list tabs from the home screen
 * and waits for the adapter to reach an expected row count, or opens details straight from a quote
 * id. The tests cover stepping and swiping, toggling and removing favourites, the behaviour with
 * the server stopped, and a load that finishes after a switch to the favourites tab. The static
 * helpers are package-visible, and SettingsTest reuses them to open fresh screens.
 */
package com.pelbero.quotesadolfhitler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbero.common.PreferenceUtils;
import com.pelbero.service.Quote;
import com.pelbero.service.ServiceHelper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class QuotesTest extends AppTestBase {

	/**
	 * Any tab name other than "Fav" clicks the A-to-Z button, so "Quotes" opens the full list; the
	 * MainActivity that the home screen starts is returned.
	 */
	static MainActivity openTab(String tab) throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(tab.equals("Fav") ? R.id.btnFavorite : R.id.btnAToZ).performClick();
		return follow(home, MainActivity.class);
	}

	/**
	 * The adapter is filled asynchronously, so this blocks through waitFor until an adapter exists
	 * and holds exactly rows items; reading rows before then would see an empty or missing
	 * adapter.
	 */
	static ListView quoteList(MainActivity main, final int rows) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.listViewQuotes);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		return list;
	}

	/**
	 * Builds a new row view from the adapter with no recycled view, so a row can be read or
	 * clicked without the ListView laying out its children.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Opens details directly with the same "tab" and "quote_id" extras that a list tap sends,
	 * skipping the home and list screens.
	 */
	static QuoteDetailsActivity details(int quoteId) {
		Intent i = new Intent().putExtra("tab", "Quotes").putExtra("quote_id", quoteId);
		return Robolectric.buildActivity(QuoteDetailsActivity.class, i).setup().get();
	}

	/**
	 * Reads which drawable resource the favourite button's background came from: addtofav when the
	 * quote is not a favourite, removefromfav when it is.
	 */
	static int favIcon(QuoteDetailsActivity details) {
		return shadowOf(details.findViewById(R.id.btnAddToFavorite).getBackground()).getCreatedFromResId();
	}

	@Test
	public void aToZListsEveryQuoteAndATapOpensIt() throws Exception {
		MainActivity main = openTab("Quotes");
		// Six rows cover all the sample quotes; position 2 is the third, by Sample Author Three.
		ListView list = quoteList(main, 6);
		View third = row(list, 2);
		assertEquals("Plant the tree today and let tomorrow sit in its shade.", text(third, R.id.txtQuoteText));
		assertEquals("- Sample Author Three", text(third, R.id.txtAuthor));

		third.findViewById(R.id.rlQuoteItem).performClick();
		QuoteDetailsActivity details = follow(main, QuoteDetailsActivity.class);
		assertEquals("- Sample Author Three", text(details.getWindow().getDecorView(), R.id.txtQuoteAuthor));
	}

	@Test
	public void detailsStepAndSwipeThroughTheQuotes() {
		// Starting at quote 2, Next moves to 3, and two Previous clicks step back through 2 to 1.
		QuoteDetailsActivity details = details(2);
		View screen = details.getWindow().getDecorView();
		details.findViewById(R.id.btnNext).performClick();
		assertEquals("- Sample Author Three", text(screen, R.id.txtQuoteAuthor));
		details.findViewById(R.id.btnPrevious).performClick();
		details.findViewById(R.id.btnPrevious).performClick();
		assertEquals("- Sample Author One", text(screen, R.id.txtQuoteAuthor));

		// A drag from 300 to 50 (250 px leftwards) moves forward to quote 2, and 50 to 300 moves
		// back. A drag from 150 to 50 is only 100 px and must leave the quote unchanged.
		swipe(details, 300, 50);
		assertEquals("- Sample Author Two", text(screen, R.id.txtQuoteAuthor));
		swipe(details, 50, 300);
		assertEquals("- Sample Author One", text(screen, R.id.txtQuoteAuthor));
		swipe(details, 150, 50);
		assertEquals("too short a swipe", "- Sample Author One", text(screen, R.id.txtQuoteAuthor));

		// Refresh shows a random quote, so only the author line's form is checked against the
		// shared author pattern.
		details.findViewById(R.id.btnRefresh).performClick();
		assertTrue(text(screen, R.id.txtQuoteAuthor).matches("- " + LaunchHomeTest.SAMPLE_AUTHORS));
	}

	/**
	 * Sends DOWN, then four MOVE events 20 ms apart at each fifth of the distance, then UP at 100
	 * ms, all at y 200; for example, 300 to 50 passes x 250, 200, 150 and 100 and lifts at 50.
	 */
	static void swipe(QuoteDetailsActivity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = 200;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 4; i++)
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void favouritesAreKeptListedAndRemovedAfterAsking() throws Exception {
		// Quote 4 toggles on, off, on over three clicks, then Next moves to 5 and one click adds
		// it; a newly opened details(5) shows the choice was stored.
		QuoteDetailsActivity details = details(4);
		assertEquals(R.drawable.addtofav, favIcon(details));
		details.findViewById(R.id.btnAddToFavorite).performClick();
		assertEquals(R.drawable.removefromfav, favIcon(details));
		details.findViewById(R.id.btnAddToFavorite).performClick();
		assertEquals(R.drawable.addtofav, favIcon(details));
		details.findViewById(R.id.btnAddToFavorite).performClick();
		details.findViewById(R.id.btnNext).performClick();
		details.findViewById(R.id.btnAddToFavorite).performClick();
		assertEquals(R.drawable.removefromfav, favIcon(details(5)));

		MainActivity main = openTab("Fav");
		// Both favourites are listed, quote 4 first and then quote 5.
		ListView list = quoteList(main, 2);
		assertEquals("- Sample Author Four", text(row(list, 0), R.id.txtAuthor));
		assertEquals("- Sample Author Five", text(row(list, 1), R.id.txtAuthor));

		row(list, 0).findViewById(R.id.imgFav).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button cancels the removal, so the count stays at 2.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, list.getAdapter().getCount());

		row(list, 0).findViewById(R.id.imgFav).performClick();
		// Confirming removes quote 4; the list is reloaded asynchronously, so it is waited on
		// again until one row remains.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		list = quoteList(main, 1);
		assertEquals("- Sample Author Five", text(row(list, 0), R.id.txtAuthor));

		row(list, 0).findViewById(R.id.rlFavQuoteItem).performClick();
		// Tapping a favourite row passes the quote id with the "Fav" tab, not "Quotes".
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(5, open.getIntExtra("quote_id", 0));
		assertEquals("Fav", open.getStringExtra("tab"));
	}

	@Test
	public void serviceDownShowsNoRowsAndRandomCloses() throws Exception {
		// With the server stopped, Refresh reports the missing connection; the toast record is
		// reset so the later check sees only the new toast.
		server.stop();
		details(1).findViewById(R.id.btnRefresh).performClick();
		assertEquals("Please check your Internet connection. It is required.", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		MainActivity main = openTab("Quotes");
		// With no data the list still gets an adapter, holding zero rows.
		quoteList(main, 0);

		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.btnRandom).performClick();
		QuoteDetailsActivity details = follow(home, QuoteDetailsActivity.class);
		// Random from home opens a details screen that finishes at once and shows the same
		// message.
		assertTrue(details.isFinishing());
		assertEquals("Please check your Internet connection. It is required.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aQuoteLoadEndingAfterASwitchToFavLeavesTheFavourites() throws Exception {
		// Makes quote 2 the only favourite before any list loads.
		PreferenceUtils.Instance(RuntimeEnvironment.getApplication()).setFavoriteId("2");
		final CountDownLatch loading = new CountDownLatch(1), switched = new CountDownLatch(1);
		// Replaces the ServiceHelper singleton. When called off the main thread, GetQuotes signals
		// that loading has started, then holds for up to 5 s until the test has switched tabs; on
		// the main thread it runs straight through.
		ReflectionHelpers.setStaticField(ServiceHelper.class, "_instance", new ServiceHelper() {
			public List<Quote> GetQuotes() {
				if (Looper.myLooper() != Looper.getMainLooper()) {
					loading.countDown();
					try {
						switched.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				}
				return super.GetQuotes();
			}
		});
		MainActivity main = openTab("Quotes");
		// The tab switch must happen while the background load is held inside GetQuotes.
		assertTrue(loading.await(5, TimeUnit.SECONDS));
		main.findViewById(R.id.btnFav).performClick();
		switched.countDown();
		final CountDownLatch loaded = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in order, so this no-op runs only after any
		// task queued before it on that executor has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				loaded.countDown();
			}
		});
		assertTrue(loaded.await(5, TimeUnit.SECONDS));
		// Idling the main looper delivers whatever the finished load posted back; the list must
		// still show only the favourite, quote 2.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.listViewQuotes);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("- Sample Author Two", text(row(list, 0), R.id.txtAuthor));
	}
}
