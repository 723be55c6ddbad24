/*
 * Builds a two-tab screen: the first tab hosts Mt_Installed and the second hosts Archived, each
 * given a Bundle holding one int under its tab's key.
 */
package com.zennebex.appsbackuprestore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Mt_Fragment_home extends Fragment {

    private FragmentTabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabHost=new FragmentTabHost(getActivity());
        tabHost.setup(getActivity(),getChildFragmentManager(),R.layout.mt_fragment_home);
        Bundle arg1=new Bundle();
        arg1.putInt("Installed",1);
        // The FragmentTabHost itself is the returned view, so the tabs use the child fragment
        // manager.
        tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator("Intalled"),Mt_Installed.class,arg1);

        Bundle arg2=new Bundle();
        arg2.putInt("Archived",2);
        tabHost.addTab(tabHost.newTabSpec("Tab2").setIndicator("Archived"), Archived.class,arg2);

        return tabHost;
    }

}
