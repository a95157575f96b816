/*
 * Turns workflow assignment events into Quartz jobs that run about 20 seconds later.
 * onWorkflowAssigned checks that the NC plugin is enabled, then handles a lone context by its
 * policy id. "NC审核" goes to onWorkitemAssigned, which schedules a "quartDeal" job for form
 * summaries that carry a comment. "NC回写" goes to onWorkitemReNC, which schedules a "rencquartDeal"
 * job. Each job is named by a prefix plus the summary id, and hasQuartzJob skips creating a second
 * job with the same name.
 */
package com.rentedex.apps.ncbusiness.listener;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.ncbusiness.manager.NCBusinessFactory;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.quartz.MutiQuartzJobNameException;
import com.rentedex.ctp.common.quartz.NoSuchQuartzJobBeanException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.workflow.event.AbstractEventListener;
import com.rentedex.ctp.workflow.event.EventDataContext;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 待办事件参考
 */
public class NCBusinessPendingEventListener extends AbstractEventListener {
    
    private static Log         logger = LogFactory.getLog(NCBusinessPendingEventListener.class);
    /**
     * Injected by setter; onWorkitemAssigned uses it to load the summary for the affair's module
     * id.
     */
    private CollaborationApi   collaborationApi;
    private CommentManager     ctpCommentManager;
    
    public void setCtpCommentManager(CommentManager ctpCommentManager) 
    {
        this.ctpCommentManager = ctpCommentManager;
    }
    
    public void init() {

    }

    @Override
    public boolean onWorkitemAssigned(EventDataContext context) {
        try
        {
            // The affair's module id is treated as the collaboration summary id below.
            AffairData affairData = (AffairData)context.getBusinessData("CTP_AFFAIR_DATA");
            if(affairData==null)
            {
                // With no affair data, nothing is scheduled and true is returned.
                return true;
            }
            ColSummary colSummary = collaborationApi.getColSummary(affairData.getModuleId());
            //非单据流程不受影响
            if(colSummary!=null && NumberUtils.toInt(colSummary.getBodyType())==MainbodyType.FORM.getKey())
            {
                // 从后往前，找到第一个commnent类型的就是最后一个意见。
                List<Comment> comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, colSummary.getId());
                Comment sendComment = null;
                // Scans from the newest entry backwards and keeps the first entry of comment type.
                // An empty list skips the loop, leaves sendComment null and returns true.
                for (int j = comments.size() - 1; j > -1; j--) {
                    if (comments.get(j).getCtype().intValue() == Comment.CommentType.comment.getKey()) {
                        sendComment = comments.get(j);
                        break;
                    }
                }
                if (sendComment == null) {
                    return true;
                }
                
                logger.info(colSummary.getId()+" NC "+"审核"+colSummary.getSubject());
                
                String colSummaryId = String.valueOf(colSummary.getId());
                String name = "ncbusiness_pendingEvent_" + colSummaryId;
                
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // Fires 20 seconds after now, for example 10:00:00 gives 10:00:20.
                calendar.add(Calendar.SECOND,20);
                
                //执行参数
                Map<String, String> datamap = new HashMap<String, String>(2);
                datamap.put("isColSummaryId", colSummaryId);
                // The comment's ExtAtt1 value becomes the attitude the job receives.
                datamap.put("isAttitude", sendComment.getExtAtt1());
                
                try {
                    // Deduplicates by name: a second assignment for the same summary while a job
                    // is pending schedules nothing.
                    if(!QuartzHolder.hasQuartzJob(name))
                    {
                        QuartzHolder.newQuartzJob(name, calendar.getTime(), "quartDeal", datamap);
                    }
                 
                   // Returns false both when a job is created and when one already exists.
                   return false;
                }
                catch (MutiQuartzJobNameException e) {
                    logger.error("", e);
                    return false;
                }
                catch (NoSuchQuartzJobBeanException e) {
                    logger.error("", e);
                    return false;
                }
            }
            return true;
        }
        catch (Exception e) {
            logger.error(e.getMessage(),e);
        }
        
        
        // Reached only when an exception was caught above, so failures also return false.
        return false;
    }
    
    @Override
    public boolean onWorkflowAssigned(List<EventDataContext> contextList) {
        //--通过扩展插件判断业务是否启用
        try {
            // If this check throws, the error is logged and processing continues as if the plugin
            // were enabled.
            if (!NCBusinessFactory.getInstance().isPluginEnabed()) {
                logger.warn("没有授权的NC业务集成插件");
                return true;
            }
        } catch (Exception e) {
            logger.error("没有授权的NC业务集成插件", e);
        }

        // Only a single-context assignment is acted on; lists of other sizes fall through to
        // return true.
        if (contextList.size() == 1) {
            for(EventDataContext eventDataContext:contextList){
                if ("NC审核".equalsIgnoreCase(eventDataContext.getPolicyId())) {
                    logger.info("NC业务集成插件--NC审核----单据写入NC");
                    // Both outcomes of the handler lead to true, so every completed path of this
                    // method returns true.
                    if(!onWorkitemAssigned(eventDataContext))
                    {
                        return true;
                    }  
                }
                else 
                	if ("NC回写".equalsIgnoreCase(eventDataContext.getPolicyId())) {
                		logger.info("NC业务集成插件--NC回写---审批状态回写NC");
                		if(!onWorkitemReNC(eventDataContext))
                        {
                            return true;
                        }  
                }
            }
        }
        return true;
    }


    /**
     * Unlike onWorkitemAssigned, this does not check the body type or comments. Its job map holds
     * only the summary id, with no attitude.
     */
    public boolean onWorkitemReNC(EventDataContext context) {
        try
        {
            AffairData affairData = (AffairData)context.getBusinessData("CTP_AFFAIR_DATA");
            if(affairData==null)
            {
                // The only path that returns true.
                return true;
            }
            logger.info("NC回写定时任务创建，affairData.getModuleId()="+affairData.getModuleId());
            String colSummaryId = String.valueOf(affairData.getModuleId());
            // Own prefix, separate from onWorkitemAssigned, so a pending audit job does not block
            // the write-back job for the same summary.
            String name = "ncbusiness_reNCEvent_" + colSummaryId;
            
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.SECOND,20);
            
            //执行参数
            Map<String, String> datamap = new HashMap<String, String>(2);
            datamap.put("isColSummaryId", colSummaryId);
            
            try {
                if(!QuartzHolder.hasQuartzJob(name))
                {
                    // Scheduling errors are logged and the method still returns false.
                    QuartzHolder.newQuartzJob(name, calendar.getTime(), "rencquartDeal", datamap);
                }
            }
            catch (MutiQuartzJobNameException e) {
                logger.error("", e);
            }
            catch (NoSuchQuartzJobBeanException e) {
                logger.error("", e);
            }
            
        }
        catch (Exception e) {
            logger.error(e.getMessage(),e);
        }
        
        
        return false;
    }
    
    public void setCollaborationApi(CollaborationApi collaborationApi) {
        this.collaborationApi = collaborationApi;
    }   
    
    @Override
    public String getModuleName() {
        return "collaboration";
    }
}
