/*
 * Callbacks for an OkHttp call: the response on success, or the request and IOException on
 * failure.
 */
package com.telnonor.knowledge.util.okhttp;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public interface OkhttpLister {
    void requestOk(Response response);
    void requestError(Request request,IOException e);
}
