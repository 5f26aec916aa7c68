/*
 * Shows one web page with an optional title bar, set up from three intent extras: webUrl goes to
 * Cloud.load with a plain WebViewClient, title fills the title text, and isHidden set to true
 * hides the bar. The back button only finishes the activity. downFile saves a URL into the public
 * Downloads directory through OkHttpClientManager and reports the result with a toast; the toast
 * can touch the UI because that class delivers its callbacks on the main thread.
 */
package com.telnonor.knowledge.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.telnonor.knowledge.R;
import com.telnonor.knowledge.util.OkHttpClientManager;
import com.telnonor.knowledge.util.UniversUtils;
import com.telnonor.knowledge.webview.Cloud;

import java.io.File;

/**
 * 网页界面:webUrl为网页地址,title为标题,isHidden为true时隐藏标题栏
 */
public class WebviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The extra defaults to false, so the bar stays unless the caller asks for it to go; GONE
        // also frees the space the bar took.
        if (getIntent().getBooleanExtra("isHidden", false)) {
            findViewById(R.id.rl_title).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Cloud.load(findViewById(R.id.webview), this, new WebViewClient(), getIntent().getStringExtra("webUrl"));
    }

    /**
     * 下载文件到下载目录
     */
    public void downFile(String url, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The result of mkdirs is not checked; if the directory can't be written, the download
        // ends in onError with the failure toast.
        dir.mkdirs();
        OkHttpClientManager.downloadAsyn(url, new File(dir, fileName), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                UniversUtils.showToast(WebviewActivity.this, "下载失败!");
            }

            @Override
            public void onResponse(String path) {
                UniversUtils.showToast(WebviewActivity.this, "文件已保存到" + path);
            }
        });
    }
}
