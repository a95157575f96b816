/*
 * Declares the service for processing conditions stored per template id, with save, fetch, update
 * and delete. It also saves deal conditions one at a time or as a list, and offers queries that
 * count disagreeing comments, cancel or terminate actions and deal records. The counts are taken
 * for a sender, in some cases a member, and a template, within a date range.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.po.AIDealCondition;
import com.rentedex.apps.ai.po.AIProcessingCondition;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;

public interface AIProcessingConditionManager {

    void save(AIProcessingCondition aiProcessingCondition) throws BusinessException;

    AIProcessingCondition getConditionByTemplateId(Long templateId) throws BusinessException;

    void update(AIProcessingCondition aiProcessingCondition) throws BusinessException;

    void deleteByTemplateId(Long templateId) throws BusinessException;

    void saveDealCondition(AIDealCondition aiDealCondition) throws BusinessException;

    void saveDealCondition(List<AIDealCondition> conditionList) throws BusinessException;

    /**
     * Unlike the counting queries, this one takes an extra seconds argument and answers with a
     * boolean. Like the three count methods below, it declares no BusinessException.
     */
    boolean canDealInTimes(Long senderId, Long memberId, Long templateId, Date beginDate, Date endDate, int seconds);

    int countDisagreeComment(Long senderId, Long memberId, Long templateId, Date beginDate, Date endDate);

    int countCancelTerminate(Long senderId, Long templateId, Date beginDate, Date endDate);

    int countDealRecourd(Long senderId, Long memberId, Long templateId);

}
