/*
 * Keeps at most a fixed number of entries in one access-ordered LinkedHashMap. Every read and
 * write marks its key as recent, and put drops the least recently used key before a new key would
 * overflow the cap. No method adds synchronization.
 */
package com.bratavik.android.truck.superfleet.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * @param <K>
 * @param <V>
 */
public class LruCache2<K, V> {

	private LinkedHashMap<K, V> map;

	/**
	 * This stays 50 unless the constructor gets a value from 1 to Integer.MAX_VALUE - 1.
	 */
	private int capacity = DEFAULT_CAPACITY;

	private final static int DEFAULT_CAPACITY = 50;

	public LruCache2() {
		this.initMap(DEFAULT_CAPACITY);
	}

	/**
	 * @param cap
	 *            最大缓存数
	 */
	public LruCache2(int cap) {
		this.initMap(cap);
	}

	private void initMap(int cap) {
		if (cap > 0 && cap < Integer.MAX_VALUE) {
			capacity = cap;
		}
		// The table is sized for at least 50 entries. A cap of 10 keeps capacity 10 but allocates
		// for 50, while a cap of 0 keeps 50.
		int initCap = Math.max(capacity, DEFAULT_CAPACITY);
		map = new LinkedHashMap<K, V>(initCap, 0.75f, true);
	}

	public V put(K key, V value) {
		// Only a new key on a full map evicts, and overwriting a key never does. With capacity 2
		// holding a then b, put(c) removes a.
		if (map.size() == capacity && !map.containsKey(key)) {
			// reached the cap
			evictEldest();
		}
		return map.put(key, value);
	}

	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public V evictEldest() {
		Iterator<Entry<K, V>> eldest = map.entrySet().iterator();
		// Iteration starts at the least recently accessed key. On an empty map, next() throws
		// NoSuchElementException.
		K eldestKey = eldest.next().getKey();
		return map.remove(eldestKey);
	}

	public V get(K key) {
		if (map.containsKey(key)) {
			V value = null;
			Set<Entry<K, V>> set = map.entrySet();
			Iterator<Entry<K, V>> it = set.iterator();
			Entry<K, V> cacheEntity = null;
			K k = null;
			while (it.hasNext()) {
				cacheEntity = it.next();
				k = cacheEntity.getKey();
				if (k.equals(key)) {
					// In access order, this get also moves the key to the most recent end.
					value = map.get(key);
					break;
				}
			}
			return value;
		} else
			return null;
	}

	public Collection<V> values() {
		return map.values();
	}

	public void clear() {
		map.clear();
	}

	public int size() {
		return map.size();
	}

	public V remove(K key) {
		return map.remove(key);
	}
}
