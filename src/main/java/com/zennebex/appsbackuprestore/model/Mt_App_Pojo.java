/*
 * Holds one app's display data (name, package name, version name and code, icon, source path) plus
 * a selection flag that the list adapters read and toggle. String fields start as empty strings
 * and the version code as 0, so the getters return those until a setter runs. The icon stays null
 * until setIcon is called.
 */
package com.zennebex.appsbackuprestore.model;

import android.graphics.drawable.Drawable;

public class Mt_App_Pojo {
	private String appName = "";
	private String packageName = "";
	private String ver_Name = "";
	private int ver_Code = 0;
	private Drawable icon;
	private String public_src = ""; 
	/**
	 * Public and also reached through isSeleted(); the adapters use both routes, and both see the
	 * same single value.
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
