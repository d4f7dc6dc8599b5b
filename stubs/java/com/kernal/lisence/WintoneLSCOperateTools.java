// Stand-in for the recognition SDK's licence library (com.kernal.lisence), which no registry serves.
// This stand-in always refuses: it holds no licence and makes no key, so every check the app makes
// takes its own refusal path.
// WintoneLSCOperateTools: reads the XML licence file for a device; there is none.
package com.kernal.lisence;

public class WintoneLSCOperateTools {
    public static WintoneLSCXMLInformation ReadAuthFile(String deviceId) {
        return null;
    }
}
