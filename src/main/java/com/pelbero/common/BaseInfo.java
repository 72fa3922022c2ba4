/*
 * Plain login state (logged in, done, error flags, user name, error text, access token) plus
 * success, error and logout callbacks.
 */
package com.pelbero.common;

public class BaseInfo {
	public boolean IsLoggedIn = false;
	public String UserName = "";
	public boolean IsDone = false;
	public boolean IsError = false;
	public String ErrorMessage = "";
	public String AccessToken = "";

	public interface CompleteListener {

		void OnSuccess(String result);

		void OnError(String error);

		void OnLogout(boolean success, String error);

	}

}
