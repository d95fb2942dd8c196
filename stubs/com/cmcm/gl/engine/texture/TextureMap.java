/*
 * Stand-in for the GL renderer's texture registry map.
 */
package com.cmcm.gl.engine.texture;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map in insertion order whose values() is a list view: clearing it clears the map.
 */
public class TextureMap<K, V> {
    protected final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>();

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public int size() {
        return map.size();
    }

    public Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }

    public java.util.List<V> values() {
        return new AbstractList<V>() {
            @Override
            public V get(int i) {
                return new ArrayList<V>(map.values()).get(i);
            }

            @Override
            public int size() {
                return map.size();
            }

            @Override
            public void clear() {
                map.clear();
            }
        };
    }
}
