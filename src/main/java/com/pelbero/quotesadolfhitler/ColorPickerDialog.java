/*
 * The content is built in code rather than from a layout: a vertical column with one button per
 * entry of COLORS, in array order. Each click handler captures its own loop colour, so the
 * swatches need no lookup table.
 */
package com.pelbero.quotesadolfhitler;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog of colour swatches; the initial colour's swatch is marked, and a pick reports the colour
 * and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Nine swatches are shown top to bottom in this order; an initial colour outside this list
	 * marks no swatch.
	 */
	private static final int[] COLORS = { Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
			Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY };

	private final OnColorChangedListener mListener;
	private final int mInitialColor;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Pick a Color");
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		for (final int color : COLORS) {
			Button swatch = new Button(getContext());
			swatch.setBackgroundColor(color);
			// Compared as exact ARGB ints, so a colour differing only in alpha is not marked.
			if (color == mInitialColor)
				swatch.setText("\u2713");
			// The two dark swatches get white text and the rest black, so the mark stays readable.
			swatch.setTextColor(color == Color.BLACK || color == Color.BLUE ? Color.WHITE : Color.BLACK);
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener is told before dismiss, so it runs while the dialog is still
					// showing.
					mListener.colorChanged(color);
					dismiss();
				}
			});
			layout.addView(swatch);
		}
		setContentView(layout);
	}
}
