package com.rentedex.apps.m1.report.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

/**
 * 报表的一个图形：指标名、系列名、数据
 */
public class MChartList extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private List<String> indexNames;
	private List<String> serviesNames;
	/** 每个系列的数据 */
	private List<List<String>> dataList;
	/** 是否可用饼图 */
	private boolean flag = true;
	/** 是否有图形数据 */
	private boolean graphFlag;

	public List<String> getIndexNames() {
		return indexNames;
	}

	public void setIndexNames(List<String> indexNames) {
		this.indexNames = indexNames;
	}

	public List<String> getServiesNames() {
		return serviesNames;
	}

	public void setServiesNames(List<String> serviesNames) {
		this.serviesNames = serviesNames;
	}

	public List<List<String>> getDataList() {
		return dataList;
	}

	public void setDataList(List<List<String>> dataList) {
		this.dataList = dataList;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isGraphFlag() {
		return graphFlag;
	}

	public void setGraphFlag(boolean graphFlag) {
		this.graphFlag = graphFlag;
	}
}
