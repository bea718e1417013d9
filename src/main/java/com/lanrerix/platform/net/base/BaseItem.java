/*
 * Holds loosely typed values by key and converts them when read. Each getter uses a stored Number
 * or Boolean directly; otherwise it parses the value's string form and falls back to a default.
 * The overloads without a default use 0 or false.
 */
package com.lanrerix.platform.net.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 键值数据项，取值时按需要的类型转换
 */
public class BaseItem {
	private Map<String, Object> values = new HashMap<String, Object>();

	public void put(String key, Object value) {
		// Storing null removes the key, so a null value and a missing key read the same way and
		// every getter returns its default.
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	/** 没有该键时返回null */
	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public String getString(String key, String defaultv) {
		String value = getString(key);
		return value == null ? defaultv : value;
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultv) {
		Object value = values.get(key);
		// A Number is narrowed, not parsed, so Double 4.5 gives 4, while the string "4.5" fails to
		// parse and gives defaultv. The string " 42 " gives 42 because of the trim.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value == null ? defaultv : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultv;
		}
	}

	public long getLong(String key) {
		return getLong(key, 0L);
	}

	public long getLong(String key, long defaultv) {
		Object value = values.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return value == null ? defaultv : Long.parseLong(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultv;
		}
	}

	public float getFloat(String key) {
		return getFloat(key, 0f);
	}

	public float getFloat(String key, float defaultv) {
		Object value = values.get(key);
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		try {
			return value == null ? defaultv : Float.parseFloat(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultv;
		}
	}

	public double getDouble(String key) {
		return getDouble(key, 0d);
	}

	public double getDouble(String key, double defaultv) {
		Object value = values.get(key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return value == null ? defaultv : Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultv;
		}
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultv) {
		Object value = values.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Any present value other than "true" in any letter case reads as false, not as defaultv;
		// "1" and "yes" both give false.
		return value == null ? defaultv : Boolean.parseBoolean(value.toString().trim());
	}
}
