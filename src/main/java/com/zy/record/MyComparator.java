/*
 * Sorts CarRecord objects by createtime ascending, oldest first: both strings go through
 * ServiceUtils.parseDateMillis, the millisecond values are compared, and equal times return 0.
 */
package com.zy.record;

import java.util.Comparator;

import unnamed.ServiceUtils;

/**
 * 车辆对比
 */
public class MyComparator implements Comparator<CarRecord> {

    @Override
    public int compare(CarRecord t, CarRecord t1) {
        if (ServiceUtils.parseDateMillis(t.getCreatetime()) > ServiceUtils.parseDateMillis(t1.getCreatetime())) {
            return +1;   // t1 comes first
        }
        else if (ServiceUtils.parseDateMillis(t.getCreatetime()) < ServiceUtils.parseDateMillis(t1.getCreatetime())) {
            return -1;   // t comes first
        }
        else {
            return 0;
        }
    }    
}
