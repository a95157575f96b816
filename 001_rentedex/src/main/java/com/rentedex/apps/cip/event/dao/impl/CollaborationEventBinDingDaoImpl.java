/*
 * Reads and writes event-binding rows. Single-row create, update and delete go through the
 * inherited Hibernate base DAO, lookups by id or register id run HQL through DBAgent, and the
 * paged listing builds native SQL run through JDBCAgent. The paged listing joins each binding to
 * its event and, by interface id, to its config row; when a register id is given it also joins the
 * third-party register to get the app name. Other methods resolve a config into its registered
 * interface, or a register into a config id, through chains of id joins. The only field is the
 * static logger, so calls share no instance state.
 */
package com.rentedex.apps.cip.event.dao.impl;

import com.rentedex.apps.cip.event.dao.CollaborationEventBinDingDao;
import com.rentedex.apps.cip.event.po.EventBindingPO;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class CollaborationEventBinDingDaoImpl extends BaseHibernateDao<EventBindingPO> implements CollaborationEventBinDingDao {
	private final static Log LOGGER = CtpLogFactory.getLog(CollaborationEventBinDingDaoImpl.class);

	@Override//修改事件绑定
	public void updateEventBinDing(EventBindingPO lisener) throws BusinessException {
		super.update(lisener);
	}
	@Override//创建事件绑定
	public void saveEventBinDing(EventBindingPO lisener) throws BusinessException {
		super.save(lisener);
	}
	@Override//删除事件绑定
	public void deleteEventBinDing(Long id) throws BusinessException {
		super.delete(id);
	}
	
	/**
	 * Builds one native SQL query and pages it into the FlipInfo. A non-empty registerId adds the
	 * app_name column and an inner join that keeps only that register; its parameter is added
	 * first because its placeholder comes before any where clause. A treeValue other than "first"
	 * takes precedence over id: it is a comma-separated list of event ids, so "3,7" appends "
	 * where event.id in (? ,? )" with parameters 3 and 7. Otherwise a non-empty id filters on the
	 * binding id, and with neither every binding is listed.
	 */
	@Override//查询所有的事件绑定
	public FlipInfo findEventBinDingInfoById(Map<String, Object> params, FlipInfo fi) throws BusinessException {
		
		// The value must be a String or absent, since any other type fails this cast with a
		// ClassCastException.
		String registerId=(String) params.get("registerId");
		
		FlipInfo flipInfo = fi != null ? fi : new FlipInfo();
		List<Object> param  = new ArrayList<Object>();

		StringBuilder sb = new StringBuilder();
		
		sb.append("select lisener.id,lisener.event_id,lisener.register_id,lisener.cip_interface_id as interface_id,lisener.binding_type,lisener.create_time,lisener.update_time,");
		sb.append("lisener.binding_uri,event.event_name,config.object_id, ");
		// app_name is selected only when the register join below is added, because the po alias
		// exists only then.
		if(Strings.isNotEmpty(registerId)){
			sb.append("po.app_name,");
		}
		sb.append("lisener.ext_attr1,lisener.ext_attr2,lisener.ext_attr3,lisener.ext_attr4,lisener.ext_attr5 ");
		sb.append("from CIP_EVENT_BINDING lisener inner join CIP_EVENT_INSTRUCTION event ");
		sb.append("on lisener.event_id= event.id");
		if(Strings.isNotEmpty(registerId)){
			sb.append(" inner join  thirdparty_register po ");
			sb.append("on lisener.register_id=po.id ");
			sb.append(" and po.id=?");
			param.add(Long.parseLong(registerId));
		}
		// A left join keeps bindings that have no matching config row, which then show a null
		// object_id.
		sb.append(" left join cip_config config ");
		sb.append(" on lisener.cip_interface_id=config.id");
		if(params.get("treeValue") != null && !"first".equals(params.get("treeValue").toString())){
		String paramStr=params.get("treeValue").toString();
		
			// A token that is not a whole number makes Long.parseLong throw NumberFormatException,
			// which this method does not catch.
			String [] strs=paramStr.split(",");
			for(int i=0;i<strs.length;i++){
				if(i==0){
				sb.append(" where event.id in (? ");
				param.add(Long.parseLong(strs[i]));
				}else{
				sb.append(",? ");
				param.add(Long.parseLong(strs[i]));
				}
			}
			sb.append(")");
			sb.append(" order by lisener.update_time");
			JDBCAgent jdbc = new JDBCAgent(true);
			try {
				// This branch and the id branch page with the caller's fi where one is given, so the
				// caller's page settings are used here.
				flipInfo = jdbc.findByPaging(sb.toString(), param, flipInfo);
			} catch (SQLException e) {
				// A SQL failure is logged and returns flipInfo without the paging result instead
				// of raising an exception.
				LOGGER.error(e.getMessage(),e);
				return flipInfo;
			} finally {
				// Closing in finally releases the agent after both success and failure.
				jdbc.close();
			}
			return flipInfo;
		}
		if(params.get("id")!=null &&!"".equals(params.get("id").toString())){
			String id=params.get("id").toString();
			sb.append(" where lisener.id =? ");
			sb.append(" order by lisener.update_time");
			param.add(id);
			JDBCAgent jdbc = new JDBCAgent(true);
			try {
				flipInfo = jdbc.findByPaging(sb.toString(), param, flipInfo);
			} catch (SQLException e) {
				LOGGER.error(e.getMessage(),e);
				return flipInfo;
			} finally {
				jdbc.close();
			}
			return flipInfo;
		}else{
		sb.append(" order by lisener.update_time");
		JDBCAgent jdbc = new JDBCAgent(true);
		try {
			// The unfiltered branch also pages with the caller's fi.
			flipInfo = jdbc.findByPaging(sb.toString(), param, fi);
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(),e);
			return flipInfo;
		} finally {
			jdbc.close();
		}
		return flipInfo;
	}
	}
	@Override
	public EventBindingPO findSingleEventBinDingById(Long eventBinDingId)throws BusinessException {
		String hql = "from EventBindingPO where id=:id ";
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", eventBinDingId);
		List<EventBindingPO> list = DBAgent.find(hql, params);
		// An empty result gives null.
		return CollectionUtils.isEmpty(list) ? null : list.get(0);
	}
	
	/**
	 * Two-step lookup: the CIPConfig row with this id supplies objectId, which is the id of the
	 * CipInterfaceRegister returned. Both rows must exist, because an empty result at either step
	 * makes get(0) throw IndexOutOfBoundsException.
	 */
	@Override
	public CipInterfaceRegister findCipInterfaceRegisterByParamId(Long paramId) throws BusinessException {
		String hql = "from CIPConfig where id=:id";//查询CipConfig.object_id
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", paramId);
		List<CIPConfig> cipConfigList = DBAgent.find(hql, params);
		
		String hql1 = "from CipInterfaceRegister where id=:objectID";//查询CipInterfaceRegister
		Map<String, Object> params1 = new LinkedHashMap<String, Object>();
		params1.put("objectID", cipConfigList.get(0).getObjectId());
		List<CipInterfaceRegister> interfaceRegistList = DBAgent.find(hql1, params1);
		return interfaceRegistList.get(0);
	}
	
	/**
	 * Follows register to product to registered interface to config through implicit id joins. It
	 * returns config.id, the fourth selected column, taken from the first row, or null when no
	 * chain matches.
	 */
	@Override
	public Long findCipConfigIdByRegisterId(Long RegisterId) throws BusinessException {
		String hql = " select register.id,register.productId,product.productName,config.id from  RegisterPO register,ProductRegister product,CipInterfaceRegister interface,CIPConfig config"
			+ " where register.productId=product.id and product.id=interface.productId and interface.id=config.objectId ";
		hql +=" and register.id=:id";
		
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", RegisterId);
		List<Object[]> cipConfigList = DBAgent.find(hql, params);
		if(cipConfigList != null && cipConfigList.size() != 0 ){
			 Object[] obj = cipConfigList.get(0);
			 Long configId =Long.valueOf(obj[3].toString());
				return configId;
		}
		return null;
	}
	
	/**
	 * Removes every binding row whose registerID matches, in one statement.
	 */
	@Override
	public void deleteBindingEventByRegisterid(Long id) {
		DBAgent.bulkUpdate("delete from "+EventBindingPO.class.getSimpleName()+" where registerID=?", new Object[]{id});		
	}
	
	/**
	 * The order of the returned bindings is whatever the query yields, because no order by is
	 * given.
	 */
	@Override
	public List<EventBindingPO> findEventBindingPOListByRegisterId(Long RegisterId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("registerID", RegisterId);
		List<EventBindingPO> list =  DBAgent.find("from "+EventBindingPO.class.getSimpleName()+" where registerID=:registerID",params);
		return list;
	}
	
    /**
     * 获取事件绑定接口Id
     * @return
     */
    public List<Long> findInterfaceId(){
    	// Collects interface ids from two sources into one list: first the interfaceID of bindings
    	// with bindingType 0, then extAttr2 values parsed as numbers. Blank extAttr2 entries are
    	// skipped and duplicates are kept, so interfaceIDs [5] and extAttr2 ["9", "", "5"] give
    	// [5, 9, 5]. A non-numeric extAttr2 makes parseLong throw NumberFormatException.
    	List<Long> resultList = new ArrayList<Long>();
    	String hql = "select interfaceID from "+EventBindingPO.class.getSimpleName()+" where bindingType=0";
    	List<Long> list = DBAgent.find(hql);
    	if (CollectionUtils.isNotEmpty(list)){
    		resultList.addAll(list);
    	}
    	
    	String hql2 = "select extAttr2 from "+EventBindingPO.class.getSimpleName()+" where extAttr2 is not null";
    	List<String> cipConfigIds = DBAgent.find(hql2);
    	if (CollectionUtils.isNotEmpty(cipConfigIds)){
    		for(String cipConfigId:cipConfigIds){
    			if(Strings.isBlank(cipConfigId)){
    				continue;
    			}
    			resultList.add(Long.parseLong(cipConfigId));
    		}
    	}
    	return resultList;
    }
    
    /**
     * Returns the binding only when it has both this id and this register id, so an id that
     * belongs to another register gives null.
     */
    @Override
 	public EventBindingPO findEventBindingPOListByRegisterIdAndId(Long RegisterId,Long id) throws BusinessException {
    	String hql = "from "+EventBindingPO.class.getSimpleName()+" where id=:id and registerID=:registerId";
 		Map<String, Object> params = new HashMap<String, Object>();
 		params.put("registerId", RegisterId);
 		params.put("id", id);
 		List<EventBindingPO> list =  DBAgent.find(hql,params);
 		if(!list.isEmpty()){
 			return list.get(0);
 		}
 		return null;
 	}
	
}
