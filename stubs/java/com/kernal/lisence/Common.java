// Stand-in for the recognition SDK's licence library (com.kernal.lisence), which no registry serves.
// This stand-in always refuses: it holds no licence and makes no key, so every check the app makes
// takes its own refusal path.
// Common: the SD card path, and the licence files' cipher, which isn't here: nothing is encrypted or
// decrypted (null), so no licence file can be read or written.
package com.kernal.lisence;

import android.os.Environment;

public class Common {
    public String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return "";
    }

    public String getDesPassword(String content, String key) {
        return null;
    }

    public String getSrcPassword(String content, String key) {
        return null;
    }
}
