/*
 * Hosts four tab screens in one container, a bottom bar of icon and label tabs, and the back key
 * handling. onCreate adds all four fragments once and shows only the first, then wires up the tab
 * views. onTabClicked swaps which fragment is visible by index and moves the selected state to the
 * matching icon and label. The fragments, tabImages and tabTexts arrays share the same index
 * order, and currentTabIndex ties them together. A fragment can take over back presses on the home
 * tab by registering a Handler through setHandler; otherwise two presses within three seconds
 * close the activity.
 */
package com.telnonor.knowledge.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnonor.knowledge.CustomApplication;
import com.telnonor.knowledge.R;
import com.telnonor.knowledge.fragment.HomeViewpagerFragment;
import com.telnonor.knowledge.fragment.MineFragment;
import com.telnonor.knowledge.fragment.ReleaseFragment;
import com.telnonor.knowledge.fragment.VideoViewPagerFragment;
import com.telnonor.knowledge.util.UniversUtils;
import com.telnonor.knowledge.util.UpdateManager;
import com.telnonor.knowledge.view.StatusBarUtil;

public class MainActivity extends BaseActivity {

    private View mViewNeedOffset;
    /**
     * Indexed 0 to 3 as home, video, release, mine. This order must match the index values chosen
     * in onTabClicked and the slots of tabImages and tabTexts.
     */
    private Fragment[] fragments;
    private ImageView[] tabImages;
    private int currentTabIndex; // 当前fragment的index
    private int pressedTabIndex; // 用户点击tab的index
    private HomeViewpagerFragment homeFragment;
    private VideoViewPagerFragment videoFragment;
    private ReleaseFragment releaseFragment;
    private MineFragment mineFragment;
    private TextView[] tabTexts;
    /**
     * Receives a message with what = 1 when back is pressed on the home tab while canBack is true.
     * It is set together with canBack through setHandler.
     */
    private Handler mHander;
    private boolean canBack=false;
    private RelativeLayout layout;
    private int mStatusBarColor;
    private UpdateManager mUpdateManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        // The translucent status bar flag is only added from API 19 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main);

        mViewNeedOffset = findViewById(R.id.topbg);

