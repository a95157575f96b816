// Stand-in for the host platform's pending affairs: the rows of table ctp_affair in the pending state, of the member,
// the newest first.
package com.rentedex.ctp.common.affair.manager;

import com.rentedex.ctp.common.affair.bo.PendingRow;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DBAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingManager {

    /** How many affairs the member has pending (the section's fragment and ordinal do not narrow it here). */
    public int getPendingCount(Long memberId, Long fragmentId, String ordinal) {
        return pending(memberId, Integer.MAX_VALUE).size();
    }

    /** The member's pending affairs, the newest first, at most size of them. */
    public List<CtpAffair> getPendingList(Long memberId, long fragmentId, String ordinal, int size) throws BusinessException {
        return pending(memberId, size);
    }

    @SuppressWarnings("unchecked")
    private List<CtpAffair> pending(Long memberId, int size) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", memberId);
        params.put("state", StateEnum.col_pending.key());
        List<CtpAffair> all = DBAgent.find("from CtpAffair a where a.memberId = :memberId and a.state = :state and a.delete = false"
                + " order by a.createDate desc, a.id desc", params);
        return all.size() > size ? new ArrayList<CtpAffair>(all.subList(0, size)) : all;
    }

    /** The affairs as rows of the list (panel and columns name what the page shows; the state is the list's). */
    public List<PendingRow> affairList2PendingRowList(List<CtpAffair> affairs, User user, String panel, boolean isPortal, String rowStr,
            int state) throws BusinessException {
        List<PendingRow> rows = new ArrayList<PendingRow>();
        for (CtpAffair affair : affairs) {
            PendingRow row = new PendingRow();
            row.setId(affair.getId());
            row.setObjectId(affair.getObjectId());
            row.setSubject(affair.getSubject());
            row.setLink("/collaboration/collaboration.do?method=summary&openFrom=listPending&affairId=" + affair.getId());
            row.setCreateDate(affair.getCreateDate());
            row.setReceiveTime(affair.getReceiveTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(affair.getReceiveTime()));
            row.setCreateMemberName(OrgHelper.showMemberName(affair.getSenderId()));
            row.setState(affair.getState());
            row.setSubState(affair.getSubState() == null ? 0 : affair.getSubState());
            row.setApplicationCategoryKey(affair.getApp() == null ? 0 : affair.getApp());
            row.setApplicationSubCategoryKey(affair.getSubApp() == null ? 0 : affair.getSubApp());
            rows.add(row);
        }
        return rows;
    }
}
