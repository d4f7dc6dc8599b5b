// Stand-in for the recognition SDK's licence library (com.kernal.lisence), which no registry serves.
// This stand-in always refuses: it holds no licence and makes no key, so every check the app makes
// takes its own refusal path.
// ModeAuthFileOperate: reads a mode licence file; without the cipher nothing in it can be read, so
// the result allows no mode.
package com.kernal.lisence;

public class ModeAuthFileOperate {
    public ModeAuthFileResult ReadAuthFile(String content) {
        return new ModeAuthFileResult();
    }
}
