package com.rentedex.apps.info.stat;

/**
 * 统计内容：内容代码(1 报送数、2 采用数、3 采用率、4 手动评分、5 系统积分、6 总分数、"id|category"、"id|magazine"、"id|score")及其顺序
 */
public class OrderContent {

	private int order;
	private String contentName;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
}
