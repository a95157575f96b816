/*
 * Reads and changes NCOrgSynRecord rows through Hibernate, where each row ties a local id, a guid
 * and a mapType to a synType, an isValid flag, an opType and a dt timestamp. Most reads filter on
 * these fields and sort by dt, then synType, both descending, so the first element of a result is
 * the newest matching row. A String-date overload returns its undated variant when the text is
 * blank. Otherwise it converts the text with NcUtil.catchRightDate and calls the Date overload,
 * which in turn returns the undated variant when the Date is null. Many lookups catch exceptions,
 * log them and return an empty list, null or false, so callers cannot tell a failure from no
 * match. Bulk changes either run raw SQL through executeUpdateJDBCSql, or load rows with the
 * four-argument getByMap and save each one after changing isValid.
 */
package com.rentedex.apps.ntp.dao;

import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.apps.ntp.util.NcUtil;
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

public class NCOrgSynRecordDaoImpl 
	extends BaseHibernateDao<NCOrgSynRecord> 
	implements NCOrgSynRecordDao {

	/**
	 * Shared by every method here; findList also logs each HQL string at info level before running
	 * it.
	 */
	private static Log log = LogFactory.getLog(NCOrgSynRecordDaoImpl.class);
	
	private GuidMapper mapper;
	
	public void setMapper(GuidMapper mapper) {
		this.mapper = mapper;
	}

	/**
	 * Runs HQL that has no parameters. Any exception is logged and turned into a new empty list,
	 * so an error looks the same as a query with no matches.
	 */
	@SuppressWarnings("unchecked")
	List<NCOrgSynRecord> findList(String hql){
		try {
			log.info("hql="+hql);
			return (List<NCOrgSynRecord>)getHibernateTemplate().find(hql);
		} catch (Exception e) {
			log.error("error", e);
		}
		return new ArrayList<NCOrgSynRecord>();
	}

	/**
	 * Binds args to the query's positional parameters in list order. A null args list throws
	 * inside the try, so it also yields an empty list.
	 */
	@SuppressWarnings("unchecked")
	List<NCOrgSynRecord> findList(String hql,List args){
		try {
			log.info("hql="+hql);
			return (List) getHibernateTemplate().find(hql, args.toArray());
		} catch (Exception e) {
			log.error("error", e);
		}
		return new ArrayList<NCOrgSynRecord>();
	}
	
	/**
	 * Applies no isValid filter, so rows of every validity come back, newest first.
	 */
	public List<NCOrgSynRecord> getAll() {
		String hql="from NCOrgSynRecord r "
			+" order by r.dt desc";
		return findList(hql);
	}

	/**
	 * StringUtils.hasText treats null, empty and whitespace-only text as blank, and any of these
	 * returns every row.
	 */
	public List<NCOrgSynRecord> getAfterDt(String dt) {
		if(!StringUtils.hasText(dt))
			return getAll();
		else{
			Date d=NcUtil.catchRightDate(dt);
			return getAfterDt(d);
		}
	}
	
	/**
	 * The ge bound is inclusive, so a row whose dt equals the argument is returned. There is no
	 * try here, so Hibernate exceptions reach the caller, unlike getAll.
	 */
	public List<NCOrgSynRecord> getAfterDt(Date dt) {
		if(dt==null) return getAll();
		
		DetachedCriteria criteria= DetachedCriteria.forClass(entityClass)
			.add(Restrictions.ge("dt",dt))
			.addOrder(Order.desc("dt"))
			.addOrder(Order.desc("synType"));
		return (List) getHibernateTemplate().findByCriteria(criteria);
	}
	
	/**
	 * between on isValid is inclusive at both ends, so it keeps the values 1 and 2. mapType is
	 * limited to the two types returned by NcUtil. There is no date bound.
	 */
	public List<NCOrgSynRecord> getAll4ValidBySynType(int synType) {
		DetachedCriteria criteria=
			DetachedCriteria.forClass(entityClass)
			.add(Restrictions.between("isValid", 1, 2))
			.add(Restrictions.eq("synType", synType))
			.add(Restrictions.in("mapType",
				new Object[]{
				NcUtil.getNCCorpMapA8AccountType(),
				NcUtil.getNCCorpMapA8DepartmentType()
				}))
			.addOrder(Order.desc("dt"))
			.addOrder(Order.desc("synType"))
			;
		return super.executeCriteria(criteria);
	}

	public List<NCOrgSynRecord> getAfterDt4Valid(String dt) {
		if(!StringUtils.hasText(dt))
			return getAll4Valid();
		else{
			Date d=NcUtil.catchRightDate(dt);
			return getAfterDt4Valid(d);
		}
	}
	
	
	/**
	 * The date bound is inclusive (ge). A null date falls back to getAll4Valid, which has no date
	 * bound at all.
	 */
	public List<NCOrgSynRecord> getAfterDt4Valid(Date dt) {
		if(dt==null) return getAll4Valid();
		
		DetachedCriteria criteria= DetachedCriteria.forClass(entityClass)
		.add(Restrictions.between("isValid", 1, 2))
			.add(Restrictions.ge("dt",dt))
			.addOrder(Order.desc("dt"))
			.addOrder(Order.desc("synType"))
			;
		return (List) getHibernateTemplate().findByCriteria(criteria);
	}
	
	public List<NCOrgSynRecord> getAfterDt4ValidBySynType(int synType,String dt) {
		if(!StringUtils.hasText(dt))
			return getAll4ValidBySynType(synType);
		else{
			Date d=NcUtil.catchRightDate(dt);
			return getAfterDt4ValidBySynType(synType,d);
		}
	}
	
	
	/**
	 * This is the same as getAfterDt4Valid, plus an exact synType match. Unlike the Show variant
	 * it applies no mapType filter, and its date bound is inclusive.
	 */
	public List<NCOrgSynRecord> getAfterDt4ValidBySynType(int synType,Date dt) {
		if(dt==null) return getAll4ValidBySynType(synType);
		
		String hql="";
		DetachedCriteria criteria= DetachedCriteria.forClass(entityClass)
			.add(Restrictions.between("isValid", 1, 2))
			.add(Restrictions.eq("synType", synType))
			.add(Restrictions.ge("dt",dt))
			.addOrder(Order.desc("dt"))
			.addOrder(Order.desc("synType"))
			;
		return (List) getHibernateTemplate().findByCriteria(criteria);
	}
	
	public List<NCOrgSynRecord> getAfterDt4ValidBySynTypeShow(int synType,String dt) {
		if(!StringUtils.hasText(dt))
			return getAll4ValidBySynType(synType);
		else{
			Date d=NcUtil.catchRightDate(dt);
			return getAfterDt4ValidBySynTypeShow(synType,d);
		}
	}

	/**
	 * The date bound here is strict (gt), so a row stamped exactly at dt is left out, while
	 * getAfterDt4ValidBySynType would include it. A null date falls back to getAll4ValidBySynType,
	 * which has the same mapType filter but no date bound.
	 */
	public List<NCOrgSynRecord> getAfterDt4ValidBySynTypeShow(int synType,Date dt) {
		if(dt==null) return getAll4ValidBySynType(synType);
		
		String hql="";
		DetachedCriteria criteria=
			DetachedCriteria.forClass(entityClass)
			.add(Restrictions.between("isValid", 1, 2))
			.add(Restrictions.eq("synType", synType))
			.add(Restrictions.in("mapType",
				new Object[]{
				NcUtil.getNCCorpMapA8AccountType(),
				NcUtil.getNCCorpMapA8DepartmentType()
				}))
			.add(Restrictions.gt("dt", dt))
			.addOrder(Order.desc("dt"))
			.addOrder(Order.desc("synType"))
			;
		return super.executeCriteria(criteria);
	}
	
	/**
	 * in(1,2) in this HQL selects the same isValid values as the between(1,2) used by the Criteria
	 * queries.
	 */
	public List<NCOrgSynRecord> getAll4Valid() {
		String hql="from NCOrgSynRecord r where r.isValid in(1,2) " +
			"order by r.dt desc";
		return findList(hql);
	}

	
	/**
	 * The bounds synType>1 and synType<5 keep 2, 3 and 4, the same set the Date overload lists
	 * explicitly. The mapType values are written here as HQL literals, while the Date overload
	 * takes them from NcUtil.
	 */
	public List<NCOrgSynRecord> getAll4ValidShow(){
		String hql="from NCOrgSynRecord r where r.isValid in(1,2) " +
			"and (r.synType>1 and r.synType<5) "+
			"and mapType in('com.rentedex.v3x.organization.domain.V3xOrgAccount','com.rentedex.v3x.organization.domain.V3xOrgDepartment.nc.corp') "+
			"order by r.dt desc";
		return findVarargs(hql);
	}
	
	public List<NCOrgSynRecord> getAll4ValidShow(String dt){
		if(!StringUtils.hasText(dt))
			return getAll4ValidShow();
		else{
			Date d=NcUtil.catchRightDate(dt);
			return getAll4ValidShow(d);
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<NCOrgSynRecord> getAll4ValidShow(Date dt){
		if(dt==null) return this.getAll4ValidShow();
		
		DetachedCriteria criteria=DetachedCriteria.forClass(entityClass)
			.add(Restrictions.between("isValid", 1, 2))
			.add(Restrictions.in("synType", new Object[]{2,3,4}))
			.add(Restrictions.gt("dt",dt))
			.add(Restrictions.in("mapType", 
				new Object[]{
					NcUtil.getNCCorpMapA8AccountType(),
					NcUtil.getNCCorpMapA8DepartmentType()}))
			.addOrder(Order.desc("dt"))
			.addOrder(Order.desc("synType"));
		return executeCriteria(criteria);
	}
	
	/**
	 * The id is boxed to a Long for the base class get, and the result is cast to the record type.
	 */
	public NCOrgSynRecord getbyId(long id) {
		return (NCOrgSynRecord)get(id);
	}

	public void saveRecord(NCOrgSynRecord record) throws BusinessException {
		save(record);
	}
	
	public void delRecord(NCOrgSynRecord record) throws BusinessException {
		delete(record);
	}

	@SuppressWarnings("unchecked")
	public List<NCOrgSynRecord> getMapperSetting(Long mapLocalId,String mapGuid,String mapType) {
		try{
		DetachedCriteria criteria= DetachedCriteria.forClass(entityClass)
		.add(Restrictions.eq("mapLocalId",mapLocalId))
		.add(Restrictions.eq("mapGuid",mapGuid))		
		.add(Restrictions.eq("mapType",mapType))
		.add(Restrictions.eq("isValid", 1))
		.add(Restrictions.eq("dt", NcUtil.parseDateString("2000-1-1 0:0:0",
			"yyyy-MM-dd HH:mm:ss")))
		.addOrder(Order.desc("dt"))
		.addOrder(Order.desc("synType"))		
		;
		return (List) getHibernateTemplate().findByCriteria(criteria);
		}catch(Exception e){
			log.error("error", e);
		}
		return new ArrayList<NCOrgSynRecord>();
	}

	/**
	 * Uses the same fixed-timestamp match as getMapperSetting, plus an exact synType. The method
	 * only reports whether such a row exists.
	 */
	public boolean mapperBeSet(Long mapLocalId,String mapGuid,String mapType, Integer synType) {
		// A synType below 2 answers false without querying. A null synType throws
		// NullPointerException here when it is unboxed, which happens outside the try.
		if(synType<2) return false;
		try{
			DetachedCriteria criteria= DetachedCriteria.forClass(entityClass)
				.add(Restrictions.eq("mapLocalId",mapLocalId))
				.add(Restrictions.eq("mapGuid",mapGuid))
				.add(Restrictions.eq("mapType",mapType))
				.add(Restrictions.eq("synType", synType))
				.add(Restrictions.eq("isValid", 1))
				.add(Restrictions.eq("dt",
					NcUtil.parseDateString(
						"2000-1-1 0:0:0","yyyy-MM-dd HH:mm:ss")
					))
				
				;
			List<NCOrgSynRecord> r=(List) getHibernateTemplate().findByCriteria(criteria);
			if (r==null||r.isEmpty()) return false;
			else return true;
		}catch(Exception e){
			log.error("error", e);
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	public NCOrgSynRecord getLast(Long mapLocalId,String mapGuid,String mapType,int synType) 
	{
		if(
			mapLocalId==null || 
			!StringUtils.hasText(mapGuid) ||
			!StringUtils.hasText(mapType)
		  ) return null;
		
		try{
			List l;
			// The session is opened by hand, so the finally releases it even when list() throws.
			Session session=this.getSession();
			try{
			l=session.createCriteria(entityClass)
				.add(Restrictions.eq("mapLocalId",mapLocalId))
				.add(Restrictions.eq("mapGuid",mapGuid))
				.add(Restrictions.eq("mapType",mapType))
				.add(Restrictions.eq("synType", synType))
				.add(Restrictions.eq("isValid", 1))
				.add(Restrictions.in("opType", new Object[]{0,1}))
				.addOrder(Order.desc("dt"))
				.addOrder(Order.desc("synType"))
				.list();
			}finally{
				this.releaseSession(session);
			}
			if(l==null||l.isEmpty()) return null;
			else{				
				// Index 0 is the newest row because of the dt-descending order.
				return (NCOrgSynRecord)l.get(0);				
			}
		}catch(Exception e){
			log.error("error", e);
		}
		return null;
		
	}

	@SuppressWarnings("unchecked")
	public List<NCOrgSynRecord> getByMap(Long mapLocalId,String mapGuid,String mapType,int synType) 
	{
		if(
			mapLocalId==null || 
			!StringUtils.hasText(mapGuid) ||
			!StringUtils.hasText(mapType)
		  ) return null;
		
		try{
			List l;
			Session session=this.getSession();
			try{
			l=session.createCriteria(entityClass)
				.add(Restrictions.eq("mapLocalId",mapLocalId))
				.add(Restrictions.eq("mapGuid",mapGuid))
				.add(Restrictions.eq("mapType",mapType))
				.add(Restrictions.eq("synType", synType))
				.add(Restrictions.eq("isValid", 1))
				.addOrder(Order.desc("dt"))
				.addOrder(Order.desc("synType"))
				.list();
			}finally{
				this.releaseSession(session);
			}
			if(l==null||l.isEmpty()) return null;
			else{				
				return l;				
			}
		}catch(Exception e){
			log.error("error", e);
		}
		return null;
		
	}
	
	@SuppressWarnings("unchecked")
	public List<NCOrgSynRecord> getLast(Long mapLocalId,String mapGuid,String mapType) {
		String type="";
		if(mapLocalId==null){			
			return getByMap(mapGuid, mapType);				
		}
		else if(mapGuid==null){			
			return getByMap(mapLocalId, mapType);
		}else if(StringUtils.hasText(mapType))
			type=mapType;
		try{
			DetachedCriteria criteria= DetachedCriteria.forClass(entityClass)
				.add(Restrictions.eq("mapLocalId",mapLocalId))
				.add(Restrictions.eq("mapGuid",mapGuid))
				.add(Restrictions.eq("mapType",type))
				.add(Restrictions.eq("isValid", 1))
				.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
				.addOrder(Order.desc("dt"))
				.addOrder(Order.desc("synType"))
				;			
			return (List) getHibernateTemplate().findByCriteria(criteria);		
		}catch(Exception e){
			log.error("error", e);
		}
		return new ArrayList<NCOrgSynRecord>();
	}

	@SuppressWarnings("unchecked")
	public List<NCOrgSynRecord> getByMap(Long mapLocalId,String mapGuid,String mapType) {
		String type="";
		if(mapLocalId==null){			
			return getByMap(mapGuid, mapType);				
		}
		else if(mapGuid==null){			
			return getByMap(mapLocalId, mapType);
		}else if(StringUtils.hasText(mapType))
			type=mapType;
		try{
			DetachedCriteria criteria= DetachedCriteria.forClass(entityClass)
				.add(Restrictions.eq("mapLocalId",mapLocalId))
				.add(Restrictions.eq("mapGuid",mapGuid))
				.add(Restrictions.eq("mapType",type))
				.addOrder(Order.desc("dt"))
				.addOrder(Order.desc("synType"))
				;			
			return (List) getHibernateTemplate().findByCriteria(criteria);		
		}catch(Exception e){
			log.error("error", e);
		}
		return new ArrayList<NCOrgSynRecord>();
	}

	/**
	 * A null local id falls back to getByMap(mapType), which returns rows of every validity that
	 * have that mapType.
	 */
	public List<NCOrgSynRecord> getLast(Long mapLocalId,String mapType) {
		String type="";
		if(mapLocalId==null){			
			return getByMap(mapType);				
		}		
		else if(StringUtils.hasText(mapType))
			type=mapType;
		try{
			DetachedCriteria criteria= DetachedCriteria.forClass(entityClass)
				.add(Restrictions.eq("mapLocalId",mapLocalId))
				.add(Restrictions.eq("mapType",type))
				.add(Restrictions.eq("isValid", 1))
				.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
				.addOrder(Order.desc("dt"))
				.addOrder(Order.desc("synType"))
				;			
			return (List) getHibernateTemplate().findByCriteria(criteria);		
		}catch(Exception e){
			log.error("error", e);
		}
		return new ArrayList<NCOrgSynRecord>();
	}

	public List<NCOrgSynRecord> getByMap(Long mapLocalId,String mapType) {
		String type="";
		if(mapLocalId==null){			
			return getByMap(mapType);				
		}		
		else if(StringUtils.hasText(mapType))
			type=mapType;
		try{
			DetachedCriteria criteria= DetachedCriteria.forClass(entityClass)
				.add(Restrictions.eq("mapLocalId",mapLocalId))
				.add(Restrictions.eq("mapType",type))
				.addOrder(Order.desc("dt"))
				.addOrder(Order.desc("synType"))
				;			
			return (List) getHibernateTemplate().findByCriteria(criteria);		
		}catch(Exception e){
			log.error("error", e);
		}
		return new ArrayList<NCOrgSynRecord>();
	}

	/**
	 * Looks up by guid and mapType only. A null guid falls back to the mapType-only getByMap.
	 */
	@SuppressWarnings("unchecked")
	public List<NCOrgSynRecord> getLast(String mapGuid,String mapType) {		
		String type="";
		if(mapGuid==null){			
			return getByMap(mapType);				
		}		
		else if(StringUtils.hasText(mapType))
			type=mapType;
		try{
			DetachedCriteria criteria= DetachedCriteria.forClass(entityClass)
				.add(Restrictions.eq("mapGuid",mapGuid))
				.add(Restrictions.eq("mapType",type))
				.add(Restrictions.eq("isValid", 1))
				.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
				.addOrder(Order.desc("dt"))
				.addOrder(Order.desc("synType"))
				;			
			return (List) getHibernateTemplate().findByCriteria(criteria);		
		}catch(Exception e){
			log.error("error", e);
		}
		return new ArrayList<NCOrgSynRecord>();
	}

	public List<NCOrgSynRecord> getByMap(String mapGuid,String mapType) {		
		String type="";
		if(mapGuid==null){			
			return getByMap(mapType);				
		}		
		else if(StringUtils.hasText(mapType))
			type=mapType;
		try{
			// The list is fetched before the finally releases the session, so the returned rows
			// are already loaded.
			Session session=this.getSession();
			try{
			return session.createCriteria(entityClass)
				.add(Restrictions.eq("mapGuid", mapGuid))
				.add(Restrictions.eq("mapType", type))
				.addOrder(Order.desc("dt"))
				.addOrder(Order.desc("synType"))
				.list();
			}finally{
				this.releaseSession(session);
			}
		}catch(Exception e){
			log.error("error", e);
		}
		return new ArrayList<NCOrgSynRecord>();
	}

	/**
	 * A blank mapType becomes "", which matches only rows with an empty mapType, not all rows.
	 */
	public List<NCOrgSynRecord> getLast(String mapType) {
		String type="";		
		if(StringUtils.hasText(mapType))
			type=mapType;
		try{
			DetachedCriteria criteria= DetachedCriteria.forClass(entityClass)				
				.add(Restrictions.eq("mapType",type))
				.add(Restrictions.eq("isValid", 1))
				.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
				.addOrder(Order.desc("dt"))
				.addOrder(Order.desc("synType"))
				;			
			return (List) getHibernateTemplate().findByCriteria(criteria);		
		}catch(Exception e){
			log.error("error", e);
		}
		return new ArrayList<NCOrgSynRecord>();
	}

	public List<NCOrgSynRecord> getByMap(String mapType) {
		String type="";		
		if(StringUtils.hasText(mapType))
			type=mapType;
		try{
			DetachedCriteria criteria= DetachedCriteria.forClass(entityClass)				
				.add(Restrictions.eq("mapType",type))
				.addOrder(Order.desc("dt"))
				.addOrder(Order.desc("synType"))
				;			
			return (List) getHibernateTemplate().findByCriteria(criteria);		
		}catch(Exception e){
			log.error("error", e);
		}
		return new ArrayList<NCOrgSynRecord>();		
	}

	@SuppressWarnings("unchecked")
	public List<OrgUnit> listAccountsWithNCMapper() {
		try{
			String hql=hqlListAccountsWithNCMapper();
			return (List) getHibernateTemplate().find(hql);
		}catch(Exception e){
			log.error("error", e);
		}
		return new ArrayList<OrgUnit>();
	}

	private String hqlListAccountsWithNCMapper(){
		// Selects an OrgUnit when a CTPGuidMapper row of the account type has its id, or when some
		// unit whose orgAccountId is this id has a mapper row of the department type. The two type
		// names are inserted as quoted literals.
		StringBuilder sb=new StringBuilder();
		sb.append("  from OrgUnit a where (a.id in (select gm1.localId from CTPGuidMapper gm1 where gm1.localId=a.id ");
		sb.append(" and type='");
		sb.append(NcUtil.getNCCorpMapA8AccountType()+"')) ");
		sb.append("  or");
		sb.append("(a.id in (select dep.orgAccountId from OrgUnit dep where dep.orgAccountId=a.id ");
		sb.append("  and dep.id in (select gm2.localId from CTPGuidMapper gm2 where gm2.localId=dep.id ");
		sb.append(" and type='");
		sb.append(NcUtil.getNCCorpMapA8DepartmentType()+"') )) ");
		return sb.toString();
	}

	// Doubles single quotes so a value can be embedded in a quoted SQL literal.
	private static String escapeSql(String value){
		// For example, ab'c becomes ab''c. A null value is returned as null.
		return value==null?null:value.replace("'", "''");
	}
	
	/**
	 * Deletes the guid mapper row of post type for this local id and guid, but only when a post
	 * with that id exists in account voa.
	 */
	public void clsGuidMapperPojos4Post(
		long localid,String guid,long voa
	) throws HibernateException, SQLException {
		// A blank guid leaves everything unchanged.
		if(!StringUtils.hasText(guid))return;
		
		StringBuilder sql=new StringBuilder();
		sql.append("delete from v3x_common_guidmapper")
			.append(" where localId=")
			.append(localid+"  and  guid='"+escapeSql(guid))
			.append("'  and type='"+V3xOrgPost.class.getName()+"'")
			.append("  and exists")
			.append(" (select p.id from v3x_org_post p where")
			.append(" p.id="+localid+"  and  p.org_account_id="+voa+")")
			;
		try{
			// Any failure, including the BusinessException thrown by executeUpdateJDBCSql, is
			// swallowed, so the caller gets no sign that nothing was deleted.
			this.executeUpdateJDBCSql(sql.toString());
		}catch(Exception e){}
	}

	/**
	 * Moves matching rows from isValid 1 to 2 with a single SQL update keyed on local id and syn
	 * type. The guid, type and date conditions are added only when their text is non-blank. The
	 * date is compared as a quoted literal with a strict greater-than.
	 */
	public void updateValidTo2(long mapLocalId,String mapGuid,String mapType,int synType,String dt) 
		throws HibernateException, SQLException 
	{		
		StringBuilder sql=new StringBuilder();
		sql.append("update v3x_ncplugin_orgsynrecord r set r.isvalid=2  where r.isvalid=1 and ")
			.append("  r.map_local_id="+mapLocalId)
			.append("  and  r.syn_type="+synType)
			;
			if(StringUtils.hasText(mapGuid))
				sql.append(" and  r.map_guid='"+escapeSql(mapGuid)+"'  ");
			if(StringUtils.hasText(mapType))
				sql.append(" and  r.map_type='"+escapeSql(mapType)+"'  ");
			if(StringUtils.hasText(dt))
				sql.append(" and  r.dt>'"+escapeSql(dt)+"'  ");
		try{
			this.executeUpdateJDBCSql(sql.toString());
		}catch(Exception e){}
	}
	
	/**
	 * Loads the valid rows of this key with the four-argument getByMap and marks each row not
	 * older than dt as isValid 2. A row with a null dt, or a call with a null dt, is always
	 * marked. For example, with dt at 10:00, a 09:59 row stays 1 while rows at 10:00 and later
	 * become 2.
	 */
	public void updateValidTo2(long mapLocalId,String mapGuid,String mapType,int synType,Date dt){
		List<NCOrgSynRecord> l=this.getByMap(mapLocalId, mapGuid, mapType, synType);
		if(l==null) return;
		for(NCOrgSynRecord r:l){
			if(r==null) continue;
			boolean up=true;
			if(r.getDt()!=null&&dt!=null&&r.getDt().before(dt))
				up=false;
			if(up){
				r.setIsValid(2);
				try {
					// Each row is saved separately. A failed save is logged, and the loop goes on
					// with the remaining rows.
					save(r);
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
	}	
	
	/**
	 * Rows are not removed. Each valid row whose dt is at or after the given dt is saved with
	 * isValid 0. The default here is false, so a null dt on either side changes nothing, which is
	 * the reverse of updateValidTo2.
	 */
	public void deleteValidTo0ForEq(long mapLocalId,String mapGuid,String mapType,int synType,Date dt) {
		List<NCOrgSynRecord> l=this.getByMap(mapLocalId, mapGuid, mapType, synType);
		if(l==null) return;
		for(NCOrgSynRecord r:l){
			if(r==null) continue;
			boolean up=false;			
			if(r.getDt()!=null&&dt!=null&&r.getDt().compareTo(dt)>=0)
				up=true;
			if(up){
				r.setIsValid(0);
				try {
					save(r);
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
	}

	public Object executeUpdateSql(final String sql)
		throws HibernateException, SQLException 
	{
		// Runs the SQL on the Session's own JDBC connection inside a HibernateTemplate callback.
		// Any Throwable is logged and rethrown as HibernateException. The finally closes the
		// statement and the connection and disconnects the session.
		return getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,
			SQLException {
				Connection con=null;
				PreparedStatement stmt=null;
				try{
					con=session.connection();
					con.getAutoCommit();
					stmt=con.prepareStatement(sql);
					stmt.executeUpdate();
					con.setAutoCommit(false);
					con.commit();
				}catch(Throwable e) {						
					log.error("",e);						
					throw new HibernateException(e);
				}
				finally {
					if(stmt!=null) stmt.close();
					if(con!=null) con.close();
					if(session!=null) session.disconnect();
				}
				return null;	
			}
		})
		;
	}
	
	
	/**
	 * Each call uses a new JDBCAgent that is closed in the finally. A failure is logged and
	 * rethrown as BusinessException carrying the original message.
	 */
	public void executeUpdateJDBCSql(final String sql) 
		throws Exception 
	{
		JDBCAgent jdbcAgent=new JDBCAgent(true);
		try {
			jdbcAgent.execute(sql);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			throw new BusinessException(e.getMessage());
		}
		finally
		{
			jdbcAgent.close();
		}
	}

	/**
	 * Unlike the other String-date methods there is no blank check, so the text always goes
	 * through NcUtil.catchRightDate. The rows must be strictly newer than the result, have the
	 * given opType, synType 2 to 4, and one of the two NcUtil mapTypes.
	 */
	public List<NCOrgSynRecord> getAll4ValidByOpType(int opType,String date) {

		Date dt=NcUtil.catchRightDate(date);
		
		DetachedCriteria criteria=
		DetachedCriteria.forClass(entityClass)
		.add(Restrictions.between("isValid", 1, 2))		
		.add(Restrictions.gt("dt", dt))
		.add(Restrictions.eq("opType", opType))
		.add(Restrictions.in("synType", new Object[]{2,3,4}))
		.add(Restrictions.in("mapType", 
			new Object[]{
			NcUtil.getNCCorpMapA8AccountType(),
			NcUtil.getNCCorpMapA8DepartmentType()}))
		.addOrder(Order.desc("dt"))
		.addOrder(Order.desc("synType"))
		;
		return super.executeCriteria(criteria);	
	}

	/**
	 * The parsed date is always a strict lower bound. d1 and d2 add further limits on dt, all
	 * joined with AND, so a row must fall after the parsed date and within the d1/d2 window.
	 */
	public List<NCOrgSynRecord> getAll4ValidBetweenDate(Date d1, Date d2,String date) {

		Date dt=NcUtil.catchRightDate(date);
		
		DetachedCriteria criteria=
			DetachedCriteria.forClass(entityClass)
			.add(Restrictions.between("isValid", 1, 2))		
			.add(Restrictions.gt("dt", dt))
			.add(Restrictions.in("synType", new Object[]{2,3,4}))
			.add(Restrictions.in("mapType", 
				new Object[]{
				NcUtil.getNCCorpMapA8AccountType(),
				NcUtil.getNCCorpMapA8DepartmentType()}
				))
			.addOrder(Order.desc("dt"))
			.addOrder(Order.desc("synType"))
			;
		// With only d2 the bound is strict (lt). With only d1 it is strict (gt). With both,
		// between includes both ends, so a row exactly at d1 passes only in the last case.
		if(d1==null&&d2!=null) criteria.add(Restrictions.lt("dt", d2));
		if(d2==null&&d1!=null) criteria.add(Restrictions.gt("dt", d1));
		if(d1!=null&&d2!=null) criteria.add(Restrictions.between("dt", d1, d2));			
		return super.executeCriteria(criteria);
	}
	
	@SuppressWarnings("unchecked")
	public NCOrgSynRecord getTimeStampInfo(Long mapLocalId, String mapGuid, int synType) 
		throws BusinessException 
	{
		DetachedCriteria criteria=DetachedCriteria.forClass(entityClass)
				.add(Restrictions.eq("mapLocalId", mapLocalId))
				.add(Restrictions.eq("mapGuid", mapGuid))
				.add(Restrictions.eq("mapType", "NC_SYNCH_TIMESTAMP"))
				.add(Restrictions.eq("synType", synType))
				;
			List<NCOrgSynRecord> list = (List) this.getHibernateTemplate().findByCriteria(criteria);
			if (list!=null && !list.isEmpty()) {
				return list.get(0);
			}
			return null;
	}
	
	
	public void updateRecord(NCOrgSynRecord record)
	{
		// Delegates to the base class update.
		super.update(record);
	}
	
	@SuppressWarnings("unchecked")
	public NCOrgSynRecord getAccountMapperInfo(Long mapLocalId, String mapGuid, String mapType) 
		throws BusinessException 
	{
		DetachedCriteria criteria=DetachedCriteria.forClass(entityClass)
				.add(Restrictions.eq("mapLocalId", mapLocalId))
				.add(Restrictions.eq("mapGuid", mapGuid))
				.add(Restrictions.eq("mapType", mapType))
				;
			List<NCOrgSynRecord> r = (List) this.getHibernateTemplate().findByCriteria(criteria);
			if (r!=null&& !r.isEmpty()) {
				return r.get(0);
			}
			return null;
	}
	
	@SuppressWarnings("unchecked")
	public List<CTPGuidMapper> getAllA8Dept(List<Long> accountIds) {
		if(accountIds!=null&&!accountIds.isEmpty()){
			StringBuilder sb=new StringBuilder();
			sb.append("from CTPGuidMapper pj where pj.type='");
			sb.append(NcUtil.getNCCorpMapA8DepartmentType());
			sb.append("'  and  pj.localId in ( select dep.id from "+OrgUnit.class.getSimpleName()+" dep  ");
			sb.append("where dep.type='"+OrgConstants.UnitType.Department.name()+"' and dep.orgAccountId in(");
			
			Object[] objs = null;
			objs = accountIds.toArray(new Object[accountIds.size()]);			
		 	// Writes one placeholder per id, with no trailing comma. For example, three ids give
		 	// "?,?,?".
		 	for (int j = 0; j < objs.length; j++) {
		 		if (j == (objs.length - 1)) {
		 			sb.append("?");
		 			break;
		 		}
		 		sb.append("?,");
		 	}
		 	// The first parenthesis closes the orgAccountId IN list and the second closes the
		 	// subquery.
		 	sb.append(")");
		 	sb.append(")");
			// The ids are bound to the placeholders in list order.
			List<CTPGuidMapper> deps= (List) this.getHibernateTemplate().find(sb.toString(),objs);
			return deps;
		}
		return null;
	}
}
