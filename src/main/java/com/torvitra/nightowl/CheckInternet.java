/*
 * Returns whether the device has an active network that is connected or connecting; with no active
 * network it returns false.
 */
package com.torvitra.nightowl;

import android.content.Context;
import android.net.ConnectivityManager;

public class CheckInternet {

    public static boolean isConnectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

}
