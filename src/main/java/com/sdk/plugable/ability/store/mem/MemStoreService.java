/*
 * Exposes the in-process key-value store through the IServiceStoreMem interface by forwarding
 * every call unchanged to the shared MemStoreManager singleton. It keeps no state of its own, so
 * separate instances all read and write the same map, while key checks, type conversion and
 * locking happen in the manager.
 */
package com.sdk.plugable.ability.store.mem;

import com.elrotec.plugable.api.ability.store.IServiceStoreMem;
import com.sdk.plugable.ability.store.mem.impl.MemStoreManager;

public class MemStoreService implements IServiceStoreMem {

	/**
	 * Each call fetches the singleton again; because the manager instance is a static final field,
	 * this always yields the same object.
	 */
	@Override
	public boolean contains(String key) {
		return MemStoreManager.getInstance().contains(key);
	}

	@Override
	public void put(String key, Object value) {
		MemStoreManager.getInstance().put(key, value);
	}

	@Override
	public Object getObj(String key) {
		return MemStoreManager.getInstance().getObj(key);
	}

	@Override
	public String getString(String key) {
		return MemStoreManager.getInstance().getString(key);
	}

	@Override
	public int getInt(String key) {
		return MemStoreManager.getInstance().getInt(key);
	}

	@Override
	public long getLong(String key) {
		return MemStoreManager.getInstance().getLong(key);
	}

	@Override
	public double getDouble(String key) {
		return MemStoreManager.getInstance().getDouble(key);
	}

	@Override
	public float getFloat(String key) {
		return MemStoreManager.getInstance().getFloat(key);
	}

	@Override
	public boolean getBoolean(String key) {
		return MemStoreManager.getInstance().getBoolean(key);
	}

	@Override
	public void remove(String key) {
		MemStoreManager.getInstance().remove(key);
	}

	@Override
	public void clear() {
		MemStoreManager.getInstance().clear();
	}
}
