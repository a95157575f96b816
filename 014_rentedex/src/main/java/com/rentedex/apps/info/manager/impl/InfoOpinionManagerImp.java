/*
 * Exposes opinion persistence for information reports by forwarding each call unchanged to the
 * injected InfoOpinionDao, with no checks or transformation of its own. The DAO must be set
 * through setInfoOpinionDao before any other method runs, or each call fails with
 * NullPointerException.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.info.dao.InfoOpinionDao;
import com.rentedex.apps.info.manager.InfoOpinionManager;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class InfoOpinionManagerImp implements InfoOpinionManager{
	
	private InfoOpinionDao infoOpinionDao;

	@Override
	public void saveOpinion(InfoOpinion infoOpinion) {
		infoOpinionDao.saveOrUpdateOpinion(infoOpinion);
	}
	
	/**
	 * Removal is scoped by report id, node id, policy and user id together, all passed straight to
	 * the DAO.
	 */
	public void removeOpinionByNoteAndUserId(Long infoId,Long noteId,String policy,Long userId) throws BusinessException{
		infoOpinionDao.removeOpinionByNoteAndUserId(infoId,noteId,policy,userId);
	}
	@Override
	public void deleteOpinionByAffairId(Long affairId) throws BusinessException {
		infoOpinionDao.deleteOpinionByAffairId(affairId);
		
	}
	@Override
	public void deleteOpinionById(Long opinionId) throws BusinessException {
		infoOpinionDao.deleteOpinion(opinionId);
		
	}
	public void deleteOpinion(Long summaryId) throws BusinessException {
		infoOpinionDao.deleteOpinion(summaryId);
	}
	
	/**
	 * Deletes by report, policy and user without a node id, so it is scoped more widely than
	 * removeOpinionByNoteAndUserId.
	 */
	public void deleteOptionByPolicyAndUserId(Long infoId,String policy,Long userId) throws BusinessException{
		infoOpinionDao.deleteOptionByPolicyAndUserId(infoId, policy, userId);
	}
	
	@Override
	public InfoOpinion getOpinion(Long id) throws BusinessException {
		return infoOpinionDao.getOpinion(id);
	}
	/**
	 * opinionType is unboxed before the DAO call, so a null type throws NullPointerException here
	 * rather than reaching the DAO.
	 */
	@Override
	public InfoOpinion getOpinion(Long affairId, Integer opinionType)
			throws BusinessException {
		return infoOpinionDao.getOpinion(affairId,opinionType.intValue());
	}
	@Override
	public InfoOpinion findOpinionBySummaryIdAndAffairId(Long summaryId,
            Long affairId) throws BusinessException {
        return infoOpinionDao.findOpinionBySummaryIdAndAffairId(summaryId,affairId);
    }
	public void setInfoOpinionDao(InfoOpinionDao infoOpinionDao) {
		this.infoOpinionDao = infoOpinionDao;
	}
}
