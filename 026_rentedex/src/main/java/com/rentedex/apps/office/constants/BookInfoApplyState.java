/*
 * Lists the states of a book-borrowing application as numeric codes with display texts resolved
 * once at class load. value() and getValue() expose the code as an Integer or a String. getText()
 * delegates to getDesc(), so both return the same text.
 */
package com.rentedex.apps.office.constants;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 图书借阅申请状态
 */
public enum BookInfoApplyState implements OfficeEnum,EnumsCode
{
    delete(0, ResourceUtil.getString("office.constants.BookInfoApplyState.ysc.js")) // 已删除
    , pending(1, ResourceUtil.getString("office.book.bookAudit.dsp.js"))    // 待审批
    , lending(5, ResourceUtil.getString("office.book.bookAudit.djc.js"))    // 待借出：审批通过
    , lended(10, ResourceUtil.getString("office.constants.BookInfoApplyState.yjc.js"))  // 已借出
    , noPass(15,  ResourceUtil.getString("office.asset.assetUse.spbtg.js")) // 审批不通过    
    , noLend(20,  ResourceUtil.getString("office.asset.assetUse.jcbtg.js")) // 借出不通过
    , withdraw(25,  ResourceUtil.getString("office.asset.assetUse.ycx.js")) // 已撤销
    , remand(30,  ResourceUtil.getString("office.constants.BookInfoApplyState.ygh.js")) // 已归还
    , pended(-100, ResourceUtil.getString("office.constants.BookInfoApplyState.ysp.js"))// 已审批
    ;

    public Integer value;
    public String key;
    
    private BookInfoApplyState(Integer value, String key)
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

	@Override
	public String getText() {
		// Delegating keeps getText and getDesc identical, so changing getDesc changes both.
		return getDesc();
	}

	@Override
	public String getValue() {
		// String concatenation turns the code into text; for example, remand gives "30".
		return value()+"";
	}
}
