/*
 * Feeds a list view with rows for archived apps, each showing name, version, icon, a checkbox and
 * an Installed or Not Installed label. Rows come from a list of Mt_App_Pojo supplied by the
 * caller, and each item's isSeleted flag holds its checkbox state. changeSelection flips a flag
 * and asks the view to redraw, getView shows the flag, and getSelected collects the flagged items.
 * The installed label comes from matching each item's package name against a separate list of
 * strings given at construction.
 */
package com.zennebex.appsbackuprestore.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennebex.appsbackuprestore.R;
import com.zennebex.appsbackuprestore.model.Mt_App_Pojo;

import java.util.ArrayList;

public class ArchievedAppAdapter extends BaseAdapter {
	Context mt_context;
	ArrayList<Mt_App_Pojo> mt_list_archieved;
	/**
	 * Package names checked with contains in getView; a row reads Installed only when its exact
	 * package name is in this list.
	 */
	ArrayList<String> mt_installed_status;

	public ArchievedAppAdapter(Context mt_context,
			ArrayList<Mt_App_Pojo> list, ArrayList<String> mt_installed_status) {
		this.mt_context = mt_context;
		this.mt_list_archieved = list;
		this.mt_installed_status = mt_installed_status;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the view draws nothing instead of failing here.
		return mt_list_archieved == null ? 0 : mt_list_archieved.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position number itself, not the Mt_App_Pojo stored at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when the list view has no recycled row to hand back; a recycled
		// row is refilled below, so every field is rewritten on each call.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mt_context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.mt_custom_view_archieved, null);
		}

		TextView txt_appName_archieved = (TextView) convertView
				.findViewById(R.id.textview_name_archieved);
		TextView txt_versionName_archieved = (TextView) convertView
				.findViewById(R.id.textview_version_name_archieved);
		ImageView im_app_archieved = (ImageView) convertView
				.findViewById(R.id.imageview_icon_archieved);
		TextView txt_status_archived = (TextView) convertView
				.findViewById(R.id.textview_status_archived);
		CheckBox cb_archieved = (CheckBox) convertView
				.findViewById(R.id.checkbox1_archieved);

		final Mt_App_Pojo po = mt_list_archieved.get(position);

		txt_appName_archieved.setText(po.getAppName());

		txt_versionName_archieved.setText("Ver:" + po.getVer_Name());

		im_app_archieved.setImageDrawable(po.getIcon());

		// Reads the public field directly, which holds the same value that isSeleted() returns.
		if (mt_list_archieved.get(position).isSeleted) {
			cb_archieved.setChecked(true);
		} else {
			cb_archieved.setChecked(false);

		}

		// show whether the archived app is currently installed
		if (mt_installed_status.contains(po.getPackageName())) {
			txt_status_archived.setText("Installed");
		} else {
			txt_status_archived.setText("Not Installed");
		}

		return convertView;
	}

	public ArrayList<Mt_App_Pojo> getSelected() {

		ArrayList<Mt_App_Pojo> data = new ArrayList<Mt_App_Pojo>();

		// Keeps list order, and the result holds the same objects as the adapter, so changing them
		// changes the adapter's rows too.
		for (int i = 0; i < mt_list_archieved.size(); i++) {

			if (mt_list_archieved.get(i).isSeleted())
				data.add(mt_list_archieved.get(i));

		}

		return data;
	}

	public void changeSelection(int position) {

		if (mt_list_archieved.get(position).isSeleted())
			mt_list_archieved.get(position).setSeleted(false);
		else
			mt_list_archieved.get(position).setSeleted(true);

		// Makes the list view call getView again for visible rows, so the checkbox shows the new
		// flag.
		notifyDataSetChanged();

	}

	/**
	 * Check if the app is installed in current device. return true if installed
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		
		boolean app_installed = false;
		try {
				PackageManager pm = context.getPackageManager();
				// Throws NameNotFoundException when no app with this package name is on the
				// device, and the catch turns that into false.
				pm.getApplicationInfo(packageName, 0);
				app_installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				app_installed = false;
			}
		
		return app_installed;
	}

}
