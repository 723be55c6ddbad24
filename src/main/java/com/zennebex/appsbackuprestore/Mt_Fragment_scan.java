/*
 * Lists APK files in the top level of external storage whose packages are not installed, and lets
 * the user install or delete the selected ones. onResume redoes the scan each time the fragment
 * comes back, rebuilding mt_list_scan, mt_file and a new Mt_ScanAppAdapter, so an APK installed in
 * the meantime drops out of the list on return. Install matches selected entries against mt_file
 * by path; delete lists the folder again inside deleteApps. The Load task performs deletion in the
 * background and then calls onResume to refresh the list.
 */
package com.zennebex.appsbackuprestore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zennebex.appsbackuprestore.adapter.Mt_ScanAppAdapter;
import com.zennebex.appsbackuprestore.model.Mt_App_Pojoscan;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.util.ArrayList;

public class Mt_Fragment_scan extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    Button bt_install;
    ListView mt_lv_scan;
    ImageButton bt_delete;
    Mt_ScanAppAdapter mt_adapter_scan;
    ArrayList<Mt_App_Pojoscan> mt_list_scan;
    /**
     * Files from the latest scan in onResume; never null after a scan because a missing listing
     * becomes an empty array.
     */
    File[]mt_file;
    private StartAppAd startAppAd;
    /**
     * Counts list taps; every third tap shows an ad and resets the count to 0.
     */
    int mt_item_clicks=0;
    int mt_button_clicks=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mt_fragment_scan, container, false);

        mt_list_scan=new ArrayList<Mt_App_Pojoscan>();
        // Unlike the archived screen, no ad is shown when this view is created; ads appear only
        // from list taps.
        startAppAd=new StartAppAd(getActivity());


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mt_lv_scan=(ListView)view.findViewById(R.id.listview_scan);
        bt_install=(Button)view.findViewById(R.id.install_button);
        bt_delete=(ImageButton)view.findViewById(R.id.delete_button_scan);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first matters because onResume runs on every return to the fragment and the
        // list only grows.
        mt_list_scan.clear();
        ExtFilter apkFilter = new ExtFilter("apk");
        // Only the top level of external storage is searched; subfolders such as the backup folder
        // are not scanned.
        File dir = new File(Environment.getExternalStorageDirectory().toString());
        mt_file = dir.listFiles(apkFilter);
        if (mt_file == null) {
            mt_file = new File[0];
        }
        String APKFilePath;

        for (int i = 0; i < mt_file.length; i++) {

            APKFilePath = mt_file[i].getPath();

            PackageManager pm = getActivity().getPackageManager();

            // Files that cannot be parsed as a package give null and are skipped.
            PackageInfo pi = pm.getPackageArchiveInfo(APKFilePath, 0);
            if (pi == null) {
                continue;
            }

            // Setting both source paths to the archive lets the icon and label load from a package
            // that is not installed.
            pi.applicationInfo.sourceDir = APKFilePath;

            pi.applicationInfo.publicSourceDir = APKFilePath;


            Drawable APKicon = pi.applicationInfo
                    .loadIcon(pm);

            String AppName = (String) pi.applicationInfo.loadLabel(pm);
            String vername = pi.versionName;
            String pname = pi.packageName;
            Mt_App_Pojoscan pojo_scan = new Mt_App_Pojoscan();
            boolean installed = isAppInstalled(pname);
            // Installed packages are left out, so this list shows only APKs that could still be
            // installed.
            if (!installed) {
                pojo_scan.setAppName(AppName);
                pojo_scan.setPackageName(pname);
                pojo_scan.setVer_Name(vername);
                pojo_scan.setVer_Code(pi.versionCode);
                pojo_scan.setIcon(APKicon);
                pojo_scan.setPublic_src(pi.applicationInfo.publicSourceDir);
                mt_list_scan.add(pojo_scan);
            }

        }
        // A fresh adapter is built on each resume, so any earlier selection is held by the
        // discarded adapter.
        mt_adapter_scan = new Mt_ScanAppAdapter(getActivity(), mt_list_scan);
        mt_lv_scan.setAdapter(mt_adapter_scan);
        // Listeners are attached here rather than in onViewCreated, so they are set again on each
        // resume.
        mt_lv_scan.setOnItemClickListener(this);
        bt_install.setOnClickListener(this);
        bt_delete.setOnClickListener(this);
        mt_adapter_scan.notifyDataSetChanged();
    }

    public boolean isAppInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean installed =false;
        try {
            pm.getApplicationInfo(packageName, 0);
            installed =true;
        } catch (PackageManager.NameNotFoundException e) {
            installed =false;
        }
        return installed;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mt_item_clicks++;
        if(mt_item_clicks==3)
        {
            startAppAd.showAd();
            startAppAd.loadAd();
            mt_item_clicks=0;
        }
        mt_adapter_scan.changeSelection(position);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.install_button:
                // Each selected entry whose path matches a scanned file opens its own installer
                // screen.
                ArrayList<Mt_App_Pojoscan> list_install=mt_adapter_scan.getSelected();
                for(int z=0;z<list_install.size();z++)
                {

                    Mt_App_Pojoscan selected=list_install.get(z);
                    for(int i=0;i<mt_file.length;i++) {
                        String APKFilePath = mt_file[i].getPath();
                        if(APKFilePath.equals(selected.getPublic_src())) {
                            InstallApplication(mt_file[i].getPath());
                        }
                    }

                }
                break;
            case R.id.delete_button_scan:
                // With nothing selected, the delete button does nothing.
                if(!mt_adapter_scan.getSelected().isEmpty()) {
                    AlertDialog.Builder delete=new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo));
                    delete.setIcon(R.mipmap.ic_launcher);
                    delete.setTitle("Apps Backup");
                    delete.setMessage("Do you want to delete the Apk file?");
                    delete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Files are deleted only after the user confirms with Yes.
                            Load load = new Load();
                            load.execute("");
                        }
                    });
                    delete.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    delete.show();


                }
                break;
        }
    }
    public void InstallApplication(String name) { //Here name is the path of the apk file to install

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.fromFile(new File(name)),"application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);


    }

    /**
     * Lists the folder again for each selected entry and deletes files whose path equals the
     * entry's stored path; if the listing is null it stops without deleting anything further.
     */
    public void deleteApps()
    {
        ArrayList<Mt_App_Pojoscan> list_scan_delete=mt_adapter_scan.getSelected();
        for(int z=0;z<list_scan_delete.size();z++) {

            Mt_App_Pojoscan selected = list_scan_delete.get(z);
            // Example: with three entries selected, the folder is listed three times, once for
            // each entry.
            ExtFilter apkFilter = new ExtFilter("apk");
            File dir = new File(Environment.getExternalStorageDirectory().toString());
            File[] filedelete=dir.listFiles(apkFilter);
            if (filedelete == null) {
                return;
            }
            for (int i = 0; i < filedelete.length; i++) {
                String APKFilePath = filedelete[i].getPath();
                if(APKFilePath.equals(selected.getPublic_src())) {
                    File del=new File(filedelete[i].getPath());
                    del.delete();
                }
            }
        }
    }
    /**
     * Shows a spinner while deleteApps runs in the background, then refreshes the list on the main
     * thread.
     */
    class Load extends AsyncTask<String, String,String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.setMessage("Deleting files...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            deleteApps();
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            progressDialog.dismiss();
            // Calling onResume directly reuses the scan code to rebuild the list and adapter after
            // deletion.
            onResume();


        }


    }

}
