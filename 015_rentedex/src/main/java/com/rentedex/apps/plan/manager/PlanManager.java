/*
 * Declares the plan module's service contract: saving, updating, copying and deleting plans,
 * building page views, paged and calendar queries, summaries and comments, reference settings,
 * mentioned users and form data. Callers depend only on these signatures, so the behavior of each
 * method is set by the implementation.
 */
package com.rentedex.apps.plan.manager;

import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanReferenceConfig;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.plan.po.PlanSummary;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;
import com.rentedex.v3x.isearch.model.ConditionModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

public interface PlanManager {

    /**
     * savePlan and updatePlanForBO both take the plan as a SimplePlanBO together with a parameter
     * map, and both return a Long.
     */
    Long savePlan(SimplePlanBO bo, Map<String, Object> params) throws BusinessException;

    /**
     * These page methods take a raw Map of request parameters and return a Spring ModelAndView,
     * which ties the contract to the web layer.
     */
    ModelAndView preNewPlan(Map params) throws BusinessException;

    ModelAndView preUpdatePlan(Map params) throws BusinessException;

    ModelAndView forwordMail(Map params) throws BusinessException;

    ModelAndView forwordCol(Map params) throws BusinessException;

    ModelAndView initPlanDetailFrame(Map params) throws BusinessException;

    ModelAndView prePlanSummary(Map params) throws BusinessException;

    void doSummary(Map params) throws BusinessException;

    String savePlanReply(Comment comment) throws BusinessException;

    Plan selectById(Long planId);

    List<PlanRelevantUser> getRelevantUsersByPlanId(Long id);

    Long updatePlanForBO(SimplePlanBO bo, Map<String, Object> params) throws BusinessException;

    /**
     * deletePlan takes untyped HashMaps rather than ids, so each caller and the implementation
     * must agree on the keys used.
     */
    void deletePlan(List<HashMap> list) throws BusinessException;

    /**
     * This is the paged-query pattern: a FlipInfo goes in and a FlipInfo comes back.
     * getDepartmentPlan, getMyPlan4Portal, getOthersPlan4Portal, getPlansForRefrence,
     * getAllplansForMe, getRepeatList and one getListByConditions overload follow it too.
     */
    FlipInfo getMyPlan(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    List<Plan> getPlanForCalendar(Map<String, Object> params) throws BusinessException;

    List<Plan> getProjectPlanByCondition(String condition, Long projectId, Long phaseId, Map<String, Object> params);

    List<Plan> getProjectPlan(Long projectId, Long phaseId);

    /**
     * This overload adds an int size argument to the two-id form above, and getSenderOrMemberPlan
     * is overloaded the same way.
     */
    List<Plan> getProjectPlan(Long projectId, Long phaseId, int size);

    List<Plan> getSenderOrMemberPlan(Long senderId, Long memberId) throws BusinessException;

    List<Plan> getSenderOrMemberPlan(Long senderId, Long memberId, int size) throws BusinessException;

    /**
     * getRefType takes primitive longs, so callers cannot pass null ids here, unlike most other
     * methods.
     */
    int getRefType(long planId, long refId);

    /**
     * The percent arrives as a float and the cancel flag as a String, and the method returns a
     * primitive long.
     */
    long changeStatus(long planId, float percent, String cancel) throws BusinessException;

    void changeStatusAndSummary(Map params, Map summary) throws BusinessException;

    void savePlanSummary(PlanSummary summary) throws BusinessException;

    void saveAttachment(Long planId) throws BusinessException;

    Plan getLastPlan(Long userId, String condition) throws BusinessException;

    String saveComment(Comment comment) throws BusinessException;

    /**
     * Comments come back nested in two maps keyed by Integer, and the meaning of each key is set
     * by the implementation.
     */
    Map<Integer, Map<Integer, List<Comment>>> getCommentsByPlanId(Long planId) throws BusinessException;

    List<PlanSummary> getPlanSummarys(long planId);

    void updatePlan(Plan plan) throws BusinessException;

    void firePlanEvent(Plan plan, Long userId);

    FlipInfo getDepartmentPlan(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    /**
     * deleteFromDepPlan, like several lookups such as selectById, getProjectPlan and
     * getPlanSummarys, declares no checked exception.
     */
    void deleteFromDepPlan(List<Long> listIds);

    void updateRelUserProc(Long planId, Long userId);

    void updateViewedUserProc(Long planId, Long userId) throws BusinessException;

    int isProcessed(Long planId, Long userId);

    String isPlanRepeated(SimplePlanBO bo) throws BusinessException;

    FlipInfo getMyPlan4Portal(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    FlipInfo getOthersPlan4Portal(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    /**
     * getMyTaskList, the Map form of getListByConditions and getReferTomeList all return void, so
     * any result has to come back through the passed map or through some other side effect.
     */
    void getMyTaskList(Map params) throws BusinessException;

    String checkPotent(String type);

    FlipInfo getPlansForRefrence(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    PlanReferenceConfig saveRefConfig(PlanReferenceConfig referenceConfig) throws BusinessException;

    PlanReferenceConfig getPlanReferenceConfigByUserId(Long userId);

    PlanReferenceConfig getReferenceConfigByUserIdForReferMe(Long userId);

    ContentTemplate getContentTemplateById(Long templeteId);

    FlipInfo getListByConditions(FlipInfo fi, Map<String, Object> params);

    List<Plan> iSearch(ConditionModel conditionModel);

    void sendMessageForTran(int type, Long planId, Long userId, String code) throws BusinessException;

    List<CtpContentAll> getMainbodyList(ModuleType moduleType, Long recordId);

    FlipInfo getAllplansForMe(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    /**
     * This is the only method that declares SQLException as well as BusinessException.
     */
    void updateFormState(Map<String, Object> param) throws BusinessException, SQLException;

    void getListByConditions(Map<String, Object> conditions);

    void checkRefRelation(long destTid) throws BusinessException;

    String checkTemplate(String condition) throws BusinessException;

    boolean checkCancelPublish(Map<String, Object> map) throws BusinessException;

    Map copyFunction(Map<String, Object> params) throws BusinessException;

    Map delContentData(Map<String, Object> params) throws BusinessException;

    void delFormData(Long recordId) throws BusinessException;

    String getAttsByPlanId(Long planId) throws BusinessException;

    /**
     * Lists of users, attachments and plans are passed here as Strings, as they are in
     * getNoRangeUserId and saveMentionInfo, so the separator format is part of the contract.
     */
    String getNoRangeUser(String mentionedUserStr, String attachmentListStr, String referencePlanListStrs) throws BusinessException;

    String getMentionedUsers(String contentId, String fieldId) throws BusinessException;

    void saveMentionInfo(String basicPlanId, String menUserIds, String menRecordIds) throws BusinessException;

    void getReferTomeList(Map param) throws BusinessException;

    FlipInfo getRepeatList(FlipInfo fi, Map<String, Object> param) throws BusinessException;

    List<SimplePlanBO> getAllRefPlanList(PlanReferenceConfig pc, List<Long> formIds) throws BusinessException;

    String getNoRangeUserId(String userIds, String teamIds, String planIds) throws BusinessException;

    List<SimplePlanBO> getAllRefAndMentionPlanList(List<Long> planId, PlanReferenceConfig pc, List<Long> formId) throws BusinessException;

    /**
     * The plan id is taken here as a String, while most other methods use Long.
     */
    boolean isPlanExist(String id) throws BusinessException;
	
}
