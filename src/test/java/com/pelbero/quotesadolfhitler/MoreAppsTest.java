/*
 * Covers the more-apps path from home through info to MainActivity's app list, the app feed's
 * handling of a short or empty file, and ImageProvider's cache. Some tests serve a temporary copy
 * of the data folder, so files can be added mid-test and an icon download succeeds only once its
 * file exists. Downloads run on plain threads and report through a main-thread handler, so waiting
 * alternates main-looper idling with sleeps.
 */
package com.pelbero.quotesadolfhitler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelbero.common.ImageNotifyHandler;
import com.pelbero.common.ImageProvider;
import com.pelbero.service.ServiceHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreAppsTest extends AppTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reads the icon's top-left pixel. The placeholders are solid 48x48 fills, so one pixel tells
	 * loading (LTGRAY) from coming soon (GRAY), and a downloaded icon from both.
	 */
	static int iconColor(View row) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imgIcon)).getDrawable()).getBitmap();
		return bitmap.getPixel(0, 0);
	}

	/**
	 * Follows the real navigation: the home More button, then the info More Apps button, building
	 * each started activity in turn.
	 */
	static MainActivity openMoreApps() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.btnMore).performClick();
		InfoActivity info = follow(home, InfoActivity.class);
		info.findViewById(R.id.btnMoreApps).performClick();
		return follow(info, MainActivity.class);
	}

	@Test
	public void moreAppsListsTheFeedAndDownloadsIcons() throws Exception {
		// The icons are not there at first, so the rows show the loading image until they are.
		File data = folder.newFolder();
		Files.copy(new File("stubs/data/moreapps.xml").toPath(), new File(data, "moreapps.xml").toPath());
		// Only the feed is served at first, so icon requests fail until the icons folder is copied
		// in.
		serve(data);
		MainActivity main = openMoreApps();
		final ListView list = (ListView) main.findViewById(R.id.listMyApp);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlMore).getVisibility());
		// The sample feed lists three apps.
		assertEquals(3, list.getAdapter().getCount());
		// An array lets the anonymous observer set the flag; onChanged fires when the adapter
		// reports a data change.
		final boolean[] changed = { false };
		((android.widget.BaseAdapter) list.getAdapter()).registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changed[0] = true;
			}
		});
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Sample Notes", QuotesTest.text(first, R.id.txtAppName));
		assertEquals("Write short notes and keep them.", QuotesTest.text(first, R.id.txtAppDesc));
		// Row 0 shows the loading image while its icon is missing, and row 2 shows the coming-soon
		// image.
		assertEquals(Color.LTGRAY, iconColor(first));
		assertEquals(Color.GRAY, iconColor(list.getAdapter().getView(2, null, list)));

		// Gives the first failed download time to end; ImageProvider then drops the URL from
		// pending without caching it, so a later request can fetch again.
		Thread.sleep(300);
		new File(data, "icons").mkdir();
		Files.copy(new File("stubs/data/icons/notes.png").toPath(), new File(data, "icons/notes.png").toPath());
		// Right after the file appears, a fresh row still shows the loading image.
		assertEquals(Color.LTGRAY, iconColor(list.getAdapter().getView(0, null, list)));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return changed[0];
			}
		});
		// After the change notice, a newly built row carries the downloaded icon's own colour.
		assertEquals(Color.rgb(0x26, 0xa6, 0x9a), iconColor(list.getAdapter().getView(0, null, list)));

		// The row, its description and its market button all open the same market link.
		first.findViewById(R.id.rlMoreAppItem).performClick();
		assertEquals("market://details?id=com.example.notes", shadowOf(main).getNextStartedActivity().getDataString());
		first.findViewById(R.id.txtAppDesc).performClick();
		assertEquals("market://details?id=com.example.notes", shadowOf(main).getNextStartedActivity().getDataString());
		first.findViewById(R.id.btnMarket).performClick();
		assertEquals("market://details?id=com.example.notes", shadowOf(main).getNextStartedActivity().getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		first.findViewById(R.id.btnMarket).performClick();
		// With intent resolution failing, the market button shows this toast instead.
		assertEquals("Url not wellformed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoButtonsOpenTheirLinks() {
		InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
		info.findViewById(R.id.btnRate).performClick();
		assertEquals("market://details?id=com.pelbero.quotesadolfhitler", shadowOf(info).getNextStartedActivity().getDataString());
		info.findViewById(R.id.btnWebsite).performClick();
		assertEquals(info.getString(R.string.website_text), shadowOf(info).getNextStartedActivity().getDataString());
		info.findViewById(R.id.btnOtherApp).performClick();
		assertEquals(info.getString(R.string.other_app_link), shadowOf(info).getNextStartedActivity().getDataString());

		shadowOf(info.getApplication()).checkActivities(true);
		info.findViewById(R.id.btnRate).performClick();
		assertEquals(DetailsActionsTest.NO_STORE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appListStopsAtAnAppWithTooFewAttributesAndIsNullWhenEmpty() throws Exception {
		File data = folder.newFolder();
		File feed = new File(data, "moreapps.xml");
		// App B has no Summary. The list stops there, so C after it is dropped as well and only A
		// remains.
		Files.write(feed.toPath(), ("<Apps><Application AppName=\"A\" Icon=\"\" Link=\"l\" Summary=\"d\"/>"
				+ "<Application AppName=\"B\" Icon=\"\" Link=\"l\"/><Application AppName=\"C\" Icon=\"\" Link=\"l\" Summary=\"d\"/></Apps>").getBytes("UTF-8"));
		serve(data);
		List<OtherAppInfo> apps = ServiceHelper.Instance().GetAppList(RuntimeEnvironment.getApplication());
		assertEquals(1, apps.size());
		assertEquals("A", apps.get(0).getAppName());
		assertEquals("d", apps.get(0).getAppDesc());

		Files.write(feed.toPath(), new byte[0]);
		// An empty feed gives null, not an empty list.
		assertNull(ServiceHelper.Instance().GetAppList(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void imageProviderFetchesOnceThenServesTheCache() throws Exception {
		final List<String> updates = new ArrayList<String>();
		ImageNotifyHandler handler = new ImageNotifyHandler(new ImageNotifyHandler.OnImageUpdateListener() {
			public void onImageUpdate(String remoteImageUrl) {
				updates.add(remoteImageUrl);
			}
		});
		String url = server.baseUrl() + "/icons/weather.png";
		// Both calls return null, but s_pending lets only the first one start a download thread.
		assertNull(ImageProvider.getBitmap(url, handler, "QuotesApp"));
		assertNull(ImageProvider.getBitmap(url, handler, "QuotesApp"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return updates.size() > 0;
			}
		});
		// Extra time in which a second notice would arrive; still exactly one shows a single
		// fetch.
		Thread.sleep(200);
		assertEquals(1, updates.size());
		assertEquals(url, updates.get(0));
		// Now served from s_cache without another download.
		assertNotNull(ImageProvider.getBitmap(url, handler, "QuotesApp"));

		String missing = server.baseUrl() + "/icons/none.png";
		// A failed download caches nothing and sends no message, so after idling the looper the
		// count stays at one.
		assertNull(ImageProvider.getBitmap(missing, handler, "QuotesApp"));
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, updates.size());
	}
}
