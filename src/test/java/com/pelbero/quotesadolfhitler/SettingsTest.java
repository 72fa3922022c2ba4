/*
 * Checks that each setting chosen on SettingsActivity is stored and then used by newly opened
 * screens: font size, quote and author colours, font face, and the details background. Colour
 * swatches are found by walking the picker dialog's view tree, and a Typeface's family is read
 * through Robolectric's shadow. Every check after a change opens a fresh list or details screen
 * through QuotesTest's helpers, so it reads the saved value, not the settings view.
 */
package com.pelbero.quotesadolfhitler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

	/**
	 * Depth-first search that returns the first Button whose background colour matches, or null if
	 * none does. It casts every Button background to ColorDrawable, so every Button in the tree is
	 * expected to have one.
	 */
	static Button swatch(View view, int color) {
		if (view instanceof Button && ((ColorDrawable) view.getBackground()).getColor() == color)
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = swatch(((ViewGroup) view).getChildAt(i), color);
				if (found != null)
					return found;
			}
		return null;
	}

	static int backgroundColor(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/**
	 * The family name recorded by Robolectric for the Typeface; the asserts show it is the font
	 * file's name for these fonts.
	 */
	static String family(Typeface typeface) {
		return shadowOf(typeface).getFontDescription().getFamilyName();
	}

	/**
	 * Opens a new Quotes tab on each call, so the row reflects the stored settings.
	 */
	static TextView quoteInList() throws Exception {
		ListView list = QuotesTest.quoteList(QuotesTest.openTab("Quotes"), 6);
		return (TextView) QuotesTest.row(list, 0).findViewById(R.id.txtQuoteText);
	}

	static TextView quoteInDetails() {
		return (TextView) QuotesTest.details(1).findViewById(R.id.txtQuoteContent);
	}

	@Test
	public void fontSizeReachesTheListAndDetails() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		((SeekBar) settings.findViewById(R.id.seekfont)).setProgress(10);
		assertEquals(17f, quoteInList().getTextSize(), 0.01);
		assertEquals(23f, quoteInDetails().getTextSize(), 0.01);
	}

	@Test
	public void coloursArePickedStoredAndUsed() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		settings.findViewById(R.id.rlFontColor).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		// Before any pick, the check mark sits on the white swatch as the current colour.
		assertEquals("\u2713", swatch(picker.getWindow().getDecorView(), Color.WHITE).getText().toString());
		swatch(picker.getWindow().getDecorView(), Color.RED).performClick();
		// Picking a swatch closes the dialog and paints the settings preview in that colour.
		assertTrue(!picker.isShowing());
		assertEquals(Color.RED, backgroundColor(settings.findViewById(R.id.txtFontColor)));

		settings.findViewById(R.id.rlFontColorAuthor).performClick();
		swatch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Color.BLUE).performClick();
		assertEquals(Color.BLUE, backgroundColor(settings.findViewById(R.id.txtFontColorAuthor)));

		settings.findViewById(R.id.rlFontColor).performClick();
		// Reopening the picker marks red, showing the choice was stored and not only displayed.
		assertEquals("\u2713", swatch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Color.RED).getText().toString());

		assertEquals(Color.RED, quoteInList().getCurrentTextColor());
		QuoteDetailsActivity details = QuotesTest.details(1);
		assertEquals(Color.RED, ((TextView) details.findViewById(R.id.txtQuoteContent)).getCurrentTextColor());
		assertEquals(Color.BLUE, ((TextView) details.findViewById(R.id.txtQuoteAuthor)).getCurrentTextColor());
	}

	@Test
	public void fontStyleIsListedChosenAndUsed() throws Exception {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		settings.findViewById(R.id.rlFontStyle).performClick();
		// The font screen lists three faces, and each row's sample uses its own face; row 2 uses
		// dejavu_mono.
		FontStyle fontStyle = follow(settings, FontStyle.class);
		ListView fonts = (ListView) fontStyle.findViewById(R.id.listViewFontStyle);
		assertEquals(3, fonts.getAdapter().getCount());
		TextView sample = (TextView) fonts.getAdapter().getView(2, null, fonts).findViewById(R.id.txtfont);
		assertEquals("dejavu_mono.ttf", family(sample.getTypeface()));

		// Picking position 1 finishes the font screen; pausing and resuming the settings screen
		// makes it show the chosen face, dejavu_serif.
		fonts.performItemClick(null, 1, 1);
		assertTrue(fontStyle.isFinishing());
		controller.pause().resume();
		assertEquals("dejavu_serif.ttf", family(((TextView) settings.findViewById(R.id.txtFontStyle)).getTypeface()));
		assertEquals("dejavu_serif.ttf", family(quoteInList().getTypeface()));
		assertEquals("dejavu_serif.ttf", family(quoteInDetails().getTypeface()));
	}

	@Test
	public void backgroundIsChosenFromSettingsAndShownOnDetails() {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		settings.findViewById(R.id.rlBackground).performClick();
		SelectBackground select = follow(settings, SelectBackground.class);
		GridView grid = (GridView) select.findViewById(R.id.select_tablecloth_gridTablecloth);
		// Choosing grid item 2 and pressing Done stores background_wood1 for details.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.background_image).performClick();
		select.findViewById(R.id.select_tablecloth_btnDone).performClick();
		assertTrue(select.isFinishing());
		assertEquals(R.drawable.background_wood1, backgroundOfDetails());

		settings.findViewById(R.id.rlBackground).performClick();
		select = follow(settings, SelectBackground.class);
		// Pressing Done with nothing chosen keeps the stored background.
		select.findViewById(R.id.select_tablecloth_btnDone).performClick();
		assertEquals(R.drawable.background_wood1, backgroundOfDetails());
	}

	/**
	 * Opens details for quote 1 and reads which resource its main layout background came from.
	 */
	static int backgroundOfDetails() {
		return shadowOf(QuotesTest.details(1).findViewById(R.id.rlMainLayout).getBackground()).getCreatedFromResId();
	}
}
