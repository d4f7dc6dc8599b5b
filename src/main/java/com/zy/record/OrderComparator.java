/*
 * Sorts OrderRecord objects by createtime descending, newest first: for times 1000 and 2000,
 * compare returns +1, placing the 2000 record ahead, and equal millisecond values from
 * ServiceUtils.parseDateMillis return 0.
 */
package com.zy.record;

import java.util.Comparator;

import unnamed.ServiceUtils;

/**
 * 工单比较
 */
public class OrderComparator implements Comparator<OrderRecord> {

    @Override
    public int compare(OrderRecord t, OrderRecord t1) {
        if (ServiceUtils.parseDateMillis(t.getCreatetime()) < ServiceUtils.parseDateMillis(t1.getCreatetime())) {
            return +1;   // t1 comes first
        }
        else if (ServiceUtils.parseDateMillis(t.getCreatetime()) > ServiceUtils.parseDateMillis(t1.getCreatetime())) {
            return -1;   // t comes first
        }
        else {
            return 0;
        }
    }    
}
