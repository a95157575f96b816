/*
 * Orders CtpEnumItem values by sortnumber and, when two share one, puts a parent before its direct
 * child; getInstance lazily creates one shared comparator.
 */
package com.rentedex.apps.voucher.util;

import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;

import java.util.Comparator;

/**
 * 排序实体
 * */
public class SortListUtil implements Comparator<CtpEnumItem>{
	private static SortListUtil compareSortEntity=null;
	
	@Override
	public int compare(CtpEnumItem o1, CtpEnumItem o2) {
		int r=0;
		// Any null argument yields 0, so a null compares equal to everything.
		if(o1!=null && o2!=null){
			if(o1.getSortnumber()>o2.getSortnumber()){
				r=1;
			}else if(o1.getSortnumber()<o2.getSortnumber()){
				r = -1;
			}else{
				//如果sortnumber相等时，需要判断父子的关系，没关系时返回排序为0的值。
				if(o1.getSortnumber().longValue()==o2.getSortnumber().longValue()){
					// With equal sortnumbers, if o1 is o2's child the result is 1, so o1 sorts
					// after its parent; unrelated items tie at 0.
					if(o1.getParentId().longValue()==o2.getId().longValue()){
						r=1;
					}else if(o2.getParentId().longValue()==o1.getId().longValue()){
						r=-1;
					}else{
						r=0;
					}
				}
			}
		}else{
			r=0;
		}
		return r;
	}
	public static SortListUtil getInstance(){
		if(compareSortEntity==null){
			compareSortEntity= new SortListUtil();
		}
		return compareSortEntity;
	}
	
}
