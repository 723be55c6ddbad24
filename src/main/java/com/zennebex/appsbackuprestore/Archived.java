/*
 * Lists APK backups kept in the App_Backup_Mtech folder of external storage and lets the user
 * select entries to reinstall or delete. When the view is created, addArchivedApps reads each
 * APK's label, icon, version and path into mt_list_archieved and records which of those packages
 * are already installed; both lists feed an ArchievedAppAdapter, which holds the selection.
 * Restore and delete match each selected entry's stored path against mt_file, so that array and
 * the lists must come from the same scan. Deleting runs in the Load task, which then re-scans and
 * rebuilds the adapter.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.zennebex.appsbackuprestore.adapter.ArchievedAppAdapter;
import com.zennebex.appsbackuprestore.model.Mt_App_Pojo;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Archived extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {
    Button bt_restore;
    ListView mt_lv_archieved;
    ImageButton bt_delete;
    /**
     * One entry per readable APK in the backup folder, in the order listFiles returned them;
     * filled by addArchivedApps and cleared before each re-scan.
     */
    ArrayList<Mt_App_Pojo>mt_list_archieved;
    /**
     * Package names of listed APKs that are also installed on the device; the adapter gets this
     * list alongside the entries.
     */
    ArrayList<String>mt_installed_status;
    List<PackageInfo>mt_packs;
    List<String>mt_list_database;
    ArchievedAppAdapter mt_adapter_archieved;
    /**
     * Files from the latest scan; restore and delete look up selected entries here by path.
     */
    File[]mt_file;
    String mt_src="";
    private StartAppAd startAppAd;
    /**
     * Counts list taps; on every second tap an ad is shown and the count returns to 0.
     */
    int mt_item_clicks=0;
    /**
     * Counts button taps; on every third tap an ad is shown and the count returns to 0.
     */
    int mt_button_clicks=0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The lists are created here, before onViewCreated fills them and hands them to the
        // adapter.
        View v= inflater.inflate(R.layout.mt_archived,container,false);
        mt_list_archieved=new ArrayList<Mt_App_Pojo>();
        mt_installed_status=new ArrayList<String>();
        // An ad is shown each time the view is created, and the next one is loaded.
        startAppAd=new StartAppAd(getActivity());
        startAppAd.showAd();
        startAppAd.loadAd();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mt_lv_archieved=(ListView)view.findViewById(R.id.listview_archieved);
        bt_restore=(Button)view.findViewById(R.id.restore_button_archived);
        bt_delete=(ImageButton)view.findViewById(R.id.delete_button_archived);
        // The scan must finish before the adapter is built, since the adapter receives the filled
        // lists.
        addArchivedApps();
        mt_adapter_archieved=new ArchievedAppAdapter(getActivity(),mt_list_archieved,mt_installed_status);
        mt_lv_archieved.setAdapter(mt_adapter_archieved);
        bt_restore.setOnClickListener(this);
        bt_delete.setOnClickListener(this);
        mt_lv_archieved.setOnItemClickListener(this);
    }
    /**
     * Reads every APK in the backup folder into the two lists; any exception is printed and ends
     * the scan, keeping the entries added before it.
     */
    private void addArchivedApps()
    {

        try {

            ExtFilter  apkFilter = new ExtFilter("apk");
            File dir = new File(Environment.getExternalStorageDirectory().toString()+"/App_Backup_Mtech");


            // listFiles returns null when the folder is missing, and the loop then throws into the
            // catch below, leaving both lists empty.
            mt_file=dir.listFiles(apkFilter);
            String APKFilePath;

            for(int i=0;i<mt_file.length;i++) {

                APKFilePath = mt_file[i].getPath();

                PackageManager pm = getActivity().getPackageManager();

                // Returns null for files that cannot be parsed as a package; those files are
                // skipped.
                PackageInfo pi = pm.getPackageArchiveInfo(APKFilePath, 0);
                if (pi == null) {
                    continue;
                }

                // Pointing both source paths at the archive file lets loadIcon and loadLabel read
                // resources from an APK that is not installed.
                pi.applicationInfo.sourceDir = APKFilePath;

                pi.applicationInfo.publicSourceDir = APKFilePath;


                Drawable APKicon = pi.applicationInfo
                        .loadIcon(pm);

                String AppName = (String) pi.applicationInfo.loadLabel(pm);
                String vername=pi.versionName;
                String pname=pi.packageName;
                Mt_App_Pojo pojo=new Mt_App_Pojo();
                pojo.setAppName(AppName);
                pojo.setPackageName(pname);
                pojo.setVer_Name(vername);
                pojo.setVer_Code(pi.versionCode);
                pojo.setIcon(APKicon);
                // The stored path equals the file's getPath(), which is the key later matched
                // against mt_file.
                pojo.setPublic_src(pi.applicationInfo.publicSourceDir);
                boolean installed=isAppInstalled(pname);
                if(installed)
                {
                    mt_installed_status.add(pname);
                }
                mt_list_archieved.add(pojo);

                }
        }catch(Exception e)
        {
            e.printStackTrace();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: taps 1 and 2 show an ad on tap 2 and reset the count, so tap 4 shows the next
        // one.
        mt_item_clicks++;
        if(mt_item_clicks==2)
        {
            startAppAd.showAd();
            startAppAd.loadAd();
            mt_item_clicks=0;
        }
        // The selection lives in the adapter; getSelected reads it back when a button is pressed.
        mt_adapter_archieved.changeSelection(position);

    }

    @Override
    public void onClick(View v) {
        mt_button_clicks++;
        if(mt_button_clicks==3)
        {
            startAppAd.showAd();
            startAppAd.loadAd();
            mt_button_clicks=0;
        }
        switch(v.getId())
        {
            case R.id.restore_button_archived:
                Toast.makeText(getActivity(),"Restore",Toast.LENGTH_SHORT).show();
                // Each selected entry opens its own installer screen, so selecting two backups
                // starts two install activities.
                ArrayList<Mt_App_Pojo> list_restore=mt_adapter_archieved.getSelected();
                for(int z=0;z<list_restore.size();z++)
                {

                    Mt_App_Pojo selected=list_restore.get(z);
                    // Entries are matched by full path rather than by package name, so two backups
                    // of one package stay separate.
                    for(int i=0;i<mt_file.length;i++) {
                        if(mt_file[i].getPath().equals(selected.getPublic_src()))
                           InstallApplication(mt_file[i].getPath());
                    }

                }
                break;
            case R.id.delete_button_archived:
                // With nothing selected the delete button does nothing and no dialog appears.
                if(!mt_adapter_archieved.getSelected().isEmpty()) {
                    AlertDialog.Builder delete=new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),android.R.style.Theme_DeviceDefault_Light));
                    delete.setIcon(R.mipmap.ic_launcher);
                    delete.setTitle("Apps Backup & Restore");
                    delete.setMessage("Do you want to delete the backup file?");
                    delete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Deletion runs only after the user confirms with Yes.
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
    /**
     * Asks the system package installer to open the APK at the given path, as a new task.
     */
    public void InstallApplication(String name) {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.fromFile(new File(name)),"application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }
    /**
     * Shows a spinner while deleteApps removes files off the main thread, then reloads the list on
     * the main thread.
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
            // Both lists are cleared first because addArchivedApps only appends.
            mt_list_archieved.clear();
            mt_installed_status.clear();
            addArchivedApps();
            // A new adapter is built over the re-scanned lists rather than refreshing the old one.
            mt_adapter_archieved=new ArchievedAppAdapter(getActivity(),mt_list_archieved,mt_installed_status);
            mt_lv_archieved.setAdapter(mt_adapter_archieved);



        }


    }
    /**
     * Deletes each selected backup whose path matches a file from the last scan; the boolean
     * result of delete is not checked.
     */
    public void deleteApps()
    {
        ArrayList<Mt_App_Pojo> list_archived_delete=mt_adapter_archieved.getSelected();
        for(int z=0;z<list_archived_delete.size();z++) {

            Mt_App_Pojo selected = list_archived_delete.get(z);
            for (int i = 0; i < mt_file.length; i++) {
                if(mt_file[i].getPath().equals(selected.getPublic_src())) {
                    File del=new File(mt_file[i].getPath());
                    del.delete();
                }
            }
        }

    }
    /**
     * Returns true when the package manager knows the package name and false when lookup throws
     * NameNotFoundException.
     */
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

}
