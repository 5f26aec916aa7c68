/*
 * Bridges a WebView page to the app. load turns on JavaScript, registers a new bridge under NAME
 * bound to the given context, sets the client and then opens the URL. The page can then open the
 * video screen, read the stored user id or name, hand file downloads to the hosting
 * WebviewActivity, start a photo upload, and read the app's version code.
 */
package com.telnonor.knowledge.webview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import com.telnonor.knowledge.Constant;
import com.telnonor.knowledge.activity.VideoActivity;
import com.telnonor.knowledge.activity.WebviewActivity;
import com.telnonor.knowledge.fragment.ReleaseFragment;
import com.telnonor.knowledge.util.UniversUtils;
import com.telnonor.knowledge.vo.UserVo;

public class Cloud {
    public static final String NAME = "cloud"; //网页中调用的桥接对象名
    private Context context;

    public Cloud(Context context) {
        this.context = context;
    }

    /**
     * 网页开启JavaScript,加入桥接对象并打开url
     */
    public static void load(WebView webView, Context context, WebViewClient client, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Cloud(context), NAME);
        webView.setWebViewClient(client);
        webView.loadUrl(url);
    }

    @JavascriptInterface
    public void startVideoActivity(String videoUrl) {
        // A URL with no "http" anywhere in it is treated as relative to the server, so "/v/a.mp4"
        // becomes Constant.Server + "/v/a.mp4".
        if (!videoUrl.contains("http")) {
            videoUrl = Constant.Server + videoUrl;
        }
        Intent intent = new Intent(context, VideoActivity.class);
        // Starting an activity from a context that is not an Activity requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videoUrl", videoUrl);
        context.startActivity(intent);
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        UserVo user = UniversUtils.getUserInfo(context);
        String information = user.getUserid();
        // isEmpty also catches null, so the page receives "" rather than null.
        if (TextUtils.isEmpty(information)) {
            return "";
        }
        return information;
    }

    //获取姓名
    @JavascriptInterface
    public String getUserName() {
        UserVo user = UniversUtils.getUserInfo(context);
        String information = user.getName();
        if (TextUtils.isEmpty(information)) {
            return "";
        }
        return information;
    }

    @JavascriptInterface
    public void downFile(String url,String filname){
         WebviewActivity activity = (WebviewActivity) context;
        if (filname != null) {
            // Backslashes become slashes so that getName drops any Windows-style directory,
            // turning "C:\docs\a.pdf" into "a.pdf".
            filname = new File(filname.replace('\\', '/')).getName();
        }
        activity.downFile(url,filname);
    }

    @JavascriptInterface
    public void upLoadPhoto(){
        ReleaseFragment fragment = ReleaseFragment.newInstance();
        fragment.upload();
    }
    @JavascriptInterface
    public int getAppVersion() {
        return UniversUtils.getLocalVersionCode(context);
    }


}
