/*
 * Lists the states of a vehicle-use application as numeric codes with display texts resolved once
 * at class load. The enum implements only OfficeEnum. It exposes the code through value() and the
 * text through getDesc(), and has no getText or getValue.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 用车申请状态
 */
public enum AutoApplyState implements OfficeEnum
{

    delete(0, ResourceUtil.getString("office.constants.BookInfoApplyState.ysc.js")) // 已删除
    , pending(1, ResourceUtil.getString("office.workflow.state.unaduit.js"))    // 待审批
    , sending(5, ResourceUtil.getString("office.workflow.state.unsend.js"))    // 待派车：审批通过
    , outing(10, ResourceUtil.getString("office.workflow.state.unout.js"))   // 待外出
    , remand(15,  ResourceUtil.getString("office.workflow.state.unback.js"))  // 待返回
    , remanded(20, ResourceUtil.getString("office.workflow.state.backed.js"))  // 已返回
    , noPass(25,  ResourceUtil.getString("office.workflow.state.aduit.not.js")) // 审批不通过    
    , noSend(30,  ResourceUtil.getString("office.workflow.state.send.not.js")) // 派车不通过
    , withdraw(35,  ResourceUtil.getString("office.workflow.state.revoked.js")) // 已撤销
    , pended(-100, ResourceUtil.getString("office.workflow.state.aduited.js"))// 已审批

    ;

    public Integer value;
    public String key;
    
    private AutoApplyState(Integer value, String key)
    {
        this.value = value;
        this.key = key;
    }
    	  /**
    	   * Returns the text captured at class load, not a fresh lookup.
    	   */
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
    
    
}
