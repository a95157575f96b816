// Stand-in for the host platform's cached single value.
package com.rentedex.ctp.common.cache;

public class CacheObject<T> {

    private volatile T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
