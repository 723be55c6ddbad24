/*
 * Feeds a list view with rows for apps on the device, each showing name, version, icon, a checkbox
 * and an Archived label. Selection lives in each Mt_App_Pojo's isSeleted flag. changeSelection
 * toggles the flag and redraws, getView copies it to the checkbox, and getSelected gathers the
 * flagged items. Only the three-argument constructor sets the app list and the archived names that
 * getCount and getView read.
 */
package com.zennebex.appsbackuprestore.adapter;

import android.content.Context;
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

public class Mt_InstalledAppAdapter extends BaseAdapter {

	private Context mt_context;
	private ArrayList<Mt_App_Pojo> mt_list_installedapps;
	/**
	 * Package names of archived apps; getView marks a row Archived when its package name appears
	 * in here.
	 */
	ArrayList<String> mt_archived;
	
	public Mt_InstalledAppAdapter(Context context) {
		mt_context = context;
	}

	public Mt_InstalledAppAdapter(Context context, ArrayList<Mt_App_Pojo> list, ArrayList<String> mt_archived) {
		this.mt_context = context;
		this.mt_list_installedapps = list;
		this.mt_archived = mt_archived;
	}

	@Override
	public int getCount() {
		return mt_list_installedapps.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mt_context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.mt_custom_view_installed, null);
		}

		TextView txt_appName = (TextView) convertView
				.findViewById(R.id.textview_name);
		TextView txt_versionName = (TextView) convertView
				.findViewById(R.id.textview_version_name);
		ImageView im_app = (ImageView) convertView
				.findViewById(R.id.imageview_icon);
		TextView txt_status = (TextView) convertView
				.findViewById(R.id.textview_status);
		CheckBox cb = (CheckBox) convertView
				.findViewById(R.id.checkbox1);

		final Mt_App_Pojo appItem = mt_list_installedapps.get(position);

		txt_appName.setText(appItem.getAppName());

		txt_versionName.setText("Ver:" + appItem.getVer_Name());

		im_app.setImageDrawable(appItem.getIcon());

		// The status text is written only when at least one archived name exists; with an empty
		// list the label is not touched, so whatever text the row already holds stays.
		if (mt_archived.size() > 0) {
			//scan through the mt_archieved, similiar or not, change the status
			if (mt_archived.contains(appItem.getPackageName()))
				txt_status.setText("Archived");
			else
				txt_status.setText("");
		}

		// The checkbox is set both ways because rows are recycled, and setting only true would
		// leave a check on a reused row whose item is not selected.
		if (mt_list_installedapps.get(position).isSeleted()) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);

		}
		return convertView;
	}

	public ArrayList<Mt_App_Pojo> getSelected() {

		ArrayList<Mt_App_Pojo> data = new ArrayList<Mt_App_Pojo>();

		for (int i = 0; i < mt_list_installedapps.size(); i++) {

			// Returns the same objects in list order, not copies, and an empty list when nothing
			// is flagged.
			if (mt_list_installedapps.get(i).isSeleted())
				data.add(mt_list_installedapps.get(i));

		}

		return data;
	}

	public void changeSelection(int position) {
		
		if (mt_list_installedapps.get(position).isSeleted())
			mt_list_installedapps.get(position).setSeleted(false);
		else
			mt_list_installedapps.get(position).setSeleted(true);

		// Prompts the list view to rebind its rows so the toggled checkbox shows.
		notifyDataSetChanged();

	}

}
