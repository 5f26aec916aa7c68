/*
 * Sets the status bar colour and lets content draw under a translucent or transparent status bar.
 * The colour only changes on Lollipop and later; on older versions setColor does nothing.
 */
package com.telnonor.knowledge.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.telnonor.knowledge.activity.MainActivity;

/**
 * 状态栏颜色与透明设置
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setTransparent(Activity activity) {
        setTranslucentForImageView(activity, 0, null);
    }

    /**
     * 内容延伸到状态栏下,状态栏为透明度alpha的黑色,needOffsetView下移状态栏的高度
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        View decorView = activity.getWindow().getDecorView();
        // Existing UI flags are kept; the two added flags lay content out behind the status bar.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // alpha 0 gives a fully transparent bar and 255 an opaque black one.
        setColor(activity, Color.argb(alpha, 0, 0, 0));
        if (needOffsetView != null) {
            // The height is added to the current top padding, so each call moves the view down
            // again.
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(),
                    needOffsetView.getPaddingTop() + MainActivity.getStatusBarHeight(activity),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }
}
