package com.rentedex.apps.nc.check.tool.service.item;

import java.util.List;

/**
 * Items compare by sort id, so sorting a list of items follows that order.
 */
public interface CheckItemInterface extends Comparable<CheckItemInterface>{
	
	/**
	 * 检测产生的检测项
	 */
	List<CheckItemInterface> produce();
	
	/**
	 * 功能[检测项]可以类型
	 */
	String checkType();

	/**
	 * 功能[检测项] 设置排序
	 */
	void setSortId(int id);
	
	/**
	 * 功能[检测项] 获取排序
	 */
	int getSortId();
	
	/**
	 * 功能[检测项] 检测项名
	 */
	String getItemName();
	
	/**
	 * 功能[检测项]结果描述
	 */
	String getErrorDescription();
	
	/**
	 * 功能[检测项]修正
	 */
	String getCorrect();

	/**
	 * 功能[检测项]检测日期
	 */
	String getCheckDate();
	
	/**
	 * 功能[检测项]结果
	 */
	boolean getResult();
	
	/**
	 * <b>功能[检测项]一级目录</b>
	 */
	String getIntegratedType();
	

}
