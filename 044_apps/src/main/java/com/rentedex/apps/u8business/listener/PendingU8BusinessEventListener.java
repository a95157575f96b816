/*
 * Turns a workflow assignment on a form-bodied collaboration summary into a one-shot scheduled job
 * that runs about 20 seconds later. onWorkflowAssigned passes a context to onWorkitemAssigned only
 * when the list holds exactly one context and its policy id matches "U8审核", ignoring case.
 * onWorkitemAssigned loads the summary and picks the last plain comment in its list. It then hands
 * the bean "u8BusinessQuartDeal" a map holding the summary id, that comment's extAtt1 and the node
 * name. The job name is built from the summary id, so a summary has at most one such job pending
 * at a time.
 */
package com.rentedex.apps.u8business.listener;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.quartz.MutiQuartzJobNameException;
import com.rentedex.ctp.common.quartz.NoSuchQuartzJobBeanException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.organization.manager.OrgManager;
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

public class PendingU8BusinessEventListener extends AbstractEventListener
{
    public OrgManager getOrgManager()
    {
        return this.orgManager;
    }

    public void setOrgManager(OrgManager orgManager)
    {
        this.orgManager = orgManager;
    }

    private static Log logger = LogFactory.getLog(PendingU8BusinessEventListener.class);

    /**
     * colManager and ctpCommentManager are used without null checks, so both setters must run
     * before any event arrives.
     */
    private ColManager colManager;
    
    private CommentManager ctpCommentManager;
    
    private OrgManager orgManager;

    public void setCtpCommentManager(CommentManager ctpCommentManager)
    {
        this.ctpCommentManager = ctpCommentManager;
    }

    public void init()
    {
        logger.info("PendingU8BusinessEventListener初始化");
    }

    public boolean onWorkitemAssigned(EventDataContext context)
    {
        try
        {
            // Each early return of true means nothing is scheduled: no affair data, no summary for
            // its module id, or a body that is not a form.
            AffairData affairData = (AffairData) context.getBusinessData("CTP_AFFAIR_DATA");
            if (null == affairData)
                return true;
            ColSummary colSummary = this.colManager.getColSummaryById(affairData.getModuleId());
            if (null == colSummary)
                return true;
            // NumberUtils.toInt turns a null or non-numeric body type into 0 instead of throwing,
            // and that 0 is then compared with the form key.
            if (NumberUtils.toInt(colSummary.getBodyType()) != MainbodyType.FORM.getKey())
                return true;

            List<Comment> comments = this.ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, colSummary.getId());
            Comment sendComment = null;
            // Walking backwards picks the last comment in the returned list whose type is a plain
            // comment. An empty list, or one with no such comment, leaves sendComment null.
            for (int i = comments.size() - 1; i > -1; i--)
                if (comments.get(i).getCtype().intValue() == Comment.CommentType.comment.getKey())
                {
                    sendComment = comments.get(i);
                    break;
                }
            logger.info(colSummary.getId() + " " + "U8 " + "审核" + colSummary.getSubject());
            String colSummaryId = String.valueOf(colSummary.getId());
            // For example, summary 123 gives "u8business_pendingEvent_123". The hasQuartzJob check
            // uses this name, so a repeat assignment while that job exists schedules nothing new.
            String name = "u8business_pendingEvent_" + colSummaryId;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // An assignment at 10:00:00 schedules the job for 10:00:20.
            calendar.add(Calendar.SECOND, 20);

            Map<String ,String> datamap = new HashMap<String, String>(2);
            datamap.put("isColSummaryId", colSummaryId);
            // isAttitude is stored as null when no plain comment was found, and the job receives
            // that null.
            datamap.put("isAttitude", sendComment == null ? null : sendComment.getExtAtt1());
            datamap.put("CurrentUserName", context.getNodeName());
            try {
            	if(!QuartzHolder.hasQuartzJob(name)){
            		QuartzHolder.newQuartzJob(name,calendar.getTime(),"u8BusinessQuartDeal",datamap);
            	}
            }
            catch (MutiQuartzJobNameException e) {
                logger.error("",e);
            }
            catch (NoSuchQuartzJobBeanException e) {
                logger.error("",e);
            }
            // False is returned once scheduling has been attempted, and also after any caught
            // exception.
            return false;
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Every path returns true. For example, a list of two contexts skips the loop entirely, and a
     * single context with another policy reaches the return inside the loop.
     */
    public boolean onWorkflowAssigned(List<EventDataContext> contextList)
    {
        if (contextList.size() == 1)
        {
            for (EventDataContext eventDataContext : contextList)
            {
                if ("U8审核".equalsIgnoreCase(eventDataContext.getPolicyId()))
                {
                    if (onWorkitemAssigned(eventDataContext))
                        continue;
                }
                return true;
            }
        }
        return true;
    }

    public void setColManager(ColManager colManager)
    {
        this.colManager = colManager;
    }

    public String getModuleName()
    {
        return "collaboration";
    }
}
