/*
 * Process-wide singleton that wraps Context.bindService and unbindService, and refuses to bind
 * when the target package is reported stopped. A level computed once decides whether the tracker
 * is disabled. When it is disabled, all four lists are one shared empty list and both caches stay
 * null. Otherwise each list is split on commas from a string read through vg. The two unbound
 * hooks do nothing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConnectionTracker {
    public static final Object LOCK = new Object();
    public static Integer cachedLevel = null;
    public static ConnectionTracker instance = null;

    /**
     * Computes the level once and caches it in a static field. A SecurityException falls back to
     * wg.b, which isDisabled treats as disabled.
     */
    public static int resolveLevel() {
        if(cachedLevel == null) {
            try {
                cachedLevel = zg.a() ? vg.a.a() : wg.b;
            } catch (SecurityException e) {
                cachedLevel = wg.b;
            }
        }
        return cachedLevel;
    }


    public static ConnectionTracker getInstance() {
        // Creation happens under LOCK, so concurrent callers share one instance.
        synchronized (LOCK) {
            if(instance == null) {
                instance = new ConnectionTracker();
            }
            return instance;
        }
    }

    public final List<String> excludedPackages;
    public final List<String> allowedServices;
    public final List<String> blockedServices;
    public final List<String> pendingServices;
    public xg bindingCache;
    public xg unbindingCache;

    public ConnectionTracker() {
        if(isDisabled()) {
            excludedPackages = Collections.emptyList();
            allowedServices = blockedServices = pendingServices = excludedPackages;
        } else {
            String s = vg.b.a();
            // A null string gives an empty list; otherwise "a,b" becomes [a, b]. Arrays.asList
            // returns a fixed-size list.
            excludedPackages = s == null ? Collections.EMPTY_LIST : Arrays.asList(s.split(","));
            String s1 = vg.c.a();
            allowedServices = s1 == null ? Collections.EMPTY_LIST : Arrays.asList(s1.split(","));
            String s2 = vg.d.a();
            blockedServices = s2 == null ? Collections.EMPTY_LIST : Arrays.asList(s2.split(","));
            String s3 = vg.e.a();
            pendingServices = s3 == null ? Collections.EMPTY_LIST : Arrays.asList(s3.split(","));
            // Both caches get 1024 as their first argument and a second argument read from vg.f.
            bindingCache = new xg(1024, vg.f.a());
            unbindingCache = new xg(1024, vg.f.a());
        }
    }

    @SuppressLint("UntrackedBindService")
    public void unbindService(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    public void onServiceUnbound(Context context, ServiceConnection serviceConnection, String s, Intent intent) {

    }

    public void onUnbound(Context context, ServiceConnection serviceConnection) {
    }

    @SuppressLint("UntrackedBindService")
    public boolean bindService(Context context, String name, Intent intent, ServiceConnection connection, int flags) {
        // Returns false without binding, so the caller's ServiceConnection is not connected.
        if(isPackageStopped(context, intent)) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        return context.bindService(intent, connection, flags);
    }

    public final boolean isDisabled() {
        return resolveLevel() == wg.b;
    }

    public final boolean isPackageStopped(Context context, Intent intent) {
        // An intent with no explicit component is never treated as stopped, because there is no
        // package name to check.
        ComponentName component = intent.getComponent();
        if(component == null) {
            return false;
        }
        return zg.b(context, component.getPackageName());
    }
}
