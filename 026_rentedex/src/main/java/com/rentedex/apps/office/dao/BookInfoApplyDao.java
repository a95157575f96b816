package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.po.BookAuditPO;

import java.util.List;
import java.util.Map;

/**
 * 图书借阅申请Dao
 */
public interface BookInfoApplyDao {

	public BookApplyPO getById(Long id);

	/** 条件 id 的申请单 */
	public BookApplyPO findBookApplyById(Map<String, Object> params);

	/** 条件 id 的申请单最近的审批意见，没有时为空 */
	public BookAuditPO findBookAuditByAppId(Map<String, Object> params);

	public void save(List<BookApplyPO> applies);

	public void saveOrUpdateBookApply(BookApplyPO apply);

	public void saveOrUpdateBookAudit(BookAuditPO audit);

	/** 删除满足条件的申请单（状态标记为删除） */
	public int deleteBy(Map<String, Object> conditions);
}
