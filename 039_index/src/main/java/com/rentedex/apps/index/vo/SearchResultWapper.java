package com.rentedex.apps.index.vo;

import java.io.Serializable;

/**
 * 全文检索的一次查询结果（IndexApi.search）
 */
public class SearchResultWapper implements Serializable {

	private static final long serialVersionUID = 1L;
}
