// Stand-in for the collaboration app's manager (bean colManager): the collaboration app is the host's, not in the parts.
// It reads the stored summaries through the collaboration app's API stand-in; its lists of affairs are empty.
package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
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

    private static FlipInfo empty(FlipInfo flipInfo) {
        flipInfo.setData(new ArrayList<Object>());
        flipInfo.setTotal(0);
        return flipInfo;
    }
}
