// Stand-in for the recognition SDK's licence library (com.kernal.lisence), which no registry serves.
// This stand-in always refuses: it holds no licence and makes no key, so every check the app makes
// takes its own refusal path.
// WintoneLSCXMLInformation: the fields of an XML licence file.
package com.kernal.lisence;

public class WintoneLSCXMLInformation {
    public String anoString;
    public String snoString;
    public String deviceIdString;
}
