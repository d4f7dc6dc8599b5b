/*
 * Sorts CarRecord objects by estimateendtime, with the direction fixed by the status passed to the
 * constructor: TRUE gives latest first, FALSE earliest first. Both strings are converted by
 * ServiceUtils.parseDateMillis and compared; for times 1000 and 2000, compare returns +1 when
 * status is TRUE, putting the 2000 record ahead, and -1 when it is FALSE.
 */
package com.zy.record;

import java.util.Comparator;

import unnamed.ServiceUtils;

/**
 * 按预计完成时间比较
 */
public class OuttimeComparator implements Comparator<CarRecord> {

    public Boolean status = Boolean.FALSE;

    public OuttimeComparator(Boolean status) {
        super();
        this.status = status;
    }

    @Override
    public int compare(CarRecord t, CarRecord t1) {
        // status is a boxed Boolean unboxed here, so a null passed to the constructor throws
        // NullPointerException on the first comparison.
        if (status) {
            if (ServiceUtils.parseDateMillis(t.getEstimateendtime()) < ServiceUtils.parseDateMillis(t1.getEstimateendtime())) {
                return +1;   // t1 comes first
            } else if (ServiceUtils.parseDateMillis(t.getEstimateendtime()) > ServiceUtils.parseDateMillis(t1.getEstimateendtime())) {
                return -1;   // t comes first
            } else {
                return 0;
            }
        } else {
            if (ServiceUtils.parseDateMillis(t.getEstimateendtime()) > ServiceUtils.parseDateMillis(t1.getEstimateendtime())) {
                return +1;   // t1 comes first
            } else if (ServiceUtils.parseDateMillis(t.getEstimateendtime()) < ServiceUtils.parseDateMillis(t1.getEstimateendtime())) {
                return -1;   // t comes first
            } else {
                return 0;
            }            
        }
    }
}
