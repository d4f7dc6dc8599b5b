// Stand-in for the recognition SDK's licence library (com.kernal.lisence), which no registry serves.
// This stand-in always refuses: it holds no licence and makes no key, so every check the app makes
// takes its own refusal path.
// ProcedureAuthOperate: activation (online or by serial number), which isn't here, so it refuses; the
// original licence file, which nothing can read without the cipher.
package com.kernal.lisence;

import android.content.Context;

public class ProcedureAuthOperate {
    public Context context;

    public ProcedureAuthOperate(Context context) {
        this.context = context;
    }

    public int getDalbeliaAuth(String projectType, String projectCode, String project_code, String machineCode,
            String deviceId, String androidId, String simSerial, String appVersion) {
        return -1;
    }

    public String getOriginalAuthFilePathByProjectType(String projectType) {
        return new Common().getSDPath() + "/dalbelia/" + projectType + ".lsc";
    }

    public String[] readOriginalAuthFileContent(String path) {
        return null;
    }
}
