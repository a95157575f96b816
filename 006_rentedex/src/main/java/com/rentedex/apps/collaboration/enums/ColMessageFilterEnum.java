/*
 * Message-filter categories, each with an integer key. Keys follow declaration order except
 * overTime (9), which comes before fromTrigger (8), so the key must be read directly and not
 * worked out from ordinal().
 */
package com.rentedex.apps.collaboration.enums;

public enum ColMessageFilterEnum {
	colPutong(1), 
    colZhongYao(2),
    colFeiChangZhongYao(3),
    from2TemletePutong(4),
    from2TemleteZhongYao(5),
    from2TemleteFeiChangZhongYao(6),
    supervise(7),//督办
    overTime(9),
    fromTrigger(8);//手动待办新增
	
	public Integer key;
	ColMessageFilterEnum(Integer key){
		this.key = key;
	}

}
