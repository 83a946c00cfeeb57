// Stand-in for the app framework com.nd.up91.core (not available): a small key-value cache.
package com.nd.up91.core.cache;

public interface ICache<K, V> {

    /** The value for the key, or null when absent. */
    V get(K key);

    void put(K key, V value);
}
