/*
 * Drives the details screen's share, Facebook, save and menu actions against the replacement
 * server. It checks their visible results: started intents, recorded posts, toasts, files on
 * external storage, broadcasts and the wallpaper. Native graphics mode gives real bitmaps, so
 * saved pixels can be read back. The save, file-listing and menu helpers are static so other tests
 * can reuse them.
 */
package com.pelbero.quotesadolfhitler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.pelbero.common.FacebookSharing;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsActionsTest extends AppTestBase {

	static final String NO_STORE = "No app store is installed.";
	/**
	 * The first sample quote as the screen formats it: the quoted text, then a dash and the
	 * author.
	 */
	static final String FIRST = "\"A small step each morning is still a step.\" - Sample Author One";

	@Test
	public void shareOpensTheChooserWithTheQuote() {
		QuoteDetailsActivity details = QuotesTest.details(1);
		details.findViewById(R.id.btnShareQuote).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Plain sharing appends share_quote_append_text directly, with no separator; the Facebook
		// post below puts a space between the two.
		assertEquals(FIRST + details.getString(R.string.share_quote_append_text), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookSignsInThenPostsTheQuote() throws Exception {
		QuoteDetailsActivity details = QuotesTest.details(1);
		details.findViewById(R.id.btnShareFb).performClick();
		// Posting runs in the background, so the test idles the main looper until the server has
		// recorded one post.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.posts.size() == 1;
			}
		});
		Map<String, String> post = server.posts.get(0);
		assertEquals(FIRST + " " + details.getString(R.string.share_quote_append_text), post.get("message"));
		// Only checks that a token was sent; the second post must reuse the same value.
		assertTrue(post.get("access_token").length() > 0);
		assertEquals("Your message has been sent successfully.", ShadowToast.getTextOfLatestToast());

		details.findViewById(R.id.btnNext).performClick();
		details.findViewById(R.id.btnShareFb).performClick();
		// The second post is asserted straight after the click, and its token matches the first
		// one.
		assertEquals(2, server.posts.size());
		assertTrue(server.posts.get(1).get("message").contains("Sample Author Two"));
		assertEquals(post.get("access_token"), server.posts.get(1).get("access_token"));

		// A message containing a link is posted with the link under url and the text before it,
		// "Read ", under comment.
		assertTrue(FacebookSharing.Instance().share("Read http://a.example/http", details));
		assertEquals("http://a.example/http", server.posts.get(2).get("url"));
		assertEquals("Read ", server.posts.get(2).get("comment"));

		// With the server stopped, the share fails and the failure toast replaces the success
		// toast.
		server.stop();
		details.findViewById(R.id.btnShareFb).performClick();
		assertEquals("Your message could not be sent.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Taps Save and picks a dialog item by index: in these tests, 0 saves a picture, 1 also sets
	 * the wallpaper, and 2 keeps the quote for the launch screen.
	 */
	static void save(QuoteDetailsActivity details, int option) {
		details.findViewById(R.id.btnSave).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
	}

	static File[] savedFiles(Activity activity) {
		// listFiles gives null when the folder does not exist, so this returns an empty array and
		// counts start at zero.
		File[] files = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.sdcard_folder_name)).listFiles();
		return files == null ? new File[0] : files;
	}

	@Test
	public void saveWritesAPictureAndSetsTheWallpaper() throws Exception {
		QuoteDetailsActivity details = QuotesTest.details(1);
		save(details, 0);
		assertEquals(details.getString(R.string.image_save_to_sdcard_text), ShadowToast.getTextOfLatestToast());
		File[] files = savedFiles(details);
		assertEquals(1, files.length);
		Bitmap picture = BitmapFactory.decodeFile(files[0].getPath());
		assertNotNull(picture);
		// Samples the pixel one in from the left and two up from the bottom and expects this fixed
		// colour there.
		assertEquals(Color.rgb(0x5c, 0x3a, 0x1e), picture.getPixel(1, picture.getHeight() - 2));
		// The saved file is announced to the media scanner with its file URI.
		Intent scan = shadowOf(details.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(files[0]), scan.getData());

		save(details, 1);
		// Option 1 writes a file as well, making two.
		assertEquals(2, savedFiles(details).length);
		assertEquals("Wallpaper has been set", ShadowToast.getTextOfLatestToast());
		assertNotNull(shadowOf(WallpaperManager.getInstance(details)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void quoteOfDayIsShownByTheLaunchScreen() {
		QuoteDetailsActivity details = QuotesTest.details(3);
		// Saving quote 3 with option 2 makes a freshly created launch screen show that quote's
		// text and author.
		save(details, 2);
		QuoteOfDayActivity launch = Robolectric.setupActivity(QuoteOfDayActivity.class);
		assertEquals("Plant the tree today and let tomorrow sit in its shade.", ((TextView) launch.findViewById(R.id.txtQuoteofday)).getText().toString());
		assertEquals("Sample Author Three", ((TextView) launch.findViewById(R.id.txtQuoteofdayAuthor)).getText().toString());
	}

	static void assertMenu(Activity activity) {
		// Menu items 1 to 4 are checked through the intents they start: rate, app link, settings
		// and the Facebook page.
		shadowOf(activity).clickMenuItem(1);
		assertEquals("market://details?id=com.pelbero.quotesadolfhitler", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(2);
		assertEquals(activity.getString(R.string.menu_app_link), shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(3);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(4);
		assertEquals(activity.getString(R.string.fb_page_link), shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.btnInfo).performClick();
		assertEquals(activity.getString(R.string.header_link), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void menusAndInfoButtonsOpenTheirTargets() throws Exception {
		Activity details = QuotesTest.details(1), list = QuotesTest.openTab("Quotes");
		assertMenu(details);
		assertMenu(list);
		// From here startActivity throws for intents no activity resolves, so the rate item has to
		// fall back to the no-store toast.
		shadowOf(details.getApplication()).checkActivities(true);
		for (Activity activity : new Activity[] { details, list }) {
			// The reset makes sure the second screen's toast is not mistaken for the first's.
			ShadowToast.reset();
			shadowOf(activity).clickMenuItem(1);
			assertEquals(NO_STORE, ShadowToast.getTextOfLatestToast());
		}
	}
}
