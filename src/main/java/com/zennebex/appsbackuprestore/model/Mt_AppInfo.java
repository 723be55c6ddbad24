package com.zennebex.appsbackuprestore.model;

/**
 * Package name and version name with an int id; constructors without an id leave it at 0.
 */
public class Mt_AppInfo {
	int _id;
	String packageName;
	String version_name;

	// Empty constructor
	public Mt_AppInfo() {

	}

	// constructor
	public Mt_AppInfo(int id, String packageName, String version_name) {
		this._id = id;
		this.packageName = packageName;
		this.version_name = version_name;
	}

	// constructor
	public Mt_AppInfo(String packageName, String version_name) {
		this.packageName = packageName;
		this.version_name = version_name;
	}
	
	// constructor
	public Mt_AppInfo(String packageName) {
		// Here version_name stays null until set.
		this.packageName = packageName;
	}

	// getting ID
	public int getID() {
		return this._id;
	}

	// setting id
	public void setID(int id) {
		this._id = id;
	}

	// getting package name
	public String getPackageName() {
		return this.packageName;
	}

	// setting package name
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	// getting version name
	public String getVersion_name() {
		return this.version_name;
	}

	// setting version name
	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}
}
