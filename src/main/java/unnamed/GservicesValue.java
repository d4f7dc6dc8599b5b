/*
 * Typed flag value with a fixed key and default: the static value factories return anonymous
 * subclasses whose readValue asks the FlagProvider from provider() for an Integer, Long or String,
 * passing the default along. get wraps readValue and, on a SecurityException, retries once with
 * the Binder calling identity cleared.
 */
package unnamed;

import android.os.Binder;

public abstract class GservicesValue<T> {
    public static final Object LOCK = new Object();

    public final T defaultValue;
    public final String key;
    public T cachedValue = null;

    /**
     * Overloads are picked by the default's static type: value("k", 5) boxes to Integer and lands
     * here, while value("k", 5L) selects the Long version.
     */
    public static GservicesValue<Integer> value(String key, Integer defaultValue) {
        return new GservicesValue<Integer>(key, defaultValue) {
            @Override
            public Integer readValue(String key) {
                return getIntValue(key);
            }

            public Integer getIntValue(String key) {
                // Reads this.key, not the parameter, so the lookup always uses the key given at
                // construction.
                return provider().getInt(this.key, this.defaultValue);
            }
        };
    }

    public static GservicesValue<Long> value(String key, Long defaultValue) {
        return new GservicesValue<Long>(key, defaultValue) {
            @Override
            public Long readValue(String key) {
                return getLongValue(key);
            }

            public Long getLongValue(String key) {
                return provider().getLong(this.key, this.defaultValue);
            }
        };
    }

    public static GservicesValue<String> value(String key, String defaultValue) {
        return new GservicesValue<String>(key, defaultValue) {
            @Override
            public String readValue(String key) {
                return getStringValue(key);
            }

            public String getStringValue(String key) {
                return provider().getString(this.key, this.defaultValue);
            }
        };
    }

    public GservicesValue(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Override this method to read the value for this type of flag.
     */
    public abstract T readValue(String key);

    /**
     * Returns the value of this flag. If reading throws a SecurityException, the read is
     * retried with the calling identity cleared.
     */
    public final T get() {
        try {
            return readValue(key);
        } catch (SecurityException e) {
            // The token is restored in finally so the caller's identity comes back even if the
            // retry throws; a second SecurityException propagates to the caller.
            final long token = Binder.clearCallingIdentity();
            try {
                return readValue(key);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
    }

    public static FlagProvider provider() {

        return null;
    }

    public interface FlagProvider {
        String getString(String key, String defaultValue);
        Integer getInt(String key, Integer defaultValue);
        Long getLong(String key, Long defaultValue);
    }
}
