// Stand-in for the JPush client's JCommonService, the service an app extends so the push SDK keeps
// a process alive; no registry serves it. With no push server it does nothing and binds nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
