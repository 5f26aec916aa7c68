/*
 * Hosts one WebView that loads the url argument. While it is the page in view inside
 * HomeViewpagerFragment under MainActivity, it registers backHandler with the activity together
 * with whether the page can go back. setBackHandler runs when the view is created, on each history
 * update and when the fragment becomes visible, so the registered handler and flag follow the page
 * the user sees. After handling a back message, the handler re-registers to report the new back
 * state.
 */
package com.telnonor.knowledge.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnonor.knowledge.CustomApplication;
import com.telnonor.knowledge.activity.MainActivity;
import com.telnonor.knowledge.webview.Cloud;

/**
 * 显示一个网页(首页分类、视频列表)
 */
public class HomeFragment extends Fragment {
    private WebView webView;

    /**
     * 首页收到返回键(what = 1)时在网页中后退
     */
    private Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // canGoBack is checked again here, so a message with no history does nothing;
            // re-registering afterwards sends a fresh flag, e.g. false once the first page is
            // reached.
            if (msg.what == CustomApplication.HANDLER_MESS_ONE && webView.canGoBack()) {
                webView.goBack();
            }
            setBackHandler();
        }
    };

    public static HomeFragment newInstance(int position, String url) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        Cloud.load(webView, getActivity(), new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                setBackHandler();
            }
        }, getArguments().getString("url"));
        setBackHandler();
        return webView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager calls this when pages switch, so the newly shown page takes the back handler
        // over from the previous one.
        if (isVisibleToUser) {
            setBackHandler();
        }
    }

    /**
     * 首页当前显示的网页把返回键交给backHandler,网页能后退时才由它处理
     */
    private void setBackHandler() {
        // All four checks must hold: the view exists, the fragment sits in the home pager, it is
        // the page in view, and the host is MainActivity; otherwise nothing is registered.
        if (webView != null && getParentFragment() instanceof HomeViewpagerFragment && getUserVisibleHint()
                && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setHandler(backHandler, webView.canGoBack());
        }
    }
}
