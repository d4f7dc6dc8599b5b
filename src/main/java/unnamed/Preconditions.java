/*
 * Static guards that throw when a condition fails. checkState throws IllegalStateException,
 * checkArgument and checkNotEmpty throw IllegalArgumentException, and checkNotNull throws
 * NullPointerException. The message object becomes text through String.valueOf only on failure, so
 * a null message reads "null".
 */
package unnamed;

import android.text.TextUtils;

public final class Preconditions {
    public static void checkState(boolean b, Object obj) {
        if(!b) {
            throw new IllegalStateException(String.valueOf(obj));
        }
    }

    /**
     * Formats the message only on failure; for example ("id %d", 5) gives "id 5".
     */
    public static void checkState(boolean b, String str, Object... objArr) {
        if(!b) {
            throw new IllegalStateException(String.format(str, objArr));
        }
    }

    /**
     * Returns its argument, so the check can sit inline in an assignment or call.
     */
    public static <T> T checkNotNull(T obj, Object obj2) {
        if(obj == null) {
            throw new NullPointerException(String.valueOf(obj2));
        } else {
            return obj;
        }
    }

    public static void checkArgument(boolean z, Object obj) {
        if(!z) {
            throw new IllegalArgumentException(String.valueOf(obj));
        }
    }

    public static void checkState(boolean z) {
        if(!z) {
            throw new IllegalStateException();
        }
    }

    public static void checkArgument(boolean z) {
        if(!z) {
            throw new IllegalArgumentException();
        }
    }

    public static String checkNotEmpty(String str, Object obj) {
        // TextUtils.isEmpty treats both null and zero-length strings as empty; a string of spaces
        // passes.
        if(TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException(String.valueOf(obj));
        } else {
            return str;
        }
    }

    public static String checkNotEmpty(String str) {
        if(TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Given String is empty or null");
        } else {
            return str;
        }
    }

    public static <T> T checkNotNull(T t) {
        if(t == null) {
            throw new NullPointerException("null reference");
        } else {
            return t;
        }
    }
}
