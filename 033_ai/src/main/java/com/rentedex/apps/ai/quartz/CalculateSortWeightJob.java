/*
 * Scheduled job that, on the cluster's main node only, collects three kinds of affairs into one
 * list: process-overdue affairs, node-overdue affairs and pending meeting affairs. It queues that
 * list as a single SortWeightBO on the shared SortWeightCalculateQueue, so the weights are worked
 * out later by whatever drains the queue. A null or empty result from any query is skipped.
 */
package com.rentedex.apps.ai.quartz;

import com.rentedex.apps.ai.bo.SortWeightBO;
import com.rentedex.apps.ai.pipeline.SortWeightCalculateQueue;
import com.rentedex.apps.ai.util.PendingSortUtil;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * 计算排序权重定时任务,用于保障待办映射排序的权重值有在被定时更新
 */
public class CalculateSortWeightJob implements QuartzJob {

    private static Log logger = CtpLogFactory.getLog(CalculateSortWeightJob.class);

    private AffairManager affairManager;

    public void execute(Map<String, String> map) {
        if (!PendingSortUtil.isClusterMain()) {
            return;
        }
        try {
            List<CtpAffair> allList = new ArrayList<>();
            List<CtpAffair> processList = affairManager.getProcessOverdueAffairs(null, null);
            List<CtpAffair> nodeList = affairManager.getNodeOverdueAffairs(null, null);
            List<CtpAffair> meetingList = affairManager.getAffairsByAppAndReceivetimeAndState(ApplicationCategoryEnum.meeting, null, null, StateEnum.col_pending);
            if (processList != null && !processList.isEmpty()) {
                allList.addAll(processList);
            }
            if (nodeList != null && !nodeList.isEmpty()) {
                // Removing before adding keeps one copy of an affair that appears in more than one
                // result, as judged by CtpAffair.equals. For example, an affair that is both
                // process-overdue and node-overdue ends up in the list once.
                allList.removeAll(nodeList);
                allList.addAll(nodeList);
            }
            if (meetingList != null && !meetingList.isEmpty()) {
                allList.removeAll(meetingList);
                allList.addAll(meetingList);
            }
            // Nothing is queued when all three queries came back empty.
            if (!allList.isEmpty()) {
                SortWeightBO bo = new SortWeightBO(allList, 0 );
                SortWeightCalculateQueue.getInstance().add(bo);
            }
        } catch (BusinessException e) {
            logger.error("查询待办事项异常：", e);
        }
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }
}
