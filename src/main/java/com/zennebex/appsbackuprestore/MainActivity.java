package com.zennebex.appsbackuprestore;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Launcher activity: shows the Installed and Archived tabs, and the scan list from the options
 * menu. Back returns from the scan list to the tabs.
 */
public class MainActivity extends FragmentActivity {

    public static final int MT_MENU_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new Mt_Fragment_home()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MT_MENU_SCAN, Menu.NONE, "Scan");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MT_MENU_SCAN) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new Mt_Fragment_scan())
                    .addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
