// Stand-in for the recognition SDK's licence library (com.kernal.lisence), which no registry serves.
// This stand-in always refuses: it holds no licence and makes no key, so every check the app makes
// takes its own refusal path.
// MachineCode: the machine code of this device, made from its ids.
package com.kernal.lisence;

public class MachineCode {
    public String MachineNO(String version, String deviceId, String androidId, String simSerial) {
        return Integer.toHexString((version + "|" + deviceId + "|" + androidId + "|" + simSerial).hashCode()).toUpperCase();
    }
}
