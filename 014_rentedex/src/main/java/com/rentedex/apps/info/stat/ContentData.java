package com.rentedex.apps.info.stat;

import java.util.List;

/**
 * 一组统计内容，按统计结果的列顺序排列
 */
public class ContentData {

	private List<OrderContent> contents;

	public List<OrderContent> getContents() {
		return contents;
	}

	public void setContents(List<OrderContent> contents) {
		this.contents = contents;
	}
}
