package com.rentedex.apps.econtract.workflow.dao;

import com.rentedex.apps.econtract.enums.SignAffairState;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The members' affairs of flows that sign an e-contract (those whose summary has a sign record). */
public class EcontractWorkFlowDao {

    private static final String SIGN_AFFAIRS = "select a from CtpAffair a, EcontractSignRecord r where a.objectId = r.summaryId"
            + " and a.memberId = :memberId and a.state = :state and a.delete = false order by a.receiveTime desc";

    /** How many such affairs the current member has pending (or done). */
    public Integer getSignAffairCount(SignAffairState state) {
        return DBAgent.find(SIGN_AFFAIRS, params(AppContext.currentUserId(), state)).size();
    }

    /**
     * A page of the affairs of the flipInfo's params "memberId" and "state" (a SignAffairState): rows of the affair, its
     * summary and its sign record, by column name.
     */
    public void getSignAffairList(FlipInfo flipInfo) throws SQLException, BusinessException {
        Map<String, Object> params = params((Long) flipInfo.getParams().get("memberId"), (SignAffairState) flipInfo.getParams().get("state"));
        String sql = "select a.id, a.object_id, a.subject, a.receive_time, a.complete_time, a.process_id, a.case_id,"
                + " s.start_member_id, s.form_recordid form_data_id, s.templete_id template_workflow_id, s.create_date workflow_create_date,"
                + " r.all_inner_signers inner_signers, r.signed_inner_person signed_inner_signers"
                + " from ctp_affair a join econtract_sign_record r on r.summary_id = a.object_id left join col_summary s on s.id = a.object_id"
                + " where a.member_id = ? and a.state = ? and a.is_delete = false order by a.receive_time desc";
        try (JDBCAgent agent = new JDBCAgent()) {
            agent.findByPaging(sql, Arrays.asList(params.get("memberId"), params.get("state")), flipInfo);
        }
    }

    /** The current member's affairs that still wait for his signature. */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getCurrentUserNeedSignAffairs(FlipInfo flipInfo, Map<String, Object> query) {
        return DBAgent.find(SIGN_AFFAIRS, params(AppContext.currentUserId(), SignAffairState.pending));
    }

    private static Map<String, Object> params(Long memberId, SignAffairState state) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", memberId);
        params.put("state", state == SignAffairState.done ? StateEnum.col_done.key() : StateEnum.col_pending.key());
        return params;
    }
}
