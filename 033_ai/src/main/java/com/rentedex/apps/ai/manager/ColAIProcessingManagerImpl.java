/*
 * Decides whether a pending collaboration affair can be finished automatically and, if so,
 * finishes it in the background for its assigned member. aiProcessingAffair first applies quick
 * gates: the member's enable_ai_processing setting, the sender differing from the member, and the
 * template existing with its AI flag set. doAIProcessing then runs canAIDeal's chain of history
 * rules and, only if they pass, checkFormValidate's workflow condition. Rule thresholds come from
 * the AI properties, where a value of "0" switches a rule off. Checked business errors are logged
 * and treated as a decision not to process.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.api.AIApi;
import com.rentedex.apps.ai.util.AIPropertiesUtil;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.bo.BackgroundDealParamBO;
import com.rentedex.apps.collaboration.enums.BackgroundDealType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.customize.manager.CustomizeManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.logging.Log;

/**
 * 协同智能处理管理类
 * @Description:协同智能处理管理类
 */
public class ColAIProcessingManagerImpl implements ColAIProcessingManager
{
    private static Log logger = CtpLogFactory.getLog(ColAIProcessingManagerImpl.class);

    private OrgManager orgManager;

    private TemplateManager templateManager;

    private CollaborationApi collaborationApi;

    private AIApi aiApi;

    private WorkflowApiManager wapi;

    private AIProcessingConditionManager aiProcessingConditionManager;

    /**
     * Looked up from the application context when the instance is created, unlike the other
     * collaborators, which are injected through setters.
     */
    private CustomizeManager customizeManager = (CustomizeManager) AppContext.getBean("customizeManager");

    /**
     * Loaded once per instance and used only for the begin count; canAIDeal reads the other
     * thresholds from a copy it loads on each call.
     */
    Properties properties = AIPropertiesUtil.loadAIProperties();

    public void setCollaborationApi(CollaborationApi collaborationApi)
    {
        this.collaborationApi = collaborationApi;
    }

    @Override
    public void aiProcessingAffair(CtpAffair affair)
    {
        try
        {
            logger.info("****begen******开始智能处理待办记录affairId="+affair.getId()+"*****************subject="+affair.getSubject()+"************");
            // Only the exact string "true" turns processing on; null or any other value leads to
            // the skip branch.
            String enableAIProcessing = customizeManager.getCustomizeValue(affair.getMemberId(), "enable_ai_processing");
            if("true".equals(enableAIProcessing))
            {
                // Affairs that the member sent to themself are not auto-processed.
                if(!affair.getMemberId().equals(affair.getSenderId()))
                {
                    CtpTemplate template = templateManager.getCtpTemplate(affair.getTempleteId());
                    if(template == null)
                    {
                        logger.info("templateId="+affair.getTempleteId()+",模板不存在，不智能处理");
                    }
                    else if(template.getCanAIProcessing())
                    {
                        // This is the only branch that continues; every other outcome is just
                        // logged.
                        doAIProcessing(affair);
                    }
                    else
                    {
                        logger.info("templateId="+template.getId()+",templateSubject="+template.getSubject()+",此模板未勾选智能处理按钮，不智能处理");
                    }
                }
                else
                {
                    logger.info("************发起人和处理人是同一个人，不智能处理************");
                }
            }
            else
            {
                logger.info("************处理人没有开启智能处理开关，不智能处理************");
            }

            logger.info("*****finish*****待办记录affairId=" + affair.getId() + "*****************subject=" + affair.getSubject() + "，处理结束***********");
        }
        catch (BusinessException e)
        {
            // A business error ends processing for this affair without reaching the caller.
            logger.error("", e);
        }
    }

    private void doAIProcessing(CtpAffair affair)
    {
        try
        {
            // False covers both a failed rule and an exception inside canAIDeal, so nothing is
            // finished in either case.
            boolean canAutoDeal = canAIDeal(affair.getMemberId(), affair.getSenderId(), affair.getTempleteId());
            if(canAutoDeal)
            {
                //判断所有条件都满足了，最后表单校验
                boolean passFormValidate = checkFormValidate(affair);
                // Runs only after the history rules pass, so the workflow condition is evaluated
                // only for affairs that are already candidates.
                if(passFormValidate)
                {
                    //构造BackgroundDealParamBO
                    BackgroundDealParamBO dealBO = new BackgroundDealParamBO();
                    dealBO.setAffair(affair);
                    dealBO.setDealType(BackgroundDealType.AI);
                    dealBO.setRetry(true);
                    // Sets the handler as the thread's session user right before the background
                    // finish; if the member cannot be loaded, no user is set and the finish call
                    // still goes ahead.
                    initUser(affair.getMemberId());

                    collaborationApi.transfinishWorkItemInBackground(dealBO);
                }
                else
                {
                    logger.info("不满足表单校验条件，不自动处理");
                }
            }
        }
        catch (BusinessException e)
        {
            logger.error("自动处理时出现异常：", e);
        }
    }

