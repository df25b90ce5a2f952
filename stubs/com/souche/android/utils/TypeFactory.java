// Stand-in for the utils type factory: makes a new value on demand.
package com.souche.android.utils;

public interface TypeFactory<T> {
    T newInstance();
}
