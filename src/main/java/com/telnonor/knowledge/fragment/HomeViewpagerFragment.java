/*
 * Shows the home screen as a scrollable row of tabs over a ViewPager, with the tab list fetched
 * from the server. onActivityCreated resets the entry list and calls getUrl, which posts the saved
 * login account and, on a success code, fills homeVos from the response. Only then, and only if
 * the fragment still has a view, initViews builds one tab and one HomeFragment per entry in the
 * order received. Network errors and non-success codes leave the screen without tabs.
 */
package com.telnonor.knowledge.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnonor.knowledge.Constant;
import com.telnonor.knowledge.CustomApplication;
import com.telnonor.knowledge.R;
import com.telnonor.knowledge.adapter.TabFragmentAdapter;
import com.telnonor.knowledge.util.CommonParams;
import com.telnonor.knowledge.util.OkHttpClientManager;
import com.telnonor.knowledge.vo.HomeVo;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeViewpagerFragment extends Fragment {
    /**
     * Filled by the response callback and read by initViews; its order fixes the tab order and the
     * page index passed to each HomeFragment.
     */
    ArrayList<HomeVo> homeVos;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_home, container, false);
    }

    private ViewPager viewPager;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        homeVos =new ArrayList<HomeVo>();
        getUrl();
    }

    private void initViews() {
        TabLayout tabLayout = getView().findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> tabList = new ArrayList<>();
        // tabList and homeVos share size and order, so homeVos.get(i) below is the entry for tab
        // i. With two entries, tab 0 gets a HomeFragment built with index 0 and the first url, and
        // tab 1 gets index 1 and the second url.
        for (HomeVo homeVo:homeVos){
            tabList.add(homeVo.getName());
        }
        int size = tabList.size();
        for(int i=0; i<size; i++){
            String tabText = tabList.get(i);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabText);
            tabLayout.addTab(tab);
            Fragment fragment = HomeFragment.newInstance(i,homeVos.get(i).getUrl());
            fragmentList.add(fragment);
        }
        viewPager = getView().findViewById(R.id.viewPager);
        // Keeps up to five pages on each side of the current one alive, so switching among nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(5);
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getChildFragmentManager(),fragmentList,tabList);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(new pageChangeListenner(tabLayout));
        // Links the tabs to the pager so that tapping a tab changes the page.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);

    }
    /**
     * Passes page events straight to TabLayoutOnPageChangeListener, which moves the tab indicator
     * and selection as the pages scroll.
     */
    class pageChangeListenner extends TabLayout.TabLayoutOnPageChangeListener{
        public pageChangeListenner(TabLayout tabLayout) {
            super(tabLayout);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }
    }

    private void getUrl(){
        JSONObject inObj = new JSONObject();
        SharedPreferences userInfo = CustomApplication.customContext.getSharedPreferences(CustomApplication.SHARED_PREFERENCES_LENOVO,Activity.MODE_PRIVATE);
        // Falls back to an empty string when no account is saved, so the request is still sent,
        // with an empty phone.
        String account = userInfo.getString(CustomApplication.LOGIN_ACCOUNT, "");
        try {
            inObj.put("id", "0");
            inObj.put("phone", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //参数：
        Map<String, String> params = new CommonParams().getParams();
        // The JSON body travels as a single form field named RECDATA, next to the common
        // parameters.
        params.put("RECDATA", inObj.toString());
        System.out.println("params:" + params.toString());
        OkHttpClientManager.postAsyn(Constant.GetHomeUrl, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onBefore() {
                        super.onBefore();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String code = resp.getString("code");
                            // getString throws when a key is missing, so a response without code,
                            // msg or data ends in the outer catch and no tabs are built.
                            resp.getString("msg");
                            if ("000".equals(code.trim())) {
                                String data = resp.getString("data");   //解析后的数据
                                // Parse errors here are caught inside the success branch, so
                                // entries read before a bad element stay in homeVos and still
                                // become tabs.
                                try {
                                    JSONArray jsonArray  = new JSONArray(data);
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
                                        HomeVo homeVo = new HomeVo();
                                        homeVo.setId(jsonObject2.getString("id"));
                                        homeVo.setName(jsonObject2.getString("name"));
                                        homeVo.setOrderId(jsonObject2.getString("orderId"));
                                        homeVo.setUrl(jsonObject2.getString("url"));
                                        homeVos.add(homeVo);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The callback can arrive after the view is gone. getView() then
                                // returns null, and initViews would fail on findViewById.
                                if (getView() != null) {
                                    initViews();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
