/*
 * Lists user-installed apps (those whose source path contains /data/app) in a selectable list. It
 * copies the selected APKs into the App_Backup_Mtech folder on external storage, or asks the
 * system to uninstall them. On every resume and after each backup, the list is rebuilt and a new
 * adapter is created, so the archive marks from archived() match the folder's current contents.
 * Backup runs in an AsyncTask whose non-cancelable progress dialog stays up until the copy loop
 * ends. An interstitial ad is loaded once per view, reloaded after each close, and shown on click
 * counts or five seconds after a resume.
 */
package com.zennebex.appsbackuprestore;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.zennebex.appsbackuprestore.adapter.Mt_InstalledAppAdapter;
import com.zennebex.appsbackuprestore.model.Mt_App_Pojo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Mt_Installed extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    Button bt_backup;
    ImageButton bt_delete;
    private Drawable icon;
    private PackageManager packageManager;
    private ArrayList<Mt_App_Pojo> mt_list_installedapps;
    private Mt_InstalledAppAdapter mt_adapter_installedapps;
    ListView mt_lv_installed;
    InterstitialAd mInterstitialAd;
    Mt_MyPrefs myPrefs;
    /**
     * These scratch fields, together with icon, are overwritten by installedApp() for each listed
     * package and carry nothing between calls.
     */
    private String mt_appname = "";
    private String mt_pname = "";
    private String mt_v_Name = "";
    private int mt_v_Code = 0;
    CharSequence size = "";
    String src = "";
    String p_src = "";
    /**
     * Replaced with a new list on every archived() call.
     */
    private ArrayList<String> mt_archived_packages;
    boolean status = false;
    /**
     * Main-thread handler that posts the delayed ad task; onPause removes any pending post.
     */
    private Handler handler = new Handler();
    /**
     * Ad counters: every third row click or every fourth button click tries to show the
     * interstitial, then the counter resets even if no ad was loaded.
     */
    int mt_item_clicks = 0;
    int mt_button_clicks = 0;





    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.installed, container, false);


        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Prefs must exist before adMobFullPageAd() reads the ad unit ID from them.
        myPrefs = new Mt_MyPrefs(getActivity());

        // initView must run first, because it creates the list that installedApp() fills and finds
        // the views wired below.
        initView(view);

        installedApp();

        mt_adapter_installedapps = new Mt_InstalledAppAdapter(getActivity(),
                mt_list_installedapps,archived());

        mt_lv_installed.setAdapter(mt_adapter_installedapps);
        mt_lv_installed.setOnItemClickListener(this);
        bt_backup.setOnClickListener(this);
        bt_delete.setOnClickListener(this);

        adMobFullPageAd();



    }


    private void initView(View view) {

        // The folder is created up front so archived() can list it on a first launch; mkdirs
        // leaves an existing folder as it is.
        File backup_dir =new File(Environment.getExternalStorageDirectory().toString()
                + "/App_Backup_Mtech");
        backup_dir.mkdirs();

        mt_list_installedapps = new ArrayList<>();
        mt_lv_installed = (ListView) view.findViewById(R.id.listview_installed);
        bt_backup = (Button) view.findViewById(R.id.backup_button);
        bt_delete = (ImageButton) view.findViewById(R.id.delete_button);

    }


    /**
     * Reads the package name out of every file in the backup folder so the adapter can match
     * archives against installed apps. Files that are not readable APKs are skipped; any other
     * exception ends the scan and returns the names collected so far. If the folder cannot be
     * listed, the result is an empty list.
     */
    public ArrayList<String> archived(){

        try {

            mt_archived_packages =new ArrayList<>();


            File backup_dir =new File(Environment.getExternalStorageDirectory().toString()
                    + "/App_Backup_Mtech");


            File[] files = backup_dir.listFiles();
            if (files.length > 0) {
                for (int f = 0; f < files.length; f++) {


                    String APKFilePath = files[f].getPath();
                    PackageInfo pi = getActivity().getPackageManager().getPackageArchiveInfo(APKFilePath, 0);
                    if (pi == null) {
                        continue;
                    }
                    // Only packageName is read from pi afterwards; these two assignments point the
                    // parsed info at the archive file itself.
                    pi.applicationInfo.sourceDir = APKFilePath;
                    pi.applicationInfo.publicSourceDir = APKFilePath;
                    String p = pi.packageName;
                    // A package backed up under two different file names is added twice.
                    mt_archived_packages.add(p);





                }

            }
        }catch (Exception e) {
            e.printStackTrace();

        }
        return mt_archived_packages;
    }

    private void installedApp() {




        // Clearing first keeps repeated calls, one per onResume, from duplicating rows.
        mt_list_installedapps.clear();

        List<PackageInfo> packs = getActivity().getPackageManager().getInstalledPackages(0);
        for (PackageInfo pkinfo : packs) {
            src = pkinfo.applicationInfo.sourceDir;

            // Packages whose path lies elsewhere, for example under /system/app, are left out of
            // the list.
            if (src.contains("/data/app")) {
                mt_appname = pkinfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString();
                mt_pname = pkinfo.packageName;

                mt_v_Name = pkinfo.versionName;
                mt_v_Code = pkinfo.versionCode;
                icon = pkinfo.applicationInfo.loadIcon(getActivity().getPackageManager());
                // This publicSourceDir is the path back_up() later copies from.
                p_src = pkinfo.applicationInfo.publicSourceDir;
                Mt_App_Pojo pojo = new Mt_App_Pojo();
                pojo.setAppName(mt_appname);
                pojo.setPackageName(mt_pname);
                pojo.setVer_Name(mt_v_Name);
                pojo.setVer_Code(mt_v_Code);
                pojo.setIcon(icon);
                pojo.setPublic_src(p_src);
                mt_list_installedapps.add(pojo);
            }

        }

    }




    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending delayed ad from appearing after the fragment leaves the foreground.
        handler.removeCallbacks(mShowFullPageAdTask);

    }


    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mt_item_clicks++;

        // Example: clicks 1 and 2 only count; click 3 tries the ad and resets the counter to 0.
        if (mt_item_clicks == 3) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            mt_item_clicks = 0;
        }
        // Selection state lives in the adapter; getSelected() later reads it for backup and
        // uninstall.
        mt_adapter_installedapps.changeSelection(position);
    }

    @Override
    public void onClick(View v) {

        // One counter covers both buttons, so two backups and two deletes together also reach 4.
        mt_button_clicks++;

        if (mt_button_clicks == 4) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            mt_button_clicks = 0;
        }

        switch (v.getId()) {
            case R.id.backup_button:
                // A new task is created each time because an AsyncTask instance can execute only
                // once.
                load = new Load();
                load.execute("");

                break;

            case R.id.delete_button:

                ArrayList<Mt_App_Pojo> list_uninstall = mt_adapter_installedapps.getSelected();

                if (list_uninstall.isEmpty()) {
                    Toast.makeText(getActivity(), "No App selected ", Toast.LENGTH_SHORT).show();
                }

                else  {
                    // Each selected app gets its own ACTION_DELETE intent, and each one opens a
                    // system uninstall prompt; the list refreshes in onResume when the user
                    // returns.
                    for (int i = 0; i < list_uninstall.size(); i++) {
                        Mt_App_Pojo appItem = list_uninstall.get(i);


                    UnInstallApplication(appItem.getPackageName());



                    }

                }

                break;

            default:
                break;
        }


    }


    /**
     * Runs on the background thread. Each selected APK is copied to App_Backup_Mtech/<app
     * label>.apk ("/" in the label becomes "_"), replacing any earlier file with the same name. An
     * I/O error during the copy deletes the partly written file, drops that app and moves on to the
     * next. Both streams are closed either way.
     */
    private void back_up() {
        ArrayList<Mt_App_Pojo> list_backup = mt_adapter_installedapps.getSelected();

        for (int i = 0; i < list_backup.size(); i++) {
            Mt_App_Pojo appItem = list_backup.get(i);

            File apk_file = new File(appItem.getPublic_src());


            Log.v("file--", " " + apk_file.getName() + "----" + appItem.getAppName());
            File backup_file = null;
            InputStream in = null;
            OutputStream out = null;
            try {


                // Example: the label "Notes/Pro" is saved as Notes_Pro.apk.
                String file_name = appItem.getAppName().replace('/', '_');
                Log.d("file_name--", " " + file_name);
                File backup_dir = new File(Environment.getExternalStorageDirectory().toString()
                        + "/App_Backup_Mtech");
                backup_dir.mkdirs();
                backup_file = new File(backup_dir.getPath() + "/"
                        + file_name + ".apk");
                // If the file already exists this returns false, and the FileOutputStream below
                // then truncates it.
                backup_file.createNewFile();
                in = new FileInputStream(apk_file);
                out = new FileOutputStream(backup_file);

                //read from is to buffer
                byte[] buf = new byte[1024];
                int len;
                // The copy goes in 1 KB chunks; read returns -1 at end of stream, which ends the
                // loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();

            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                backup_file.delete();
            } finally {
                // Closing again after the close calls in the try does no harm; these closes cover
                // the paths that threw partway.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }

        }





    }

    /**
     * Holds the most recent backup task and is replaced on each backup click.
     */
    private Load load;

    /**
     * doInBackground runs back_up() off the main thread, while onPreExecute and onPostExecute run
     * on the main thread where touching views is allowed.
     */
    class Load extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Saving files...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            back_up();
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            progressDialog.dismiss();
            // A fresh adapter is built so the archive marks include the files just written.
            mt_adapter_installedapps = new Mt_InstalledAppAdapter(getActivity(),
                    mt_list_installedapps, archived());

            mt_lv_installed.setAdapter(mt_adapter_installedapps);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the installed list on each return, for example after an uninstall prompt, then
        // replaces the adapter with fresh archive names.
        installedApp();
        mt_adapter_installedapps.notifyDataSetInvalidated();
        mt_adapter_installedapps = new Mt_InstalledAppAdapter(getActivity(),
                mt_list_installedapps, archived());

        mt_lv_installed.setAdapter(mt_adapter_installedapps);
        // 5000 ms after each resume, the interstitial is shown if it has loaded by then.
        handler.postDelayed(mShowFullPageAdTask, 5000);
    }


    public void UnInstallApplication(String Packagename) {
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
        // The package: URI names the app the system uninstall screen should act on.
        uninstallIntent.setData(Uri.parse("package:" + Packagename));
        getActivity().startActivity(uninstallIntent);

    }


    Runnable mShowFullPageAdTask = new Runnable() {
        @Override
        public void run() {

            // The handler already runs on the main thread, so runOnUiThread executes this body
            // straight away.
            getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mInterstitialAd.isLoaded()) {
                                                    mInterstitialAd.show();
                                                }

                                            }

                                        }

            );

        }

    };

    /**
     * The ad unit ID comes from prefs; the listener starts a new load after each close so that an
     * ad can be ready for the next trigger.
     */
    private void adMobFullPageAd() {
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(myPrefs.getAddmob());
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


}
