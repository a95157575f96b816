// Stand-in for the collaboration app's manager (bean colManager): the collaboration app is the host's, not in the parts.
// It reads the stored summaries through the collaboration app's API stand-in; its lists of affairs are empty.
package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ColManagerImpl implements ColManager {

    private CollaborationApi collaborationApi;

    public void setCollaborationApi(CollaborationApi collaborationApi) {
        this.collaborationApi = collaborationApi;
    }

    public ColSummary getColSummaryById(Long summaryId) throws BusinessException {
        return collaborationApi.getColSummary(summaryId);
    }

    public ColSummary getSummaryById(Long summaryId) throws BusinessException {
        return getColSummaryById(summaryId);
    }

    /** The stored affair of this id, null if there is none. */
    public com.rentedex.ctp.common.po.affair.CtpAffair getAffairById(Long affairId) throws BusinessException {
        return affairId == null ? null : com.rentedex.ctp.util.DBAgent.get(com.rentedex.ctp.common.po.affair.CtpAffair.class, affairId);
    }

    public FlipInfo getDoneAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException {
        return empty(flipInfo);
    }

    public FlipInfo getSentAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException {
        return empty(flipInfo);
    }

    public FlipInfo getPendingAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException {
        return empty(flipInfo);
    }

    public FlipInfo getColSummaryForProject(FlipInfo flipInfo, Map<String, String> query) throws BusinessException {
        return empty(flipInfo);
    }

    /** The summary and the affair to show: by the affair, or by the summary alone when no affair is given. */
    public ColSummaryVO transShowSummary(ColSummaryVO summaryVO) throws BusinessException {
        CtpAffair affair = null;
        Long summaryId;
        if (summaryVO.getAffairId() != null) {
            affair = existingAffair(summaryVO.getAffairId());
            summaryId = affair.getObjectId();
        } else {
            summaryId = Long.valueOf(summaryVO.getSummaryId());
        }
        ColSummary summary = getColSummaryById(summaryId);
        if (summary == null) {
            throw new BusinessException("The collaboration " + summaryId + " does not exist");
        }
        summaryVO.setAffair(affair);
        summaryVO.setSummary(summary);
        return summaryVO;
    }

    /* The workflow engine that would pass a collaboration on to its next nodes is the host's and is not here: the
       handling below changes only the affair (and the summary where the flow ends or is repealed). */

    public void transFinishWorkItem(long affairId) throws BusinessException {
        CtpAffair affair = existingAffair(affairId);
        affair.setState(StateEnum.col_done.key());
        affair.setCompleteTime(new Date());
        DBAgent.update(affair);
    }

    public void transDoZcdb(long affairId) throws BusinessException {
        CtpAffair affair = existingAffair(affairId);
        affair.setSubState(SubStateEnum.col_pending_ZCDB.key());
        DBAgent.update(affair);
    }

    public String transStepBack(Map<String, Object> params) throws BusinessException {
        CtpAffair affair = existingAffair(Long.valueOf(String.valueOf(params.get("affairId"))));
        affair.setState(StateEnum.col_stepBack.key());
        DBAgent.update(affair);
        return null;
    }

    public String transStepStop(Map<String, Object> params) throws BusinessException {
        CtpAffair affair = existingAffair(Long.valueOf(String.valueOf(params.get("affairId"))));
        ColSummary summary = getColSummaryById(affair.getObjectId());
        affair.setState(StateEnum.col_done.key());
        affair.setCompleteTime(new Date());
        DBAgent.update(affair);
        if (summary != null) {
            summary.setState(CollaborationEnum.flowState.terminate.ordinal());
            summary.setFinishDate(new Date());
            DBAgent.update(summary);
        }
        return null;
    }

    /** A collaboration that has ended (finished or stopped) can't be repealed. */
    public Map<String, String> checkIsCanRepeal(Map<String, Object> params) throws BusinessException {
        Map<String, String> result = new HashMap<String, String>();
        ColSummary summary = getColSummaryById(Long.valueOf(String.valueOf(params.get("summaryId"))));
        if (summary == null) {
            result.put("msg", "The collaboration does not exist");
        } else if (ColUtil.isFinshed(summary)) {
            result.put("msg", "The collaboration has ended and can't be repealed");
        }
        return result;
    }

    public String transRepal(Map<String, Object> params) throws BusinessException {
        Long summaryId = Long.valueOf(String.valueOf(params.get("summaryId")));
        String msg = checkIsCanRepeal(params).get("msg");
        if (msg != null) {
            return msg;
        }
        ColSummary summary = getColSummaryById(summaryId);
        summary.setState(CollaborationEnum.flowState.cancel.ordinal());
        DBAgent.update(summary);
        Map<String, Object> ids = new HashMap<String, Object>();
        ids.put("summaryId", summaryId);
        ids.put("state", StateEnum.col_cancel.key());
        DBAgent.bulkUpdate("update CtpAffair set state = :state where objectId = :summaryId", ids);
        return null;
    }

    private CtpAffair existingAffair(Long affairId) throws BusinessException {
        CtpAffair affair = getAffairById(affairId);
        if (affair == null) {
            throw new BusinessException("The affair " + affairId + " does not exist");
        }
        return affair;
    }

    private static FlipInfo empty(FlipInfo flipInfo) {
        flipInfo.setData(new ArrayList<Object>());
        flipInfo.setTotal(0);
        return flipInfo;
    }
}
