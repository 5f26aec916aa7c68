/*
 * Receives download progress as bytes read so far against the total length.
 */
package com.telnonor.knowledge.util.okhttp;

public interface ProgressResponseListener {
    //进度更新回调方法
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
