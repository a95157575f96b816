// Stand-in for the host platform's builder of affair queries: one member's affairs in one state, of some applications,
// narrowed by the searches that the parts add; counted or listed by the affair service's data (table CtpAffair).
package com.rentedex.ctp.common.content.affair;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AffairCondition {

    /** The searches the parts add. */
    public enum SearchCondition {
        catagory, importLevel, templete, overTime, policy4Portal
    }

    private Long memberId;
    private StateEnum state;
    private final List<Integer> apps = new ArrayList<Integer>();
    private final Map<SearchCondition, Object> searches = new HashMap<SearchCondition, Object>();

    public AffairCondition() {
    }

    public AffairCondition(Long memberId, StateEnum state, ApplicationCategoryEnum[] apps) {
        this.memberId = memberId;
        this.state = state;
        for (ApplicationCategoryEnum app : apps) {
            this.apps.add(app.key());
        }
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    /** Adds a search; value2 is the end of a range where a search has one. */
    public void addSearch(SearchCondition condition, Object value, Object value2) {
        searches.put(condition, value);
    }

    /** The affairs of the members this member acts for: no one has agents in this host, so none are added. */
    public void setAgent(boolean agentToFlag, Map<Integer, List<AgentModel>> agents) {
    }

    /** The sources tab of a portal section: its sources come from the portal layout, which this host does not have. */
    public void addSourceSearchCondition(Map<String, String> preference, boolean isPending) {
    }

    public int getPendingCount(AffairManager affairManager) {
        Map<String, Object> params = new HashMap<String, Object>();
        String hql = "select count(*) " + where(state == null ? StateEnum.col_pending.key() : state.key(), params);
        return ((Number) DBAgent.find(hql, params).get(0)).intValue();
    }

    /** One page (fi) of the member's affairs in this state, newest first. */
    @SuppressWarnings("unchecked")
    public List<CtpAffair> getSectionAffair(AffairManager affairManager, int state, FlipInfo fi) {
        Map<String, Object> params = new HashMap<String, Object>();
        return DBAgent.find(where(state, params) + " order by a.createDate desc", params, fi);
    }

    private String where(int state, Map<String, Object> params) {
        StringBuilder hql = new StringBuilder("from CtpAffair a where a.memberId = :memberId and a.state = :state and a.delete = false");
        params.put("memberId", memberId);
        params.put("state", state);
        if (!apps.isEmpty()) {
            hql.append(" and a.app in (:apps)");
            params.put("apps", apps);
        }
        if (searches.containsKey(SearchCondition.overTime)) {
            hql.append(" and a.coverTime = true");
        }
        Object levels = searches.get(SearchCondition.importLevel);
        if (levels != null) {
            List<Integer> list = new ArrayList<Integer>();
            for (String level : levels.toString().split(",")) {
                list.add(Integer.valueOf(level.trim()));
            }
            hql.append(" and a.importantLevel in (:levels)");
            params.put("levels", list);
        }
        return hql.toString();
    }
}
