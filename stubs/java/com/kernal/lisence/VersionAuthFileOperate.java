// Stand-in for the recognition SDK's licence library (com.kernal.lisence), which no registry serves.
// This stand-in always refuses: it holds no licence and makes no key, so every check the app makes
// takes its own refusal path.
// VersionAuthFileOperate: the version licence check; refuses.
package com.kernal.lisence;

public class VersionAuthFileOperate {
    public int getVersionAuthFile(String path, String devCode, String projectType, String versionCode, String deviceId) {
        return -1;
    }
}
