/*
 * Orders CtpOrgUserMapper entries by action time, latest first, and puts entries with no action
 * time after those that have one. getInstance lazily creates one shared comparator.
 */
package com.rentedex.apps.ntp.util;

import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;

import java.util.Comparator;

public class CompareSortEntity implements Comparator<CtpOrgUserMapper> {
	
	private static CompareSortEntity compareSortEntity = null;
	
	public static CompareSortEntity getInstance()
	{
		if(compareSortEntity == null)
			compareSortEntity = new CompareSortEntity();
		return compareSortEntity;
	}
	
	@Override
	public int compare(CtpOrgUserMapper o1, CtpOrgUserMapper o2)
	{
		int r = 0 ;
		// A null argument compares as equal to anything.
		if(null ==o1 || null==o2)
			r=0;
		else{
			// For example, 10:00 against 09:00 gives -1, so the 10:00 entry sorts first.
			if( null == o2.getActionTime() && null == o1.getActionTime())
				r=0;
			else if(null == o2.getActionTime() && null != o1.getActionTime())
				r=-1;
			else if(null != o2.getActionTime() && null == o1.getActionTime())
				r=1;
			else if(o1.getActionTime().after(o2.getActionTime()))
				r=-1;
			else if(o1.getActionTime().before(o2.getActionTime()))
				r=1;
			else 
				r=0;
		}
		return r;
	}

}
