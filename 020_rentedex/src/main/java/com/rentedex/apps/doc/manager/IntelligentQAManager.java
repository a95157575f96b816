package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocQAModel;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * The question-answering models of the document library and the documents they answer from.
 */
public interface IntelligentQAManager {

	void saveAnswerSource(String source, Long accountId);

	String getAnswerSource(Long accountId);

	FlipInfo getQAModelList(FlipInfo fi, Map<String, Object> params) throws Exception;

	List<DocQAModel> findQAModels(Map params) throws BusinessException;

	void deleteQAModels(List<String> list) throws BusinessException;

	DocQAModel getQAModelDetail(Long id) throws BusinessException;

	String getPathBydocId(String ids);

	void saveQAModel(Map params) throws BusinessException;

	List<DocResourcePO> findDocResouce(Map<String, Object> params);

	FlipInfo getResouceList(FlipInfo fi, Map<String, Object> params) throws Exception;
}