    private boolean checkFormValidate(CtpAffair affair)
    {
        try
        {
            // The template's stored condition is a JSON string; a blank value means no condition
            // is configured, so the check passes.
            String condtitonValue = aiApi.getProcessingConditionByTemplateId(affair.getTempleteId());
            //没有配置表单校验条件时直接通过
            if(!Strings.isNotBlank(condtitonValue))
            {
                return true;
            }

            // Expects the keys condition and conditionBase; a missing key passes null to the
            // workflow engine, while a parse error goes to the catch and returns false.
            Map<String,String> conditionMap = (Map<String,String>)JSONUtil.parseJSONString(condtitonValue,Map.class);
            String condition = conditionMap.get("condition");
            String condionBase = conditionMap.get("conditionBase");
            WorkflowBpmContext context = new WorkflowBpmContext();
            // The context describes the current work item so the engine can evaluate the condition
            // against this affair's form data; a null activity id throws here and yields false.
            context.setCurrentActivityId(affair.getActivityId().toString());
            context.setStartAccountId(affair.getOrgAccountId()+"");
            context.setStartUserId(affair.getSenderId()+"");
            context.setCurrentUserId(affair.getMemberId()+"");
            context.setCurrentWorkitemId(affair.getSubObjectId());
            context.setCaseId(affair.getCaseId());
            context.setFormAppId(affair.getFormAppId()+"");
            // The same form record id is passed as both the form data and the master record id.
            context.setFormData(affair.getFormRecordid()+"");
            context.setMastrid(affair.getFormRecordid()+"");

            context.setFormViewOperation(affair.getMultiViewStr());
            context.setProcessId(affair.getProcessId());
            context.setAppName("collaboration");
            logger.info("condition="+condition+",condionBase="+condionBase+",affairId:"+affair.getId());
            boolean result = wapi.getConditionValue(context, condition, condionBase);
            return result;
        }
        catch (Exception e)
        {
            logger.error("校验智能处理条件异常：", e);
        }
        // Any exception blocks automatic handling instead of allowing it.
        return false;
    }

    /**
     * Applies the history rules as a nested chain: a minimum number of earlier handlings, then
     * rules b, c, d and e in order, stopping at the first failure and logging the reason. A rule
     * is skipped when its property is "0". A missing or non-numeric property makes Integer.valueOf
     * throw, and the catch turns that into false.
     */
    private boolean canAIDeal(Long memberId, Long senderId, Long templateId)
    {
        boolean canAutoDeal = false;
        try
        {
            //查询处理人是否已经处理过该模板中senderId的表单
            int count = aiProcessingConditionManager.countDealRecourd(senderId, memberId, templateId);
            if(count>0)
            {
                //是否达到开始智能处理的前置条件
                int beginCount = Integer.valueOf(properties.getProperty("ai_auto_processing_begin_count"));
                if(count>=beginCount)
                {
                    //查询b.最近x天,发起人发起该模板流程,被该协同回退/指定回退/撤销/终止多少次
                    Properties properties = AIPropertiesUtil.loadAIProperties();
                    String bDays = properties.getProperty("ai_auto_processing_b");
                    boolean canAutoDealB = true;
                    if(!"0".equals(bDays))
                    {
                        canAutoDealB = canAutoDealB(senderId, templateId, Integer.valueOf(bDays));
                    }
                    if(canAutoDealB)
                    {
                        //查询c.最近y天该处理人对发起人发出的模本流程是否有被【不同意】查询
                        String cDays = properties.getProperty("ai_auto_processing_c");
                        boolean canAutoDealC = true;
                        if(!"0".equals(cDays))
                        {
                            canAutoDealC = canAutoDealC(senderId, memberId, templateId, Integer.valueOf(cDays));
                        }
                        if(canAutoDealC)
                        {
                            //查询d.最近z天该处理人对发起人发出的模本流程，是否每个流程都超过了N秒处理
                            String dDays = properties.getProperty("ai_auto_processing_d_day");
                            boolean canAutoDealD = true;
                            // Read alongside the day count but used only when rule d is enabled.
                            String dSecond = properties.getProperty("ai_auto_processing_d_second");
                            if(!"0".equals(dDays))
                            {
                                canAutoDealD = canAutoDealD(senderId, memberId, templateId, Integer.valueOf(dDays), Integer.valueOf(dSecond));
                            }
                            if(canAutoDealD)
                            {
                                //查询e.发起人的职务级别
                                String eLevel = properties.getProperty("ai_auto_processing_e");
                                boolean canAutoDealE = true;
                                if(!"0".equals(eLevel))
                                {
                                    canAutoDealE = canAutoDealE(senderId, Integer.valueOf(eLevel));
                                }

                                if(canAutoDealE)
                                {
                                    canAutoDeal = true;
                                }
                                else
                                {
                                    logger.info("不满足条件：发起人的职务级别序号小于"+eLevel+"的，不自动处理！");
                                }
                            }
                            else
                            {
                                logger.info("不满足条件：在过去的"+dDays+"天里，该处理人对该发起人发出的该模板流程从打开到提交的时间在"+dSecond+"秒之内。不自动处理！");
                            }
                        }
                        else
                        {
                            logger.info("不满足条件：在过去的"+cDays+"天里，该处理人对该发起人发出的该模板流程，没有【不同意】过。不自动处理！");
                        }
                    }
                    else
                    {
                        logger.info("不满足条件：在过去的"+bDays+"天里，发起人发出的该模板流程没有被回退过、指定回退过、撤销过、终止过。不自动处理！");
                    }
                }
                else
                {
                    logger.info("不满足条件：手动处理"+beginCount+"条之后才开始智能处理。不自动处理！");
                }
            }
            else
            {
                logger.info("此发起人发起的模板流程从来没有被当前处理人处理过，不自动处理！");
            }
        }
        catch (Exception e)
        {
            logger.error("自动处理条件判断异常：", e);
        }

        return canAutoDeal;
    }

