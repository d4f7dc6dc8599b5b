// Stand-in for the recognition SDK's licence library (com.kernal.lisence), which no registry serves.
// This stand-in always refuses: it holds no licence and makes no key, so every check the app makes
// takes its own refusal path.
// DateAuthFileOperate: the date licence checks; they refuse (never "expired", which the app would
// let through).
package com.kernal.lisence;

import java.io.File;

public class DateAuthFileOperate {
    public static Boolean judgeDateAuthFileBoolean(String path) {
        return new File(path).exists();
    }

    public int getDateAuth(String path, String devCode, String projectType, String deviceId) {
        return -1;
    }

    public int getOldDateAuth(String path, String devCode, String deviceId) {
        return -1;
    }

    public String getEndDateString() {
        return "";
    }
}
