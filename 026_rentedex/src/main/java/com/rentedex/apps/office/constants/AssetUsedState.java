/*
 * Lists the usage states of an asset, with numeric codes 10, 15 and 20 and display texts resolved
 * once at class load. value() and getValue() expose the code as an Integer or a String, and
 * getText() returns the text.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * state of asset used
 */
public enum AssetUsedState implements EnumsCode, OfficeEnum
{
       reminding(10, ResourceUtil.getString("office.asset.assetUse.dgh.js")),  // 待归还
       oftenRemind(15, ResourceUtil.getString("office.asset.assetUse.cqjc.js")), // 超期借出
       /**
        * This shares code 20 with AssetApplyState.reminded but shows the free-state text instead
        * of the returned text.
        */
       reminded(20, ResourceUtil.getString("office.asset.query.state.free.js")), // 空闲：已归还

    ;

    public Integer value;
    public String key;
    
    private AssetUsedState(Integer value, String key)
    {
        this.value = value;
        this.key = key;
    }


	/**
	 * 重写方法value获取枚举值
	 */
	@Override
	public Integer value() {
		return this.value;
	}
	
    public String getText() {
        return key;
    }

    @Override
	public String getValue() {
		  // Returns the code as a string, for example "15" for oftenRemind.
		  return  String.valueOf(value);
	}
}
