package com.pelbero.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Logging, stream and string helpers shared by the app.
 */
public class Utils {

	private static final String TAG = "Quotes";
	private static Utils _instance = null;

	public static Utils Instance() {
		if (_instance == null)
			synchronized (Utils.class) {
				_instance = new Utils();
			}
		return _instance;
	}

	public static void LogInfo(String message) {
		Log.i(TAG, message);
	}

	public static void LogException(Exception ex) {
		Log.e(TAG, String.valueOf(ex.getMessage()), ex);
	}

	public static String convertinputStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}

	/** 0 when the text is not a whole number. */
	public static int ConvertToInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String join(List<String> items, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(items.get(i));
		}
		return sb.toString();
	}

	/**
	 * A stream whose skip() skips the whole count unless the end is reached, as BitmapFactory
	 * needs on slow connections.
	 */
	public static class FlushedInputStream extends FilterInputStream {

		public FlushedInputStream(InputStream in) {
			super(in);
		}

		@Override
		public long skip(long n) throws IOException {
			long total = 0;
			while (total < n) {
				long skipped = in.skip(n - total);
				if (skipped == 0) {
					if (read() < 0)
						break;
					skipped = 1;
				}
				total += skipped;
			}
			return total;
		}
	}
}
