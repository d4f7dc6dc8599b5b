package com.zy.adapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Maps the server's JSON rows onto the record classes and back. A key sets the field of the same
 * name, through its setter "set" + Name when there is one. Keys without a field are ignored, and
 * absent keys keep the field's initial value. Values are read as the field's type: a String
 * field takes any value as text (JSON null gives "null", an object its JSON text).
 */
public class JSONHelper {

	public static <T> T parseObject(String json, Class<T> clazz) throws JSONException {
		return parseObject(new JSONObject(json), clazz);
	}

	public static <T> T parseObject(JSONObject jo, Class<T> clazz) throws JSONException {
		T bean;
		try {
			bean = clazz.newInstance();
		} catch (Exception e) {
			throw new JSONException("Cannot create " + clazz.getName());
		}
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String name = field.getName();
				if (!jo.has(name) || Modifier.isFinal(field.getModifiers())) {
					continue;
				}
				Class<?> type = field.getType();
				Object value;
				if (type == String.class) {
					value = jo.getString(name);
				} else if (type == Integer.class || type == int.class) {
					value = jo.getInt(name);
				} else if (type == Long.class || type == long.class) {
					value = jo.getLong(name);
				} else if (type == Double.class || type == double.class) {
					value = jo.getDouble(name);
				} else if (type == Float.class || type == float.class) {
					value = (float) jo.getDouble(name);
				} else if (type == Boolean.class || type == boolean.class) {
					value = jo.getBoolean(name);
				} else {
					continue;
				}
				try {
					Method setter = findSetter(c, name, type);
					if (setter != null) {
						setter.invoke(bean, value);
					} else {
						field.setAccessible(true);
						field.set(bean, value);
					}
				} catch (Exception e) {
					throw new JSONException("Cannot set " + name + ": " + e);
				}
			}
		}
		return bean;
	}

	private static Method findSetter(Class<?> c, String name, Class<?> type) {
		try {
			return c.getMethod("set" + name.substring(0, 1).toUpperCase() + name.substring(1), type);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * A record becomes a JSON object of its fields, a list a JSON array of them.
	 */
	public static String toJSON(Object object) throws JSONException {
		return toJSONValue(object).toString();
	}

	private static Object toJSONValue(Object object) throws JSONException {
		if (object instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) object) {
				array.put(toJSONValue(item));
			}
			return array;
		}
		if (object == null || object instanceof String || object instanceof Number || object instanceof Boolean) {
			return object == null ? JSONObject.NULL : object;
		}
		JSONObject jo = new JSONObject();
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || field.isSynthetic()) {
					continue;
				}
				try {
					field.setAccessible(true);
					jo.put(field.getName(), toJSONValue(field.get(object)));
				} catch (IllegalAccessException e) {
					throw new JSONException("Cannot read " + field.getName());
				}
			}
		}
		return jo;
	}
}
