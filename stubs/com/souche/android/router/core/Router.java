// Stand-in for the protocol router: opens a protocol URI as a VIEW intent with its query parameters as extras.
package com.souche.android.router.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

public class Router {
    private static ParamParser paramParser;

    public static void setParamParser(ParamParser parser) {
        paramParser = parser;
    }

    public static void start(Context context, String protocol) {
        Uri uri = Uri.parse(protocol);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (uri.isHierarchical()) {
            ParamParser parser = paramParser;
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                intent.putExtra(name, (Serializable) (parser == null ? value : parser.parse(value)));
            }
        }
        context.startActivity(intent);
    }

    public interface ParamParser {
        Object parse(String value);
    }
}
