/*
 * The font names are read once in onCreate into fonts. The adapter and the click handler both
 * index that array by list position, so a tapped row stores exactly the font it was drawn in. The
 * value goes under the same "fontstyle" key that BaseActivity reads at creation.
 */
package com.pelbero.quotesadolfhitler;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the font_style_array fonts, each row drawn in its own font; a tap stores it as
 * "fontstyle" and closes the screen.
 */
public class FontStyle extends BaseActivity {

	private String[] fonts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fontstyle);
		fonts = getResources().getStringArray(R.array.font_style_array);

		ListView list = (ListView) findViewById(R.id.listViewFontStyle);
		list.setAdapter(new FontAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("fontstyle", fonts[position]);
				// commit writes synchronously before finish, so a screen created next reads the
				// new font.
				editor.commit();
				finish();
			}
		});
	}

	private class FontAdapter extends BaseAdapter {

		public int getCount() {
			return fonts.length;
		}

		public Object getItem(int position) {
			return fonts[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// Rows are reused through convertView, so the typeface is set on every call, not only
			// when a row is inflated.
			if (rowView == null)
				rowView = getLayoutInflater().inflate(R.layout.fontstyle_item, null);
			TextView txtfont = (TextView) rowView.findViewById(R.id.txtfont);
			// A new Typeface is loaded from assets each time a row is bound.
			txtfont.setTypeface(Typeface.createFromAsset(getAssets(), fonts[position]));
			return rowView;
		}
	}
}
