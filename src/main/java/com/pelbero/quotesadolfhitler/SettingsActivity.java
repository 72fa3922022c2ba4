/*
 * Lets the user set how quotes are displayed: font size through a seek bar, quote and author text
 * colors through a color picker dialog, and entries that open the font style screen, the
 * background screen and an external page. Each change is written to preferences as soon as it
 * happens. onResume re-reads "MyPrefsFile" to refresh the color swatches, the font preview and the
 * seek bar, so choices made in the other screens show on return. Eventname records which color row
 * opened the picker, and the shared colorlistener uses it to choose which key to write.
 */
package com.pelbero.quotesadolfhitler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private SeekBar seekfont;
	private TextView txtfont;
	private RelativeLayout rlFontStyle;
	private RelativeLayout rlFontColor;
	private RelativeLayout rlMain;
	private RelativeLayout rlFontColorAuthor;
	private TextView txtFontStyle;
	private TextView txtFontColor;
	private TextView txtFontColorAuthor;
	private Button btnInfo;
	private int fontSize = 0;
	private int fontcolor;
	private int fontcolorauthor;
	/**
	 * Holds "Fontcolor" or "AuthorFontcolor" to route the picker's result; it is set in onClick
	 * when a color row is tapped.
	 */
	private String Eventname;
	private SharedPreferences.Editor editor;
	private int backgroundImage;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		btnInfo=(Button)findViewById(R.id.btnInfo);
		rlFontStyle=(RelativeLayout)findViewById(R.id.rlFontStyle);
		rlFontColor=(RelativeLayout)findViewById(R.id.rlFontColor);
		rlMain=(RelativeLayout)findViewById(R.id.rlMainLayout);
		rlFontColorAuthor=(RelativeLayout)findViewById(R.id.rlFontColorAuthor);
		seekfont = (SeekBar) findViewById(R.id.seekfont);
		txtFontStyle=(TextView)findViewById(R.id.txtFontStyle);
		txtfont = (TextView) findViewById(R.id.txtfontsize);
		txtFontColor=(TextView)findViewById(R.id.txtFontColor);
		txtFontColorAuthor=(TextView)findViewById(R.id.txtFontColorAuthor);
		rlFontStyle.setOnClickListener(this);
		rlFontColor.setOnClickListener(this);
		seekfont.setOnClickListener(this);
		txtFontStyle.setOnClickListener(this);
		txtFontColor.setOnClickListener(this);
		rlFontColorAuthor.setOnClickListener(this);
		btnInfo.setOnClickListener(this);
		findViewById(R.id.rlBackground).setOnClickListener(this);
		editor = settings.edit();
		AdView ad = (AdView) this.findViewById(R.id.adView);
		ad.loadAd(new AdRequest());
		seekfont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Maps seek bar progress to a font size with an offset of 13, so progress 0 gives
				// 13 and progress 8 gives the default of 21.
				fontSize = progress + 13;
				if (fontSize != 0) {
					editor.putInt("font_size", fontSize);
					editor.commit();
				}
			}
		});

	}

	@Override
	protected void onResume() 
	{
		// Preferences are reloaded on every resume so that changes made in FontStyle or
		// SelectBackground appear when the user comes back.
		settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		int fontsize = settings.getInt("font_size", 21);
		int fontcolor = settings.getInt("fontcolor", Color.WHITE);
		int fontcolorauthor = settings.getInt("fontcolorauthor", Color.WHITE);
		backgroundImage = settings.getInt("backgroundImage", R.drawable.background_wood2);
		String stylename = settings.getString("fontstyle", "chalkduster.ttf");
		txtFontColor.setBackgroundColor(fontcolor);
		txtFontColorAuthor.setBackgroundColor(fontcolorauthor);
		// Loads the stored font file by name from the app's assets; chalkduster.ttf is used when
		// none has been saved.
		Typeface fontStyle = Typeface.createFromAsset(getAssets(), stylename);
		txtFontStyle.setTypeface(fontStyle);
		// Reverses the offset used in onProgressChanged, so a stored size of 21 sets progress 8. A
		// change made in code still fires onProgressChanged, which writes the same size back.
		seekfont.setProgress(fontsize-13);
		super.onResume();
	}

	@Override
	public void onClick(View v) 
	{
		if (v == txtFontStyle || v == rlFontStyle) 
		{
			startActivity(new Intent(this,FontStyle.class));
			
		}
		else if (v == txtFontColor|| v==rlFontColor) 
		{
			ColorPickerDialog p = new ColorPickerDialog(this,
					colorlistener, settings.getInt("fontcolor", Color.WHITE));
			p.show();
			// Set after show() because the dialog reports its result later through colorlistener,
			// which reads this value at that point.
			Eventname="Fontcolor";
		}
		else if (v == txtFontColorAuthor|| v==rlFontColorAuthor) 
		{
			ColorPickerDialog p = new ColorPickerDialog(this,
					colorlistener, settings.getInt("fontcolorauthor", Color.WHITE));
			p.show();
			Eventname="AuthorFontcolor";
		}
		else if (v.getId() == R.id.rlBackground)
			startActivity(new Intent(this, SelectBackground.class));
		else if (v == btnInfo) 
		{
			// Opens the URL held in the header_link string with whatever app handles ACTION_VIEW.
			Uri uri = Uri.parse(getString(R.string.header_link));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}
	public ColorPickerDialog.OnColorChangedListener colorlistener = new ColorPickerDialog.OnColorChangedListener() 
	{
		@Override
		public void colorChanged(int color) {
			// The comparison ignores case, so it matches the exact strings set in onClick.
			if (Eventname.equalsIgnoreCase("Fontcolor")) 
			{
				fontcolor = color;
				// A color of 0 is not stored, but the swatch below is still repainted with it.
				if (fontcolor != 0) {
					editor.putInt("fontcolor", fontcolor);
					editor.commit();
				}
				txtFontColor.setBackgroundColor(color);
			}
			else if (Eventname.equalsIgnoreCase("AuthorFontcolor")) 
			{
				fontcolorauthor = color;
				if (fontcolorauthor != 0) {
					editor.putInt("fontcolorauthor", fontcolorauthor);
					editor.commit();
				}
				txtFontColorAuthor.setBackgroundColor(color);
			}

		}
	};
}
