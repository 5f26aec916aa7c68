/*
 * Drives LoginActivity under Robolectric against the Backend server that AppTest starts, tapping
 * buttons and running the main looper until replies arrive. The tests cover the code request and
 * its countdown; toasts for an unregistered phone, an unreachable server, empty fields, no network
 * and a wrong code; a full login that stores the user in memory, preferences and the userinfo
 * table; the phone filled in again on reopening; and request signing.
 */
package com.telnonor.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnonor.knowledge.activity.LoginActivity;
import com.telnonor.knowledge.activity.MainActivity;
import com.telnonor.knowledge.dbhelper.MarketDBHelper;
import com.telnonor.knowledge.util.CommonParams;
import com.telnonor.knowledge.util.MD5Util;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

public class LoginActivityTest extends AppTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void tap(LoginActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void requestCodeSendsItAndCountsDown() throws Exception {
        LoginActivity activity = type(open(), PHONE, "");
        Button button = activity.findViewById(R.id.login_verification_code_bt);
        // Cleared first, so the wait below can only pass on a code issued by this tap.
        Backend.codes.remove(PHONE);
        tap(activity, R.id.login_verification_code_bt);
        waitFor(() -> "验证码发送成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Backend.codes.get(PHONE));
        // The countdown starts at 30 seconds and is shown with a leading space; seeing 29 proves
        // it ticks.
        waitFor(() -> button.getText().toString().equals(" 30 s"));
        waitFor(() -> button.getText().toString().equals(" 29 s"));
        // Setting the private counter to 1 skips the rest of the countdown, so the button text
        // comes back without waiting 30 seconds.
        Field time = LoginActivity.class.getDeclaredField("time");
        time.setAccessible(true);
        time.setInt(activity, 1);
        waitFor(() -> button.getText().toString().equals("获取验证码"));
    }

    @Test
    public void requestCodeForUnknownPhoneOrUnreachableServerSaysSo() throws Exception {
        LoginActivity activity = type(open(), "13900000000", "");
        tap(activity, R.id.login_verification_code_bt);
        waitFor(() -> "该手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));
        // With the server down the same tap must report a send failure; finally restarts the
        // server so later tests still have it.
        Backend.stop();
        try {
            tap(activity, R.id.login_verification_code_bt);
            waitFor(() -> "验证码发送失败!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            startBackend();
        }
    }

    @Test
    public void loginStoresUserAndOpensMain() throws Exception {
        LoginActivity activity = login(PHONE);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("zhangsan", CustomApplication.userInfo.getUsername());
        assertSame(activity.getApplication(), CustomApplication.getInstance());
        SharedPreferences sp = activity.getSharedPreferences(CustomApplication.SHARED_PREFERENCES_LENOVO, Context.MODE_PRIVATE);
        assertEquals(PHONE, sp.getString(CustomApplication.LOGIN_ACCOUNT, ""));
        assertEquals("1001", sp.getString(CustomApplication.USERID, ""));
        assertEquals("张三", sp.getString(CustomApplication.NAME, ""));
        assertEquals("zhangsan", sp.getString(CustomApplication.USER_NAME, ""));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loadingDialog"));
        // A second login must update the stored row, not add another: the count for the same user
        // stays 1.
        login(PHONE);
        assertEquals(1, DatabaseUtils.queryNumEntries(MarketDBHelper.getInstance(activity).getDb(), "userinfo",
                "username = ? and userid = ? and phone = ?", new String[]{"zhangsan", "1001", PHONE}));
    }

    @Test
    public void loginChecksFieldsNetworkAndCode() throws Exception {
        LoginActivity activity = open();
        tap(activity, R.id.bt_login_go);
        assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
        tap(type(activity, PHONE, ""), R.id.bt_login_go);
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());

        // The active network is removed to reach the offline check and put back afterwards so the
        // next request can run.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(type(activity, PHONE, "123456"), R.id.bt_login_go);
        assertEquals("网络不可用,请查看网络连接状态!", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Sets a known code so 123456, still in the field, is wrong.
        Backend.codes.put(PHONE, "654321");
        tap(activity, R.id.bt_login_go);
        // The dialog fragment is added by a pending transaction, so it is run before the lookup;
        // the dialog must be gone after the error toast, and the activity must stay open.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loadingDialog"));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loadingDialog"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reopenedLoginFillsLastPhoneAndShowsVersion() throws Exception {
        login(PHONE);
        LoginActivity activity = open();
        assertEquals(PHONE, ((EditText) activity.findViewById(R.id.et_login_name)).getText().toString());
        // The version label shows the installed version name, here 1.0.
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void requestsAreSignedWithTheirTime() {
        java.util.Map<String, String> params = new CommonParams().getParams();
        // SIGN must be the MD5 of the fixed prefix knowledge followed by REQTIME from the same
        // map; the second check pins the lowercase hex output against a fixed digest of abc.
        assertEquals(MD5Util.toMD5("knowledge" + params.get("REQTIME")), params.get("SIGN"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.toMD5("abc"));
    }
}
