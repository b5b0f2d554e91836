package com.soltevo.findtour.guider.guider.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * convertObj gives null for text that isn't the object; convertList and convertLists give an empty
 * ArrayList or LinkedList for missing text, so callers can iterate at once.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T convertObj(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            OakLog.e(e.getMessage());
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T convertList(String json, TypeToken<T> type) {
        T list = convert(json, type);
        return list != null ? list : (T) new ArrayList<Object>();
    }

    @SuppressWarnings("unchecked")
    public static <T> T convertLists(String json, TypeToken<T> type) {
        T list = convert(json, type);
        return list != null ? list : (T) new LinkedList<Object>();
    }

    private static <T> T convert(String json, TypeToken<T> type) {
        try {
            return gson.fromJson(json, type.getType());
        } catch (Exception e) {
            OakLog.e(e.getMessage());
            return null;
        }
    }
}
