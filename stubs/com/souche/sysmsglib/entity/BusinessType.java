// Stand-in for a message business type: holds its second-level type code and name.
package com.souche.sysmsglib.entity;

public class BusinessType {
    private TypeLevel typeLevel2;

    public TypeLevel getTypeLevel2() {
        return typeLevel2;
    }

    public static class TypeLevel {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
