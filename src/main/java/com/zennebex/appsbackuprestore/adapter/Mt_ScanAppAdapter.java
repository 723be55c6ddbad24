/*
 * Feeds a list view with rows for scanned apps held as Mt_App_Pojoscan, each showing name,
 * version, icon and a checkbox. Each item's isSeleted flag is its checkbox state. changeSelection
 * flips the flag and calls notifyDataSetChanged, getView reads the flag when binding a row, and
 * getSelected returns the flagged items. The status text view is looked up but no text is set on
 * it.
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
import com.zennebex.appsbackuprestore.model.Mt_App_Pojoscan;

import java.util.ArrayList;

public class Mt_ScanAppAdapter extends BaseAdapter {
	Context mt_context;
	ArrayList<Mt_App_Pojoscan> mt_list_scan;

	public Mt_ScanAppAdapter(Context mt_context,
			ArrayList<Mt_App_Pojoscan> list) {
		this.mt_context = mt_context;
		this.mt_list_scan = list;
	}

	@Override
	public int getCount() {
		return mt_list_scan.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position number, not the Mt_App_Pojoscan at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled row is offered; otherwise the old row's
		// views are reused and overwritten below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mt_context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.mt_custom_view_scan, null);
		}

		TextView txt_appName_scan = (TextView) convertView
				.findViewById(R.id.textview_name_scan);
		TextView txt_versionName_scan = (TextView) convertView
				.findViewById(R.id.textview_version_name_scan);
		ImageView im_app_scan = (ImageView) convertView
				.findViewById(R.id.imageview_icon_scan);
		TextView txt_status_scan = (TextView) convertView
				.findViewById(R.id.textview_status_scan);
		CheckBox cb_scan = (CheckBox) convertView
				.findViewById(R.id.checkbox1_scan);

		final Mt_App_Pojoscan po = mt_list_scan.get(position);

		txt_appName_scan.setText(po.getAppName());

		txt_versionName_scan.setText("Ver:" + po.getVer_Name());

		im_app_scan.setImageDrawable(po.getIcon());

		// The checkbox is set both ways since a recycled row keeps whatever checked state it had
		// before.
		if (mt_list_scan.get(position).isSeleted()) {
			cb_scan.setChecked(true);
		} else {
			cb_scan.setChecked(false);

		}

		return convertView;
	}

	public ArrayList<Mt_App_Pojoscan> getSelected() {

		ArrayList<Mt_App_Pojoscan> data = new ArrayList<Mt_App_Pojoscan>();

		// The result holds references in list order, and is empty if nothing is flagged.
		for (int i = 0; i < mt_list_scan.size(); i++) {

			if (mt_list_scan.get(i).isSeleted())
				data.add(mt_list_scan.get(i));

		}

		return data;
	}

	public void changeSelection(int position) {

		// For example, a row whose flag is true becomes false, and one whose flag is false becomes
		// true.
		if (mt_list_scan.get(position).isSeleted())
			mt_list_scan.get(position).setSeleted(false);
		else
			mt_list_scan.get(position).setSeleted(true);

		notifyDataSetChanged();

	}

}
