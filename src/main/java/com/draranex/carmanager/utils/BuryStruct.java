/*
 * Report request body. Gson writes buriedPoint and params under those key names, and an empty
 * params map becomes "params":{}.
 */
package com.draranex.carmanager.utils;

import java.util.Map;

public class BuryStruct {

    private BuriedPointsDO buriedPoint;
    private Map<String, String> params;

    public BuryStruct(BuriedPointsDO buriedPoint, Map<String, String> params) {
        this.buriedPoint = buriedPoint;
        this.params = params;
    }
}
