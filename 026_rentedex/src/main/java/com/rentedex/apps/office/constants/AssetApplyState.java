/*
 * Lists the states of an asset application, each pairing a numeric code with a display text.
 * value() returns the code as an Integer and getValue() returns it as a String. getDesc() and
 * getText() both return the text.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 资产申请状态
 */
public enum AssetApplyState implements EnumsCode, OfficeEnum
{

    /**
     * Each text is fetched from ResourceUtil once, when the enum class is first loaded, and is
     * stored in key. Later lookups never re-resolve it.
     */
    delete(0, ResourceUtil.getString("office.constants.BookInfoApplyState.ysc.js")) // 已删除
    , pending(1, ResourceUtil.getString("office.workflow.state.unaduit.js"))    // 待审批
    , lending(5, ResourceUtil.getString("office.asset.assetUse.djc.js"))    // 待借出：审批通过
    , reminding(10, ResourceUtil.getString("office.asset.assetUse.dgh.js"))   // 待归还
    , oftenRemind(15, ResourceUtil.getString("office.asset.assetUse.cqjc.js"))  // 超期借出
    , reminded(20, ResourceUtil.getString("office.asset.assetUse.ygh.js"))  // 已归还
    , noPass(25,  ResourceUtil.getString("office.asset.assetUse.spbtg.js")) // 审批不通过    
    , noLend(30,  ResourceUtil.getString("office.asset.assetUse.jcbtg.js")) // 借出不通过
    , withdraw(35,  ResourceUtil.getString("office.asset.assetUse.ycx.js")) // 已撤销
    , pended(-100,  ResourceUtil.getString("office.asset.assetUse.ysp.js"))// 已审批

    ;

    public Integer value;
    /**
     * Despite its name, key holds the resolved display text, not a resource key.
     */
    public String key;
    
    private AssetApplyState(Integer value, String key)
    {
        this.value = value;
        this.key = key;
    }

	public final String getDesc() {
    	return this.key;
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
		  // Converts the code to text; for example, pending gives "1" and pended gives "-100".
		  return  String.valueOf(value);
	}
}
