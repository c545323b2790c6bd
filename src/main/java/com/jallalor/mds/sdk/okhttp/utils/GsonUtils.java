/*
 * Static wrappers around a single shared Gson instance for turning JSON text into objects and
 * objects back into JSON.
 */
package com.jallalor.mds.sdk.okhttp.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        // Parses the whole text as a JSON array and converts each element to cls; a top level that
        // is not an array makes getAsJsonArray throw IllegalStateException.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }

    public static String toJsonStr(Object object) {
        return gson.toJson(object);
    }
}
