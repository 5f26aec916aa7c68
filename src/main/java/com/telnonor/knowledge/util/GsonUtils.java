/*
 * Static JSON helpers that share one Gson instance: two parsers that return null instead of
 * throwing, a list parser that lets errors through, and a serializer.
 */
package com.telnonor.knowledge.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtils {

    private static Gson gson = new Gson();

    /**
     * JSON转换为对象
     *
     * @param jsonStr jsonstr
     * @param clazz   class
     * @return 解析结果，失败时为null
     */
    public static <T> T parseJsonObject(String jsonStr, Class<T> clazz) {
        T object = null;
        try {
            // Empty or null input, or a null class, skips parsing and returns null; malformed JSON
            // prints its stack trace and also yields null.
            if (!TextUtils.isEmpty(jsonStr) && clazz != null) {
                // Rebuilds the Gson if the static field has been cleared.
                if (gson == null)
                    gson = new Gson();
                object = gson.fromJson(jsonStr, clazz);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Takes a TypeToken so that generic targets keep their type arguments; null and empty input
     * behave as in the Class overload.
     */
    public static <T> T parseJsonObject(String jsonStr, TypeToken<T> typeToken) {
        T object = null;
        try {
            if (!TextUtils.isEmpty(jsonStr) && typeToken != null) {
                if (gson == null)
                    gson = new Gson();
                object = gson.fromJson(jsonStr, typeToken.getType());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * JSON转换为List
     *
     * @param jsonstr     jsonStr
     * @param typeToken   typeToken
     */
    public static <T> List<T> parseJsonArray(String jsonstr, TypeToken<List<T>> typeToken) {
        // No guards here: a JsonSyntaxException reaches the caller, and an anonymous TypeToken
        // subclass is needed to keep the element type.
        return gson.fromJson(jsonstr, typeToken.getType());
    }

    /**
     * 转换成Json
     */
    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

}
