/*
 * Collects the axis, series and mark-line data for one chart. The single-value setter overloads
 * append to lists created in the instance initializer, so categories and series values stay
 * aligned by position when they are added in pairs. The list setters replace those lists instead.
 */
package com.rentedex.apps.wfanalysis.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkflowChartDetailVO {
	private List<String> categoryData;
	private List<Double> seriesData;
	private List<List<Map<String, Object>>> markLineData;
	
	{
		categoryData = new ArrayList<String>();
		seriesData = new ArrayList<Double>();
		markLineData = new ArrayList<List<Map<String, Object>>>();
	}

	public List<String> getCategoryData() {
		return categoryData;
	}

	public void setCategoryData(List<String> categoryData) {
		this.categoryData = categoryData;
	}
	public void setCategoryData(String categoryData) {
		this.categoryData.add(categoryData);
	}

	public List<Double> getSeriesData() {
		return seriesData;
	}

	public void setSeriesData(List<Double> seriesData) {
		this.seriesData = seriesData;
	}
	public void setSeriesData(Double seriesData) {
		this.seriesData.add(seriesData);
	}

	public List<List<Map<String, Object>>> getMarkLineData() {
		return markLineData;
	}

	/**
	 * Unlike the other setters, this one only appends the given list as one more mark line; the
	 * outer list cannot be replaced.
	 */
	public void setMarkLineData(List<Map<String, Object>> markLineData) {
		this.markLineData.add(markLineData);
	}
}
