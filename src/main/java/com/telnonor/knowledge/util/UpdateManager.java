/*
 * Asks the version endpoint, sending the common signed parameters, for the newest version and sets
 * the static isUpdate flag from the server's versionCode. The reply arrives later on the main
 * thread, so readers see the flag's previous value until then.
 */
package com.telnonor.knowledge.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.squareup.okhttp.Request;
import com.telnonor.knowledge.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新检查
 */
public class UpdateManager {

    /** 服务器上是否有比本地更新的版本 */
    public static boolean isUpdate = false;

    public UpdateManager(Context context) {
    }

    /**
     * 向服务器询问最新版本,版本号大于本地versionCode时isUpdate为true
     */
    public void checkUpdate(Context context) {
        // Read before the request; e.g. local 3 with server 4 sets isUpdate true, and server 3
        // sets it false.
        final int localCode = UniversUtils.getLocalVersionCode(context);
        OkHttpClientManager.postAsyn(Constant.VersionUrl, new CommonParams().getParams(),
                new OkHttpClientManager.ResultCallback<String>() {
                    // A network failure leaves isUpdate unchanged.
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            // Other codes also leave the flag unchanged; a missing data object or
                            // versionCode lands in the JSONException branch.
                            if ("000".equals(resp.getString("code").trim())) {
                                isUpdate = resp.getJSONObject("data").getInt("versionCode") > localCode;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string when the package can't be found.
            return "";
        }
    }
}
