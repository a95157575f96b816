/*
 * Reads and clears each member's search history through Hibernate, and reads hot words from a
 * config table through JDBCAgent.
 */
package com.rentedex.apps.index.dao;

import com.rentedex.apps.index.po.IndexSearchHis;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexSearchHisDAOImpl extends BaseHibernateDao<IndexSearchHis>  implements IndexSearchHisDAO{

    private static final Log log = LogFactory.getLog(IndexSearchHisDAOImpl.class);
    
	@Override
	public List<String> findSearchHis(Long memberId) {
		// Grouping by term turns repeated searches into one row carrying the latest date. Rows are
		// sorted newest first, and soft-deleted entries (delFlag=1) are skipped.
		String hsql = "select h.term,max(createDate) from IndexSearchHis h where h.memberId=? and delFlag=0 group by h.term order by max(createDate) desc";
		// Starts at offset 0 and returns at most 8 entries; each row is the term and its latest date.
		List<String> terms = new ArrayList<String>();
		for (Object row : find(hsql, 0, 8, null, new Object[]{memberId})) {
			terms.add((String) ((Object[]) row)[0]);
		}
		return terms;
	}

	@Override
	public List<String> findHotWord() {
		List<String> resultList = new ArrayList<String>();  
		// Hot words are read from the CTP_CONFIG rows with the item index_hot_term.
		String sql = "SELECT CONFIG_VALUE FROM CTP_CONFIG WHERE CONFIG_ITEM ='index_hot_term'";
        FlipInfo findObj = new FlipInfo();  
        findObj.setSize(-1);  
        FlipInfo flipInfo = null;
		JDBCAgent jdbcAgent = new JDBCAgent(true);
		try {
			flipInfo = jdbcAgent.findByPaging(sql, findObj);
		} catch (BusinessException e) {
			log.error("查询热词异常！", e);
		} catch (SQLException e) {
			log.error("查询热词异常！", e);
		}finally{
			jdbcAgent.close();
		}
		if(null != flipInfo) {
			// The paging result's data is cast to List<String> without checking each element.
			resultList = (List<String>) flipInfo.getData();
		}
		return resultList;  
	}

	@Override
	public int clearSearchHis(Long memberId) {
		// Clears history as a soft delete by setting delFlag to 1. Rows that are already cleared
		// are not matched, so a second call returns 0.
		String hsql = "update IndexSearchHis h set h.delFlag=1 where delFlag=0 and h.memberId=?";
		return bulkUpdate(hsql, null, new Object[]{memberId});
	}

}
