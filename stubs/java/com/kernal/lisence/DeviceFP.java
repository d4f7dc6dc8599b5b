// Stand-in for the recognition SDK's licence library (com.kernal.lisence), which no registry serves.
// This stand-in always refuses: it holds no licence and makes no key, so every check the app makes
// takes its own refusal path.
// DeviceFP: the device id handed to the recognition engine.
package com.kernal.lisence;

public class DeviceFP {
    public String deviceid;
}
