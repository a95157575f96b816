/*
 * Reads and updates organization sync records through Hibernate, filtering on mapping keys (local
 * id, guid, map type), sync type, a validity flag and the dt timestamp, with results ordered
 * newest dt first and then by descending synType. Many lookups come in String/Date pairs: the
 * String form treats blank text as no date, otherwise parses it and defers to the Date form, which
 * falls back to a query with no date bound when the date is null. The validity column is moved
 * from 1 to 2 by updateValidTo2 and to 0 by deleteValidTo0ForEq, and the "valid" queries accept 1
 * or 2. Most query failures are logged and come back as an empty list, null or false. A few
 * operations skip entity queries and run raw SQL through JDBCAgent or the session's connection,
 * including a delete on the guid-mapper table for posts.
 */
package com.rentedex.apps.orgsync.dao;

import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.po.OrgSyncRecord;
import com.rentedex.apps.orgsync.util.OrgSyncUtil;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.util.StringUtils;

/**
 * Extends the generic Hibernate DAO typed on OrgSyncRecord, so the inherited entityClass, save,
 * get, delete, update and executeCriteria all act on that entity.
 */
public class OrgSyncRecordDaoImpl extends BaseHibernateDao<OrgSyncRecord> implements OrgSyncRecordDao {

	private static Log log = LogFactory.getLog(OrgSyncRecordDaoImpl.class);
	private GuidMapper mapper;
	
	public void setMapper(GuidMapper mapper) {
		this.mapper = mapper;
	}

	/**
	 * Runs an HQL query without parameters. The query text is logged at info level, and any
	 * failure is logged and turned into an empty list, so callers never get null from here.
	 */
	List<OrgSyncRecord> findList(String hql) {
		try {
			log.info("hql="+hql);
			return  (List<OrgSyncRecord>) getHibernateTemplate().find(hql);
		} catch (Exception e) {
			log.error("error",e);
			return new ArrayList<OrgSyncRecord>();
		}
	}

	/**
	 * Same logging and empty-list handling, with the args object handed to the template together
	 * with the query.
	 */
	List<OrgSyncRecord> findList(String hql, List args) {
		try {
			log.info("hql="+hql);
			return (List<OrgSyncRecord>) getHibernateTemplate().find(hql,args);
		} catch (Exception e) {
			log.error("error",e);
			return new ArrayList<OrgSyncRecord>();
		}
	}
	
	@Override
	public List<OrgSyncRecord> getAll() {
		String hql = "from OrgSyncRecord r " +" order by r.dt desc";
		return findList(hql);
	}

	@Override
	public List<OrgSyncRecord> getAfterDt(String dt) {
		// Blank text means no lower bound, so every record is returned.
		if(!StringUtils.hasText(dt)){
			return getAll();
		}
		// If the parsed value is null, the Date overload below also falls back to getAll.
		Date d=OrgSyncUtil.catchRightDate(dt);
	    return getAfterDt(d);
	}

