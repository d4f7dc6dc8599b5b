/*
 * Lazy process-wide singleton. getInstance builds a candidate on every call, but compareAndSet
 * keeps only the first, so later Contexts are dropped. onResult ignores its argument.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

public class ServiceRegistry {
    public static final AtomicReference<ServiceRegistry> INSTANCE = new AtomicReference<>();

    public ServiceRegistry(Context context) {
    }

    public void onResult(fl result) {
    }

    public static ServiceRegistry getInstance(Context context) {
        INSTANCE.compareAndSet(null, new ServiceRegistry(context));
        return INSTANCE.get();
    }
}
