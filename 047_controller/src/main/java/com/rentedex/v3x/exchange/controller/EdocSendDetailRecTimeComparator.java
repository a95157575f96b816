/*
 * A stateless comparator for send details that reads only each detail's receive time.
 */
package com.rentedex.v3x.exchange.controller;

import com.rentedex.v3x.exchange.domain.EdocSendDetail;

import java.util.Comparator;

/**
 * Orders send details by receive time, newest first; details without a receive time come last.
 */
class EdocSendDetailRecTimeComparator implements Comparator<EdocSendDetail> {

	/**
	 * The controller argument is not stored, so instances carry no state.
	 */
	EdocSendDetailRecTimeComparator(ExchangeEdocController aThis) {
	}

	@Override
	public int compare(EdocSendDetail o1, EdocSendDetail o2) {
		// Identical references, including both null, compare equal; distinct time objects with
		// equal values fall through to the before/after checks.
		if(o1.getRecTime()==o2.getRecTime()) return 0;
		if (o1.getRecTime() == null)
			return 1;
			if (o1.getRecTime() == null && o2.getRecTime() == null)
				return 0;
		if (o2.getRecTime() == null)
			return -1;
		if (o1.getRecTime() != null && o2.getRecTime() != null) {
			// An earlier o1 returns 1, so it sorts after a later o2, giving newest-first order.
			if (o1.getRecTime().before(o2.getRecTime()))
				return 1;
			if (o1.getRecTime().after(o2.getRecTime()))
				return -1;
			return 0;
		}
		return -1;
	}
}
