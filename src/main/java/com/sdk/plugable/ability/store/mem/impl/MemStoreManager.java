/*
 * Holds arbitrary objects in one process-wide HashMap keyed by string, with typed getters that
 * accept either the matching boxed type or a String they can parse. Every map access synchronizes
 * on the map itself, and the typed getters all go through getObj, so each read takes the lock
 * once; nothing is persisted.
 */
package com.sdk.plugable.ability.store.mem.impl;

import java.util.HashMap;
import java.util.Map;

public class MemStoreManager {

	// 单例实现
	public static final MemStoreManager instance = new MemStoreManager();
	private MemStoreManager(){
	}
	public static MemStoreManager getInstance(){
		return instance;
	}

	
	
	/**
	 * Guarded by its own monitor in every method; a null value may be stored, and getObj then
	 * returns null just as it does for a missing key.
	 */
	private Map<String, Object> memStoreMap = new HashMap<String, Object>();
	
	
	
	public boolean contains(String key) {
		boolean ret = false;
		
		// Null or empty keys are rejected here, in put and in getObj, so such a key is never
		// stored.
		if(key == null || key.isEmpty()){
			return ret;
		}
		
		synchronized(memStoreMap){
			ret = memStoreMap.containsKey(key);
		}
		
		return ret;
	}
	
	public void put(String key, Object value) {
		if(key == null || key.isEmpty()){
			return;
		}
		
		synchronized(memStoreMap){
			memStoreMap.put(key, value);
		}
	}

	public Object getObj(String key) {
		Object ret = null;
		
		if(key == null || key.isEmpty()){
			return ret;
		}
		
		synchronized(memStoreMap){
			if(memStoreMap.containsKey(key)){
				ret = memStoreMap.get(key);
			}
		}
		
		return ret;
	}
	
	public String getString(String key) {
		String ret = null;
		
		Object value = getObj(key);
		if(value != null && value instanceof String){
			ret = (String)value;
		}
		
		return ret;
	}
	
	public int getInt(String key) {
		// Integer.MIN_VALUE marks a missing, unconvertible or unparsable value, and a caller
		// cannot tell it apart from a stored Integer.MIN_VALUE; a stored Long 5L also yields it,
		// since only Integer and String are converted.
		int ret = Integer.MIN_VALUE;
		
		Object value = getObj(key);
		if(value != null){
			if(value instanceof Integer){
				ret = (Integer)value;
			} else if(value instanceof String){
				try{
					ret = Integer.valueOf((String)value);
				}catch(Exception e){
				}
			}
		}
		
		return ret;
	}

	public long getLong(String key) {
		long ret = Long.MIN_VALUE;
		
		Object value = getObj(key);
		if(value != null){
			if(value instanceof Long){
				ret = (Long)value;
			} else if(value instanceof String){
				try{
					ret = Long.valueOf((String)value);
				}catch(Exception e){
				}
			}
		}
		
		return ret;
	}

	public double getDouble(String key) {
		// Double.MIN_VALUE is the smallest positive double (about 4.9E-324), not a negative
		// number, so this fallback sits just above zero.
		double ret = Double.MIN_VALUE;
		
		Object value = getObj(key);
		if(value != null){
			if(value instanceof Double){
				ret = (Double)value;
			} else if(value instanceof String){
				try{
					ret = Double.valueOf((String)value);
				}catch(Exception e){
				}
			}
		}
		
		return ret;
	}

	public float getFloat(String key) {
		float ret = Float.MIN_VALUE;
		
		Object value = getObj(key);
		if(value != null){
			if(value instanceof Float){
				ret = (Float)value;
			} else if(value instanceof String){
				try{
					ret = Float.valueOf((String)value);
				}catch(Exception e){
				}
			}
		}
		return ret;
	}
	
	public boolean getBoolean(String key) {
		boolean ret = false;
		
		Object value = getObj(key);
		if(value == null){
			ret = Boolean.FALSE;
		} else {
			if(value instanceof Boolean){
				ret = (Boolean)value;
			} else if(value instanceof String){
				try{
					// parseBoolean does not throw and ignores case: "TRUE" gives true, while "yes"
					// or "1" give false.
					ret = Boolean.parseBoolean((String)value);
				}catch(Exception e){
				}
			}
		}
		return ret;
	}
	
	public void remove(String key) {
		synchronized(memStoreMap){
			memStoreMap.remove(key);
		}
	}

	public void clear() {
		synchronized(memStoreMap){
			memStoreMap.clear();
		}
	}

}
