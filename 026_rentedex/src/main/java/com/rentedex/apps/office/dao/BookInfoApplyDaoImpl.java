package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.BookInfoApplyState;
import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.po.BookAuditPO;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图书借阅申请Dao 实现类
 */
public class BookInfoApplyDaoImpl extends BaseOfficeDao implements BookInfoApplyDao {

	@Override
	public BookApplyPO getById(Long id) {
		return getById(BookApplyPO.class, id);
	}

	@Override
	public BookApplyPO findBookApplyById(Map<String, Object> params) {
		Object id = params.get("id");
		return id == null ? null : getById(BookApplyPO.class, Long.valueOf(id.toString()));
	}

	@Override
	public BookAuditPO findBookAuditByAppId(Map<String, Object> params) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("applyId", params.get("id"));
		List<BookAuditPO> audits = findBy(BookAuditPO.class, condition, "order by _this.auditDate desc", null);
		return audits.isEmpty() ? null : audits.get(0);
	}

	@Override
	public void save(List<BookApplyPO> applies) {
		for (BookApplyPO apply : applies) {
			DBAgent.saveOrUpdate(apply);
		}
	}

	@Override
	public void saveOrUpdateBookApply(BookApplyPO apply) {
		DBAgent.saveOrUpdate(apply);
	}

	@Override
	public void saveOrUpdateBookAudit(BookAuditPO audit) {
		DBAgent.saveOrUpdate(audit);
	}

	@Override
	public int deleteBy(Map<String, Object> conditions) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("bookApplystate", BookInfoApplyState.delete.value);
		return updateBy(BookApplyPO.class, values, conditions);
	}
}
