/*
 * Keeps one shared FacebookInfo record, updates it from Facebook login and logout callbacks, and
 * posts messages to the Facebook links.post endpoint. authenticateFacebook and logOut hand a
 * PostFaceBook helper the inner listener, which writes the outcome into the record and sets IsDone
 * last, so a caller can poll IsDone and then read the other fields. On login success the listener
 * first fetches the user name from the Graph /me endpoint. share sends URL-encoded parameters in a
 * GET query string and returns false only when something throws.
 */
package com.pelbero.common;

import android.content.Context;

import com.pelbero.facebook.PostFaceBook;
import com.pelbero.quotesadolfhitler.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class FacebookSharing {

	/**
	 * Shared instance; clearInstance swaps in a fresh one, so its FacebookInfo starts again with
	 * default fields.
	 */
	private static FacebookSharing _instance = null;
	private FacebookInfo m_facebookInfo = new FacebookInfo();
	/**
	 * The host can be overridden through the facebook.graph.host system property; the token is
	 * appended at the end.
	 */
	String m_userInfoUrl = System.getProperty("facebook.graph.host", "https://graph.facebook.com") + "/me?fields=id,name&locale=en_US&access_token=";

	public static FacebookSharing Instance() {
		if (_instance == null)
			synchronized (FacebookSharing.class) {
				_instance = new FacebookSharing();
			}
		return _instance;
	}

	public static void clearInstance() {
		_instance = new FacebookSharing();
	}

	public FacebookInfo getFacebookInfo() {
		return m_facebookInfo;
	}

	/**
	 * Posts the message to Facebook; false when the post fails.
	 * 
	 * @param msg
	 *            : Message
	 */
	public boolean share(String msg, Context context) {
		ArrayList<String> params = new ArrayList<String>();
		if (msg.contains("http")) {		
			// The link runs from the first "http" to the end of the message.
			String url = msg.substring(msg.indexOf("http"));
			String comment = msg.substring(0, msg.indexOf("http"));
			params.add("url=" + URLEncoder.encode(url));
			params.add("comment=" + URLEncoder.encode(comment));
			params.add("image=" + URLEncoder.encode(context.getResources().getString(R.string.fb_share_link)));
			params.add("format=json");
		} else {
			params.add("message=" + URLEncoder.encode(msg));
			params.add("image=" + URLEncoder.encode(context.getResources().getString(R.string.fb_share_link)));
			params.add("method=stream.publish");
		}
		// Parameters are appended after the "?" as the query string.
		String linkPostUrl = System.getProperty("facebook.api.host", "https://api.facebook.com") + "/method/links.post?";
		PostFaceBook fb = new PostFaceBook(context);
		// The token comes from PostFaceBook, not from the AccessToken stored in FacebookInfo.
		String accessToken = fb.getAccessToken();
		try {
			// The token must be the last parameter: the log line below cuts the data at the last
			// "access_token=" and masks everything after it.
			params.add("access_token=" + accessToken);
			String data = Utils.Instance().join(params, "&");
			// The access token is masked in the log
			Utils.LogInfo("DATA : " + data.substring(0, data.lastIndexOf("access_token=")) + "access_token=***");
			URL url = new URL(linkPostUrl + data);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection(Proxy.NO_PROXY);
			connection
					.setConnectTimeout(30000);
			// Each of connect and read may wait up to 30 seconds.
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			// Blocks the calling thread for 500 ms.
			Thread.sleep(500);
			Utils.LogInfo("Start getting response -------");
			// HttpURLConnection throws here for an HTTP error status, which reaches the catch and
			// makes share return false; the body is only logged.
			InputStream is = connection.getInputStream();
			try {
				String responseString = Utils
						.convertinputStreamToString(new Utils.FlushedInputStream(is));
				Utils.LogInfo("Got Response from the Service : loadAccessTocken : "
						+ responseString);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.LogException(e);
			return false;
		}
		return true;
	}

	/**
	 * This function is called to authenticate facebook.
	 */
	public void authenticateFacebook(Context context) {

		try {
			PostFaceBook fb = new PostFaceBook(context);
			fb.login(new OnCompleteListener());
		} catch (Exception e) {
			// If starting the login throws, the record is marked done with an error so anyone
			// polling IsDone stops waiting.
			m_facebookInfo.IsLoggedIn = false;
			m_facebookInfo.UserName = "";
			m_facebookInfo.IsError = true;
			m_facebookInfo.ErrorMessage = "Could not complete process,Please try again...";
			m_facebookInfo.IsDone = true;
		}
	}

	public boolean isValidSession(Context context) {
		PostFaceBook fb = new PostFaceBook(context);
		return fb.isValidSession();
	}

	public void logOut(Context context) {
		PostFaceBook fb = new PostFaceBook(context);
		fb.logout(new OnCompleteListener());
	}

	/**
	 * Any failure is only logged and leaves UserName as it was; optString stores an empty string
	 * when the response has no name.
	 */
	private void loadUserName(String accessToken) {
		try {
			URL url = new URL(m_userInfoUrl + accessToken);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection(Proxy.NO_PROXY);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("GET");
			Thread.sleep(500);
			InputStream is = connection.getInputStream();
			String responseString = Utils.convertinputStreamToString(is);
			is.close();
			Utils.LogInfo("Response for Facebook UserInfo : " + responseString);
			JSONObject jobj = new JSONObject(responseString);
			m_facebookInfo.UserName = jobj.optString("name");
			// Get call successful
		} catch (Exception e) {
			Utils.LogException(e);
		}
	}

	private class OnCompleteListener implements BaseInfo.CompleteListener {

		@Override
		public void OnSuccess(String accessToken) {
			// An empty token changes nothing, so IsDone keeps its earlier value.
			if (accessToken.length() > 0) {
				Utils.LogInfo("Access Tocket : Facebook : received");
				// The name and the token are in place before IsDone is set, so they are there once
				// IsDone reads true. A failed lookup keeps the previous name.
				loadUserName(accessToken);
				m_facebookInfo.AccessToken = accessToken;
				m_facebookInfo.IsLoggedIn = true;
				m_facebookInfo.IsDone = true;
			}
		}

		@Override
		public void OnError(String errorMessage) {
			Utils.LogInfo("ERROR : " + errorMessage);
			m_facebookInfo.IsLoggedIn = false;
			m_facebookInfo.UserName = "";
			m_facebookInfo.IsError = true;
			m_facebookInfo.ErrorMessage = errorMessage;
			m_facebookInfo.IsDone = true;
		}

		@Override
		public void OnLogout(boolean done, String reason) {
			// Success changes only the flags, leaving UserName and AccessToken set; failure also
			// leaves IsLoggedIn unchanged.
			if (done) {
				Utils.LogInfo("Facebook Logout Success ");
				m_facebookInfo.IsLoggedIn = false;
				m_facebookInfo.IsError = false;
				m_facebookInfo.IsDone = true;
			} else {
				Utils.LogInfo(reason);
				m_facebookInfo.IsError = true;
				m_facebookInfo.ErrorMessage = reason;
				m_facebookInfo.IsDone = true;
			}
		}
	}

	/**
	 * Adds no members; its instance is the record returned by getFacebookInfo.
	 */
	public class FacebookInfo extends BaseInfo {

	}

	public interface ISLoggedin {
		public boolean onSuccess(boolean value);
	}
}
