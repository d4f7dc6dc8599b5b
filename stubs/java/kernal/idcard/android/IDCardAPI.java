// Stand-in for the recognition SDK's native ID-card engine (kernal.idcard.android.IDCardAPI), which
// no registry serves. No engine is here: initialising it always fails (non-zero), so it recognises
// nothing.
package kernal.idcard.android;

import android.telephony.TelephonyManager;

import com.kernal.lisence.DeviceFP;

public class IDCardAPI {
    public int InitIDCardTF(String userId, int modeFlag, String dataDir, DeviceFP deviceFP) {
        return -1;
    }

    public int InitIDCard(String userId, int modeFlag, String dataDir, TelephonyManager telephonyManager, DeviceFP deviceFP) {
        return -1;
    }
}
