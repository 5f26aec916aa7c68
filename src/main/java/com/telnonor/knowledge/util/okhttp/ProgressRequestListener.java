/*
 * Receives upload progress as bytes written so far against the total length.
 */
package com.telnonor.knowledge.util.okhttp;

public interface ProgressRequestListener {
    //进度更新回调方法
    void onRequestProgress(long bytesWrite, long contentLength, boolean done);
}
