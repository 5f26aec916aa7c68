/*
 * Reports whether the active network is connected, using the application context from
 * CustomApplication, so callers need no context.
 */
package com.telnonor.knowledge.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telnonor.knowledge.CustomApplication;

public class NetUtils {

    /**
     * 网络是否可用
     */
    public static boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) CustomApplication.customContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false.
        return info != null && info.isConnected();
    }
}
