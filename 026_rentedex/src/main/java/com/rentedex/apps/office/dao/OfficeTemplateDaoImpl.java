package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.OfficeTemplatePO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 综合办公流程模板Dao 实现类
 */
public class OfficeTemplateDaoImpl extends BaseOfficeDao implements OfficeTemplateDao {

	@Override
	public OfficeTemplatePO findByAccountId(Long accountId, int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		params.put("subApp", type);
		List<OfficeTemplatePO> templates = findBy(OfficeTemplatePO.class, params);
		return templates.isEmpty() ? null : templates.get(0);
	}

	@Override
	public void saveOrUpdate(OfficeTemplatePO template) {
		super.saveOrUpdate(template);
	}
}
