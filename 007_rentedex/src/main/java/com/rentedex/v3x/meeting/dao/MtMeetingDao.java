/*
 * Runs the meeting table's Hibernate queries: archiving meetings in bulk, loading a partial
 * meeting, listing its comments, checking whether a user belongs to a meeting, paging meeting ids
 * by creation date, flushing, and saving comments. Most methods put named parameters into a
 * HashMap and pass the HQL to the BaseHibernateDao helpers. The id paging query instead runs
 * inside a HibernateCallback with positional parameters.
 */
package com.rentedex.v3x.meeting.dao;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.v3x.meeting.domain.MtComment;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class MtMeetingDao extends BaseHibernateDao<MtMeeting> {
	public void updateState2Pigeonhole4Meetings(List<Long> meetingIds) {
		// The state!= condition skips meetings that are already archived, so they are not
		// rewritten. The same named parameter is bound on both sides.
		String hql = "update "+ MtMeeting.class.getName() +" as mt set mt.state=:pigeonholeState where mt.state!=:pigeonholeState and mt.id in (:meetingIds)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pigeonholeState", MeetingConstant.MeetingStateEnum.pigeonhole.key());
		params.put("meetingIds", meetingIds);
		super.bulkUpdate(hql, params);		
	}
	public MtMeeting getMeeting(Long meetingId){
		StringBuilder buffer = new StringBuilder();
		// Only nine columns are selected, so each row comes back as an Object[] in this column
		// order, and that array is what makeByMtCollide receives.
		buffer.append("select mt.id,mt.title,mt.beginDate,mt.endDate,mt.conferees,mt.emceeId,mt.recorderId,mt.accountId,mt.createUser ");
		buffer.append("from MtMeeting as mt where mt.id=:mtId");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mtId", meetingId);
		List<Object[]> objects = super.find(buffer.toString(),params);
		// With no matching row the method returns null. Otherwise only the first row is used,
		// since the id is matched exactly.
		if(CollectionUtils.isNotEmpty(objects)){
			MtMeeting meeting = new MtMeeting();
			meeting.makeByMtCollide(objects.get(0));
			return meeting;
		}
		return null;
	}
	// 获取会议全部评论
	public List<MtComment> getAllCommentById(Long meetingId) {
		// The ascending createDate order puts the oldest comment first.
		String hql = "from MtComment as obj where obj.meetingId=:meetingId order by obj.createDate asc";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("meetingId", meetingId);
		return super.find(hql, -1, -1, params);
	}
	
	/** 判断用户是否属于该会议，状态为20、30、40、-10时按会议范围查询，否则按事项查询 */
	public boolean isOfTheMeeting(long userId, MtMeeting bean) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		// States other than start, finish, summary and pigeonhole take the affair branch, which
		// checks the user's undeleted CtpAffair rows.
		boolean isOpened = bean.getState()==MeetingConstant.MeetingStateEnum.start.key() || bean.getState()==MeetingConstant.MeetingStateEnum.finish.key() || bean.getState()==MeetingConstant.MeetingStateEnum.summary.key() || bean.getState()==MeetingConstant.MeetingStateEnum.pigeonhole.key();
		if(!isOpened){//按会议事项查询
			hql.append("select count(mt.id) from MtMeeting mt, CtpAffair a where mt.id=a.objectId");
			hql.append(" and a.app=6");
			hql.append(" and a.delete=false");
			hql.append(" and mt.id=:meetingId");
			hql.append(" and a.memberId=:memberId");
			params.put("meetingId", bean.getId());
			params.put("memberId", userId);
		}else{//按会议范围查询
			// This branch counts scope rows of business types 1, 6, 7 or 8 that are not deleted
			// and whose entityId equals the user id.
			hql.append("select count(mt.id) from MtMeeting mt, MtSummaryScope mts where mt.id=mts.businessId and mts.businessType in (1,6,7,8)");
			hql.append(" and mts.isDelete=false");
			hql.append(" and mt.id=:meetingId");
			hql.append(" and mts.entityId=:memberId");
			params.put("meetingId", bean.getId());
			params.put("memberId", userId);
		}
		List list = super.find(hql.toString(), params);
		if(list != null && list.size() >0){
			Object count = list.get(0);
			// A null or empty list, a count that is not a Number, or a count of 0 all give false.
			return count instanceof Number && ((Number) count).longValue() > 0;
		}
		return false;
	}
	
	/**
	 * firstRow and pageSize are unboxed into setFirstResult and setMaxResults, so passing null
	 * throws NullPointerException.
	 */
	public List<Long> findIndexResumeIDList(final Date starDate,final Date endDate,final Integer firstRow,final Integer pageSize){
    	return (List<Long>)super.getHibernateTemplate().execute(new HibernateCallback(){
    		public Object doInHibernate(Session session)
    				throws HibernateException, SQLException {
    			// Both date bounds are inclusive, and ids come back newest first.
    			String hql="select id from  MtMeeting  where createDate>=? and createDate<=? order by createDate desc";
    			Query query =session.createQuery(hql);
    			query.setParameter(0, starDate);
    			query.setParameter(1, endDate);
    			query.setFirstResult(firstRow);
    			query.setMaxResults(pageSize);
    			return query.list();
    		}
    	    });
    	}
	
	public void flush(){
		getHibernateTemplate().flush();
	}

	/** Saves a comment on a meeting's reply. */
	public void save(MtComment comment) {
		DBAgent.save(comment);
	}
}
