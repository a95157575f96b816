/*
 * Declares the search-history DAO: per-member history lookup and clearing, plus hot-word lookup.
 */
package com.rentedex.apps.index.dao;

import com.rentedex.apps.index.po.IndexSearchHis;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;

import java.util.List;

public interface IndexSearchHisDAO extends CTPBaseHibernateDao<IndexSearchHis>{
	
	public List<String> findSearchHis(Long memberId);
	public int clearSearchHis(Long memberId);
	
	public List<String> findHotWord();

}
