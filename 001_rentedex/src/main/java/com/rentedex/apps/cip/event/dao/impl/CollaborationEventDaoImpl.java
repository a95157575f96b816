/*
 * Persists and queries CollaborationEvent definitions and reads the bindings attached to them.
 * Create, update and delete go through the inherited Hibernate base DAO. Lookups run HQL through
 * DBAgent and are keyed by id, name, class, or a like match on the simple class name. The paged
 * list of bindings for one event is native SQL run through JDBCAgent; it joins the register,
 * binding and event tables and takes an optional create-time range or text filter. The max sort id
 * lookup reports 0 when no events exist.
 */
package com.rentedex.apps.cip.event.dao.impl;

import com.rentedex.apps.cip.event.dao.CollaborationEventDao;
import com.rentedex.apps.cip.event.po.CollaborationEvent;
import com.rentedex.apps.cip.event.po.EventBindingPO;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class CollaborationEventDaoImpl extends BaseHibernateDao<CollaborationEvent> implements CollaborationEventDao {
	private static final Log LOG = CtpLogFactory.getLog(CollaborationEventDaoImpl.class);

	/**
	 * Returns every event, newest createTime first.
	 */
	@Override//查询所有的事件
	public List<CollaborationEvent> findCollaborationEventList(Map<String,Object> condition) {
		String hql="from CollaborationEvent event order by event.createTime desc";
		List<CollaborationEvent>list=DBAgent.find(hql);
		return list;
	}
	
	@Override
	public CollaborationEvent findEventVoById(Long id) throws BusinessException {
		String hql="from CollaborationEvent where id=:id";
		Map<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("id", id);
		List<CollaborationEvent>list=DBAgent.find(hql,params);
		if(list!=null && list.size()>0){
			return list.get(0);
		}else
		return null;
	}
	
	/**
	 * Pages events ordered by sortId. A treeValue that is "first", empty or absent lists all
	 * events. Otherwise it is a comma-separated list of category ids, joined with or inside
	 * parentheses, each under its own named parameter, so "2,5" gives category0=2 and category1=5.
	 * A non-numeric token throws NumberFormatException. An empty page yields a new empty list,
	 * never null.
	 */
	@Override
	public List<CollaborationEvent> findAllByFlipInfo(Map<String, Object> params, FlipInfo fi) {
		String treeValue =(String) params.get("treeValue");
		
		StringBuilder sb = new StringBuilder();
		sb.append("from CollaborationEvent event");
        Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
		if(Strings.isNotEmpty(treeValue) && !"first".equals(treeValue)){
			String [] strs = treeValue.split(",");
			for(int i=0;i<strs.length;i++){
				if(i==0){
					sb.append(" where  (event.category=:category"+i+" ");
					paramMap.put("category"+i, Long.parseLong(strs[i]));
				}else{
					sb.append(" or event.category=:category"+i+" ");
					paramMap.put("category"+i, Long.parseLong(strs[i]));
				}
			}
			sb.append(")");
		}
		sb.append(" order by  event.sortId");
		List<CollaborationEvent> list = DBAgent.find(sb.toString(), paramMap, fi);
		if(CollectionUtils.isNotEmpty(list)){
			return list;
		}
		return new ArrayList<CollaborationEvent>();
	}
	
	
	@Override//修改事件
	public void updateEvent(CollaborationEvent event) throws BusinessException {
		super.update(event);
	}
	@Override//创建事件
	public void saveEvent(CollaborationEvent event) throws BusinessException {
		super.save(event);
	}
	@Override//删除事件
	public void deleteEvent(Long id) throws BusinessException {
		super.delete(id);
	}

	/**
	 * Pages the bindings of one event, with treeValue as the event id bound to the first
	 * placeholder. fi must not be null, because every path either calls setData on it or pages
	 * into it. An absent or empty treeValue returns fi with empty data and runs no query.
	 */
	@Override
	public FlipInfo findEventBinDingInfoById(Map<String, Object> params, FlipInfo fi) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT event.id as event_id,bd.id as eventBinDingId,reg.app_name , event.event_name, bd.create_time,bd.EXT_ATTR1 as vmemo ");
		sb.append(" FROM thirdparty_register reg INNER JOIN CIP_EVENT_BINDING bd on bd.register_id=reg.id inner join CIP_EVENT_INSTRUCTION event on event.id=bd.event_id  where event.id=?");

		List<Object> param = new ArrayList<Object>();
		if((params.get("treeValue") == null) || "".equals(params.get("treeValue").toString())){
			fi.setData(new ArrayList<>());
			return fi;
		}else{
		param.add(params.get("treeValue"));
		JDBCAgent jdbc = new JDBCAgent();
		try {
        	if(params.get("condition") != null && CIPUtil.checkNotNull(params)){
        		String condition = String.valueOf(params.get("condition"));
    				
        		// The createTime value is a two-element list [start, end] of "yyyy-MM-dd HH:mm"
        		// strings. Both set gives a between range, only one set gives an open-ended bound,
        		// and neither set adds no filter.
        		if ("createTime".equals(condition)) {
        			@SuppressWarnings("unchecked")
    				List<Object> array = (List<Object>)params.get("value");
    				String strStart = (String)array.get(0);
    				String strEnd = (String)array.get(1);
    				Date sd = DateUtil.parse(strStart, "yyyy-MM-dd HH:mm");
    				Date ed=DateUtil.parse(strEnd, "yyyy-MM-dd HH:mm");
    				if(Strings.isNotEmpty(strStart) && Strings.isNotEmpty(strEnd)){
    					sb.append(" and bd.create_time between ? and ?");
    					param.add(sd);
    					param.add(ed);
    				}else if(Strings.isEmpty(strStart) && Strings.isNotEmpty(strEnd)){
    					sb.append(" and bd.create_time <= ?");
    					param.add(ed);
    				}else if(Strings.isNotEmpty(strStart) && Strings.isEmpty(strEnd)){
    					sb.append(" and bd.create_time >= ?");
    					param.add(sd);
    				}
    			}
    			// The same escaped %value% pattern is bound twice, so one search term matches
    			// either the app name or the event name. The parentheses keep the or from escaping
    			// the event-id filter.
    			if("lisenerApplication".equals(condition)){
    				sb.append(" and (reg.app_name LIKE ? ");
    				param.add("%" + SQLWildcardUtil.escape(params.get("value").toString())+"%");
    				sb.append(" or event.event_name LIKE ?) ");
    				param.add("%" + SQLWildcardUtil.escape(params.get("value").toString())+"%");
    			}
    		}
    		sb.append(" order by create_time ");
			return jdbc.findByPaging(sb.toString(), param, fi);
		} catch (Exception e) {
			// Any exception while building or running the query is logged, and the method then
			// falls through to return fi with empty data.
			LOG.error(e.getMessage(), e);
		} finally {
			jdbc.close();
		}
		fi.setData(new ArrayList<CollaborationEvent>());
		return fi;
	}
	}

	@Override
	public List<EventBindingPO> findEventBindingByEventId(Long eventID) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("eventID", eventID);
		return DBAgent.find("from " + EventBindingPO.class.getSimpleName() + " where eventID=:eventID", params);
	}

	/**
	 * Existence check: true when at least one event has exactly this name.
	 */
	@Override
	public Boolean findEventByName(String name) throws BusinessException {
		String hql="from CollaborationEvent where eventName=:name";
		Map<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("name", name);
		List<CollaborationEvent>list=DBAgent.find(hql,params);
		if(list!=null && list.size()>0){
			return true;
		}else
		return false;
	}

	/**
	 * Existence check: true when at least one event has exactly this eventClass.
	 */
	@Override
	public Boolean findEventByClass(String eventClass) throws BusinessException {
		String hql="from CollaborationEvent where eventClass=:eventClass";
		Map<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("eventClass", eventClass);
		List<CollaborationEvent>list=DBAgent.find(hql,params);
		if(list!=null && list.size()>0){
			return true;
		}else
			return false;
	}

	/**
	 * Reads max(sortId) over all events. With no events the aggregate is null and 0 is returned,
	 * so sortIds 1 and 4 give 4 and an empty table gives 0.
	 */
	@Override
	public Integer findMaxEventSortId() throws BusinessException {
		List lst = DBAgent.find("SELECT max(sortId) FROM CollaborationEvent");
		if (CollectionUtils.isNotEmpty(lst) && lst.get(0)!=null) {
			return Integer.valueOf(lst.get(0).toString());
		}else{
			return 0;
		}
	}
	/**
	 * Matches any eventClass that contains the escaped name, so "Foo" also matches "a.b.FooBar".
	 * When several events match, the first returned is taken, and the query gives no order.
	 */
	@Override
	public CollaborationEvent findEventByEventSimpleClass(String simpleClassName){
		String hql="from CollaborationEvent where eventClass like :eventClass";
		Map<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("eventClass", "%" + SQLWildcardUtil.escape(simpleClassName)+"%");
		List<CollaborationEvent>list=DBAgent.find(hql,params);
		if(CollectionUtils.isNotEmpty(list)){
			return list.get(0);
		}else
		return null;
	}

}
