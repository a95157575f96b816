// Stand-in for the host platform's pending affairs: the rows of table ctp_affair in the pending state, of the member,
// the newest first.
package com.rentedex.ctp.common.affair.manager;

import com.rentedex.ctp.common.affair.bo.PendingRow;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.util.FlipInfo;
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

    /**
     * A page of the signed-in member's affairs in the query's state (pending by default) as rows of the list, the newest
     * first. The query's condition narrows it: "applicationEnum" to the application keys of textfield (separated by
     * commas), "subject" to subjects holding textfield; other conditions and the section's settings do not narrow it here.
     */
    public FlipInfo getMoreList4SectionContion(FlipInfo fi, Map<String, Object> query) throws BusinessException {
        Object state = query.get("state");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", AppContext.currentUserId());
        params.put("state", state == null ? StateEnum.col_pending.key() : Integer.parseInt(String.valueOf(state)));
        StringBuilder hql = new StringBuilder("from CtpAffair a where a.memberId = :memberId and a.state = :state and a.delete = false");
        String text = query.get("textfield") == null ? "" : String.valueOf(query.get("textfield"));
        if ("applicationEnum".equals(query.get("condition")) && text.length() > 0) {
            List<Integer> apps = new ArrayList<Integer>();
            for (String app : text.split(",")) {
                apps.add(Integer.parseInt(app.trim()));
            }
            hql.append(" and a.app in (:apps)");
            params.put("apps", apps);
        } else if ("subject".equals(query.get("condition"))) {
            hql.append(" and a.subject like :subject");
            params.put("subject", "%" + text + "%");
        }
        return rows(fi, hql, params);
    }

    /** A page of the pending affairs the signed-in member handles as the agent of others, as rows of the list. */
    public FlipInfo getMoreAgentList4SectionContion(FlipInfo fi, Map<String, String> params) throws BusinessException {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("memberId", AppContext.currentUserId());
        values.put("state", StateEnum.col_pending.key());
        return rows(fi, new StringBuilder("from CtpAffair a where a.proxyMemberId = :memberId and a.state = :state and a.delete = false"), values);
    }

    @SuppressWarnings("unchecked")
    private FlipInfo rows(FlipInfo fi, StringBuilder hql, Map<String, Object> params) throws BusinessException {
        List<CtpAffair> affairs = DBAgent.find(hql.append(" order by a.createDate desc, a.id desc").toString(), params, fi);
        fi.setData(affairList2PendingRowList(affairs, AppContext.getCurrentUser(), null, false, null, StateEnum.col_pending.key()));
        return fi;
    }

    /** How many affairs the member has pending (a section's settings do not narrow it here). */
    public int getPendingCount(Long memberId, Map<String, String> sectionParams, boolean isAgent) {
        return pending(memberId, Integer.MAX_VALUE).size();
    }

    /** How many of the member's pending affairs are not read yet. */
    public int getUnReadPendingCount(long memberId, Long fragmentId, String ordinal) {
        int count = 0;
        for (CtpAffair affair : pending(memberId, Integer.MAX_VALUE)) {
            if (affair.getSubState() != null && affair.getSubState() == SubStateEnum.col_pending_unRead.key()) {
                count++;
            }
        }
        return count;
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
