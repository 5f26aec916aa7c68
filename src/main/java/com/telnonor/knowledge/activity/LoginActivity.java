/*
 * SMS-code login screen. onCreate sets up the window, handler and preferences; initView then
 * prefills the last account, so preferences must be loaded first. Each click rereads both fields.
 * The code button posts to the SMS endpoint and, when the server answers "000", starts a
 * one-second timer whose ticks go through SmsCodeHandler to count the button down from 30. The
 * login button checks its inputs and the network, then posts to the login endpoint. On success it
 * stores the user in a static field, the database and preferences, then replaces itself with
 * MainActivity. Both requests send JSON in the RECDATA parameter and show the base loading dialog
 * between onBefore and onAfter.
 */
package com.telnonor.knowledge.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnonor.knowledge.Constant;
import com.telnonor.knowledge.CustomApplication;
import com.telnonor.knowledge.R;
import com.telnonor.knowledge.dbhelper.UserDBHelper;
import com.telnonor.knowledge.util.CommonParams;
import com.telnonor.knowledge.util.NetUtils;
import com.telnonor.knowledge.util.OkHttpClientManager;
import com.telnonor.knowledge.util.ResultParser;
import com.telnonor.knowledge.util.UniversUtils;
import com.telnonor.knowledge.util.UpdateManager;
import com.telnonor.knowledge.view.StatusBarUtil;
import com.telnonor.knowledge.vo.UserVo;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心登录界面
 */
public class LoginActivity extends BaseActivity  implements View.OnClickListener{

