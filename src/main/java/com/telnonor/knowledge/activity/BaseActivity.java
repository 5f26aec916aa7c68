/*
 * Base activity that recolours the status bar after every setContentView and manages one loading
 * dialog fragment. Subclasses call showLoading before asynchronous work and cancelLoading when it
 * ends. onPause also cancels the dialog, so it never stays up while the screen is in the
 * background. Subclasses may replace setStatusBar or turn it off with isStatus.
 */
package com.telnonor.knowledge.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.telnonor.knowledge.R;
import com.telnonor.knowledge.fragment.ProgressDialogFragment;
import com.telnonor.knowledge.view.StatusBarUtil;

/**
 * Activity基类,设置setStatusBar() 和
 * 简化异步加载对话框
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Null means no dialog is showing; showLoading uses this to avoid stacking a second one.
     */
    private ProgressDialogFragment dialogFragment;
    /**
     * Only read inside setContentView, so it must be set before that call to have any effect.
     */
    public boolean isStatus = true;
    /**
     * Not assigned here; subclasses such as LoginActivity fill it in onCreate.
     */
    protected SharedPreferences sp;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        //修改状态栏,isStatus为false时不修改
        if (isStatus) {
            setStatusBar();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //防止当加载框显示的同时,程序退出到后台
        cancelLoading();
    }

    /**
     * 设置状态栏颜色,子类若有需要修改状态栏颜色,需要重写
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
    }

    /**
     * 显示对话框
     */
    public void showLoading() {
        // Skips when the activity is finishing or a dialog already exists. Any exception from
        // show, such as one raised after state has been saved, is caught and only printed.
        if (!isFinishing() && dialogFragment == null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                dialogFragment = ProgressDialogFragment.newInstance();
                dialogFragment.show(fragmentManager, "loadingDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭对话框
     */
    public void cancelLoading() {
        if (dialogFragment != null) {
            // dismissAllowingStateLoss lets this run from onPause, after the state may already
            // have been saved.
            dialogFragment.dismissAllowingStateLoss();
            // Cleared so that the next showLoading can create a fresh dialog.
            dialogFragment = null;
        }
    }

    public static void exitApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Below Froyo the package is restarted; otherwise its background processes are killed. In
        // both cases System.exit then ends the current process.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            am.restartPackage(context.getPackageName());
        } else {
            am.killBackgroundProcesses(context.getPackageName());
        }

        System.exit(0);
    }
}
