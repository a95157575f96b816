/*
 * Implements the processing condition service as a thin layer. Every method forwards its arguments
 * unchanged to AIProcessingConditionDao and returns its result, so filtering, time window logic
 * and counting all happen in the DAO. The only state kept is the DAO reference. It is injected
 * through setAiProcessingConditionDao and must be set before any other call.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.dao.AIProcessingConditionDao;
import com.rentedex.apps.ai.po.AIDealCondition;
import com.rentedex.apps.ai.po.AIProcessingCondition;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;

public class AIProcessingConditionManagerImpl implements AIProcessingConditionManager {

    /**
     * This is the only collaborator. It stays null until the setter runs, so every method throws a
     * NullPointerException on an instance that has not been wired.
     */
    private AIProcessingConditionDao aiProcessingConditionDao;

    @Override
    public void save(AIProcessingCondition aiProcessingCondition) throws BusinessException {
        aiProcessingConditionDao.save(aiProcessingCondition);
    }

    @Override
    public AIProcessingCondition getConditionByTemplateId(Long templateId) throws BusinessException {
       return aiProcessingConditionDao.getConditionByTemplateId(templateId);
    }

    @Override
    public void update(AIProcessingCondition aiProcessingCondition) throws BusinessException {
        aiProcessingConditionDao.update(aiProcessingCondition);
    }

    @Override
    public void deleteByTemplateId(Long templateId) throws BusinessException {
        aiProcessingConditionDao.deleteByTemplateId(templateId);
    }

    public void setAiProcessingConditionDao(AIProcessingConditionDao aiProcessingConditionDao) {
        this.aiProcessingConditionDao = aiProcessingConditionDao;
    }

    @Override
    public void saveDealCondition(AIDealCondition aiDealCondition) throws BusinessException {
        aiProcessingConditionDao.saveDealCondition(aiDealCondition);
    }

    @Override
    public boolean canDealInTimes(Long senderId, Long memberId, Long templateId, Date beginDate, Date endDate,
        int seconds) {
        // The boolean comes straight from the DAO. This layer checks neither that beginDate
        // precedes endDate nor that seconds is positive.
        return aiProcessingConditionDao.canDealInTimes(senderId, memberId, templateId, beginDate, endDate, seconds);
    }

    @Override
    public int countDisagreeComment(Long senderId, Long memberId, Long templateId, Date beginDate, Date endDate) {
        return aiProcessingConditionDao.countDisagreeComment(senderId, memberId, templateId, beginDate, endDate);
    }

    @Override
    public int countCancelTerminate(Long senderId, Long templateId, Date beginDate, Date endDate) {
        return aiProcessingConditionDao.countCancelTerminate(senderId, templateId, beginDate, endDate);
    }

    @Override
    public int countDealRecourd(Long senderId, Long memberId, Long templateId) {
        return aiProcessingConditionDao.countDealRecourd(senderId, memberId, templateId);
    }

    /**
     * List overload of saveDealCondition. The list goes to the DAO's list overload in a single
     * call instead of being looped here, so an empty or null list is treated however the DAO
     * treats it.
     */
    @Override
    public void saveDealCondition(List<AIDealCondition> conditionList) throws BusinessException {
        aiProcessingConditionDao.saveDealCondition(conditionList);
    }
}
