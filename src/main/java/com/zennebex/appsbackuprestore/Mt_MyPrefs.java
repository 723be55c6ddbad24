/*
 * Wraps the app-private shared-preferences file "database" with a typed getter and setter for each
 * key. Every setter takes a fresh editor and commits synchronously. Each getter returns a fixed
 * default while its key is unset.
 */
package com.zennebex.appsbackuprestore;

import android.content.Context;
import android.content.SharedPreferences;

public class Mt_MyPrefs {

	private final String DATABASE = "database";
	private final String POLICY_READ = "policyRead";
	private final String SHOWBACKADS = "showbackads";
	private final String BACKCAMPAIGNAPPID = "backCampaignAppId";
	private final String PROMOTEDAPPIMAGE = "promotedappimage";
	private final String PROMOTEDAPPURL = "promotedappurl";
	private final String ADDMOB = "addmob";

	private SharedPreferences sharpref;
	/**
	 * Reassigned by every setter, so no edit is ever shared between two writes.
	 */
	private SharedPreferences.Editor spEditor;
	boolean policyRead;
	String promotedappimage;
	String promotedappurl;

	public Mt_MyPrefs(Context context) {
		sharpref = context.getSharedPreferences(DATABASE, Context.MODE_PRIVATE);
	}

	public boolean isPolicyRead() {
		return sharpref.getBoolean(POLICY_READ,false);
	}
	public void setPolicyRead(boolean policyread) {
		spEditor = sharpref.edit();
		spEditor.putBoolean(POLICY_READ, policyread);
		// commit writes to storage before returning; its boolean result is not used.
		spEditor.commit();
	}


	public String getAddmob() {

		// Until setAddmob stores a value, this default string is returned, and Mt_Installed passes
		// it to the interstitial as its ad unit ID.
		return sharpref.getString(ADDMOB,"YOUR_ADMOB_AD_UNIT_ID");
	}
	public void setAddmob(String addmob) {
		spEditor = sharpref.edit();
		spEditor.putString(ADDMOB, addmob);
		spEditor.commit();
	}

	public String getPromotedappimage() {

		// The two promoted-app getters default to a single space, not an empty string.
		return sharpref.getString(PROMOTEDAPPIMAGE," ");
	}
	public void setPromotedappimage(String promotedappimage) {
		spEditor = sharpref.edit();
		spEditor.putString(PROMOTEDAPPIMAGE, promotedappimage);
		spEditor.commit();
	}
	public String getPromotedappurl() {

		return sharpref.getString(PROMOTEDAPPURL," ");
	}
	public void setPromotedappurl(String promotedappurl) {
		spEditor = sharpref.edit();
		spEditor.putString(PROMOTEDAPPURL, promotedappurl);
		spEditor.commit();
	}
	public String getShowbackads() {

		return sharpref.getString(SHOWBACKADS,"");
	}
	public void setShowbackads(String showbackads) {
		spEditor = sharpref.edit();
		spEditor.putString(SHOWBACKADS, showbackads);
		spEditor.commit();
	}

	public String getBackCampaignAppId() {
		// The campaign ID is stored as a string and defaults to "0".
		return sharpref.getString(BACKCAMPAIGNAPPID, "0");
	}

	public void setBackCampaignAppId(String backCampaignAppId) {
		spEditor = sharpref.edit();
		spEditor.putString(BACKCAMPAIGNAPPID, backCampaignAppId);
		spEditor.commit();
	}
}