	@Override
	public List<OrgSyncRecord> getAfterDt(Date dt) {
		if(dt==null){return getAll();}
		// The lower bound is inclusive (ge), so a record stamped exactly at dt is kept. Ties on dt
		// are broken by descending synType.
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass).add(
				Restrictions.ge("dt", dt)).addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));
		return (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
	}

	@Override
	public List<OrgSyncRecord> getAll4ValidBySynType(int synType) {
		// Valid here means isValid 1 or 2, since between is inclusive. Only records mapped as
		// account or department sets come back, and they are run through the base class criteria
		// executor rather than the template.
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass).add(
				Restrictions.between("isValid", 1, 2)).add(
				Restrictions.eq("synType", synType)).add(Restrictions.in("mapType", new Object[]{OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET,OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET})).addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));;
		return super.executeCriteria(criteria);
	}
	@Override
	public List<OrgSyncRecord> getAfterDt4Valid(String dt) {
		if(!StringUtils.hasText(dt)){
			return getAll4Valid();
		}
		// A null parse result reaches the Date overload, which then returns all valid records.
		Date d=OrgSyncUtil.catchRightDate(dt);
	    return getAfterDt4Valid(d);
	}

	@Override
	public List<OrgSyncRecord> getAfterDt4Valid(Date dt) {
		if(dt==null){return getAll4Valid();}
		// Unlike the synType variants, this has no synType or mapType filter. The date bound is
		// inclusive.
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass).add(
				Restrictions.between("isValid", 1, 2)).add(
				Restrictions.ge("dt", dt)).addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));
		return (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
	}
	
	@Override
	public List<OrgSyncRecord> getAfterDt4ValidBySynType(int synType,String dt) {
		// The blank-date fallback applies the account/department mapType filter, while the dated
		// Date overload below does not.
		if(!StringUtils.hasText(dt)){
			return this.getAll4ValidBySynType(synType);
		}
		Date d=OrgSyncUtil.catchRightDate(dt);
	    return getAfterDt4ValidBySynType(synType,d);
	}
	
	@Override
	public List<OrgSyncRecord> getAfterDt4ValidBySynType(int synType,Date dt) {
		if(dt==null){return getAll4ValidBySynType(synType);}
		String hql = "";
		// Returns valid rows of one synType with any mapType, using an inclusive lower bound on
		// dt.
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass).add(
				Restrictions.between("isValid", 1, 2)).add(
				Restrictions.eq("synType", synType)).add(
				Restrictions.ge("dt", dt)).addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));
		return (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
	}
	
	@Override
	public List<OrgSyncRecord> getAfterDt4ValidBySynTypeShow(int synType,String dt) {
		if(!StringUtils.hasText(dt)){
			return this.getAll4ValidBySynType(synType);
		}
		Date d=OrgSyncUtil.catchRightDate(dt);
	    return getAfterDt4ValidBySynTypeShow(synType,d);
	}

	@Override
	public List<OrgSyncRecord> getAfterDt4ValidBySynTypeShow(int synType,Date dt) {
		if(dt==null){return getAll4ValidBySynType(synType);}
		String hql = "";
		// This differs from getAfterDt4ValidBySynType in two ways. The date bound is strict (gt),
		// so a record stamped exactly at dt is left out, and only account/department mapTypes are
		// kept.
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass).add(
				Restrictions.between("isValid", 1, 2)).add(
				Restrictions.eq("synType", synType)).add(Restrictions.in("mapType", new Object[]{OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET,OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET})).add(
				Restrictions.gt("dt", dt)).addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));
		return super.executeCriteria(criteria);
	}

	@Override
	public List<OrgSyncRecord> getAll4Valid() {
		String hql = "from OrgSyncRecord r where r.isValid in(1,2)"
				     +" order by r.dt desc";
		return findList(hql);
	}

	@Override
	public List<OrgSyncRecord> getAll4ValidShow() {
		// synType is limited to 0 through 4, the same set the Date overload lists explicitly.
		// findVarargs runs the query with no parameters.
		String hql = "from OrgSyncRecord r where r.isValid in(1,2) and (r.synType>=0 and r.synType<5) and mapType in('setV3xOrgAccount','setV3xOrgDepartment')"
		     +" order by r.dt desc";
		return findVarargs(hql, new Object[0]);
	}
	@Override
	public List<OrgSyncRecord> getAll4ValidShow(String dt) {
		if(!StringUtils.hasText(dt)){
			return getAll4ValidShow();
		}
		Date d=OrgSyncUtil.catchRightDate(dt);
		return getAll4ValidShow(d);
	}
	/**
	 * The lower bound on dt is strict. With dt at 10:00, a record at 10:00 is left out and one at
	 * 10:01 is kept.
	 */
	public List<OrgSyncRecord> getAll4ValidShow(Date dt) {
		if(dt==null){return getAll4ValidShow();}
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass).add(
				Restrictions.between("isValid", 1, 2)).add(
						Restrictions.in("synType", new Object[]{0,1,2,3,4})).add(
								Restrictions.gt("dt", dt)).add(Restrictions.in("mapType", new Object[]{OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET,OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET})).addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));
		return executeCriteria(criteria);
	}

	@Override
	public OrgSyncRecord getbyId(long id) {
		return get(id);
	}

	@Override
	public void saveRecord(OrgSyncRecord record) throws BusinessException {
		save(record);
	}

	@Override
	public void delRecord(OrgSyncRecord record) throws BusinessException {
		delete(record);
	}

	@Override
	public List<OrgSyncRecord> getMapperSetting(Long mapLocalId,String mapGuid, String mapType) {
		try {
			// Requires dt to equal exactly the fixed timestamp parsed from the literal, together
			// with all three mapping keys and isValid 1. Every match shares that dt, so in
			// practice synType decides the order.
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("mapLocalId", mapLocalId))
					.add(Restrictions.eq("mapGuid", mapGuid))
					.add(Restrictions.eq("mapType", mapType))
		            .add(Restrictions.eq("isValid", 1))
					.add(Restrictions.eq("dt", OrgSyncUtil.parseDateString("2000-1-1 0:0:0","yyyy-MM-dd HH:mm:ss"))).addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType"));
			return (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
		} catch (Exception e) {
			log.error("error",e);
			return new ArrayList<OrgSyncRecord>();
		}
	}

	@Override
	public boolean mapperBeSet(Long mapLocalId, String mapGuid,String mapType,Integer synType) {
		// Sync types below 2 never count as set, and the query is skipped. synType is unboxed
		// here, outside the try, so it must not be null.
		if(synType<2)return false;
		try {
			// Uses the same fixed-timestamp match as getMapperSetting, narrowed to the given
			// synType. True means at least one such valid row exists, and a query failure reads as
			// false.
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("mapLocalId", mapLocalId))
					.add(Restrictions.eq("mapGuid", mapGuid))
					.add(Restrictions.eq("mapType", mapType))
					.add(Restrictions.eq("synType", synType))
					.add(Restrictions.eq("isValid", 1))
					.add(Restrictions.eq("dt", OrgSyncUtil.parseDateString("2000-1-1 0:0:0","yyyy-MM-dd HH:mm:ss")));
			List<OrgSyncRecord> r = (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
			if(r==null || r.isEmpty()){
				return false;
			}
			return true;
		} catch (Exception e) {
			log.error("error",e);
			return false;
		}
	}

	@Override
	public OrgSyncRecord getLast(Long mapLocalId, String mapGuid,String mapType, int synType) {
		// Any missing key returns null without querying, so callers get null both for bad input
		// and for no match.
		if(mapLocalId==null || !StringUtils.hasText(mapGuid) ||!StringUtils.hasText(mapType)){
	    	return null;
	    }
		Session session = null;
		try {
			session = getSession();
			// Only valid rows whose opType is 0 or 1 qualify. The first element after the
			// descending dt order is the newest one.
			List l= session.createCriteria(entityClass)
			.add(Restrictions.eq("mapLocalId", mapLocalId))
			.add(Restrictions.eq("mapGuid", mapGuid))
			.add(Restrictions.eq("mapType", mapType))
			.add(Restrictions.eq("synType", synType))
			.add(Restrictions.eq("isValid", 1))
			.add(Restrictions.in("opType", new Object[]{0,1}))
			.addOrder(Order.desc("dt"))
			.addOrder(Order.desc("synType")).list();
			// The session taken for this query is handed back in the finally block.
			// getByMap(String, String) below releases its session the same way.
			if(l==null || l.isEmpty()){
				return null;
			}
			return (OrgSyncRecord)l.get(0);
		} catch (Exception e) {
			log.error("error",e);
			return null;
		} finally {
			releaseSession(session);
		}
	}

	/**
	 * Returns null rather than an empty list, both when a key is missing and when nothing matches.
	 * updateValidTo2(Date) and deleteValidTo0ForEq rely on that null check. Only rows with isValid
	 * 1 are listed, and opType is not filtered.
	 */
	public List<OrgSyncRecord> getByMap(Long mapLocalId, String mapGuid,String mapType, int synType) {
		if(mapLocalId==null || !StringUtils.hasText(mapGuid) ||!StringUtils.hasText(mapType)){
	    	return null;
	    }
		Session session = null;
		try {
			// The session is released in finally, whether the query succeeds, fails or returns
			// early.
			session = getSession();
			List l=session.createCriteria(entityClass)
			.add(Restrictions.eq("mapLocalId", mapLocalId))
			.add(Restrictions.eq("mapGuid", mapGuid))
			.add(Restrictions.eq("mapType", mapType))
			.add(Restrictions.eq("synType", synType))
			.add(Restrictions.eq("isValid", 1))
			.addOrder(Order.desc("dt"))
			.addOrder(Order.desc("synType")).list();
			if(l==null||l.isEmpty()){return null;}
			return l;
		} catch (Exception e) {
			log.error("error",e);
			return null;
		} finally {
			releaseSession(session);
		}
	}

	@Override
	public List<OrgSyncRecord> getLast(Long mapLocalId, String mapGuid,String mapType) {
		String type="";
	    // Missing keys route to narrower lookups. A null local id goes to getByMap(guid, type) and
	    // a null guid goes to getByMap(localId, type). Those getByMap forms do not filter on
	    // isValid, unlike the query below.
	    if(mapLocalId==null){
	    	return getByMap(mapGuid,mapType);
	    }
	    if(mapGuid==null){
	    	return getByMap(mapLocalId,mapType);
	    }
	    // A null or blank mapType becomes the empty string, so the filter still applies and
	    // compares against the empty string instead of being dropped.
	    if(StringUtils.hasText(mapType)){
	        type=mapType;
	    }
		try {
			// DISTINCT_ROOT_ENTITY removes duplicate entity instances. All valid rows are returned
			// newest first, not only the last one.
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("mapLocalId", mapLocalId))
					.add(Restrictions.eq("mapGuid", mapGuid))
					.add(Restrictions.eq("mapType", type))
					.add(Restrictions.eq("isValid", 1)).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
					.addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType"));
			return (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
		} catch (Exception e) {
			log.error("error",e);
			return new ArrayList<OrgSyncRecord>();
		}
	}
	
	@Override
	public List<OrgSyncRecord> getByMap(Long mapLocalId, String mapGuid,String mapType) {
		String type="";
	    // Uses the same routing and mapType handling as getLast(Long, String, String) but has no
	    // isValid filter, so rows at 0, 1 or 2 all come back.
	    if(mapLocalId==null){
	    	return getByMap(mapGuid,mapType);
	    }
	    if(mapGuid==null){
	    	return getByMap(mapLocalId,mapType);
	    }
	    if(StringUtils.hasText(mapType)){
	        type=mapType;
	    }
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("mapLocalId", mapLocalId))
					.add(Restrictions.eq("mapGuid", mapGuid))
					.add(Restrictions.eq("mapType", type))
					.addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType"));
			return (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
		} catch (Exception e) {
			log.error("error",e);
			return new ArrayList<OrgSyncRecord>();
		}
	}

	@Override
	public List<OrgSyncRecord> getLast(Long mapLocalId,String mapType) {
		String type="";
	    // A null local id falls back to getByMap(mapType), which ignores isValid. Otherwise it
	    // returns valid rows for this local id and type.
	    if(mapLocalId==null){
	    	return getByMap(mapType);
	    }
	    if(StringUtils.hasText(mapType)){
	        type=mapType;
	    }
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("mapLocalId", mapLocalId))
					.add(Restrictions.eq("mapType", type))
					.add(Restrictions.eq("isValid", 1)).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
					.addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType"));
			return (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
		} catch (Exception e) {
			log.error("error",e);
			return new ArrayList<OrgSyncRecord>();
		}
	}
	
	@Override
	public List<OrgSyncRecord> getByMap(Long mapLocalId, String mapType) {
		String type="";
	    if(mapLocalId==null){
	    	// Returns every validity state, keyed by local id and type. A null id widens the
	    	// lookup to type only.
	    	return getByMap(mapType);
	    }
	    if(StringUtils.hasText(mapType)){
	        type=mapType;
	    }
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("mapLocalId", mapLocalId))
					.add(Restrictions.eq("mapType", type))
					.addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType"));
			return (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
		} catch (Exception e) {
			log.error("error",e);
			return new ArrayList<OrgSyncRecord>();
		}
	}

	@Override
	public List<OrgSyncRecord> getLast(String mapGuid,String mapType) {
		String type="";
	    // A null guid drops to the type-only lookup, which has no validity filter.
	    if(mapGuid==null){
	    	return getByMap(mapType);
	    }
	    if(StringUtils.hasText(mapType)){
	        type=mapType;
	    }
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("mapGuid", mapGuid))
					.add(Restrictions.eq("mapType", type))
					.add(Restrictions.eq("isValid", 1)).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
					.addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType"));
			return (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
		} catch (Exception e) {
			log.error("error",e);
			return new ArrayList<OrgSyncRecord>();
		}
	}
	@Override
	public List<OrgSyncRecord> getByMap(String mapGuid,String mapType) {
		String type="";
	    if(mapGuid==null){
	    	return getByMap(mapType);
	    }
	    if(StringUtils.hasText(mapType)){
	        type=mapType;
	    }
		Session session = null;
		try {
			// Runs on a session taken directly from the base class and released in finally, rather
			// than through the template like its siblings.
			session = getSession();
			return session.createCriteria(entityClass)
					.add(Restrictions.eq("mapGuid", mapGuid))
					.add(Restrictions.eq("mapType", type))
					.addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType"))
					.list();
		} catch (Exception e) {
			log.error("error",e);
			return new ArrayList<OrgSyncRecord>();
		} finally {
			releaseSession(session);
		}
	}

	@Override
	public List<OrgSyncRecord> getLast(String mapType) {
		String type="";
	    if(StringUtils.hasText(mapType)){
	        type=mapType;
	    }
		try {
			// Returns valid rows of a single mapType. A blank mapType again becomes the empty
			// string.
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("mapType", type))
					.add(Restrictions.eq("isValid", 1)).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
					.addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType"));
			return (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
		} catch (Exception e) {
			log.error("error",e);
			return new ArrayList<OrgSyncRecord>();
		}
	}
	
	@Override
	public List<OrgSyncRecord> getByMap(String mapType) {
		String type="";
	    if(StringUtils.hasText(mapType)){
	        type=mapType;
	    }
		try {
			// Returns all rows of one mapType in any validity state, newest first.
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("mapType", type))
					.addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType"));
			return (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
		} catch (Exception e) {
			log.error("error",e);
			return new ArrayList<OrgSyncRecord>();
		}
	}

	@Override
	public List<OrgUnit> listAccountsWithNCMapper() {
		try {
			// Returns org units that have a guid-mapper entry of account-set or department-set
			// type. Failures give an empty list.
			String hql = this.hqlListAccountsWithNCMapper();
			return (List<OrgUnit>) getHibernateTemplate().find(hql);
		} catch (Exception e) {
			log.error("error", e);
			return new ArrayList<OrgUnit>();
		}
	}

	private String hqlListAccountsWithNCMapper() {
		StringBuilder sb = new StringBuilder();
		// Each branch is a correlated subquery tied to the outer unit through gm1.localId = a.id.
		// The two are joined with or, so a unit with either mapping type qualifies, and it is
		// listed once.
		sb.append("  from OrgUnit a where (a.id in (select gm1.localId from CTPGuidMapper gm1 where gm1.localId=a.id  and type='"+OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET+"' )) ");
		sb.append("  or(a.id in (select gm1.localId from CTPGuidMapper gm1 where gm1.localId=a.id  and type='"+OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET+"' )) ");
		return sb.toString();
	}
	
	@Override
	public void clsGuidMapperPojos4Post(long localid, String guid, long voa) throws HibernateException, SQLException {
		// A blank guid makes this a no-op. The delete only hits rows whose type is the post class
		// name, and only when a post with that id belongs to account voa. localid and voa are
		// concatenated as numbers, while guid is bound as a parameter.
		if(!StringUtils.hasText(guid)){
			return;
		}
		StringBuilder sql=new StringBuilder();
		List<Object> params=new ArrayList<Object>();
		sql.append("delete from v3x_common_guidmapper where localId=");
		sql.append(localid+"  and  guid=?");
		params.add(guid);
		sql.append("  and type='"+V3xOrgPost.class.getName()+"'");
		sql.append("  and exists (select p.id from v3x_org_post p where p.id=");
		sql.append(localid+"  and  p.org_account_id="+voa+")");
		
		try {
			this.executeUpdateJDBCSql(sql.toString(), params);
		} catch (Exception e) {
			// failures are ignored on purpose
		}
		
	}

	@Override
	public void updateValidTo2(long mapLocalId, String mapGuid,String mapType, int synType,String dt) throws HibernateException, SQLException {
		//使用sql
		StringBuilder sql=new StringBuilder();
		List<Object> params=new ArrayList<Object>();
		// Only rows currently at 1 move to 2. Local id and synType always apply, and the guid,
		// type and dt filters are added only when non-blank, each with its parameter appended in
		// placeholder order. For example, a blank guid, type X and a blank dt give one placeholder
		// and params [X]. The dt text is bound as a string and compared with a strict
		// greater-than.
		sql.append("update v3x_ncplugin_orgsynrecord r set r.isvalid=2  where r.isvalid=1 and ");
		sql.append("  r.map_local_id="+mapLocalId);
		sql.append("  and  r.syn_type="+synType);
		if(StringUtils.hasText(mapGuid)){
			sql.append(" and  r.map_guid=?  ");
			params.add(mapGuid);
		}
		if(StringUtils.hasText(mapType)){
			sql.append(" and  r.map_type=?  ");
			params.add(mapType);
		}
		if(StringUtils.hasText(dt)){
			sql.append(" and  r.dt>?  ");
			params.add(dt);
		}
		// A failed update is logged inside executeUpdateJDBCSql and then passed on to the
		// caller.
		try {
			this.executeUpdateJDBCSql(sql.toString(), params);
		} catch (Exception e) {
			// The failure reaches the caller wrapped as the declared HibernateException type.
			throw new HibernateException(e);
		}
	}
	
	@Override
	public void updateValidTo2(long mapLocalId, String mapGuid,String mapType, int synType,Date dt){
		// Works on entities instead of SQL. getByMap returns only rows with isValid 1, and null
		// means there are none.
		List<OrgSyncRecord> l = this.getByMap(mapLocalId, mapGuid, mapType,synType );
		if(l==null){return ;}
		for(OrgSyncRecord r:l){
			if(r==null){continue;}
			boolean up=true;
			// A row stays unchanged only when both dates exist and the row is older than dt; a
			// null on either side marks it. For example, with dt at 10:00, a 09:00 row stays at 1
			// and a 10:00 row moves to 2.
			if(r.getDt()!=null && dt!=null){
				if(r.getDt().before(dt)){
					up=false;
				}
			}
			if(up){
				r.setIsValid(2);
				try {
					// Each row is saved on its own, and a failed save is only logged. The loop
					// goes on, and rows already changed stay changed.
					save(r);
				} catch (Exception e) {
					log.error("",e);
				}
			}
		}
		
	}
	
	@Override
	public void deleteValidTo0ForEq(long mapLocalId, String mapGuid,String mapType, int synType,Date dt){
		List<OrgSyncRecord> l = this.getByMap(mapLocalId, mapGuid, mapType,synType );
		if(l==null){return ;}
		for(OrgSyncRecord r:l){
			if(r==null){continue;}
			boolean up=false;
			// The default is the opposite of updateValidTo2: both dates must be present and the
			// row must be at or after dt. For example, with dt at 10:00, rows at 10:00 and later
			// are marked, and a row with a null date is left alone.
			if(r.getDt()!=null && dt!=null){
				if(r.getDt().compareTo(dt) >= 0){
					up=true;
				}
			}
			if(up){
				r.setIsValid(0);
				try {
					save(r);
				} catch (Exception e) {
					log.error("",e);
				}
			}
		}
		
	}
	/**
	 * Runs the statement on the session's own JDBC connection inside a template callback and
	 * commits. It then closes the statement and the connection and disconnects the session in
	 * finally. Any throwable is logged and rethrown as HibernateException, and a normal run yields
	 * null.
	 */
	public Object executeUpdateSql(String sql) throws HibernateException, SQLException {
		return getHibernateTemplate().execute(new HibernateCallback() {
			 public Object doInHibernate(Session session) throws HibernateException, SQLException {
		    	Connection con = null;
		    	PreparedStatement stmt = null;
		        try {
		            con = session.connection();
		        	con.getAutoCommit();
		            stmt = con.prepareStatement(sql);
		            stmt.executeUpdate();
		            con.setAutoCommit(false);
		            con.commit();
		        }  catch (Throwable e) {
		           log.error("",e);
		           throw new HibernateException(e);
		           
		        } finally {
		            if (stmt != null) { stmt.close();}
		            if (con != null) { con.close(); }
		            if (session != null) { session.disconnect();}
		        }
		        return null;
		    }
		});

	}
	
	/**
	 * Executes raw SQL through a new JDBCAgent that is closed in finally. A failure is logged with
	 * its stack trace and rethrown as a BusinessException carrying only the message.
	 */
	public void executeUpdateJDBCSql(String sql) throws Exception{
		JDBCAgent jdbcAgent = new JDBCAgent(true);
    	try{
	    	jdbcAgent.execute(sql);	    	
    	} catch(Exception e){
    		log.error(e.getMessage(), e);  
    		throw new BusinessException(e.getMessage());
    	} finally{
    		jdbcAgent.close();  
    	}
	}

	/**
	 * Parameter-binding variant used by clsGuidMapperPojos4Post and updateValidTo2. The list
	 * entries fill the ? placeholders in order.
	 */
	private void executeUpdateJDBCSql(String sql, List<Object> params) throws Exception{
		JDBCAgent jdbcAgent = new JDBCAgent(true);
    	try{
	    	jdbcAgent.execute(sql, params);
    	} catch(Exception e){
    		log.error(e.getMessage(), e);  
    		throw new BusinessException(e.getMessage());
    	} finally{
    		jdbcAgent.close();  
    	}
	}
	
	@Override
	public List<OrgSyncRecord> getAll4ValidByOpType(int opType,String date) {
		// A date that parses to null adds an empty conjunction, which leaves the query without a
		// date bound. Otherwise the bound is strict, and only the given opType among valid
		// account/department rows with synType 0 to 4 is returned.
		Date dt=OrgSyncUtil.catchRightDate(date);
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass).add(
				Restrictions.between("isValid", 1, 2)).add(
						dt==null ? Restrictions.conjunction() : Restrictions.gt("dt", dt)).add(
								Restrictions.eq("opType", opType)).add(Restrictions.in("synType", new Object[]{0,1,2,3,4})).add(Restrictions.in("mapType", new Object[]{OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET,OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET})).addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));
		return super.executeCriteria(criteria);
	
	}

	@Override
	public List<OrgSyncRecord> getAll4ValidBetweenDate(Date d1, Date d2,String date) {
		Date dt=OrgSyncUtil.catchRightDate(date);
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass).add(
				Restrictions.between("isValid", 1, 2)).add(
						dt==null ? Restrictions.conjunction() : Restrictions.gt("dt", dt)).add(Restrictions.in("synType", new Object[]{0,1,2,3,4})).add(Restrictions.in("mapType", new Object[]{OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET,OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET})).addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));
		// The date text and the d1/d2 bounds stack together. With d1 null, a set d2 gives dt < d2,
		// and with d2 null, a set d1 gives dt > d1. With both set, between is inclusive at both
		// ends, so rows stamped exactly at d1 or d2 are kept.
		if(d1 == null && d2 != null){
			criteria.add(Restrictions.lt("dt", d2));
		}
		if(d2 == null && d1 != null ){
			criteria.add(Restrictions.gt("dt", d1));
		}
		if(d1 != null && d2 != null){
			criteria.add(Restrictions.between("dt", d1, d2));
		}
		return super.executeCriteria(criteria);
	}
	
	@Override
	public OrgSyncRecord getTimeStampInfo(Long mapLocalId, String mapGuid,int synType) throws BusinessException {
		// Looks up one record by local id, guid, synType and a fixed timestamp mapType literal.
		// There is no validity filter and no ordering, so with several matches the first row the
		// database returns wins.
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass).add(
				Restrictions.eq("mapLocalId", mapLocalId)).add(Restrictions.eq("mapGuid", mapGuid)).add(Restrictions.eq("mapType","SAP_SYNCH_TIMESTAMP")).add(Restrictions.eq("synType", synType));
		List<OrgSyncRecord> list = (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
		if (list!=null && !list.isEmpty()){
			return list.get(0);
		}else{
			return null;
		}
	}
	@Override
	public void updateRecord(OrgSyncRecord record) {
		super.update(record);
	}
	@Override
	public OrgSyncRecord getAccountMapperInfo(Long mapLocalId, String mapGuid,String mapType) throws BusinessException {
		// There is no isValid filter and no order, so any record for the three keys may come back
		// as the first of the list. Returns null when none match.
		DetachedCriteria criteria = DetachedCriteria.forClass(entityClass).add(
				Restrictions.eq("mapLocalId", mapLocalId)).add(Restrictions.eq("mapGuid", mapGuid)).add(Restrictions.eq("mapType", mapType));
		List<OrgSyncRecord> r = (List<OrgSyncRecord>) getHibernateTemplate().findByCriteria(criteria);
		if(r!=null&&!r.isEmpty()){
			return r.get(0);
		}else{
			return null;
		}
	}
	@Override
	public List<CTPGuidMapper> getAllA8Dept(List<Long> accountIds){
		// A null or empty id list returns null rather than an empty list.
		if(accountIds!=null && !accountIds.isEmpty()){
			StringBuilder sb=new StringBuilder();
			sb.append("from CTPGuidMapper pj where pj.type='"+OrgSyncConstants.ORG_DEPARTMENT_MAPPER_SET+"'  and  pj.localId in ( select dep.id from " + OrgUnit.class.getSimpleName() + " dep  ");
			sb.append("where dep.type='"+OrgConstants.UnitType.Department.name()+"' and dep.orgAccountId in(");
			Object[] objs=null;
			objs=accountIds.toArray(new Object[accountIds.size()]);
			// Emits one placeholder per id, separated by commas. For three ids the text ends with
			// in(?,?,?)), which closes both the in-list and the subquery.
			for (int j = 0; j < objs.length; j++) {
	            if(j == objs.length-1){
	            	sb.append("?");
	            	break;
	            }
	            sb.append("?,");
	         }
			sb.append(")");
			sb.append(")");
			
			// The ids bind positionally in list order, matching the placeholders built above.
			return (List<CTPGuidMapper>) this.getHibernateTemplate().find(sb.toString(),objs);
		}
		
		return null;
	}
}
