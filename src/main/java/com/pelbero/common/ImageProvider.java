package com.pelbero.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Caches downloaded images by URL. A missing image is fetched off the main thread and the
 * handler is told once it is in.
 */
public class ImageProvider {

	private static final Map<String, Bitmap> s_cache = new HashMap<String, Bitmap>();
	private static final Set<String> s_pending = new HashSet<String>();
	private static Bitmap s_comingSoon, s_loading;

	/** The cached bitmap, or null while it is being fetched. */
	public static Bitmap getBitmap(final String url, final ImageNotifyHandler handler, String folder) {
		synchronized (s_cache) {
			Bitmap bmp = s_cache.get(url);
			if (bmp != null || !s_pending.add(url))
				return bmp;
		}
		new Thread(new Runnable() {
			public void run() {
				Bitmap bmp = new ImageDownloader().download(url);
				synchronized (s_cache) {
					s_pending.remove(url);
					if (bmp != null)
						s_cache.put(url, bmp);
				}
				if (bmp != null)
					handler.sendMessage(handler.obtainMessage(0, url));
			}
		}).start();
		return null;
	}

	public static Bitmap getComingSoonImage() {
		if (s_comingSoon == null)
			s_comingSoon = plainImage(Color.GRAY);
		return s_comingSoon;
	}

	public static Bitmap getLoadingImage() {
		if (s_loading == null)
			s_loading = plainImage(Color.LTGRAY);
		return s_loading;
	}

	private static Bitmap plainImage(int color) {
		Bitmap bmp = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		return bmp;
	}
}
