/*
 * Router parameter parser. A value whose trimmed text starts with { or [ is parsed by Gson into
 * maps and lists. Any other value, including text that fails to parse such as "{route", comes back
 * unchanged and untrimmed.
 */
package com.draranex.carmanager.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.souche.android.router.core.Router;

public class RouterParamJsonAdditionalSupport implements Router.ParamParser {

    private final Gson gson = new Gson();

    @Override
    public Object parse(String value) {
        String text = value.trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                // Parsing to Object.class yields Gson's map and list types; numbers come back as
                // Double, so {"a":1} becomes a map with a = 1.0.
                return gson.fromJson(text, Object.class);
            } catch (JsonParseException e) {
                // Not JSON: the plain value stays.
            }
        }
        return value;
    }
}
