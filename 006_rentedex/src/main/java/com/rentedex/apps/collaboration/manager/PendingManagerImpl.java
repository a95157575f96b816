package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.agent.utils.AgentUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.util.AffairUtil;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.portal.section.PendingRow;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待办事宜：这里有当前用户事项的分页与代理事项的分页，其他查询在本应用中没有调用者
 */
public class PendingManagerImpl implements PendingManager {

	/**
	 * 当前用户代理的人员的事项（按代理设置的应用），最新的在前；条件：state 事项状态，isTrack 是否跟踪
	 */
	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo getMoreAgentList4SectionContion(FlipInfo fi, Map conditionMap) throws BusinessException {
		Object[] agentObj = AgentUtil.getUserAgentToMap(AppContext.currentUserId());
		Map<Integer, List<AgentModel>> agents = (Map<Integer, List<AgentModel>>) agentObj[1];
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder agentTo = new StringBuilder();
		int i = 0;
		if ((Boolean) agentObj[0]) {
			for (Map.Entry<Integer, List<AgentModel>> app : agents.entrySet()) {
				for (AgentModel agent : app.getValue()) {
					agentTo.append(i == 0 ? "" : " or ").append("(a.app = :app").append(i).append(" and a.memberId = :member").append(i).append(')');
					params.put("app" + i, app.getKey());
					params.put("member" + i, agent.getAgentToId());
					i++;
				}
			}
		}
		if (i == 0) {
			fi.setTotal(0);
			fi.setData(new ArrayList<CtpAffair>());
			return fi;
		}
		StringBuilder hql = new StringBuilder("from CtpAffair a where a.delete = false and (").append(agentTo).append(')');
		if (conditionMap.get("state") != null) {
			hql.append(" and a.state = :state");
			params.put("state", conditionMap.get("state"));
		}
		if (conditionMap.get("isTrack") != null) {
			hql.append(Boolean.TRUE.equals(conditionMap.get("isTrack")) ? " and a.track > 0" : " and (a.track is null or a.track = 0)");
		}
		DBAgent.find(hql.append(" order by a.createDate desc").toString(), params, fi);
		return fi;
	}

	@Override
	public int getPendingCount(Long userId, Long accountId, String orderBy) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getAgentPendingCount(long userId) throws BusinessException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<CtpAffair> getPendingList(Long userId, Long accountId, String orderBy) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 当前用户的事项（state 事项状态，默认待办），最新的在前，行为待办栏目的行；查询条件 condition：subject 标题含 textfield，
	 * applicationEnum 应用为 textfield（逗号分隔），createDate 创建日期在 textfield 与 textfield1 之间（yyyy-MM-dd，可只给一端）
	 */
	@Override
	public FlipInfo getMoreList4SectionContion(FlipInfo fi, Map conditionMap) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("member", AppContext.currentUserId());
		Object state = conditionMap.get("state");
		params.put("state", state == null ? StateEnum.col_pending.key() : Integer.parseInt(state.toString()));
		StringBuilder hql = new StringBuilder("from CtpAffair a where a.delete = false and a.memberId = :member and a.state = :state");
		Object condition = conditionMap.get("condition");
		String text = conditionMap.get("textfield") == null ? "" : conditionMap.get("textfield").toString();
		String text1 = conditionMap.get("textfield1") == null ? "" : conditionMap.get("textfield1").toString();
		if ("subject".equals(condition) && text.length() > 0) {
			hql.append(" and a.subject like :subject");
			params.put("subject", "%" + text + "%");
		} else if ("applicationEnum".equals(condition) && text.length() > 0) {
			List<Integer> apps = new ArrayList<Integer>();
			for (String app : text.split(",")) {
				apps.add(Integer.valueOf(app.trim()));
			}
			hql.append(" and a.app in (:apps)");
			params.put("apps", apps);
		} else if ("createDate".equals(condition)) {
			if (text.length() > 0) {
				hql.append(" and a.createDate >= :from");
				params.put("from", Datetimes.getTodayFirstTime(text));
			}
			if (text1.length() > 0) {
				hql.append(" and a.createDate <= :to");
				params.put("to", Datetimes.getTodayLastTime(text1));
			}
		}
		List<CtpAffair> affairs = DBAgent.find(hql.append(" order by a.createDate desc").toString(), params, fi);
		List<PendingRow> rows = new ArrayList<PendingRow>();
		affairList2PendingRowList(affairs, rows, AppContext.getCurrentUser(), null, false, null);
		fi.setData(rows);
		return fi;
	}

	@Override
	public Map<String, Integer> getGroupByApp(Long memberId, StateEnum state, Map<String, String> conditionMap) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<Integer, Integer> getGroupByImportment(Long memberId, StateEnum state, Map<String, String> conditionMap, Integer... levels) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Integer> getGroupByIsOverTime(Long memberId, StateEnum state, Map<String, String> conditionMap, Integer... overTimes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<Integer, Integer> getGroupBySubState(Long memberId, StateEnum state, Map<String, String> conditionMap, Integer... subStates) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Integer[] getJoinMeetingCount(CtpAffair affair) throws BusinessException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<CtpAffair> getPendingAffairList(FlipInfo flipInfo, Long memberId, Map<String, String> conditionMap) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<CtpAffair> getZcdbAffairList(FlipInfo flipInfo, Long memberId, Map<String, String> conditionMap) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<CtpAffair> getAffairsByCategoryAndImpLevl(FlipInfo flipInfo, List<Integer> categorys, int importantLevel, Long memberId,
			Map<String, String> conditionMap) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<CtpAffair> getCollAffairs(FlipInfo flipInfo, Long memberId, Map<String, String> conditionMap, boolean isAll) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<CtpAffair> getAffairCountByApp(FlipInfo flipInfo, Long memberId, Map<String, String> conditionMap, List<Integer> moduleTypes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<CtpAffair> getAffairsIsOverTime(FlipInfo flipInfo, Long memberId, Map<String, String> conditionMap, boolean isOverTime) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map transInitChartData(Map dataMap) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasResPerm(CtpAffair affair, User user) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 事项转为待办栏目的行（发起人、重要程度、附件、回退人）；type、isAgent、flipInfoListSort 在这里不改变行
	 */
	@Override
	public void affairList2PendingRowList(List<CtpAffair> affairs, List<PendingRow> rows, User user, String type, boolean isAgent,
			String flipInfoListSort) throws BusinessException {
		for (CtpAffair affair : affairs) {
			PendingRow row = new PendingRow();
			row.setId(affair.getId());
			row.setObjectId(affair.getObjectId());
			row.setSubject(affair.getSubject());
			row.setCreateDate(affair.getCreateDate());
			row.setReceiveTime(affair.getReceiveTime() == null ? "" : Datetimes.format(affair.getReceiveTime(), "yyyy-MM-dd HH:mm"));
			row.setCreateMemberId(affair.getSenderId());
			row.setCreateMemberName(OrgHelper.showMemberName(affair.getSenderId()));
			row.setState(affair.getState());
			row.setSubState(affair.getSubState());
			row.setApplicationCategoryKey(affair.getApp());
			row.setApplicationSubCategoryKey(affair.getSubApp());
			row.setImportantLevel(affair.getImportantLevel());
			row.setHasAttachments(AffairUtil.isHasAttachments(affair));
			row.setBackFromName(affair.getBackFromId() == null ? null : OrgHelper.showMemberName(affair.getBackFromId()));
			rows.add(row);
		}
	}

	@Override
	public List<CtpAffair> getPublicPendingList(Long userId, Map<String, String> conditionMap) {
		throw new UnsupportedOperationException();
	}
}
