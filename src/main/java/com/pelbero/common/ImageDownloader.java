package com.pelbero.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Fetches an image URL into a Bitmap.
 */
public class ImageDownloader {

	/** null when the download or the decoding fails. */
	public Bitmap download(String imageUrl) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection(Proxy.NO_PROXY);
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			InputStream is = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(new Utils.FlushedInputStream(is));
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Utils.LogException(e);
			return null;
		}
	}
}
