package com.rentedex.apps.plan.manager;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanReferenceConfig;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.plan.po.PlanSummary;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;
import com.rentedex.v3x.isearch.model.ConditionModel;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

/**
 * Plan service. Several lookups come in pairs that differ in result type: selectById returns the
 * Plan entity, while getPlanById returns a PlanBO and may throw BusinessException.
 * getSenderOrMemberPlan returns Plan entities, and its overload with a size returns PlanBOs.
 * findProjectPlanByCondition has an overload that adds a FlipInfo for paging. Paged queries take a
 * FlipInfo and return one.
 */
public interface PlanManager {

    /**
     * 新建计划
     * 
     * @param plan
     * @return
     * @throws BusinessException 
     */
    @AjaxAccess
    Long savePlan(PlanBO plan, Map<String, Object> columnsMap) throws BusinessException;
    
    /**
     *  新建计划 （拾取项目,并行项目，串行项目调用）
     * @throws BusinessException 
     */
    Plan savePlanIncludeProject(PlanBO plan, Map<String, Object> params,
            Long projectId) throws BusinessException;

    /**
     * 新建计划 （横侧导航使用）
     * @throws BusinessException 
     */
    Plan savePlanExcludeProject(PlanBO plan,Map<String, Object> params) throws BusinessException;

    /**
     * 新建计划
     * @throws BusinessException 
     */
    ModelAndView preNewPlan(@SuppressWarnings("rawtypes") Map params) throws BusinessException;

    /**
     * 编辑计划
     */
    ModelAndView preUpdatePlan(@SuppressWarnings("rawtypes") Map params,
            User user) throws BusinessException;

    /**
     * 转发邮件
     */
    ModelAndView forwordMail(@SuppressWarnings("rawtypes") Map params) throws BusinessException;

    /**
     * 初始化计划Frame
     */
    ModelAndView initPlanDetailFrame(@SuppressWarnings("rawtypes") Map params) throws BusinessException;
    
    /**
     * 跳转到某个计划的总结页面
     * @param params 传递的参数需要有  planId,relevantId
     */
    ModelAndView prePlanSummary(@SuppressWarnings("rawtypes") Map params) throws BusinessException;
    
    /**
     * 进入计划总结
     * 
     * @param params，params中传递如下参数：
     *            
     *            1 planId 做总结的计划ID,必传项
     *            2 planName 做总结的计划名称
     *            3 informationIds(设置转发信息人ID列表，多个id以逗号隔开，如构造的字符串为：870939095424,158700814358)   
     *              4 description,复选框选择的ID列表，多个id以逗号隔开，如构造的字符串为：description_158700814358,description_5486313694548)
     *              
     *              5 content,计划总结内容,如果选择了编辑计划总结内容则需要传递
     *              6 finishStatus 计划完成状态
     * @throws BusinessException
     */
    public void doSummary(@SuppressWarnings("rawtypes") Map params) throws BusinessException;
    
    /**
     * 保存计划回复（调用方法时，传递的comment的moduleType,ctype参考枚举值，instance为空,extInfo为计划主键ID）
     * 
     * @param comment(顶级回复)
     * @return success:定位到的最新产生的回复ID failed:false
     * @throws BusinessException
     */
    @AjaxAccess
    String savePlanReply(Comment comment) throws BusinessException;

    /**
     * 保存计划总结回复,不同的是多一个relevantId                                                  
     * 
     * @param comment
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    String savePlanSummaryReply(Comment comment) throws BusinessException;

    /**
     * 获取计划
     * 
     * @param id
     * @return
     */
    @AjaxAccess
    Plan selectById(Long id);

    /**
     * 获取计划
     * 
     * @param planId
     * @return
     * @throws BusinessException
     */
    PlanBO getPlanById(Long planId) throws BusinessException;

    /**
     * 
     * @param planId
     * @return
     */
    List<PlanRelevantUser> getRelevantUsersByPlanId(Long planId);

    /**
     * 更新Plan
     * 
     * @param plan
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    Long updatePlanForBO(PlanBO plan, Map<String, Object> params) throws BusinessException;

    /**
     * 删除Plan-[我的计划-删除自己的一份计划]
     * 
     * @param params
     * @throws BusinessException
     */
    @AjaxAccess
    void deletePlan(List<HashMap> params) throws BusinessException;
    
