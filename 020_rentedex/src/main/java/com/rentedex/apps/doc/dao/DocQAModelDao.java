package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocQAModel;

import java.util.List;
import java.util.Map;

public interface DocQAModelDao {

	/** The models that match params (accountId, id, modelName as a part of the name), newest change first. */
	List<DocQAModel> findQAModels(Map<String, Object> params);

	void saveQAModel(DocQAModel model);

	void updateQAModel(DocQAModel model);

	void deleteQAModel(List<Long> ids);
}
