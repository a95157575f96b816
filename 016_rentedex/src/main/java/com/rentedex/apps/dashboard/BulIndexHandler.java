/*
 * Builds per-organisation statistics for announcements: the total working-time minutes between
 * publish and read, and how many announcement deliveries each member or each department receives.
 * getReadRatio folds rows that are already queried into a running sum keyed by the "orgid" string.
 * The two receive-count methods call findBulData to get every announcement in the period with its
 * publish scopes. They expand each scope into members through the organisation manager and count
 * each announcement once per member. Each method returns a new list of one small map per key, in
 * HashMap iteration order.
 */
package com.rentedex.apps.dashboard;

import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class BulIndexHandler {

	//阅读时效率统计
	public List<Map<String, Object>> getReadRatio(List<Map<String,Object>> result, Map<String, Object> params) throws BusinessException {
		// The work-time service is looked up from the application context on every call, not
		// cached in a field.
		WorkTimeManager workTimeManager = (WorkTimeManager) AppContext.getBean("workTimeManager");
		// Each organisation gets a key as soon as any of its rows is seen. An organisation whose
		// rows all lack a read date still reports 0 instead of being left out.
		Map<String, Long> sumReadMap = new HashMap<String, Long>();;
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();;
		try {
			if(CollectionUtils.isNotEmpty(result)) {
				for(Object obj : result) {
					if(obj instanceof Map) {
						Map<String, Object> map = (Map)obj;
						if(map.get("read_date")!=null && map.get("publish_date")!=null){
							// Any exception from parsing or from the work-time call drops to the
							// catch at the end and is rethrown wrapped as a BusinessException.
							Date readDate = DateUtil.parse(map.get("read_date").toString(), "yyyy-MM-dd HH:mm:ss");
							Date publishdate = DateUtil.parse(map.get("publish_date").toString(), "yyyy-MM-dd HH:mm:ss");
							// Only working time is counted between publish and read, under the
							// current account's work-time settings. The result is divided down as
							// milliseconds.
							Long betweenDate = workTimeManager.getDealWithTimeValue(publishdate, readDate, AppContext.currentAccountId());
							// Integer division truncates each row before it is summed: 150000 ms
							// becomes 2 minutes, and the leftover 30 s is lost, not carried into
							// the total.
							betweenDate = betweenDate/(1000*60);
							Long d = sumReadMap.get(map.get("orgid").toString());
							if(d != null){
								betweenDate = betweenDate+d;
							}
							sumReadMap.put(map.get("orgid").toString(), betweenDate);
						}else if(!sumReadMap.containsKey(map.get("orgid").toString())){
							// A row missing either date only registers its organisation with 0,
							// and only when the organisation is absent, so an existing sum is
							// never reset.
							sumReadMap.put(map.get("orgid").toString(), 0L);
						}
					}
				}
				// The output key is spelled "orgId", while the input rows use "orgid".
				for (Map.Entry<String, Long> entry : sumReadMap.entrySet()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("orgId", entry.getKey());
					map.put("readsumtime",entry.getValue());
					resultList.add(map);
				}
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		return resultList;
	}
	
	//人员接收数量统计
	public List<Map<String, Object>> getMemReceiveNum(List<Map<String,Object>> result, Map<String, Object> params) throws BusinessException {
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		// 通知公告根据发布范围按人员分组
		List<Map<String, Object>> bulData = findBulData(params);
		// Receive counts are keyed by member id.
		Map<Long, Integer> sc = new HashMap<Long, Integer>();;
		// Holds "bulId_memberId" strings, so a member reached through two scopes of the same
		// announcement counts once. Example: announcement 7 is published to a department and also
		// to member 42 inside it. "7_42" is added on the first pass, add returns false on the
		// second, and the member is skipped.
		Set<String> counted = new HashSet<String>();
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();;
		if (CollectionUtils.isNotEmpty(bulData)) {
			for (Map<String, Object> m : bulData) {
				String scopeType = ParamUtil.getString(m, "scope_type");
				Long scopeId = ParamUtil.getLong(m, "scope_id");
				// 获取某一发布范围的人员
				List<V3xOrgMember> members = orgManager.getMembersByType(scopeType, scopeId);
				// Every member that the organisation manager resolves for this scope type and id
				// receives one delivery of the announcement.
				for (V3xOrgMember member : members) {
					Long memId = member.getId();
					if (!counted.add(ParamUtil.getLong(m, "bul_id") + "_" + memId)) {
						continue;
					}
					Integer receiveNum = sc.get(memId);
					if (receiveNum == null) {
						sc.put(memId, 1);
					} else {
						sc.put(memId, receiveNum + 1);
					}
				}
			}
			// In the output, "orgid" carries the member id.
			for (Map.Entry<Long, Integer> entry : sc.entrySet()) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("orgid", entry.getKey());
				m.put("receivenum", entry.getValue());
				resultList.add(m);
			}
		}
		return resultList;
	}
	
	//部门接收数量统计
	public List<Map<String, Object>> getDeptReceiveNum(List<Map<String,Object>> result, Map<String, Object> params) throws BusinessException {
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		// 通知公告根据发布人员范围为部门分组
		List<Map<String, Object>> bulData = findBulData(params);
		// Counts are keyed by the member's department. With the same per-announcement, per-member
		// dedup, an announcement reaching three distinct members of department D adds 3 to D.
		Map<Long, Integer> sc = new HashMap<Long, Integer>();;
		Set<String> counted = new HashSet<String>();
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();;
		if (CollectionUtils.isNotEmpty(bulData)) {
			for (Map<String, Object> m : bulData) {
				String scopeType = ParamUtil.getString(m, "scope_type");
				Long scopeId = ParamUtil.getLong(m, "scope_id");
				// 获取某一发布范围的人员
				List<V3xOrgMember> members = orgManager.getMembersByType(scopeType, scopeId);
				for (V3xOrgMember member : members) {
					if (!counted.add(ParamUtil.getLong(m, "bul_id") + "_" + member.getId())) {
						continue;
					}
					// The department id comes from each member, not from the scope row.
					Long deptId = member.getOrgDepartmentId();
					Integer receiveNum = sc.get(deptId);
					if (receiveNum == null) {
						sc.put(deptId, 1);
					} else {
						sc.put(deptId, receiveNum + 1);
					}
				}
			}
			for (Map.Entry<Long, Integer> entry : sc.entrySet()) {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("orgid", entry.getKey());
				m.put("receivenum", entry.getValue());
				resultList.add(m);
			}
		}
		return resultList;
	}
	
	// 查询时间段内指定状态的公告及其发布范围
	private List<Map<String, Object>> findBulData(Map<String, Object> params) throws BusinessException {

		// The left join yields one row per publish scope of each announcement, ordered by
		// announcement id. The params map must supply the named startTime and endTime values for
		// the BETWEEN bounds.
		StringBuilder sql = new StringBuilder(50);
		sql.append("select b.id as bul_id,s.user_type as scope_type,s.user_id as scope_id from bul_data b left join bul_publish_scope s on b. ID = s.bul_data_id ");
		sql.append("where b.state IN(30, 100) AND b.DELETED_FLAG = 0 AND b.publish_date BETWEEN :startTime AND :endTime order by b.id");
		return BehavioranalysisUtil.doQuery(sql.toString(), params);
	}
}
