/*
 * Waits until the quote-of-the-day text is filled, then prints every shown TextView by walking the
 * view tree and renders the decor view into an ARGB bitmap saved as a PNG.
 */
package com.pelbero.quotesadolfhitler;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the launcher activity against the replacement server, prints the
 * texts on its screen and writes target/launch-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		final QuoteOfDayActivity activity = Robolectric.setupActivity(QuoteOfDayActivity.class);
		final TextView quote = (TextView) activity.findViewById(R.id.txtQuoteofday);
		// The quote arrives asynchronously; waiting first keeps the printout and screenshot from
		// catching an empty screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return quote.getText().length() > 0;
			}
		});
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen texts:");
		printTexts(root);
		// The bitmap takes the decor view's laid-out size, and NATIVE graphics mode lets draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/launch-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/launch-screen.png");
		assertTrue(quote.getText().toString().length() > 0);
	}

	private static void printTexts(View view) {
		// isShown also checks ancestors, so text inside hidden groups is skipped even though the
		// recursion still visits them.
		if (view instanceof TextView && view.isShown())
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
