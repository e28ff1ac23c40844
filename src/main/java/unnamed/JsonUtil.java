/*
 * Converts parameter bundles and nested values into org.json structures. toJsonValue dispatches on
 * the value's type: it recurses into mapToJson for nested maps and serializeList for lists, and
 * hands ConvertibleValue to the caller's converter. Each method first asks CrashShieldHandler
 * whether JsonUtil is flagged, returning null if so, and routes any throwable to handleThrowable,
 * returning null instead of propagating it.
 */
package unnamed;

import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtil {
	private JsonUtil() {
		//no op
	}

	/**
	 * Converts each element in iteration order through toJsonValue, so list elements follow the
	 * same type rules as map values.
	 */
	private static JSONArray serializeList(final List list, final JsonUtil.ObjectConverter objectConverter) {
		if (CrashShieldHandler.isObjectCrashing(JsonUtil.class)) {
			return null;
		}
		try {
			final JSONArray jsonArray = new JSONArray();
			for (final Object entry : list) {
				jsonArray.put(JsonUtil.toJsonValue(entry, objectConverter));
			}
			return jsonArray;
		} catch (Throwable t) {
			CrashShieldHandler.handleThrowable(t, JsonUtil.class);
			return null;
		}
	}

	/**
	 * Public entry point; each bundle key becomes a JSON key with its converted value.
	 */
	public static JSONObject toJsonObject(final ParameterBundle bundle, final JsonUtil.ObjectConverter objectConverter) {
		if (CrashShieldHandler.isObjectCrashing(JsonUtil.class)) {
			return null;
		}
		try {
			final JSONObject result = new JSONObject();
			for (final String key : bundle.keys()) {
				result.put(key, toJsonValue(bundle.get(key), objectConverter));
			}
			return result;
		} catch (Throwable t) {
			CrashShieldHandler.handleThrowable(t, JsonUtil.class);
			return null;
		}
	}

	private static JSONObject mapToJson(final ParameterMap map, final JsonUtil.ObjectConverter objectConverter) {
		if (CrashShieldHandler.isObjectCrashing(JsonUtil.class)) {
			return null;
		}
		try {
			final JSONObject result = new JSONObject();
			for (final String key : map.keys()) {
				result.put(key, toJsonValue(map.get(key), objectConverter));
			}
			return result;
		} catch (Throwable t) {
			CrashShieldHandler.handleThrowable(t, JsonUtil.class);
			return null;
		}
	}

	/**
	 * null becomes JSONObject.NULL, and strings, booleans and the four listed number types pass
	 * through unchanged. A ConvertibleValue with no converter gives null, and any other type, for
	 * example a Short, throws, which the catch turns into null.
	 */
	public static Object toJsonValue(final Object value, final JsonUtil.ObjectConverter objectConverter) {
		if (CrashShieldHandler.isObjectCrashing(JsonUtil.class)) {
			return null;
		}
		try {
			if (value == null) {
				return JSONObject.NULL;
			} else if (value instanceof String ||
					value instanceof Boolean ||
					value instanceof Double ||
					value instanceof Float ||
					value instanceof Integer ||
					value instanceof Long) {
				return value;
			} else if (value instanceof ConvertibleValue) {
				if (objectConverter != null) {
					return objectConverter.convert((ConvertibleValue) value);
				} else {
					return null;
				}
			} else if (value instanceof ParameterMap) {
				return mapToJson((ParameterMap) value, objectConverter);
			} else if (value instanceof List) {
				return serializeList((List) value, objectConverter);
			} else {
				// Caught just below, so callers see null, not this exception.
				throw new IllegalArgumentException("Invalid object found for JSON serialization: " + value.toString());
			}
		} catch (Throwable t) {
			CrashShieldHandler.handleThrowable(t, JsonUtil.class);
			return null;
		}
	}

	/**
	 * Caller-supplied conversion of a ConvertibleValue into a JSON object.
	 */
	public interface ObjectConverter {
		JSONObject convert(ConvertibleValue value);
	}
}
