/*
 * Message value object that adds to the fields inherited from MessageBaseVo a list of
 * ArrangeMessageListVo entries, stored as given.
 */
package com.rentedex.apps.xiaoz.message.vo;

import java.util.List;

public class ArrangeMessageVo extends MessageBaseVo{

	private List<ArrangeMessageListVo> dataList;

	public List<ArrangeMessageListVo> getDataList() {
		return dataList;
	}

	public void setDataList(List<ArrangeMessageListVo> dataList) {
		this.dataList = dataList;
	}
}
