/*
 * Parses JSON strings into objects with one shared Gson, either by class or by TypeToken for
 * generic types.
 */
package com.telnonor.knowledge.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

public class ResultParser {

    private static Gson gson = new Gson();

    public static <T> T parseJSON(String str, Class<T> clazz) {
        T clazzObj = null;
        try {
            // Blank input or a null class leaves the result null, and a JsonSyntaxException is
            // printed rather than thrown, so callers must check for null.
            if (!TextUtils.isEmpty(str) && clazz != null)
                clazzObj = gson.fromJson(str, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return clazzObj;
    }

    public static <T> T parseJSON(String str, TypeToken<T> typeToken) {
        T clazzObj = null;
        try {
            // The TypeToken keeps generic arguments, such as a List's element type, which a Class
            // cannot carry.
            if (!TextUtils.isEmpty(str) && typeToken != null)
                clazzObj = gson.fromJson(str, typeToken.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return clazzObj;
    }
}
