package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.ctp.util.FlipInfo;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图书资料统计Dao
 */
public interface BookStcInfoDao {

	List<LinkedHashMap<String, Object>> findByBook(Map<String, Object> params);

	List<LinkedHashMap<String, Object>> findByMember(Map<String, Object> params);

	List<BookApplyPO> findByApply(Map<String, Object> params, FlipInfo fi);

	List<LinkedHashMap<String, Object>> findByDepartMent(Map<String, Object> params);
}