        // after a config change the activity is re-initialized and the fragments already exist
        if (savedInstanceState == null) {
            initFragments();
        } else {
            // the restored fragments come back in the order initFragments added them
            fragments = getSupportFragmentManager().getFragments().subList(0, 4).toArray(new Fragment[4]);
            mineFragment = (MineFragment) fragments[3];
            pressedTabIndex = currentTabIndex = savedInstanceState.getInt("currentTabIndex");
        }
        initTabs();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTabIndex", currentTabIndex);
    }

    private void initFragments() {
        homeFragment = new HomeViewpagerFragment();
        videoFragment = new VideoViewPagerFragment();
        releaseFragment = new ReleaseFragment();
        mineFragment = new MineFragment();
        fragments = new Fragment[]{homeFragment, videoFragment, releaseFragment, mineFragment};
        // All fragments are added at once and only hidden, never removed, so switching tabs keeps
        // each fragment's views and state. Showing homeFragment matches currentTabIndex starting
        // at 0.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, homeFragment)
                .add(R.id.fragment_container, videoFragment)
                .add(R.id.fragment_container, releaseFragment)
                .add(R.id.fragment_container, mineFragment)
                .hide(videoFragment).hide(releaseFragment).hide(mineFragment)
                .show(homeFragment).commit();
    }

    private void initTabs() {
        // The tab of currentTabIndex starts selected to match the shown fragment: tab 0 and
        // homeFragment at first, the restored tab after a config change.
        tabImages = new ImageView[4];
        tabImages[0] = findViewById(R.id.tab_iv_home);
        tabImages[1] = findViewById(R.id.tab_iv_video);
        tabImages[2] = findViewById(R.id.tab_iv_release);
        tabImages[3] = findViewById(R.id.tab_iv_mine);
        tabImages[currentTabIndex].setSelected(true);//设置当前tab的图片为选中

        tabTexts = new TextView[4];
        tabTexts[0] = findViewById(R.id.tab_tv_home);
        tabTexts[1] = findViewById(R.id.tab_tv_video);
        tabTexts[2] = findViewById(R.id.tab_tv_release);
        tabTexts[3] = findViewById(R.id.tab_tv_mine);
        tabTexts[currentTabIndex].setSelected(true);//设置当前tab的文字为选中
    }

    /**
     * button点击事件
     *
     * @param view
     */
    public void onTabClicked(View view) {
        // An id outside the four layouts leaves pressedTabIndex at its previous value. After every
        // click that value equals currentTabIndex, so nothing switches.
        switch (view.getId()) {
            case R.id.layout_home:
                pressedTabIndex = 0;
                break;
            case R.id.layout_video:
                pressedTabIndex = 1;
                break;
            case R.id.layout_release:
                pressedTabIndex = 2;
                break;
            case R.id.layout_mine:
                pressedTabIndex = 3;
                mUpdateManager = new UpdateManager(MainActivity.this);
                mineFragment.getSize();
                break;
        }
        // Re-tapping the current tab skips the transaction. Going from video (1) to mine (3) hides
        // fragments[1] and shows fragments[3] in one commit.
        if (currentTabIndex != pressedTabIndex) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // A fragment not yet in the container is added before it is shown, and one already
            // added is not added twice.
            if (!fragments[pressedTabIndex].isAdded()) {
                trx.add(R.id.fragment_container, fragments[pressedTabIndex]);
            }
            trx.show(fragments[pressedTabIndex]).commit();
        }

        // The old selection is cleared before the new one is set, so the icon stays selected when
        // both indices are equal.
        tabImages[currentTabIndex].setSelected(false);
        //把当前tab设为选中状态
        tabImages[pressedTabIndex].setSelected(true);


        tabTexts[currentTabIndex].setSelected(false);
        //把当前tab设为选中状态
        tabTexts[pressedTabIndex].setSelected(true);
        // Recorded last so that the next click hides the fragment shown now.
        currentTabIndex = pressedTabIndex;
    }

    /**
     * Passing a null handler or false sends later back presses to the exit logic in onKeyDown.
     */
    public void setHandler(Handler handler,Boolean canBack){
        mHander=handler;
        this.canBack=canBack;
    }

    /**
     * Time of the last unconfirmed back press in milliseconds; 0 means there has been none yet.
     */
    private long backKeyPressedTime=0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handed to the handler only on the home tab, with a handler registered and
            // canBack true.
            if(mHander!=null&&currentTabIndex==0&&canBack){
                Message msg = new Message();
                msg.what = CustomApplication.HANDLER_MESS_ONE;
                mHander.sendMessage(msg);
            }else {
                long curTime = System.currentTimeMillis();
                // Exit needs two presses within 3000 ms. A first press at t = 10000 shows the
                // toast. A second press at 12000 gives 2000 < 3000 and finishes. A press at 14000
                // instead gives 4000, so the toast shows again and the timer restarts from 14000.
                if(backKeyPressedTime==0){
                    UniversUtils.showToast(MainActivity.this, "再按一次退出程序");
                    backKeyPressedTime = System.currentTimeMillis();
                }
                else if (curTime - backKeyPressedTime < 3000) {
                    finish();
                } else {
                    UniversUtils.showToast(MainActivity.this, "再按一次退出程序");
                    backKeyPressedTime = System.currentTimeMillis();
                }
            }
            // Back is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setStatusBar() {
        mViewNeedOffset =findViewById(R.id.topbg);
        // Passes alpha 0 and the top background view to StatusBarUtil.
        StatusBarUtil.setTranslucentForImageView(this, 0, mViewNeedOffset);
    }

    public void setColor(int color) {

    }

    protected void setTitleLayout(View mViewNeedOffset){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Padding the view's top by the status bar height keeps its content below the
            // translucent bar.
            final int statusBarHeight = getStatusBarHeight(getBaseContext());
            mViewNeedOffset.setPadding(0,statusBarHeight,0,0);
        }
    }

    /**
     * ----------------------------------------------------------------------------------------------
     * 获取 状态栏高度
     * ----------------------------------------------------------------------------------------------
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name. getIdentifier returns 0 when no such resource
        // exists, and in that case the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
