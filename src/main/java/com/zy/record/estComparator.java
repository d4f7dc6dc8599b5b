/*
 * Orders OrderRecord objects by estimated end time, which ServiceUtils.parseDateMillis turns into
 * milliseconds. The status flag picks the direction: true sorts later times first, false sorts
 * earlier times first.
 */
package com.zy.record;

import java.util.Comparator;

import unnamed.ServiceUtils;

public class estComparator implements Comparator<OrderRecord> {

	public Boolean status = Boolean.FALSE;
	public estComparator(Boolean status){
		this.status = status;
	}
	@Override
	public int compare(OrderRecord o1, OrderRecord o2) {
		// With status true and end times of 1000 and 2000, o1 gets 1 and sorts after o2, so the
		// later time comes first. Equal times return 0. A null status throws NullPointerException
		// when it is unboxed here.
		if(status){
			if(ServiceUtils.parseDateMillis(o1.getEstimateendtime()) < ServiceUtils.parseDateMillis(o2.getEstimateendtime())){
				return 1;
			}else if(ServiceUtils.parseDateMillis(o1.getEstimateendtime()) > ServiceUtils.parseDateMillis(o2.getEstimateendtime())){
				return -1;
			}
		}else {
			if(ServiceUtils.parseDateMillis(o1.getEstimateendtime()) > ServiceUtils.parseDateMillis(o2.getEstimateendtime())){
				return 1;
			}else if(ServiceUtils.parseDateMillis(o1.getEstimateendtime()) < ServiceUtils.parseDateMillis(o2.getEstimateendtime())){
				return -1;
			}
		}
		return 0;
	}

}
