/*
 * Holds four public static lists of service items, and nothing in this class fills or clears them.
 * Any code that uses them shares the same list instances.
 */
package com.zy.record;

import java.util.ArrayList;
import java.util.List;

public class CacheServiceRecord {

    //保养项目
    public static List<ServiceItemRecord> mainITEMS = new ArrayList<ServiceItemRecord>();
    //主要服务项目
    public static List<ServiceItemRecord> mainServiceITEMS = new ArrayList<ServiceItemRecord>();
    public static List<ServiceItemRecord> tmpMainServiceITEMS = new ArrayList<ServiceItemRecord>();
    public static List<jdServiceRecord> tmpServiceITEMS = new ArrayList<jdServiceRecord>();
}