    /**
     * 项目组我的计划页面查询
     * 
     * @param params
     * @param flipInfo
     * @return List<PlanBO>
     */
    @AjaxAccess
    @SuppressWarnings("rawtypes")
    FlipInfo queryProjectPlan(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

    /**
     * 获取我的计划
     * 
     * @param flipInfo
     * @param params
     * @return List<PlanBO>
     * @throws BusinessException 
     */
    @SuppressWarnings("rawtypes")
    @AjaxAccess
    FlipInfo getMyPlan(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;
    
    /**
     * 获取需要按天循环的计划，最后输出结果
     * 
     * @return List<PlanBO>
     */
    List<PlanBO> getPlanForCalendar(Long memberId, Date startDate, Date endDate,
            List<String> planStates) throws BusinessException;
    
    /**
     * 通过项目查询计划事项
     * 
     * @param projectId
     * @return List<Plan>
     */
    List<Plan> findProjectPlanByProject(Long projectId,Long userId,Long accountId) throws BusinessException;
    /**
     * 当前用户在项目（阶段）中的计划，按创建时间倒序，最多 size 条（-1：不限）
     */
    List<Plan> getProjectPlan(Long projectId, Long phaseId, int size) throws BusinessException;

    /**
     * 通过项目查询计划事项(仅供项目中使用)
     * 
     * @param projectId
     * @return List<PlanBO>
     * @throws BusinessException 
     */
    List<PlanBO> findProjectPlanBySize(Long projectId,Long userId,Long accountId,Integer size) throws BusinessException;

    /**
     * 通过项目计划与其相关未过期任务对比，判断任务是否会冲突
     * @param projectId
     * @param userId
     * @param superviser
     * @param beginDate
     * @param endDate
     * @return
     * @throws BusinessException 
     */
    List<PlanBO> findProjectPlanByCondition(Long projectId,
            Long userId,Long superviser,String beginDate,String endDate) throws BusinessException;
    
    /**
     * 通过项目计划与其相关未过期任务对比，判断任务是否会冲突
     * @param projectId
     * @param userId
     * @param superviser
     * @param beginDate
     * @param endDate
     * @param flipInfo
     * @return
     * @throws BusinessException 
     */
    List<PlanBO> findProjectPlanByCondition(Long projectId,
            Long userId,Long superviser,String beginDate,String endDate,FlipInfo flipInfo) throws BusinessException;
    
    /**
     * 根据用户查询计划列表
     * 
     * @param memberId 发起者ID
     * @param userId  参与者ID
     * @return List<Plan>
     */
    @SuppressWarnings("rawtypes")
    List<Plan> getSenderOrMemberPlan(Long memberId, Long userId) throws BusinessException;
    
    /**
     * 根据用户查询计划列表(项目使用)
     * 
     * @param senderId 发起者ID
     * @param memberId  参与者ID
     * @param size 查询结果大小
     * @return List<PlanBO>
     * @throws BusinessException 
     */
    @SuppressWarnings("rawtypes")
    List<PlanBO> getSenderOrMemberPlan(Long senderId, Long memberId,Integer size) throws BusinessException;
    
    /**
     * 判断当前关联的是哪种类型
     * 
     * @param planId 计划id
     * @param referId 关联id（可能是计划、任务、会议任意类型）
     * @return
     */
    @AjaxAccess
    int getRefType(long planId, long referId);

    /**
     * 更新计划状态
     * 
     * @param planId
     * @param percent 完成百分比
     * @param status 计划状态
     * @throws BusinessException
     * @return 更新成功返回更新时间，更新失败返回更新失败
     */
    long changeStatus(long planId, float percent, String status) throws BusinessException;

    /**
     * 更新计划状态并保存计划小结
     * 
     * @param planParamMap 需要更新的计划的参数
     * @param summaryParamMap 需要保存的计划小结对象
     * @throws BusinessException
     */
    void changeStatusAndSummary(Map planParamMap, Map summaryParamMap)
            throws BusinessException;
    
    /**
     * 保存计划小结
     * 
     * @param summary
     */
    void savePlanSummary(PlanSummary summary) throws BusinessException;
    
    /**
     * 同一空间保存计划附件
     * 
     * @param planId
     */
    void saveAttachment(Long planId) throws BusinessException;
    
    /**
     * 查询最后一条计划
     * @return
     * @throws BusinessException 
     */
    Plan getLastPlan(Long memberId,String type) throws BusinessException;
    
    /**
     * 获取计划的小结列表
     */
    List<PlanSummary> getPlanSummarys(long planId);
    
    /**
     * Persists a Plan entity directly, whereas updatePlanForBO takes a PlanBO plus a params map
     * and returns the id.
     */
    void updatePlan(Plan plan) throws BusinessException;
    
    /**
     * 部门计划查询
     */
    @AjaxAccess
    FlipInfo getDepartmentPlan(FlipInfo flipInfo, Map<String,Object> params)
            throws BusinessException;
    
    /**
     * 删除部门计划
     * 
     * @param planIds
     */
    public void deleteFromDepPlan(List<Long> planIds);
    
    /**
     * 计划在我的工作中的更改
     * 
     * @param planId
     * @param userId
     * @return
     */
    public void updateRelUserProc(Long planId, Long userId);
    
    /**
     * 更新计划信息发布查看状态
     * 
     * @param planId
     * @param userId
     */
    public void updateViewedUserProc(Long planId, Long userId) throws BusinessException;
    
    /**
     * 判断该计划是否已经处理
     * 
     * @param planId
     * @param userId
     * @return
     */
    public int isProcessed(Long planId, Long userId);

    /**
     * 参数都不为空，进行判重处理。
     * 相同：返回“相同”
     * 相似：返回 计划主题。
     */
    @AjaxAccess
    String isPlanRepeated(PlanBO plan) throws BusinessException; 
    
    /**
     * 在“我的工作”中提供的我的计划板块使用，只查询我的MyPlan里的数据，不包括别人对我的；
     * 
     * @param flipInfo
     * @param map
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("rawtypes")
    FlipInfo getMyPlan4Portal(FlipInfo flipInfo, Map<String,Object> map) throws BusinessException;
    
    /**
     * 在“我的工作”中提供的别人对我板块使用，只查询别人对我的，不查我的。
     * 
     * @param flipInfo
     * @param map
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("rawtypes")
    FlipInfo getOthersPlan4Portal(FlipInfo flipInfo, Map<String,Object> map) throws BusinessException;
    
    /**
     * 检查Plan对象是否有效，包括计划是否存在，是否处于可编辑状态
     * 
     * @param planId
     * @throws BusinessException
     */
    @AjaxAccess
    String checkPotent(String planId) throws BusinessException;
    
    /**
     * 判断用户是否可以查看计划详细信息
     * 
     * @param planId
     * @param userId
     * @return
     * @throws BusinessException
     */
    public boolean validatePlanView(Long planId, Long userId) throws BusinessException;
    
    /**
     * 计划引用页面查询数据
     * 
     * @param flipInfo
     * @param param
     * @return 
     * @throws BusinessException
     */
    @AjaxAccess
    @SuppressWarnings("rawtypes")
    FlipInfo getPlansForRefrence(FlipInfo flipInfo, Map<String, Object> param) throws BusinessException;
    
    /**
     * 保存计划引用设置
     * @param config
     * @return
     */
    @AjaxAccess
    PlanReferenceConfig saveRefConfig(PlanReferenceConfig config) throws BusinessException;
    
    /**
     * 获取计划引用时候设置的属性(类别、角色、所含文字)
     * 
     * @param userId
     * @return
     */
    public PlanReferenceConfig getPlanReferenceConfigByUserId(Long userId);
    
    /**
     * 引用我的，读取计划配置，该角色的条件、文字、月份数、类别等。
     * 
     * @param userId
     * @return
     */
    public PlanReferenceConfig getReferenceConfigByUserIdForReferMe(Long userId);
    
    
    /**
     * Looks up a content template by its id.
     */
    @AjaxAccess
    ContentTemplate getContentTemplateById(Long templateId);
    
    /**
     * 模板枚举获取方法
     * @param flipInfo
     * @return
     */
    @AjaxAccess
    FlipInfo getListByConditions(FlipInfo flipInfo, Map<String, Object> params);
    
    
    /**
     * Returns Plan entities, not PlanBOs, for the given search condition.
     */
    List<Plan> iSearch(ConditionModel condition);
    
    /**
     * 计划转发协同
     * @param type
     * @param planId
     * @param id
     * @param message
     * @throws BusinessException 
     */
    @AjaxAccess
    void sendMessageForTran(Integer type,Long planId,Long id,String message) throws BusinessException;
    
    /**
     * 获取计划内容
     * @param moduleType
     * @param moduleId
     * @return
     */
    List<CtpContentAll> getMainbodyList(ModuleType moduleType, Long moduleId);
    
    public FlipInfo getAllplansForMe(FlipInfo flipInfo, Map<String, Object> param) throws BusinessException;
    
    
    /**
     * 展现页面在响应"保存, 改为草稿, 提交审核, 提交待办结束状态"时候更新表单的审批状态
     * 
     * @param params
     * @return
     * @throws SQLException 
     */
    @AjaxAccess
    void updateFormState(Map<String,Object> params) throws BusinessException, SQLException;
    
    /**
     * 获取"我的引用"列表树信息
     * 
     * @param params
     */
    public void getListByConditions(Map<String, Object> params);
    
    /**
     * 校验计划的引用关系是否正确, 修复异常数据, 返回报错信息
     * 
     * @param planId
     * @throws BusinessException
     */
    @AjaxAccess
    void checkRefRelation(long planId) throws BusinessException;
    
    /**
     * 返回计划模板
     * 
     * @param templateType
     * @return 
     * @throws BusinessException
     */
    @AjaxAccess
    public String checkTemplate(String templateType) throws BusinessException;
    
    /**
     * 校验是否可以指標取消发布(供指标模块使用)
     * 
     * @param param
     * @return
     */
    @AjaxAccess
    public boolean checkCancelPublish(Map<String,Object> param) throws BusinessException;
     
    /**
     * 列表页面上复制计划
     * 
     * @param param
     * @return
     */
    @AjaxAccess
    public Map copyFunction(Map<String, Object> param) throws BusinessException;
    
    /**
     * 删除正文数据
     * 
     * @param param
     * @return
     */
    @AjaxAccess
    public Map delContentData(Map<String, Object> param) throws BusinessException;
    
    /**
     * 删除计划数据（Plan + Formmain）, 如果有关联，解除关联
     * @param formId
     * @throws BusinessException
     */
    @AjaxAccess
    public void delFormData(Long formId) throws BusinessException;
    
    /**
     * 获取计划的表单中的所有附件类型控件的内容
     * @param planId
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public String getAttsByPlanId(Long planId) throws BusinessException;
    /**
     * 获取范围外人员
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public String getNoRangeUser(String users,String departments,String level) throws BusinessException;
    /**
     * 获取@人
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public String getMentionedUsers(String fieldIds,String formData) throws BusinessException;
    
    /**
     * 保存@人
     * @param planId
     * @param data
     * @param formData
     * @throws BusinessException
     */
    @AjaxAccess
    public void saveMentionInfo(String planId,String data,String formData) throws BusinessException;
    
    /**
     * 引用我的查询列表展示
     * @param params
     * @throws BusinessException 
     */
    public void getReferTomeList(Map params) throws BusinessException;
    
    /**
     * 计划重复开启 模板选择列表-查询模板列表
     * @param flipInfo
     * @param param
     * @return
     * @throws BusinessException 
     */
    @AjaxAccess
    @SuppressWarnings("rawtypes")
    FlipInfo getRepeatList(FlipInfo flipInfo, Map<String, Object> param) throws BusinessException;
    
    /** 
     * 查询引用我的 
     * @param config 引用配置
     * @param orgIds 组织id
     * @return 
     * @throws BusinessException 
     */
    public List<PlanBO> getAllRefPlanList(PlanReferenceConfig config, List<Long> orgIds) throws BusinessException;
    
    /**
     * 获取范围外人员（id）
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public String getNoRangeUserId(String users,String departments,String level) throws BusinessException;
    
    /**
     * 查询引用我的和提到我的
     * 
     * @param refPlanIds 引用
     * @param config 
     * @param mentionPlanIds 提及
     * @return 
     * @throws BusinessException 
     */
    public List<PlanBO> getAllRefAndMentionPlanList(List<Long> refPlanIds, PlanReferenceConfig config, List<Long> mentionPlanIds) throws BusinessException;
    
    /**
     * 计划是否已经存在
     * @param refFormId
     * @return 存在为 true
     * @throws BusinessException
     */
    public boolean isPlanExist(String refFormId) throws BusinessException;
    
    
    /**
     * 校验计划的状态是否可以开启关系树
     * @param data from表单Id
     * @return success:-3(流程中) success:-4(已归档) failed
     */
    @AjaxAccess
    public String validatePlan(String data) throws BusinessException;
    
    /**
     * 我的计划--执行人为指定人员，选择多个人时查看部分人员的计划，如果选择的人员是本人，则获取本人和下属的计划信息（返回为主数据Map的List,自己按需解析）
     * @param definedPeopleIds
     * @param startDate
     * @param endDate
     * @return
     * @throws BusinessException 
     */
    public List<Map<String, Object>> findPartPlanByMembers(
            List<Long> definedPeopleIds, Date startDate, Date endDate,List<String> planStates) throws BusinessException;
    
    /**
     * 我的下属计划--执行人为指定或者执行人为其他，查看指定或者其他的部分计划（返回为主数据Map的List,自己按需解析）
     * @param definedPeopleIds
     * @param startDate 
     * @param endDate
     * @param planStates
     * @return
     */
    public List<Map<String, Object>> findOtherPlanByMembers(
            List<Long> definedPeopleIds, Date startDate, Date endDate, List<String> planStates);
    /**
     * 保存用户对于我的计划展示类型
     * @param viewType 按周，按天，按年，按月
     */
    public void saveCustomPlanViewType(String viewType);
    /**
     * 获取用户自定义的对于我的计划展示类型
     * @return viewType
     */
    public String getCustomPlanViewType();
}
