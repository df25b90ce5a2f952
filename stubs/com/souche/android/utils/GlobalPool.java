// Stand-in for the utils global pool: named groups each holding the last registered factory.
package com.souche.android.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalPool {
    private static final Map<String, Group> GROUPS = new ConcurrentHashMap<>();

    public static Group group(String name) {
        return GROUPS.computeIfAbsent(name, key -> new Group());
    }

    public static class Group {
        private volatile TypeFactory<?> factory;

        public <T> void put(TypeFactory<T> typeFactory) {
            factory = typeFactory;
        }

        @SuppressWarnings("unchecked")
        public <T> T get() {
            TypeFactory<?> current = factory;
            return current == null ? null : (T) current.newInstance();
        }
    }
}