    private EditText et_login_name,et_login_pwd;
    private Button bt_login_go,verification_code_bt;
    private TextView tv_version;
    /**
     * Refreshed from the inputs on every click; pwd holds the SMS code, not a password.
     */
    private String  account, pwd;
    private Timer timer;
    private Handler handler;
    /**
     * Seconds left in the countdown; the handler decrements it once per tick.
     */
    private int time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // From Lollipop on, content is laid out behind transparent status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.layout_login);
        // Created on the main thread, so timer ticks posted to it run on the UI thread.
        handler = new SmsCodeHandler(this);
        // Must be set before initView, which reads the saved account from it.
        sp = getSharedPreferences(CustomApplication.SHARED_PREFERENCES_LENOVO, Context.MODE_PRIVATE);
        initView();

    }

    private void initView() {
        verification_code_bt = findViewById(R.id.login_verification_code_bt);
        bt_login_go = findViewById(R.id.bt_login_go);
        et_login_name = findViewById(R.id.et_login_name);
        et_login_pwd = findViewById(R.id.et_login_pwd);
        // The last successfully used phone number, saved by login.
        account = sp.getString(CustomApplication.LOGIN_ACCOUNT, "");
        tv_version = findViewById(R.id.tv_version);
        String ver_name = UpdateManager.getLocalVersionName(this);
        if(!TextUtils.isEmpty(ver_name))
            tv_version.setText(ver_name);

        if(!TextUtils.isEmpty(account)) {
            et_login_name.setText(account);
            // With a known account, focus goes straight to the code field.
            et_login_pwd.requestFocus();
            et_login_pwd.setSelected(true);
        }
        bt_login_go.setOnClickListener(this);
        verification_code_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch so that getVerCode and login both use the current input.
        account = et_login_name.getText().toString().trim();
        pwd = et_login_pwd.getText().toString().trim();

        switch (v.getId()){
            case R.id.login_verification_code_bt:
                getVerCode();
                break;
            case R.id.bt_login_go:
                if(TextUtils.isEmpty(account)) {
                    UniversUtils.showToast(this, "手机号码不能为空!");
                } else if(TextUtils.isEmpty(pwd)) {
                    UniversUtils.showToast(this, "验证码不能为空!");
                } else if(NetUtils.hasNetwork()) {
                    login();
                } else {
                    UniversUtils.showToast(this, "网络不可用,请查看网络连接状态!");
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from reaching the handler after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 改写该方法,进行透明设置
     */
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparent(this);
    }

    /**
     * 调用登录接口
     */
    private void login() {
        /**
         * unm:用户登录账号 非空
         *         vcd:验证码 非空
         */
        JSONObject inObj = new JSONObject();
        try {
            inObj.put("unm", account);
            inObj.put("vcd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The common parameters plus RECDATA, which holds the JSON text, for example
        // {"unm":account,"vcd":code}.
        Map<String, String> params = new CommonParams().getParams();
        params.put("RECDATA", inObj.toString());
        OkHttpClientManager.postAsyn(Constant.loginUrl, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onBefore() {
                super.onBefore();
                showLoading();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                cancelLoading();
            }

            @Override
            public void onError(Request request, Exception e) {
                UniversUtils.showToast(LoginActivity.this, "登录失败!");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resp = new JSONObject(response);
                    // getString throws if a key is missing; the catch below then shows the generic
                    // failure toast.
                    String code = resp.getString("code");
                    String msg = resp.getString("msg");
                    // Only code "000" (spaces trimmed) counts as success; any other code shows the
                    // server's msg.
                    if("000".equals(code.trim())) {
                        String data = resp.getString("data");
                        UserVo userVo = ResultParser.parseJSON(data, UserVo.class);

                        UserDBHelper dbHelper = new UserDBHelper(LoginActivity.this);
                        // Set before the database write, so the static user is present even if
                        // saving fails later.
                        CustomApplication.userInfo = userVo;
                        dbHelper.saveUserInfo(userVo);

                        //缓存用户信息
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(CustomApplication.LOGIN_ACCOUNT, account);
                        // Stores the SMS code that was just used.
                        editor.putString(CustomApplication.LOGIN_PWD, pwd);
                        editor.putString(CustomApplication.USERID,userVo.getUserid());
                        editor.putString(CustomApplication.NAME,userVo.getName());
                        editor.putString(CustomApplication.USER_NAME,userVo.getUsername());
                        editor.putBoolean(CustomApplication.REMBER_LOGIN, true); //smsCode始终为true
                        // commit writes synchronously, so the values are on disk before
                        // MainActivity starts.
                        editor.commit();

                        Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                        startActivity(intent);
                        // Finished so that Back from the main screen does not return here.
                        finish();

                    } else {
                        UniversUtils.showToast(LoginActivity.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    UniversUtils.showToast(LoginActivity.this, "登录失败!");
                }

            }
        });

    }

    /**
     * 发送获取验证码命令
     */
    private void getVerCode() {
        /**
         * unm：用户登录账号 非空
         *         type：1-登录 非空
         */
        JSONObject inObj = new JSONObject();
        try {
            inObj.put("unm", account);
            inObj.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new CommonParams().getParams();
        params.put("RECDATA", inObj.toString());
        OkHttpClientManager.postAsyn(Constant.VerCodeUrl, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onBefore() {
                super.onBefore();
                showLoading();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                cancelLoading();
            }

            @Override
            public void onError(Request request, Exception e) {
                UniversUtils.showToast(LoginActivity.this, "验证码发送失败!");
            }

            @Override
            public void onResponse(String response) {
                // Prints the raw response to standard output.
                System.out.println("response:"+response);
                try {
                    JSONObject resp = new JSONObject(response);
                    String code = resp.getString("code");
                    String msg = resp.getString("msg");
                    if("000".equals(code.trim())) {
                        // A fresh countdown starts at 30 each time a code is sent.
                        time = 30;
                        // Cancels any earlier countdown so repeated requests never run two timers.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the timer's thread and touches no views; the handler
                                // does the UI work.
                                handler.sendEmptyMessage(CustomApplication.HANDLER_MESS_ONE);
                            }
                        };
                        // Zero delay and a 1000 ms period. The first tick shows "30 s" at once,
                        // ticks 2 to 30 show 29 to 1, and the 31st tick (time 0) restores the
                        // button and cancels the timer.
                        timer.schedule(task, 0, 1000);
                        UniversUtils.showToast(LoginActivity.this, "验证码发送成功!");

                    } else {
                        UniversUtils.showToast(LoginActivity.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    UniversUtils.showToast(LoginActivity.this, "验证码发送失败!");
                }

            }
        });

    }
    //定时获取验证码定时器
    static class SmsCodeHandler extends Handler {

        /**
         * Weak, so pending messages do not keep a destroyed activity alive; a cleared reference
         * makes ticks do nothing.
         */
        WeakReference<LoginActivity> mActivity;

        public SmsCodeHandler(LoginActivity activity) {
            mActivity = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = mActivity.get();
            if(activity != null) {
                switch (msg.what) {
                    case CustomApplication.HANDLER_MESS_ONE:
                        // At zero the button becomes usable again and the timer stops.
                        if (activity.time == 0) {
                            activity.verification_code_bt.setEnabled(true);
                            activity.verification_code_bt.setText("获取验证码");
                            activity.verification_code_bt.setClickable(true);
                            activity.timer.cancel();
                        } else if (activity.time > 0) {
                            // During the countdown the button ignores clicks and shows the seconds
                            // left.
                            activity.verification_code_bt.setClickable(false);
                            activity.verification_code_bt.setText(" " + activity.time + " s");
                        } else {
                            // Negative values occur only for ticks already queued after
                            // cancellation; they get the same reset.
                            activity.verification_code_bt.setEnabled(true);
                            activity.verification_code_bt.setText("获取验证码");
                            activity.verification_code_bt.setClickable(true);
                            activity.timer.cancel();
                        }
                        // Decremented after every branch, so the count is -1 after the reset.
                        activity.time--;
                        break;
                    default:
                        break;
                }

            }

        }
    }

}
