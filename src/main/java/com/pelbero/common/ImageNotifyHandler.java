package com.pelbero.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Tells its listener on the main thread that the image of a URL has arrived.
 */
public class ImageNotifyHandler extends Handler {

	public interface OnImageUpdateListener {
		void onImageUpdate(String remoteImageUrl);
	}

	private final OnImageUpdateListener m_listener;

	public ImageNotifyHandler(OnImageUpdateListener listener) {
		super(Looper.getMainLooper());
		m_listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		m_listener.onImageUpdate((String) msg.obj);
	}
}
