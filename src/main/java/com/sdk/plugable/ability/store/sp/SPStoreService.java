/*
 * Persists typed values as strings through SPStoreManager, whose stores are selected by an
 * optional name. Writers turn primitives into text with String.valueOf, and Serializable objects
 * into base64 text of their Java serialization. Readers fetch the string back and parse or
 * deserialize it, falling back to a fixed value when that fails. The one-argument overloads pass a
 * null store name, leaving the choice of store to the manager, and init forwards the Context to
 * the manager.
 */
package com.sdk.plugable.ability.store.sp;

import android.content.Context;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.plugable.api.ability.store.IServiceStoreSP;
import com.sdk.plugable.ability.crypt.SecurityEncrypt;
import com.sdk.plugable.ability.store.sp.impl.SPStoreManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SPStoreService implements IServiceStoreSP {
	/**
	 * Log tag for the failure messages below, which include the store name, key and value.
	 */
	private static final String TAG = "SPStoreService";
	
	
    @Override
    public void init(Context context) {
        SPStoreManager.getInstance().init(context);
    }

	@Override
	public boolean contains(String key) {
		return SPStoreManager.getInstance().contains(key);
	}

	@Override
	public boolean contains(String spName, String key) {
		return SPStoreManager.getInstance().contains(spName, key);
	}

	@Override
	public void put(String key, String value) {
		// Every key-only put and get funnels into its named overload with spName null.
		this.put(null, key, value);
	}
	@Override
	public void put(String key, int value) {
		this.put(null, key, value);
	}
	@Override
	public void put(String key, long value) {
		this.put(null, key, value);
	}
	@Override
	public void put(String key, double value) {
		this.put(null, key, value);
	}
	@Override
	public void put(String key, float value) {
		this.put(null, key, value);
	}
	@Override
	public void put(String key, boolean value) {
		this.put(null, key, value);
	}
	@Override
	public void put(String key, Serializable value) {
		this.put(null, key, value);
	}
	
	
	@Override
	public void put(String spName, String key, String value) {
		SPStoreManager.getInstance().put(spName, key, value);
	}
	@Override
	public void put(String spName, String key, int value) {
		// Numbers and booleans are stored as their String.valueOf text, e.g. 7 → "7", 1.5f →
		// "1.5", true → "true", so the type is lost and the getter the reader picks decides how
		// the text is parsed.
		SPStoreManager.getInstance().put(spName, key, String.valueOf(value));
	}
	@Override
	public void put(String spName, String key, long value) {
		SPStoreManager.getInstance().put(spName, key, String.valueOf(value));
	}
	@Override
	public void put(String spName, String key, double value) {
		SPStoreManager.getInstance().put(spName, key, String.valueOf(value));
	}
	@Override
	public void put(String spName, String key, float value) {
		SPStoreManager.getInstance().put(spName, key, String.valueOf(value));
	}
	@Override
	public void put(String spName, String key, boolean value) {
		SPStoreManager.getInstance().put(spName, key, String.valueOf(value));
	}
	@Override
	public void put(String spName, String key, Serializable value) {
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		// Serializes value with ObjectOutputStream, base64-encodes the bytes via SecurityEncrypt
		// and stores the text; if the object or any of its fields is not serializable, the
		// exception is logged and nothing is written, so an earlier value under the key stays.
		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);

			oos.writeObject(value);

			byte[] bytes = bos.toByteArray();
            String valueStr = new String(SecurityEncrypt.base64Encode(bytes));
            
            SPStoreManager.getInstance().put(spName, key, valueStr);
		} catch (Exception e) {
			Logger.w(TAG, "put serializable value failed. <" + spName + ", " + key + ", " + value + ">");
		} finally {
			// The object stream is closed before the byte stream it wraps.
			FileUtil.safeCloseStream(oos);
			FileUtil.safeCloseStream(bos);
		}
	}
	

	@Override
	public String getString(String key) {
		return this.getString(null, key);
	}
	
	@Override
	public int getInt(String key) {
		return this.getInt(null, key);
	}
	@Override
	public long getLong(String key) {
		return this.getLong(null, key);
	}
	@Override
	public double getDouble(String key) {
		return this.getDouble(null, key);
	}
	@Override
	public float getFloat(String key) {
		return this.getFloat(null, key);
	}
	@Override
	public boolean getBoolean(String key) {
		return this.getBoolean(null, key);
	}
	@Override
	public Serializable getSerializable(String key) {
		return this.getSerializable(null, key);
	}
	
	
	@Override
	public String getString(String spName, String key) {
		return SPStoreManager.getInstance().getString(spName, key);
	}
	@Override
	public int getInt(String spName, String key) {
		// Text that Integer.valueOf cannot parse, including null, returns Integer.MIN_VALUE; a
		// value written as long 5 reads back as 5, but one written as double 5.0 is stored as
		// "5.0" and gives Integer.MIN_VALUE.
		String value = SPStoreManager.getInstance().getString(spName, key);
		int ret = Integer.MIN_VALUE;
		try {
			ret = Integer.valueOf(value);
		} catch (Exception e) {
			Logger.d(TAG, "getInt failed, invalid value. <" + spName + ", " + key + ", " + value + ">");
		}
		return ret;
	}
	@Override
	public long getLong(String spName, String key) {
		String value = SPStoreManager.getInstance().getString(spName, key);
		long ret = Long.MIN_VALUE;
		try {
			ret = Long.valueOf(value);
		} catch (Exception e) {
			Logger.d(TAG, "getLong failed, invalid value. <" + spName + ", " + key + ", " + value + ">");
		}
		return ret;
	}
	@Override
	public double getDouble(String spName, String key) {
		String value = SPStoreManager.getInstance().getString(spName, key);
		// Double.MIN_VALUE is the smallest positive double, so this fallback is just above zero;
		// getFloat uses Float.MIN_VALUE the same way.
		double ret = Double.MIN_VALUE;
		try {
			ret = Double.valueOf(value);
		} catch (Exception e) {
			Logger.d(TAG, "getDouble failed, invalid value. <" + spName + ", " + key + ", " + value + ">");
		}
		return ret;
	}
	@Override
	public float getFloat(String spName, String key) {
		String value = SPStoreManager.getInstance().getString(spName, key);
		float ret = Float.MIN_VALUE;
		try {
			ret = Float.valueOf(value);
		} catch (Exception e) {
			Logger.d(TAG, "getFloat failed, invalid value. <" + spName + ", " + key + ", " + value + ">");
		}
		return ret;
	}
	@Override
	public boolean getBoolean(String spName, String key) {
		String value = SPStoreManager.getInstance().getString(spName, key);
		// Boolean.valueOf never throws: it returns true only for "true" in any case, and false for
		// null or any other text.
		boolean ret = false;
		try {
			ret = Boolean.valueOf(value);
		} catch (Exception e) {
			Logger.d(TAG, "getBoolean failed, invalid value. <" + spName + ", " + key + ", " + value + ">");
		}
		return ret;
	}
	
	@Override
	public Serializable getSerializable(String spName, String key) {
		String value = SPStoreManager.getInstance().getString(spName, key);
		
		ObjectInputStream ois = null;
		ByteArrayInputStream bis = null;
		try {
            // Reverses put(spName, key, Serializable) by base64-decoding and then calling
            // readObject; any failure, such as a missing key or text written by a primitive put,
            // is logged and yields null.
            byte[] decode = SecurityEncrypt.base64Decode(value);
            bis = new ByteArrayInputStream(decode);
            ois = new ObjectInputStream(bis);
            Serializable ret = (Serializable) ois.readObject();
            return ret;
		} catch (Exception e) {
            Logger.d(TAG, "getSerializable failed, invalid value. <" + spName + ", " + key + ", " + value + ">");
        } finally {
            FileUtil.safeCloseStream(ois);
            FileUtil.safeCloseStream(bis);
        }
		return null;
	}
	
	

	@Override
	public void remove(String key) {
		// Unlike put and get, the key-only remove and clear call the manager's own one-argument
		// forms rather than passing a null store name, so the manager decides which store they
		// touch.
		SPStoreManager.getInstance().remove(key);
	}

	@Override
	public void remove(String spName, String key) {
		SPStoreManager.getInstance().remove(spName, key);
	}

	@Override
	public void clear() {
		SPStoreManager.getInstance().clear();
	}

	@Override
	public void clear(String spName) {
		SPStoreManager.getInstance().clear(spName);
	}

	
	
	
}
