package com.rentedex.apps.dashboard.bo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The weight of a first-level index: its score field in RptIndexScore, its weight in percent and its second-level indexes.
 */
public class IndexScoreSetBO {

	private Long id;
	/**
	 * The score field of this index in RptIndexScore, such as zyxtScore.
	 */
	private String field;
	/**
	 * The weight in percent: 35 is 0.35.
	 */
	private int weightInt;
	/**
	 * The second-level indexes, by index type (the name of an IndexScoreEnum).
	 */
	private Map<String, SubIndexScoreSetBO> children = new LinkedHashMap<String, SubIndexScoreSetBO>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public int getWeightInt() {
		return weightInt;
	}

	public void setWeightInt(int weightInt) {
		this.weightInt = weightInt;
	}

	/**
	 * The weight as a fraction: 0.35 for 35.
	 */
	public Double getWeight() {
		return weightInt / 100D;
	}

	public Map<String, SubIndexScoreSetBO> getChildren() {
		return children;
	}

	public SubIndexScoreSetBO getChildren(String indexType) {
		return children.get(indexType);
	}

	public void addChildren(String indexType, SubIndexScoreSetBO child) {
		children.put(indexType, child);
	}
}
