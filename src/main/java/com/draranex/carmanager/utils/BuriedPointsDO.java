package com.draranex.carmanager.utils;

// Serialized by Gson as the request body, so the field names are the JSON keys.
public class BuriedPointsDO {

    private String appCode;
    private String buriedName;
    private String functionalRegion;
    private String number;
    private String pageDisplayId;
    private String typeId;

    public BuriedPointsDO(String appCode, String buriedName, String functionalRegion, String number,
                          String pageDisplayId, String typeId) {
        this.appCode = appCode;
        this.buriedName = buriedName;
        this.functionalRegion = functionalRegion;
        this.number = number;
        this.pageDisplayId = pageDisplayId;
        this.typeId = typeId;
    }
}