    /**
     * Loads the sender's organization level and passes only when its levelId is below the
     * configured value; for example, sortId 5 accepts level 3 and rejects level 5. An unknown
     * sender fails.
     */
    private boolean canAutoDealE(Long senderId, int sortId) throws BusinessException
    {
        V3xOrgMember member = orgManager.getMemberById(senderId);
        if(null != member)
        {
            V3xOrgLevel orgLevel = orgManager.getLevelById(member.getOrgLevelId());
            Integer levelId = orgLevel.getLevelId();
            if(levelId<sortId)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a window reaching back the given number of days from now, and leaves the per-affair
     * timing test to canDealInTimes.
     */
    private boolean canAutoDealD(Long senderId, Long memberId, Long templateId, int days, int seconds)
    {
        Calendar calendar = Calendar.getInstance();
        Date endDate = calendar.getTime();
        // Example: days 30 puts beginDate exactly 30 days before endDate; Calendar.add carries
        // correctly across the end of a year.
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        Date beginDate = calendar.getTime();

        return aiProcessingConditionManager.canDealInTimes(senderId, memberId, templateId, beginDate, endDate, seconds);
    }

    private boolean canAutoDealC(Long senderId, Long memberId, Long templateId, int days)
    {
        Calendar calendar = Calendar.getInstance();
        Date endDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        Date beginDate = calendar.getTime();
        int count = aiProcessingConditionManager.countDisagreeComment(senderId, memberId, templateId, beginDate, endDate);
        // Any disagreement recorded in the window blocks automatic handling.
        return count<=0;
    }

    private boolean canAutoDealB(Long senderId, Long templateId, int days) throws BusinessException
    {
        Calendar calendar = Calendar.getInstance();
        Date endDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        Date beginDate = calendar.getTime();
        int count = aiProcessingConditionManager.countCancelTerminate(senderId, templateId, beginDate, endDate);
        // A single matching cancellation or termination in the window makes this rule fail.
        return count<=0;
    }

    /**
     * 初始化当前登陆人
     * @param memberId
     */
    private void initUser(long memberId) 
    {
        V3xOrgMember member = null;
        try {
            member = orgManager.getMemberById(memberId);
        } catch (BusinessException e) {
            logger.error("",e);
        }
        
        // If the lookup failed, the thread context is left unchanged.
        if(member!=null)
        {
            User user = new User();
            user.setId(member.getId());
            user.setDepartmentId(member.getOrgDepartmentId());
            user.setLoginAccount(member.getOrgAccountId());
            user.setLoginName(member.getLoginName());
            user.setName(member.getName());
            // Overwrites whatever user the current thread already holds under this key.
            AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
        }
    }

    /**
     * These setters supply collaborators used throughout the class; none of them checks for null,
     * so each must be injected before aiProcessingAffair runs.
     */
    public void setOrgManager(OrgManager orgManager)
    {
        this.orgManager = orgManager;
    }

    public void setTemplateManager(TemplateManager templateManager)
    {
        this.templateManager = templateManager;
    }

    public void setAiApi(AIApi aiApi)
    {
        this.aiApi = aiApi;
    }

    public void setWapi(WorkflowApiManager wapi)
    {
        this.wapi = wapi;
    }

    public void setAiProcessingConditionManager(AIProcessingConditionManager aiProcessingConditionManager)
    {
        this.aiProcessingConditionManager = aiProcessingConditionManager;
    }
}
