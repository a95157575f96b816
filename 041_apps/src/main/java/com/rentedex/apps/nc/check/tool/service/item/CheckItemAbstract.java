/*
 * Base for check items. At construction it looks up a CheckEnum.ItemName entry by the concrete
 * subclass's simple name, and that entry supplies the item's name, sort order, type text and
 * top-level category. Subclasses provide only the result, the description and the correction.
 */
package com.rentedex.apps.nc.check.tool.service.item;

import com.rentedex.apps.nc.check.tool.manager.ItemFormCodeManger;
import com.rentedex.apps.nc.check.tool.util.CheckEnum;
import com.rentedex.ctp.util.Datetimes;

import java.util.Date;
import java.util.List;

/**
 * <b>功能[检测项]一般处理</b>
 */
public abstract class CheckItemAbstract implements CheckItemInterface{
	
	protected ItemFormCodeManger itemFormCodeManger = new ItemFormCodeManger();

	/**
	 * <b>功能[检测项]一级目录</b>
	 */
	@Override
	public String getIntegratedType() {
		return item.getIntegratedType();
	}

	/**
	 * 检测项排序
	 */
	@Override
	public int compareTo(CheckItemInterface arg0) {
		int otherSortId = arg0.getSortId();
		
		int sortId = this.getSortId();
		
		// Sorts ascending by sort id: with this at 3 and the other at 5 the result is -1, so this
		// item comes first.
		return otherSortId < sortId ? 1 : otherSortId > sortId ? -1 : 0;
		
	}

	/**功能[检测项]名*/
	private CheckEnum.ItemName item =  CheckEnum.ItemName.valueOfName(this.getClass().getSimpleName());

	@Override
	public List<CheckItemInterface> produce() {
		// Subclasses that spawn sub-items override this; by default there are none, which is
		// returned as null.
		return null;
	}

	protected int sort = 0;

	@Override
	public void setSortId(int id) {
		sort = id;
	}

	/**获取检测项顺序*/
	@Override
	public int getSortId() {
		// The order comes from the enum entry.
		return item.getSort();
	}

	/**获取[检测项]中文名称*/
	@Override
	public String getItemName() {
		return item.getValue();
	}

	/**
	 * 功能[检测项]可以类型
	 */
	@Override
	public String checkType() {
		return item.getType().getText();
	}

	/**
	 * 功能[检测项]结果
	 */
	@Override
	public abstract boolean getResult();
	
	/**
	 * 功能[检测项]结果描述
	 */
	@Override
	public abstract String getErrorDescription();
	

	/**
	 * 功能[检测项]修正
	 */
	@Override
	public abstract String getCorrect();


	/**
	 * 功能[检测项]检测日期
	 */
	@Override
	public String getCheckDate(){
		// Formats the moment of each call, so two calls can return different times.
		return Datetimes.formatDatetime(new Date(System.currentTimeMillis()));
	}
}
