/*
 * Pairs a list of CtpAffair objects with a first-node count, which is a plain mutable holder with
 * no logic of its own.
 */
package com.rentedex.apps.ai.bo;

import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.List;

/**
 * @ClassName: SortWeightBO
 * @Description: 排序权重对象
 */
public class SortWeightBO {
	
	private List<CtpAffair> affairs;
	
	/**
	 * The default of 0 applies only until construction, because the sole constructor overwrites it
	 * with its argument, which may be null.
	 */
	private Integer firstNodeCount = 0;

	public SortWeightBO(List<CtpAffair> affairs, Integer firstNodeCount) {
		super();
		this.affairs = affairs;
		this.firstNodeCount = firstNodeCount;
	}

	public Integer getFirstNodeCount() {
		return firstNodeCount;
	}

	public void setFirstNodeCount(Integer firstNodeCount) {
		this.firstNodeCount = firstNodeCount;
	}

	public List<CtpAffair> getAffairs() {
		return affairs;
	}

	public void setAffairs(List<CtpAffair> affairs) {
		this.affairs = affairs;
	}
	
}
