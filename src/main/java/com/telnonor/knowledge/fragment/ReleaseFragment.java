/*
 * Shows the release web page and lets it upload one picture. upload opens the system picker for
 * images; onActivityResult copies the chosen content to upload.jpg in the cache directory and
 * posts it as multipart field file to UploadUrl. On a reply whose code is "000" the returned
 * address goes to the page's showPhoto function. Each construction stores itself in the static
 * field that newInstance returns, so the newest instance is the one reached. Failures at each
 * stage end in a toast.
 */
package com.telnonor.knowledge.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.squareup.okhttp.Request;
import com.telnonor.knowledge.Constant;
import com.telnonor.knowledge.util.OkHttpClientManager;
import com.telnonor.knowledge.util.UniversUtils;
import com.telnonor.knowledge.webview.Cloud;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布页:网页中可选择图片上传
 */
public class ReleaseFragment extends Fragment {
    /**
     * Lets onActivityResult ignore results meant for other requests.
     */
    private static final int REQUEST_PHOTO = 1;
    private static ReleaseFragment fragment;
    private WebView webView;

    public ReleaseFragment() {
        //MainActivity创建的实例即是网页上传图片时使用的实例
        fragment = this;
    }

    public static ReleaseFragment newInstance() {
        if (fragment == null) {
            fragment = new ReleaseFragment();
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        Cloud.load(webView, getActivity(), new WebViewClient(), Constant.ReleaseUrl);
        return webView;
    }

    /**
     * 选择一张图片,选中后上传
     */
    public void upload() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, cancelled picks and an empty result are all ignored.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A fixed name means each pick overwrites the previous copy.
        File file = new File(getActivity().getCacheDir(), "upload.jpg");
        try {
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            // The picked content URI is read through the ContentResolver and streamed fully into
            // the file before the upload starts.
            sink.writeAll(Okio.source(getActivity().getContentResolver().openInputStream(data.getData())));
            sink.close();
        } catch (IOException e) {
            UniversUtils.showToast(getActivity(), "图片读取失败!");
            return;
        }
        // The callbacks arrive on the main thread, so the WebView and toasts can be used directly.
        OkHttpClientManager.postAsyn(Constant.UploadUrl, file, "file", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                UniversUtils.showToast(webView.getContext(), "图片上传失败!");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resp = new JSONObject(response);
                    // The code is trimmed before comparison; any other code shows the server's msg
                    // instead.
                    if ("000".equals(resp.getString("code").trim())) {
                        //把图片地址交给网页
                        webView.loadUrl("javascript:showPhoto('" + resp.getString("data") + "')");
                    } else {
                        UniversUtils.showToast(webView.getContext(), resp.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Reached when the reply isn't JSON or lacks code, data or msg.
                    UniversUtils.showToast(webView.getContext(), "图片上传失败!");
                }
            }
        });
    }
}
