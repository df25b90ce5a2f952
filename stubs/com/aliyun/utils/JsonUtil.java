// Stand-in for the JSON util: reads a string value, null when absent or JSON null.
package com.aliyun.utils;

import org.json.JSONObject;

public class JsonUtil {
    public static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
