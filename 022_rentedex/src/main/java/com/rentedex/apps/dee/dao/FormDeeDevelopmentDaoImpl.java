package com.rentedex.apps.dee.dao;

import com.rentedex.apps.dee.po.FormDeeDevelopment;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormDeeDevelopmentDaoImpl implements FormDeeDevelopmentDao {

	@SuppressWarnings("unchecked")
	@Override
	public List<FormDeeDevelopment> getFormDeeDevelopments(long formId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("formId", formId);
		return DBAgent.find("from FormDeeDevelopment where id = :formId", params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public FormDeeDevelopment getFormDeeDevelopment(long formId, long operationId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("formId", formId);
		params.put("operationId", operationId);
		List<FormDeeDevelopment> list = DBAgent.find("from FormDeeDevelopment where id = :formId and operationId = :operationId", params);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void saveFormDeeDevelopment(FormDeeDevelopment formDeeDevelopment) {
		DBAgent.save(formDeeDevelopment);
	}

	@Override
	public void updateFormDeeDevelopment(FormDeeDevelopment formDeeDevelopment) {
		DBAgent.update(formDeeDevelopment);
	}

	@Override
	public void deleteFormDeeDevelopment(FormDeeDevelopment formDeeDevelopment) {
		DBAgent.delete(formDeeDevelopment);
	}
}
