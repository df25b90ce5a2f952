/*
 * Base RNManagerInterface whose getConstants builds a fresh map on every call, holding only
 * primaryColor. Subclasses change that value by overriding primaryColor, which defaults to
 * "#000000".
 */
package com.draranex.carmanager.utils;

import com.souche.android.sdk.naughty.RNManagerInterface;

import java.util.HashMap;
import java.util.Map;

public abstract class DefaultRNManagerInterface implements RNManagerInterface {

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("primaryColor", primaryColor());
        return constants;
    }

    protected String primaryColor() {
        return "#000000";
    }
}
