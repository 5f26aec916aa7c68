/*
 * Builds the fixed parameters for a request: a REQTIME timestamp, a SIGN made by MD5Util from a
 * constant prefix plus that timestamp, and a constant TOKEN.
 */
package com.telnonor.knowledge.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CommonParams {

    private Map<String, String> params;

    public CommonParams() {
        params = new HashMap<>();
        // Fifteen digits, down to milliseconds, in the device's local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssSSS");
        String currentTime = sdf.format(System.currentTimeMillis());
        String token = MD5Util.toMD5("knowledge" + currentTime);
        params.put("REQTIME", currentTime);
        params.put("SIGN", token);
        params.put("TOKEN", "knowledge");
    }

    public Map<String, String> getParams() {
        return params;
    }
}
