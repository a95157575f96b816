/*
 * Runs a paged search over info summaries joined to their affair and publish-score rows, and maps
 * each result row into an InfoSearchBO. The HQL and its named parameters are built together:
 * getInfoSearchHQL appends clauses and puts values into the caller's map, and finInfoSearchList
 * passes that same map to DBAgent. The select list in searchHQL and the index walk in
 * getMakeToSearch must keep the same column order. A separate lookup joins the subjects of the
 * magazines that contain one summary.
 */
package com.rentedex.apps.info.dao.impl;

import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.info.bo.InfoSearchBO;
import com.rentedex.apps.info.dao.InfoSearchDao;
import com.rentedex.apps.info.enums.InfoQueryEumCondition;
import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoDateTimeUtils;
import com.rentedex.apps.info.util.InfoQueryCondition;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoSearchDaoImpl implements InfoSearchDao {

	@SuppressWarnings({ "rawtypes"})
	@Override
	public List<InfoSearchBO> finInfoSearchList(FlipInfo flipInfo,
			Map<String, String> query) throws BusinessException {
			List<InfoSearchBO> infoSrarchBO = new ArrayList<InfoSearchBO>();
			Map<String,Object> parameterMap = new HashMap<String, Object>();
			// parameterMap starts empty and is filled by getInfoSearchHQL. It must be the map
			// passed to find, or the named parameters will be unbound.
			String hql = getInfoSearchHQL(query,parameterMap);
			List list = DBAgent.find(hql,parameterMap,flipInfo);
			// An empty list is returned when no rows match.
			if(Strings.isNotEmpty(list)){
				for(int i = 0;i < list.size();i ++){
					Object[] object = (Object[])list.get(i);
					infoSrarchBO.add(getMakeToSearch(object));
				}
				return infoSrarchBO;
			}
			return infoSrarchBO;
	}
	
	private InfoSearchBO getMakeToSearch(Object[] object){
		InfoSearchBO infoSearchBo = new InfoSearchBO();
		InfoSummary summary = new InfoSummary();
		InfoPublishScoreDetail score = new InfoPublishScoreDetail();
			// n walks the 18 columns in searchHQL order: ten summary fields, four score fields,
			// then reportUnitId, reportDeptId, reportId and startUserId. Adding or moving a column
			// in one place without the other gives a ClassCastException or wrong values.
			int n = 0;
			summary.setId((Long)object[n ++]);
			summary.setSubject((String)object[n++]);
			summary.setCategoryId((Long)object[n++]);
			summary.setReportUnit((String)object[n++]);
			summary.setReportDept((String)object[n++]);
			// The raw report date goes through InfoDateTimeUtils.caseDate before it is stored on
			// the summary.
			summary.setReportDate(InfoDateTimeUtils.caseDate((Date)object[n++]));
			summary.setReporter((String)object[n++]);
			summary.setIdentifier((String)object[n++]);
			summary.setBodyType((String)object[n++]);
			summary.setState((Integer)object[n++]);
			score.setId((Long)object[n++]);
			score.setScoreAutoMatic((Double)object[n++]);
			score.setScoreManual((Double)object[n++]);
			score.setScoreTotal((Double)object[n++]);
			summary.setReportUnitId((String)object[n++]);
			summary.setReportDeptId((String)object[n++]);
			summary.setReportId((Long)object[n++]);
			summary.setStartUserId((Long)object[n++]);
			infoSearchBo.setInfoSummary(summary);
			infoSearchBo.setInfoScoreDetail(score);
		return infoSearchBo;
	}
	@SuppressWarnings({ "unchecked"})
	private String getInfoSearchHQL(Map<String, 
			String> query,
			Map<String, Object> parameterMap)
			throws BusinessException {
			// The id lists are converted before any clause is built, but they are used only inside
			// the condition block below.
			List<Long> categoryIdList = InfoUtil.convertStringToLong(query.get(InfoQueryEumCondition.categoryId.name()));
			List<Long> magazineIdList = InfoUtil.convertStringToLong(query.get(InfoQueryEumCondition.magazineId.name()));
			List<String> reportUnitIds = InfoUtil.convertStringToList(query.get(InfoQueryEumCondition.reportUnitId.name()));
			List<String> reportDeptIds = InfoUtil.convertStringToList(query.get(InfoQueryEumCondition.reportDeptId.name()));
			
			StringBuffer hql = new StringBuffer();
			hql.append("select " + this.searchHQL);
			hql.append(" from InfoSummary summary, CtpAffair affair,InfoPublishScoreDetail score");
			// Inner joins link summary, affair and score, so a summary appears once for each
			// matching affair and score row pair. A row qualifies when its affair is sent, or is
			// waiting to send with the special backed substate, and the summary flow is running or
			// finished. A row whose summary audit state equals the done key qualifies regardless
			// of those checks.
			hql.append(" where affair.objectId=summary.id and summary.id=score.infoId" + " and (((affair.state =:state or (affair.state =:waitSend and affair.subState = :specialBacked)) and summary.state in (:infoState)) or summary.auditState =:auditState)");
			parameterMap.put("state", StateEnum.col_sent.getKey());
			parameterMap.put("waitSend", StateEnum.col_waitSend.getKey());
			parameterMap.put("specialBacked", SubStateEnum.col_pending_specialBacked.getKey());
			parameterMap.put("auditState", StateEnum.col_done.key());
			List<Integer> summaryStateList = new ArrayList<Integer>();
			// The stored summary states are compared with enum ordinals, so reordering flowState
			// changes which summaries match.
			summaryStateList.add(ColConstant.flowState.run.ordinal());
			summaryStateList.add(ColConstant.flowState.finish.ordinal());
			parameterMap.put("infoState", summaryStateList);
			// The filters below apply only when the condition entry is non-blank; every filter
			// whose input is present then adds its own AND clause.
			if(Strings.isNotBlank(query.get(InfoQueryCondition.condition.name()))){
				if(Strings.isNotBlank(query.get(InfoQueryEumCondition.subject.name()))){
					hql.append(" and summary.subject like :subject");
					parameterMap.put("subject","%"+SQLWildcardUtil.escape(query.get(InfoQueryEumCondition.subject.name()))+"%");
				}
				
				if(categoryIdList.size() > 0){
					hql.append(" and summary.categoryId in (:categoryId)");
					parameterMap.put("categoryId", categoryIdList);
				}
				if(reportUnitIds.size() > 0){
					hql.append(" and summary.reportUnitId in (:reportUnitId)");
					parameterMap.put("reportUnitId", reportUnitIds);
				}
				if(reportDeptIds.size() > 0){
					hql.append(" and summary.reportDeptId in (:reportDeptIds)");
					parameterMap.put("reportDeptIds", reportDeptIds);
				}
				if(Strings.isNotBlank(query.get(InfoQueryCondition.reportDate.name()))){
						String createDate=query.get(InfoQueryCondition.reportDate.name());
						// reportDate uses the form "A#B", where A is the start of day A and B is
						// the end of day B; a blank part skips that bound.
						String[] date=createDate.split("#");
						if(date!=null&&date.length>0){
							if(Strings.isNotBlank(date[0])){
								Date stamp=Datetimes.getTodayFirstTime(date[0]);
								hql.append(" and summary.reportDate >= :timestamp1");
								parameterMap.put("timestamp1", stamp);
							}
							if(date.length>1 && Strings.isNotBlank(date[1])){
								Date stamp =Datetimes.getTodayLastTime(date[1]);
								hql.append(" and summary.reportDate <= :timestamp2");
									parameterMap.put("timestamp2", stamp);
							}
						}
				}
				// Keeps only summaries linked to a magazine that matches the given ids, a magazine
				// number substring, or both; the subquery's closing parenthesis is appended after
				// both optional parts.
				if(magazineIdList.size() > 0 || Strings.isNotBlank(query.get(InfoQueryEumCondition.magazineNo.name()))){
					hql.append(" and summary.id in (select magSummary.summaryId from InfoMagazine magazine,InfoMagazineSummary magSummary ");
					hql.append(" where magSummary.magazineId=magazine.id");
					if(magazineIdList.size() > 0){
						hql.append(" and magazine.id in(:magazineId)" );
						parameterMap.put("magazineId", magazineIdList);
					}
						
					if(Strings.isNotBlank(query.get(InfoQueryEumCondition.magazineNo.name()))){
						hql.append(" and magazine.magazineNo like :magazineNo");
						parameterMap.put("magazineNo","%"+SQLWildcardUtil.escape(query.get(InfoQueryEumCondition.magazineNo.name()))+"%");
					}
					hql.append(" )");
				}
				if(Strings.isNotBlank(query.get(InfoQueryEumCondition.publishRange.name())) ||
						Strings.isNotBlank(query.get(InfoQueryEumCondition.publishLastTime.name()))){
					// A second subquery keeps summaries in magazines whose publish details match
					// the publish time range and/or range name text.
					hql.append(" and summary.id in (select magSummary.summaryId from InfoMagazinePublishDetail detail,InfoMagazineSummary magSummary ");
					hql.append(" where magSummary.magazineId = detail.magazineId ");
					
					if(Strings.isNotBlank(query.get(InfoQueryEumCondition.publishLastTime.name()))){
						String createDate=query.get(InfoQueryEumCondition.publishLastTime.name());
						String[] date=createDate.split("#");
						if(date!=null&&date.length>0){
							if(Strings.isNotBlank(date[0])){
								Date stamp=Datetimes.getTodayFirstTime(date[0]);
								hql.append(" and detail.publishLastTime >= :publishTimestamp1");
								parameterMap.put("publishTimestamp1", stamp);
							}
							if(date.length>1 && Strings.isNotBlank(date[1])){
								Date stamp =Datetimes.getTodayLastTime(date[1]);
								hql.append(" and detail.publishLastTime <= :publishTimestamp2");
									parameterMap.put("publishTimestamp2", stamp);
							}
						}
					}
					if(Strings.isNotBlank(query.get(InfoQueryEumCondition.publishRange.name()))){
						// The same escaped text binds to two parameters and matches either the
						// view range names or the public range names.
						hql.append(" and (detail.publishToViewRangeNames like :rangesNames or ");
						hql.append(" detail.publishToPublicRangeNames like :rangesPub) ");
						parameterMap.put("rangesNames","%"+SQLWildcardUtil.escape(query.get(InfoQueryEumCondition.publishRange.name()))+"%");
						parameterMap.put("rangesPub", "%"+SQLWildcardUtil.escape(query.get(InfoQueryEumCondition.publishRange.name()))+"%");
					}
					hql.append(" ) ");
				}
			}
			// Results are ordered by affair creation date, newest first; flipInfo applies the
			// paging.
			hql.append(" order by affair.createDate desc");
			return hql.toString();
	}
	
	//查询的关键字段
	private String searchHQL = "summary.id,summary.subject,summary.categoryId,summary.reportUnit,summary.reportDept,summary.reportDate,summary.reporter," +
			"summary.identifier,summary.bodyType,summary.state,score.id,score.scoreAutoMatic,score.scoreManual,score.scoreTotal,summary.reportUnitId,summary.reportDeptId" +
			",summary.reportId,summary.startUserId";

	@Override
	public String findMagazineNamesByInfoId(long infoId)
			throws BusinessException {
		String magazineNames = "";
		StringBuffer hql = new StringBuffer();
		Map<String,Object> parameterMap = new HashMap<String, Object>();
		hql.append("select magazine.subject from InfoMagazine magazine,InfoMagazineSummary magSummary ");
		hql.append(" where  magSummary.magazineId=magazine.id ");
		hql.append(" and magSummary.summaryId=:infoId");
		parameterMap.put("infoId", infoId);
		@SuppressWarnings("rawtypes")
		List namesList = DBAgent.find(hql.toString(),parameterMap);
		if(namesList.size() > 0){
			for(int i = 0;i < namesList.size();i ++){
				// The loop builds "A,B," from subjects A and B, and the trim below gives "A,B". No
				// magazines gives an empty string.
				magazineNames = magazineNames + (String)namesList.get(i) + ",";
			}
			magazineNames = magazineNames.substring(0, magazineNames.length() - 1);
			return magazineNames;
		}
		return magazineNames;
	}

}
