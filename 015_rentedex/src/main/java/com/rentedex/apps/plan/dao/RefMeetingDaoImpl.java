/*
 * Returns one page of meetings for which a member holds an affair with app 6, state 3 and a
 * subState other than 10. Meetings with no periodicity info are included on any date; periodic
 * ones only when they begin today. The query runs only when params is non-empty, and the page data
 * that find writes into fi is filtered down to MtMeeting instances.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefMeetingDaoImpl implements RefMeetingDao {

	
	@SuppressWarnings("unchecked")
	@Override
	public List<MtMeeting> selectMeetingListPage(FlipInfo fi, Map params) throws BusinessException {
		List<MtMeeting> resultList = new ArrayList<MtMeeting>();
			StringBuilder hql = null;
			Map<String, Object> sqlParams = new HashMap<String, Object>();
			hql = new StringBuilder();
			hql.append(new StringBuilder("select meeting from ").append(MtMeeting.class.getCanonicalName()).append(" as meeting,").append(CtpAffair.class.getCanonicalName()).append(" as affair ").toString());
			hql.append("where affair.objectId = meeting.id and affair.app=6 and affair.state=3 and affair.subState!=10 ");
			// startDate and endDate cover the current day, from its 00:00:00 to its 23:59:59.
			hql.append("and (meeting.periodicityInfoId is null or (meeting.periodicityInfoId is not null and meeting.beginDate>=:startDate and meeting.beginDate<=:endDate)) ");
			Date currentDay = DateUtil.currentDate();
			String currentDayStr = DateUtil.format(currentDay, "yyyy-MM-dd");
			sqlParams.put("startDate", DateUtil.toDate(currentDayStr + " 00:00:00"));
			sqlParams.put("endDate", DateUtil.toDate(currentDayStr + " 23:59:59"));
			// A null or empty params map skips the query and returns an empty list.
			if (null != params && params.size() > 0) {
				// With no memberId, meetings of every member's affairs are returned. Otherwise the
				// value must parse as a Long.
				if (!StringUtil.checkNull(StringUtil.filterNullObject(params.get("memberId")))) {
					hql.append("and affair.memberId= :memberId");
					sqlParams.put("memberId", Long.parseLong(StringUtil.filterNullObject(params.get("memberId"))));
				}
				// When the caller sets no sort field, meetings are sorted by begin date,
				// ascending.
				if (fi.getSortField() == null) {
					fi.setSortField("meeting.beginDate");
					fi.setSortOrder("asc");
				}
				
				DBAgent.find(hql.toString(), sqlParams, fi);
				// Only MtMeeting instances are copied; an empty page gives an empty list.
				if (null != fi && null != fi.getData() && fi.getData().size() > 0) {
					for (Object obj : fi.getData()) {
						if (null != obj && obj instanceof MtMeeting) {
							MtMeeting meeting = (MtMeeting) obj;
							resultList.add(meeting);
						}
					}
					return resultList;
				}
			}
			
			return resultList;
		
	}

}
