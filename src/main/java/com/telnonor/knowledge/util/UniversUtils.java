/*
 * App-wide helpers for a short toast, the logged-in user, logout and the installed version code.
 * Login state lives in CustomApplication.userInfo and in one private SharedPreferences file that
 * getSp opens.
 */
package com.telnonor.knowledge.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.telnonor.knowledge.CustomApplication;
import com.telnonor.knowledge.dbhelper.UserDBHelper;
import com.telnonor.knowledge.vo.UserVo;

public class UniversUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 登录的用户:内存中的用户,否则是数据库中最近一次登录的用户
     */
    public static UserVo getUserInfo(Context context) {
        if (CustomApplication.userInfo != null) {
            return CustomApplication.userInfo;
        }
        // The user name saved in preferences, or an empty name when none is stored, is looked up
        // in the user database.
        return new UserDBHelper(context).getUserInfo(getSp(context).getString(CustomApplication.USER_NAME, ""));
    }

    /**
     * 退出登录:忘记用户,保留最近一次登录的手机号码
     */
    public static void LogOut(Context context) {
        CustomApplication.userInfo = null;
        // The password, user id, name and user name keys are dropped and remember-login is set to
        // false; LOGIN_ACCOUNT stays, so the login screen can still fill in the last phone. commit
        // writes before returning.
        getSp(context).edit()
                .remove(CustomApplication.LOGIN_PWD)
                .remove(CustomApplication.USERID)
                .remove(CustomApplication.NAME)
                .remove(CustomApplication.USER_NAME)
                .putBoolean(CustomApplication.REMBER_LOGIN, false)
                .commit();
    }

    public static int getLocalVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package can't be found.
            return 0;
        }
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(CustomApplication.SHARED_PREFERENCES_LENOVO, Context.MODE_PRIVATE);
    }
}
