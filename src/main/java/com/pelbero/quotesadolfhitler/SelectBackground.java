/*
 * Shows a full-screen grid of background images and, when Done is pressed, stores the drawable
 * resource of the last tapped image under "backgroundImage" in the inherited preferences, then
 * closes. The adapter reads the shared mThumbIds array for both the cell count and each cell's
 * image. Its per-cell click listeners write the chosen resource into ImageResources, and onClick
 * reads that field, so a tap has to come before Done for anything to be saved.
 */
package com.pelbero.quotesadolfhitler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

public class SelectBackground extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private Button btnDone;
	private SharedPreferences.Editor editor;
	/**
	 * The array order is the grid order: position N shows mThumbIds[N], so the third cell shows
	 * background_wood1.
	 */
	private Integer[] mThumbIds = {
			R.drawable.background_greenchalk, 
			R.drawable.background_wood2,
			R.drawable.background_wood1,
			R.drawable.background_wood3,
			R.drawable.background_wood4,
			R.drawable.background_greychalk,
			R.drawable.background_bloghome,
			R.drawable.background_greyflower,
			R.drawable.background_6d929b,
			R.drawable.background_56baec,
			R.drawable.background_685642,
			R.drawable.background_b0e57c,
			R.drawable.background_b3a580,
			R.drawable.background_b4d8e7,
			R.drawable.background_ff634d
			};
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_background);
        editor =settings.edit();
        
        btnDone = (Button)findViewById(R.id.select_tablecloth_btnDone);
        btnDone.setOnClickListener(this);
        
        GridView grid = (GridView)findViewById(R.id.select_tablecloth_gridTablecloth);

        grid.setAdapter(new ImageAdapter(this));
        
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// Stores a one-based position, so tapping the first cell gives 1.
				selected_image = position+1;
				previousGalleryView = v;
				
			}
		});
        
        
    }
    /**
	 * Holds child views for one row.
	 */
	static class ViewHolder {
		ImageView image;

	}
	/**
	 * Zero until an image is tapped; after that it holds a drawable resource id taken from
	 * mThumbIds.
	 */
	private int ImageResources;
	private int selected_image;
	private View previousGalleryView;
	
    public class ImageAdapter extends BaseAdapter 
    {
        public ImageAdapter(Context c) 
        {
            mContext = c;
        }

        public int getCount() 
        {
            return mThumbIds.length;
        }

        public Object getItem(int position) 
        {
            return position;
        }
        
        public long getItemId(int position) 
        {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) 
        {
            ViewHolder holder;
			View rowView = convertView;
			// A recycled cell reuses its cached ViewHolder, and a new cell is inflated and tagged
			// only when there is none to reuse, so findViewById runs once per cell view.
			if (rowView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = getLayoutInflater();
				rowView = inflater.inflate(R.layout.select_background_item, null);
				holder.image = (ImageView) rowView.findViewById(R.id.background_image);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}		
			// A fresh listener is attached on every bind so that a recycled cell records the
			// resource for its current position rather than the position it was first built for.
			holder.image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					ImageResources = mThumbIds[position];
				}
			});
			
            holder.image.setImageResource(mThumbIds[position]);
            return rowView;
        }
    }

	@Override
	public void onClick(View v) {
		if (v == btnDone) {
			// When no image was tapped, the write is skipped and the stored background stays
			// unchanged; the activity closes either way.
			if(ImageResources !=0)
			{
			editor.putInt("backgroundImage", ImageResources);
			editor.commit();
			}
			finish();
		}
		
	}
}
