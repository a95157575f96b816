/*
 * Queries and saves InfoScore rows through the static DBAgent helper, using HQL built from fixed
 * text plus named parameters. The two paged searches read string criteria from a map and scope
 * every result to one domain id. findList applies at most one criterion, chosen by priority, and
 * only when the map's condition entry is set. findScoreListByCombination ANDs together every
 * criterion that is present. The lookups by destination and report type return the first matching
 * row, or null when none match.
 */
package com.rentedex.apps.info.dao.impl;

import com.rentedex.apps.element.enums.ElementQueryCondition;
import com.rentedex.apps.info.dao.InfoScoreDao;
import com.rentedex.apps.info.po.InfoScore;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoScoreDaoImpl implements InfoScoreDao {
	@Override
	public List<InfoScore> findList(FlipInfo fi, Map<String, String> conditionMap)
			throws BusinessException {
		// loginAccount must hold a numeric id, or Long.parseLong throws NumberFormatException; its
		// value becomes the :domainId bound below.
		Long loginAccount = Long.parseLong(conditionMap.get("loginAccount"));
		StringBuffer hql = new StringBuffer();
		String userConditionWhere = "";
		hql.append("select infos" + " from InfoScore " + " infos ");
		// 添加按发布人条件查询
			if (Strings.isNotBlank(conditionMap.get("createUserName"))) {
				// The member join and its createUser link are added whenever createUserName is
				// non-blank, even if an earlier branch below wins. In that case rows are still
				// limited to those whose creator has an OrgMember row.
				hql.append(" ,OrgMember OrgMember");
				userConditionWhere = " and infos.createUser=OrgMember.id";
			}
		hql.append(" where infos.domainId = :domainId" + userConditionWhere);
		Map<String, Object> namedParameterMap = new HashMap<String, Object>();
		namedParameterMap.put("domainId", loginAccount);

		// Nothing past the domain filter applies unless the condition entry is non-blank. The
		// else-if chain then applies one criterion, in the order name, score, creator name, enum
		// item, creation time. For example, if both name and score are given, only name filters.
		if (Strings.isNotBlank(conditionMap.get(ElementQueryCondition.condition
				.name()))) {
			if (Strings.isNotBlank(conditionMap
					.get(ElementQueryCondition.name.name()))) {

				hql.append(" and infos." + ElementQueryCondition.name.name()
						+ " like:" + ElementQueryCondition.name.name());
				// The name is escaped for LIKE wildcards and wrapped in %, so it matches as a
				// substring.
				namedParameterMap.put(ElementQueryCondition.name.name(), "%"
						+ SQLWildcardUtil.escape(conditionMap
								.get(ElementQueryCondition.name.name())) + "%");
			} else if (Strings.isNotBlank(conditionMap.get("score"))) {
				hql.append(" and infos.score =:score ");
				// Double.valueOf throws NumberFormatException on non-numeric input, and the score
				// must match exactly.
				namedParameterMap.put("score",Double.valueOf(conditionMap.get("score")));

			} else if (Strings.isNotBlank(conditionMap.get("createUserName"))) {
				hql.append(" and OrgMember.name like :createUserName");
				namedParameterMap.put("createUserName","%"+conditionMap.get("createUserName")+"%");

			} else if (Strings.isNotBlank(conditionMap.get("enumName"))) {
				hql.append(" and enumitemId =:enumName ");
				namedParameterMap.put("enumName",Long.valueOf(conditionMap.get("enumName")));

			}else if (Strings.isNotBlank(conditionMap.get("createTime"))) {
				// createTime has the form "A#B": A gives a start-of-day lower bound and B an
				// end-of-day upper bound. "#B" gives only the upper bound. "A" and "A#" give only
				// the lower bound, because split drops trailing empty parts.
				String[] date = conditionMap.get("createTime").split("#");
				if (date != null && date.length > 0) {
						if (Strings.isNotBlank(date[0])) {
							hql.append(" and infos.createTime>=:from_time");
							namedParameterMap.put("from_time", Datetimes.getTodayFirstTime(date[0]));
						}
						if (date.length > 1) {
								hql.append(" and infos.createTime<=:to_time");
								namedParameterMap.put("to_time", Datetimes.getTodayLastTime(date[1]));
						}
				}
				
			}
		}

		// Newest rows come first, and fi carries the paging to DBAgent.
		hql.append(" order by infos.createTime desc");
		return DBAgent.find(hql.toString(), namedParameterMap, fi);
	}

	@Override
	public Boolean checkHasEnumitemId(Long enumitemId) throws BusinessException {

		StringBuffer hql = new StringBuffer();

		// Counts score rows that reference the enum item; the method returns true when the count
		// in the first result row is above zero.
		hql.append("select count(score) from InfoScore score where enumitemId=:enumitemId");
		
		Map<String, Object> namedParameterMap = new HashMap<String, Object>();
		namedParameterMap.put("enumitemId", enumitemId);
		List<Integer> countList = DBAgent.find(hql.toString(), namedParameterMap);
		if(countList.get(0).intValue() >0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public List<InfoScore> findAll() {
		StringBuffer hql = new StringBuffer();
		// Takes no domain filter and returns rows with the highest state first.
		hql.append(" from InfoScore order by state desc");
		return DBAgent.find(hql.toString());
	}

	@Override
	public void saveScore(InfoScore score) {
		DBAgent.update(score);
	}

	@Override
	public InfoScore getScore(Long id) {
		return (InfoScore)DBAgent.get(InfoScore.class, id);
	}

	@Override
	public List<InfoScore> getInfoScoresByDomainIdTypeAndState(Long domainId, int type,
			int state) {
		// Returns every row matching all three exact values; the list is not ordered.
		String hql = " from InfoScore info where info.type=:type and info.state=:state and info.domainId=:domainId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("domainId", domainId);
		params.put("type", type);
		params.put("state", state);
		return DBAgent.find(hql, params);
	}

	@Override
	public String getInfoScoreRangeByDomainId(Long domainId)
			throws BusinessException {
		// Concatenates view ids, then public ids, for every score row of the domain. Each
		// non-blank list is followed by a comma, and the final trailing comma is trimmed.
		String hql = "select publishToViewRangeIds,publishToPublicRangeIds from InfoScore as score where score.domainId=:domainId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("domainId", domainId);
		List<Object[]> list = DBAgent.find(hql, params);
		// With rows ("1,2","3") and (null,"4"), the string builds to "1,2,3,4," and then trims to
		// "1,2,3,4". A null list or no ids gives "".
		String publishRange = "";
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Object[] objects = list.get(i);
				String publishToViewRangeIds = (String) objects[0];
				String publishToPublicRangeIds = (String) objects[1];
				if (Strings.isNotBlank(publishToViewRangeIds)) {
					publishRange += publishToViewRangeIds;
				}
				if (Strings.isNotBlank(publishToViewRangeIds)) {
					publishRange += ",";
				}
				if (Strings.isNotBlank(publishToPublicRangeIds)) {
					publishRange += publishToPublicRangeIds + ",";
				}
			}
			if (Strings.isNotBlank(publishRange)) {
				publishRange = publishRange
						.substring(0, publishRange.length() - 1);
			}
			return publishRange;
		}
		return publishRange;
	}

	@Override
	public InfoScore getInfoScoreByDest(Integer destType, String destId,
			Long domainId) throws BusinessException {
		String hsql = "";
		Map<String,Object> params = new HashMap<String, Object>();
		// When destType is 0, the query compares view range ids with the text "0" and does not use
		// destId. Any other type searches public range ids for "type|id"; for example, 2 and "77"
		// bind "%2|77%". A null destType throws NullPointerException on unboxing.
		if (destType == 0) {
			hsql = "from InfoScore where publishToViewRangeIds = :destType";
			params.put("destType", String.valueOf(destType));
		}else {
			hsql = "from InfoScore where publishToPublicRangeIds like :destId";
			params.put("destId", "%" + destType + "|" + destId + "%");
		}
		// Limits the search to type 1 and state 1 rows in the domain. The first row returned is
		// taken; with no order by, which row that is among several matches is not fixed.
		hsql += " and type=:type and state=:state and domainId=:domainId";
		params.put("type", 1);
		params.put("state", 1);
		params.put("domainId", domainId);
		
		List list = DBAgent.find(hsql, params);
		if (Strings.isNotEmpty(list)) {
			return (InfoScore)list.get(0);
		}
		return null;
	}
	
	
	@Override
	public InfoScore getInfoReportScore(Long domainId)
			throws BusinessException {
		// Returns the first active (state 1) type 0 row of the domain, or null when there is none.
		String hsql = "from InfoScore where type=:type and state=:state and domainId=:domainId";
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("type", 0);
		params.put("state", 1);
		params.put("domainId", domainId);
		
		List list = DBAgent.find(hsql, params);
		if (Strings.isNotEmpty(list)) {
			return (InfoScore)list.get(0);
		}
		return null;
	}

	@Override
	public List<InfoScore> findScoreListByCombination(FlipInfo fi, Map<String, String> conditionMap)
			throws BusinessException {
		// domainId must be numeric, or parsing throws NumberFormatException.
		Long domainId = Long.parseLong(conditionMap.get("domainId"));
		StringBuffer hql = new StringBuffer();
		String userConditionWhere = "";
		hql.append("select infos" + " from InfoScore " + " infos ");
		// 添加按发布人条件查询
		if (Strings.isNotBlank(conditionMap.get("createUserName"))) {
			hql.append(" ,OrgMember OrgMember");
			userConditionWhere = " and infos.createUser=OrgMember.id";
		}
		hql.append(" where infos.domainId = :domainId" + userConditionWhere);
		Map<String, Object> namedParameterMap = new HashMap<String, Object>();
		namedParameterMap.put("domainId", domainId);

		// There is no condition gate here, and each non-blank criterion adds its own AND clause,
		// so name, score, creator, enum item, time, state and type can all apply together.
		if (Strings.isNotBlank(conditionMap.get(ElementQueryCondition.name.name()))) {

				hql.append(" and infos." + ElementQueryCondition.name.name()
						+ " like:" + ElementQueryCondition.name.name());
				namedParameterMap.put(ElementQueryCondition.name.name(), "%"
						+ SQLWildcardUtil.escape(conditionMap
								.get(ElementQueryCondition.name.name())) + "%");
		}
		if (Strings.isNotBlank(conditionMap.get("score"))) {
				hql.append(" and infos.score =:score ");
				namedParameterMap.put("score",Double.valueOf(conditionMap.get("score")));

			} 
		if (Strings.isNotBlank(conditionMap.get("createUserName"))) {
				hql.append(" and OrgMember.name like :createUserName");
				namedParameterMap.put("createUserName","%"+conditionMap.get("createUserName")+"%");

			} 
		if (Strings.isNotBlank(conditionMap.get("enumName"))) {
				hql.append(" and enumitemId =:enumName ");
				namedParameterMap.put("enumName",Long.valueOf(conditionMap.get("enumName")));

			}
			if(Strings.isNotBlank(conditionMap.get("createTime"))){
				String[] date = conditionMap.get("createTime").split("#");
				if (date != null && date.length > 0) {
						if (Strings.isNotBlank(date[0])) {
							hql.append(" and infos.createTime>=:from_time");
							namedParameterMap.put("from_time", Datetimes.getTodayFirstTime(date[0]));
						}
						// The date format is the same as in findList: "A#B", "#B" or "A".
						if (date.length > 1) {
								hql.append(" and infos.createTime<=:to_time");
								namedParameterMap.put("to_time", Datetimes.getTodayLastTime(date[1]));
						}
				}
			}
			
			if(Strings.isNotBlank(conditionMap.get("state"))){
				hql.append(" and state =:state ");
				// Integer.valueOf throws NumberFormatException on non-numeric state or type
				// values.
				namedParameterMap.put("state", Integer.valueOf(conditionMap.get("state")));
			}
			if(Strings.isNotBlank(conditionMap.get("type"))){
				hql.append(" and type =:type ");
				namedParameterMap.put("type", Integer.valueOf(conditionMap.get("type")));
			}
		
		hql.append(" order by infos.createTime desc");
		return DBAgent.find(hql.toString(), namedParameterMap, fi);
	}

	@Override
	public InfoScore getMaxInfoScoreByEnumitemId(
			Integer destType, 
			String destId, 
			Long domainId)
			throws BusinessException {
		return null;
	}

	@Override
	public InfoScore getAllInfoScoreByDest(Integer destType, 
			String destId, 
			Long domainId)
			throws BusinessException {
		String hsql = "";
		Map<String,Object> params = new HashMap<String, Object>();
		if (destType == 0) {
			hsql = "from InfoScore where publishToViewRangeIds = :destType";
			params.put("destType", String.valueOf(destType));
		}else {
			hsql = "from InfoScore where publishToPublicRangeIds like :destId";
			params.put("destId", "%" + destType + "|" + destId + "%");
		}
		// Matches the destination like getInfoScoreByDest but has no state filter, so rows of any
		// state can be returned.
		hsql += " and type=:type and domainId=:domainId";
		params.put("type", 1);
		params.put("domainId", domainId);
		
		List list = DBAgent.find(hsql, params);
		if (Strings.isNotEmpty(list)) {
			return (InfoScore)list.get(0);
		}
		return null;
	}

}
