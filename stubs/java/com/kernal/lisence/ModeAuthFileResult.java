// Stand-in for the recognition SDK's licence library (com.kernal.lisence), which no registry serves.
// This stand-in always refuses: it holds no licence and makes no key, so every check the app makes
// takes its own refusal path.
// ModeAuthFileResult: what a mode licence file (authmode.lsc) allows; here no mode at all (no TF,
// SIM, project or device-type licence), and every project or device check refuses.
package com.kernal.lisence;

public class ModeAuthFileResult {
    public String[] prjmode_version = {};
    public String[] prjmode_closingdate = {};
    public String[] prjmode_app_name = {};
    public String[] prjmode_company_name = {};
    public String[] prjmode_packagename = {};
    public String[] prjmode_startdate = {};
    public String devcode = "";

    public boolean isCheckPRJMode(String projectType) {
        return false;
    }

    public boolean isTF(String projectType) {
        return false;
    }

    public boolean isSIM(String projectType) {
        return false;
    }

    public boolean isCheckDevType(String projectType) {
        return false;
    }

    public int isAllowDevTypeAndDevCode(String projectType, String devCode) {
        return -1;
    }

    public int isCheckPRJOK(String projectType, String devCode, String packageName, String appName, String companyName) {
        return -1;
    }

    public String getExpiratioTime() {
        return "";
    }
}
