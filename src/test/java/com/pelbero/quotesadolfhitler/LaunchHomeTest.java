/*
 * Checks the launch screen and each home button through the intents they start, using the server's
 * sample quotes. The launch screen fills in its author asynchronously, so the first test idles the
 * main looper until the text appears. The home test then makes intent resolution fail, to reach
 * the rate fallback.
 */
package com.pelbero.quotesadolfhitler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LaunchHomeTest extends AppTestBase {

	/**
	 * A regular expression covering all six sample authors, because a random pick can land on any
	 * of them.
	 */
	static final String SAMPLE_AUTHORS = "Sample Author (One|Two|Three|Four|Five|Six)";

	@Test
	public void launchShowsARandomQuoteAndNextOpensHome() throws Exception {
		QuoteOfDayActivity launch = Robolectric.setupActivity(QuoteOfDayActivity.class);
		final TextView author = (TextView) launch.findViewById(R.id.txtQuoteofdayAuthor);
		// The author stays empty until the quote arrives, so the test waits for text rather than
		// asserting at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return author.getText().length() > 0;
			}
		});
		assertTrue(author.getText().toString().matches(SAMPLE_AUTHORS));

		launch.findViewById(R.id.btnNext).performClick();
		// Next both finishes the launch screen and starts HomeActivity, which follow then builds.
		assertTrue(launch.isFinishing());
		follow(launch, HomeActivity.class);
	}

	@Test
	public void homeButtonsStartTheirTargets() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

		home.findViewById(R.id.btnRandom).performClick();
		Intent random = shadowOf(home).getNextStartedActivity();
		assertEquals(QuoteDetailsActivity.class.getName(), random.getComponent().getClassName());
		// The default of -1 tells a missing extra apart from the 0 that asks for a random quote.
		assertEquals(0, random.getIntExtra("quote_id", -1));
		assertEquals("Quotes", random.getStringExtra("tab"));
		// Building the details screen from that exact intent shows the random path gives an author
		// line prefixed with "- ".
		QuoteDetailsActivity details = Robolectric.buildActivity(QuoteDetailsActivity.class, random).setup().get();
		assertTrue(((TextView) details.findViewById(R.id.txtQuoteAuthor)).getText().toString().matches("- " + SAMPLE_AUTHORS));

		home.findViewById(R.id.btnAToZ).performClick();
		Intent aToZ = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), aToZ.getComponent().getClassName());
		assertEquals("Quotes", aToZ.getStringExtra("tab"));

		home.findViewById(R.id.btnFavorite).performClick();
		Intent fav = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), fav.getComponent().getClassName());
		assertEquals("Fav", fav.getStringExtra("tab"));

		home.findViewById(R.id.btnSettings).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.btnRate).performClick();
		assertEquals("market://details?id=com.pelbero.quotesadolfhitler", shadowOf(home).getNextStartedActivity().getDataString());

		home.findViewById(R.id.btnMore).performClick();
		assertEquals(InfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// From here unresolved intents make startActivity throw, so Rate shows the no-store toast.
		shadowOf(home.getApplication()).checkActivities(true);
		home.findViewById(R.id.btnRate).performClick();
		assertEquals(DetailsActionsTest.NO_STORE, ShadowToast.getTextOfLatestToast());
	}
}
