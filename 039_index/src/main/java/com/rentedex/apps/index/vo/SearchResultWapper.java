package com.rentedex.apps.index.vo;

import java.io.Serializable;

/**
 * 全文检索的一次查询结果（IndexApi.search）
 */
public class SearchResultWapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private int resultCount; // 命中总数
	private SearchResult[] searchResults = new SearchResult[0]; // 本页的结果

	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	public SearchResult[] getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(SearchResult[] searchResults) {
		this.searchResults = searchResults;
	}
}
