/*
 * Asks the system connectivity service for the active network and reports true only when one
 * exists and is both available and connected.
 */
package com.fenvetia.android.picgrid;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {

    public NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager conMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection. The info is fetched again for each
        // test rather than held in a variable.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {

            return true;
        }
        return false;
    }
}
