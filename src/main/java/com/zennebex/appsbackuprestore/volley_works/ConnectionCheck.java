/*
 * Reports whether the device has a usable network by querying the system connectivity service.
 */
package com.zennebex.appsbackuprestore.volley_works;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectionCheck {
    
    public static boolean isConnectionAvailable(Context context){
        ConnectivityManager cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    
        // A null active network yields false; otherwise it must be both available and connected.
        return cn.getActiveNetworkInfo() != null &&
                cn.getActiveNetworkInfo().isAvailable() &&
                cn.getActiveNetworkInfo().isConnected();
    }
}
