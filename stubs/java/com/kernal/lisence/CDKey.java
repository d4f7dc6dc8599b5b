// Stand-in for the recognition SDK's licence library (com.kernal.lisence), which no registry serves.
// This stand-in always refuses: it holds no licence and makes no key, so every check the app makes
// takes its own refusal path.
// CDKey: checks an activation code against the machine code; no code passes.
package com.kernal.lisence;

public class CDKey {
    public boolean checkjhm(String code, String machineCode, String serial) {
        return false;
    }
}
