/*
 * Same shape as Mt_App_Pojo, for apps found by a scan: name, package name, version name and code,
 * icon, an apk source path and a selection flag that Mt_ScanAppAdapter toggles. Strings default to
 * empty, the version code to 0 and the icon to null until set.
 */
package com.zennebex.appsbackuprestore.model;

import android.graphics.drawable.Drawable;

public class Mt_App_Pojoscan {
	private String appName = "";
	private String packageName = "";
	private String ver_Name = "";
	private int ver_Code = 0;
	private Drawable icon;
	private String public_src = ""; // public source dir of the apk

	/**
	 * Public and also reached through isSeleted().
	 */
	public boolean isSeleted = false;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVer_Name() {
		return ver_Name;
	}

	public void setVer_Name(String ver_Name) {
		this.ver_Name = ver_Name;
	}

	public int getVer_Code() {
		return ver_Code;
	}

	public void setVer_Code(int ver_Code) {
		this.ver_Code = ver_Code;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Returns the public field, so writes made directly to the field and writes made through
	 * setSeleted both show up here.
	 */
	public boolean isSeleted() {
		return isSeleted;
	}

	public void setSeleted(boolean isSeleted) {
		this.isSeleted = isSeleted;
	}

	public String getPublic_src() {
		return public_src;
	}

	public void setPublic_src(String public_src) {
		this.public_src = public_src;
	}

}
