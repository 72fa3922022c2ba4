/*
 * Holds another app's name, description, URL and icon reference. MainActivity's apps adapter reads
 * the public fields directly, and the accessors simply mirror those fields.
 */
package com.pelbero.quotesadolfhitler;

public class OtherAppInfo {

	public String AppName;
	public String AppDesc;
	public String AppUrl;
	public String Icon;
	
	public void setIcon(String icon) {
		Icon = icon;
	}
	public String getIcon() {
		return Icon;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	public String getAppName() {
		return AppName;
	}
	public void setAppDesc(String AppDesc) {
		this.AppDesc = AppDesc;
	}
	public String getAppDesc() {
		return AppDesc;
	}
	public void setAppUrl(String appUrl) {
		AppUrl = appUrl;
	}
	public String getAppUrl() {
		return AppUrl;
	}
	
}
