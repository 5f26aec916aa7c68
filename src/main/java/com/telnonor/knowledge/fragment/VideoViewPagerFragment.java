/*
 * Shows a four-tab video section in which a row of tab TextViews drives a ViewPager of four
 * HomeFragment pages. Selecting a page, by tap or by swipe, fills the label under the chosen tab,
 * clears the other three and slides an underline image across. onActivityCreated finds the views
 * first, then measures the underline, then attaches the adapter, so the slide step `one` exists
 * before any page callback can run. currIndex records the last selected tab, and setImg reads it
 * as the animation start before onPageSelected overwrites it.
 */
package com.telnonor.knowledge.fragment;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnonor.knowledge.Constant;
import com.telnonor.knowledge.R;

import java.util.ArrayList;

/**
 * Description ：基于ViewPager与Fragment的视频部分
 */
public class VideoViewPagerFragment extends Fragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private TextView text_one, text_two, text_three, text_four;
    /**
     * Second row of labels, one per tab; only the selected tab's label holds text, and the other
     * three are set to empty.
     */
    private TextView text_one1, text_two2, text_three3, text_four4;
    private ViewPager viewPager;
    private ImageView int_img;
    /**
     * Index of the last selected page, from 0 to 3; setImg uses it as the start point of the
     * underline slide.
     */
    int currIndex = 0;
    int bmpW;// 横线图片宽度
    int offset;// 图片移动的偏移量


    private MyAdapter mAdapter;
    private FrameLayout layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_video, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initPagerData uses the viewPager found in initView, and setImg needs
        // `one`, which initImageView computes.
        initView();
        initImageView();
        initPagerData();
    }

    private void initView() {
        text_one = getView().findViewById(R.id.text_one);
        text_two = getView().findViewById(R.id.text_two);
        text_three = getView().findViewById(R.id.text_three);
        text_four = getView().findViewById(R.id.text_four);

        text_one1 = getView().findViewById(R.id.text_one1);
        text_two2 = getView().findViewById(R.id.text_two2);
        text_three3 = getView().findViewById(R.id.text_three3);
        text_four4 = getView().findViewById(R.id.text_four4);

        text_one.setOnClickListener(this);
        text_two.setOnClickListener(this);
        text_three.setOnClickListener(this);
        text_four.setOnClickListener(this);

        viewPager = getView().findViewById(R.id.home_viewpager);
    }

    public void initImageView() {
        layout = getView().findViewById(R.id.frame_layout);
        int_img = getView().findViewById(R.id.img_bg);
        //获取图片宽度
        bmpW = int_img.getLayoutParams().width;
        // Half the ImageView's current width becomes the underline's left inset; the matrix below
        // shifts only the drawn bitmap by that amount, not the view itself.
        offset = int_img.getWidth() / 2;

        Matrix matrix = new Matrix();
        //设置横坐标位移，高度不变
        matrix.postTranslate(offset, 0);

        int_img.setImageMatrix(matrix);
        // Worked example: with bmpW 100 and offset 20, one is 140, so the underline for tab 2 sits
        // 280 px to the right of tab 0.
        one = offset * 2 + bmpW;// 平移一个图片的宽度距离
    }

    /**
     * Distance in pixels between neighbouring tab positions; set in initImageView and multiplied
     * by a tab index in setImg.
     */
    int one;

    /**
     * 初始化ViewPager
     */
    private void initPagerData() {
        // The pages are children of this fragment's own FragmentManager, so they follow this
        // fragment's lifecycle.
        mAdapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);
        // With four pages and a limit of 3, every other page is within range of whichever page is
        // selected, so pages are kept once created instead of being torn down while paging.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);

    }

    /**
     * Creates a new HomeFragment for a position on demand; FragmentStatePagerAdapter saves and
     * restores page state itself, so this adapter holds no page references.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 4;//4个页卡
        }

        @Override
        public Fragment getItem(int position) {
            // The position is appended as text to the base URL; for example, position 2 gives
            // Constant.HomeTypeUrl followed by "2".
            String url = Constant.HomeTypeUrl + position;
            System.out.println("positon" + position);
            return HomeFragment.newInstance(position, url);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            System.out.println("position Destory" + position);
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onClick(View v) {
        // Starts at 0, so a click from any other view id selects the first page.
        int index = 0;
        switch (v.getId()) {
            case R.id.text_one:
                index = 0;
                text_two2.setText("");
                text_three3.setText("");
                text_four4.setText("");
                text_one1.setText("所有");
                break;
            case R.id.text_two:
                index = 1;
                text_one1.setText("");
                text_three3.setText("");
                text_four4.setText("");
                text_two2.setText("最新");
                break;
            case R.id.text_three:
                index = 2;
                text_one1.setText("");
                text_two2.setText("");
                text_four4.setText("");
                text_three3.setText("推荐");
                break;
            case R.id.text_four:
                index = 3;
                text_one1.setText("");
                text_two2.setText("");
                text_three3.setText("");
                text_four4.setText("播放榜");
                break;
            default:
                break;
        }
        // currIndex is written after the pager switch, so a page-selected callback raised by that
        // switch still animates from the previous tab.
        viewPager.setCurrentItem(index);
        currIndex = index;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        System.out.println("mypos:" + position);
    }

    @Override
    public void onPageSelected(int position) {
        // setImg must run before currIndex is updated, because it reads currIndex as the start
        // point.
        setImg(position);
        currIndex = position;
        // Uses the same index-to-label mapping as onClick, so swiping and tapping leave the labels
        // in the same state.
        switch (position) {
            case 0:
                text_two2.setText("");
                text_three3.setText("");
                text_four4.setText("");
                text_one1.setText("所有");
                break;
            case 1:
                text_one1.setText("");
                text_three3.setText("");
                text_four4.setText("");
                text_two2.setText("最新");
                break;
            case 2:
                text_two2.setText("");
                text_one1.setText("");
                text_four4.setText("");
                text_three3.setText("推荐");
                break;
            case 3:
                text_two2.setText("");
                text_one1.setText("");
                text_three3.setText("");
                text_four4.setText("播放榜");
                break;
            default:
                break;
        }
    }

    private void setImg(int position) {
        // Both ends are absolute offsets from the view's laid-out position, because fillAfter only
        // keeps the final drawn frame and never moves the view; from tab 1 to tab 3 with one =
        // 140, it slides from 140 to 420.
        Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
        animation.setFillAfter(true);// true图片移动后停留在最后一帧上，图片不会回到原位置
        animation.setDuration(300);
        // 开始动画
        int_img.startAnimation(animation);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Tap handler bound to a fixed tab index: it shows the index in a toast, sets the labels as
     * onClick does and switches the pager, leaving currIndex to onPageSelected.
     */
    class MyOnClick implements View.OnClickListener {
        int index = 0;

        MyOnClick(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 0:
                    Toast.makeText(getActivity(), "index:" + index, Toast.LENGTH_SHORT).show();
                    text_two2.setText("");
                    text_three3.setText("");
                    text_four4.setText("");
                    text_one1.setText("所有");
                    break;
                case 1:
                    Toast.makeText(getActivity(), "index:" + index, Toast.LENGTH_SHORT).show();
                    text_one1.setText("");
                    text_three3.setText("");
                    text_four4.setText("");
                    text_two2.setText("最新");
                    break;
                case 2:
                    Toast.makeText(getActivity(), "index:" + index, Toast.LENGTH_SHORT).show();
                    text_one1.setText("");
                    text_two2.setText("");
                    text_four4.setText("");
                    text_three3.setText("推荐");
                    break;
                case 3:
                    Toast.makeText(getActivity(), "index:" + index, Toast.LENGTH_SHORT).show();
                    text_one1.setText("");
                    text_two2.setText("");
                    text_three3.setText("");
                    text_four4.setText("播放榜");
                    break;
                default:
                    break;
            }
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Fragment切换Adapter
     */
    class HomeFragmentAdapter extends FragmentPagerAdapter {
        //数据源
        private ArrayList<Fragment> mFragmentList = null;
        private int currentPageIndex = 0;

        /**
         * Stores the caller's list itself rather than a copy, so the pages and the count follow
         * that list.
         */
        public HomeFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentArrayList) {
            super(fm);
            this.mFragmentList = fragmentArrayList;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Any position past the end of the list falls back to the first fragment instead of
            // throwing.
            if (position < mFragmentList.size()) {
                fragment = mFragmentList.get(position);
            } else {
                fragment = mFragmentList.get(0);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // super.destroyItem is not called here; only the fragment's view is detached from the
            // container.
            container.removeView(mFragmentList.get(position).getView());
        }
    }
}
