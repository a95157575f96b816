package com.rentedex.apps.dashboard.bo;

/**
 * The weight of a second-level index, in percent, and the table, formula, condition, order and score field that rank it.
 */
public class SubIndexScoreSetBO {

	private Long id;
	private String indexType;
	private String parentIndexType;
	/**
	 * The weight in percent: 35 is 0.35.
	 */
	private int weightInt;
	/**
	 * Stopped where the plug-in that the index reads is not installed.
	 */
	private boolean hasStoped;
	private String tableName;
	private String formula;
	private String condition;
	private String orderby;
	private String categoryField;
	private String scoreField;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIndexType() {
		return indexType;
	}

	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}

	public String getParentIndexType() {
		return parentIndexType;
	}

	public void setParentIndexType(String parentIndexType) {
		this.parentIndexType = parentIndexType;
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

	public boolean isHasStoped() {
		return hasStoped;
	}

	public void setHasStoped(boolean hasStoped) {
		this.hasStoped = hasStoped;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public String getCategoryField() {
		return categoryField;
	}

	public void setCategoryField(String categoryField) {
		this.categoryField = categoryField;
	}

	public String getScoreField() {
		return scoreField;
	}

	public void setScoreField(String scoreField) {
		this.scoreField = scoreField;
	}
}
