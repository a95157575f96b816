/*
 * Turns the assignment of an "NC审核" node into a delayed job. onWorkflowAssigned checks the NC
 * plugin and the node policy, then onWorkitemAssigned finds the summary's latest opinion comment.
 * It schedules a Quartz job, named after the summary id, to fire 20 seconds later with the summary
 * id and that comment's extAtt1 as job data. Both injected managers must be set before events
 * arrive.
 */
package com.rentedex.apps.ncbusiness.listener;

import com.rentedex.apps.collaboration.manager.ColManager;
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
 * 异步待办事件监听器：待办生成后，等待20秒，由定时任务调用NC业务集成接口
 */
public class NCBusinessPendingEventListener extends AbstractEventListener {

    private CommentManager ctpCommentManager;

    public void setCtpCommentManager(CommentManager ctpCommentManager) {
        this.ctpCommentManager = ctpCommentManager;
    }
    private static Log logger = LogFactory.getLog(NCBusinessPendingEventListener.class);

    /**
     * 初始化方法
     */
    @Override
    public void init() {
    }

    /**
     * Returns true when there is nothing to schedule: no affair data, no summary, a non-form body
     * or no opinion comment. Returns false once a job is scheduled or already exists, and also
     * when scheduling or a lookup fails.
     */
    @Override
    public boolean onWorkitemAssigned(EventDataContext context) {
        try {

            AffairData affairData = (AffairData) context.getBusinessData("CTP_AFFAIR_DATA");

            //空直接返回
            if (affairData == null) {
                return true;
            }

            ColSummary colSummary = colManager.getColSummaryById(affairData.getModuleId());
            // NumberUtils.toInt yields 0 for a null or non-numeric body type, so such summaries
            // are treated as non-form and skipped.
            if (colSummary != null && NumberUtils.toInt(colSummary.getBodyType()) == MainbodyType.FORM.getKey()) {
                List<Comment> comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, colSummary.getId());
                Comment sendComment = null;
                // Walks the list backwards, so the opinion-type comment closest to the end is the
                // one chosen.
                for (int i = comments.size() - 1; i > -1; i--) {
                    if (comments.get(i).getCtype().intValue() == Comment.CommentType.comment.getKey()) {
                        sendComment = comments.get(i);
                        break;
                    }
                }

                if (sendComment == null) { //无处理意见
                    return true;
                }

                logger.info(colSummary.getId() + " NC 审核" + colSummary.getSubject());

                String colSummaryId = String.valueOf(colSummary.getId());
                // One job name per summary, e.g. summary 123 gives "ncbusiness_pendingEvent_123",
                // so repeated assignments for the same summary share one name.
                String name = "ncbusiness_pendingEvent_" + colSummaryId;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.SECOND, 20);
                Map<String, String> datamap = new HashMap<String, String>(2);
                datamap.put("isColSummaryId", colSummaryId);
                // NCBusinessQuartDeal.execute(Map) reads back these same two keys.
                datamap.put("isAttitude", sendComment.getExtAtt1());
                try {
                    // If a job with this name already exists, no second one is created, yet false
                    // is still returned.
                    if (!QuartzHolder.hasQuartzJob(name)) {
                        QuartzHolder.newQuartzJob(name, calendar.getTime(), "quartDeal", datamap);
                    }
                    return false;
                } catch (MutiQuartzJobNameException e) {
                    logger.error("", e);
                } catch (NoSuchQuartzJobBeanException e) {
                    logger.error("", e);
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Every path returns true. onWorkitemAssigned runs only for a list of exactly one context
     * whose policy id is "NC审核", ignoring case, and its result does not change the outcome.
     */
    @Override
    public boolean onWorkflowAssigned(List<EventDataContext> contextList) {
        try {
            // A failure while checking the license is only logged, so processing continues as if
            // the plugin were enabled.
            if (!NCBusinessFactory.getInstance().isPluginEnabed()) {
                logger.warn("没有授权的NC业务集成插件");
                return true;
            }
        } catch (Exception e) {
            logger.error("没有授权的NC业务集成插件", e);
        }

        if(contextList.size() == 1){
            for(EventDataContext eventDataContext : contextList){
                // 只处理NC审核节点
                if("NC审核".equalsIgnoreCase(eventDataContext.getPolicyId())){
                    if(onWorkitemAssigned(eventDataContext)){
                        return true;
                    }
                }
            }
        }
        return true;
    }

    private ColManager colManager;

    public void setColManager(ColManager colManager) {
        this.colManager = colManager;
    }

    @Override
    public String getModuleName() {
        return "collaboration";
    }
}
