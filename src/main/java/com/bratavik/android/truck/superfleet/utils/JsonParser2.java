/*
 * Wraps one shared Jackson ObjectMapper in static helpers that read JSON into objects, typed lists
 * or string maps, and write objects back to JSON. The static initializer builds the mapper once,
 * through CommonUtils.createJsonMapper, before any helper can run. parse, parseList and toJson
 * pass IOException on to the caller. parseMap, parseOrNull and toJsonOrNull log the exception
 * through TruckLogger and return a fallback instead.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public final class JsonParser2 {

    private static ObjectMapper mapper;

    private static final String TAG = "ParserJson";

    private JsonParser2() {
    }

    static {
        if (mapper == null) {
            mapper = CommonUtils.createJsonMapper();
        }
    }

    public static <T> T parse(String jsonString, Class<T> clazz) throws IOException {
        return mapper.readValue(jsonString, clazz);
    }

    public static <T> List<T> parseList(String jsonString, Class<T> clazz) throws IOException {
        // Builds a List-of-clazz collection type so that each element becomes a clazz instance
        // rather than a generic map.
        return mapper.readValue(jsonString, mapper.getTypeFactory().constructCollectionType(List.class, clazz));
    }

    public static <T> String toJson(T obj) throws IOException {
        return mapper.writeValueAsString(obj);
    }

    public static Map<String,String> parseMap(String jsonString){
        // Starts as an empty map, so empty or null input and a parse failure both return an empty
        // map.
        Map<String,String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(jsonString)){
            try {
                // The anonymous TypeReference subclass keeps the Map<String,String> generic type,
                // which Jackson could not see from a plain Map.class.
                map = mapper.readValue(jsonString,new TypeReference<Map<String,String>>() {
                });
            } catch (IOException e) {
                TruckLogger.logException(TAG, e);
            }
        }
        return map;
    }

    public static <T> String toJsonOrNull(T obj) {
        String jsonString = null;
        try {
            jsonString = mapper.writeValueAsString(obj);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
        return jsonString;
    }

    public static <T> T parseOrNull(String jsonString, Class<T> clazz) {
        // Stays null for empty or null input and for a parse failure, so callers must check the
        // result.
        T data = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                data = mapper.readValue(jsonString, clazz);
            } catch (IOException e) {
                TruckLogger.logException(TAG, e);
            }
        }
        return data;
    }
}
