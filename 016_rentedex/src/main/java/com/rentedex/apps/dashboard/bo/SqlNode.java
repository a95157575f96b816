/*
 * Plain holder pairing a query text with the database category it targets and a flag telling
 * whether the text is HQL rather than SQL.
 */
package com.rentedex.apps.dashboard.bo;

/**
 * SQL容器
 */
public class SqlNode {
	/**
	 * 数据库分类
	 */
	private String dbCategory;
	/**
	 * 是否hql语句
	 */
	private boolean isHql;
	/**
	 * sql语句
	 */
	private String sqlText;

	public String getDbCategory() {
		return dbCategory;
	}

	public void setDbCategory(String dbCategory) {
		this.dbCategory = dbCategory;
	}

	public boolean getIsHql() {
		return isHql;
	}

	public void setIsHql(boolean isHql) {
		this.isHql = isHql;
	}

	public String getSqlText() {
		return sqlText;
	}

	public void setSqlText(String sqlText) {
		this.sqlText = sqlText;
	}
}
