/*
 * Reads and writes sync records through the Hibernate base DAO, and also queries the organization
 * units and GUID mappings linked to them. Most list queries keep only records with isValid 1 or 2
 * whose mapType is the account or department type from U8Util, and sort newest first by dt, then
 * by synType. Methods that take a date as text fall back to an undated variant when the text is
 * blank; otherwise they convert it with U8Util.catchRightDate and call a Date overload. Many
 * lookups catch query errors, log them and return an empty list, false or null, so a failed query
 * reads the same as no match. The getByMap overloads hand off to a narrower overload when an
 * identifier is null.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8OrgSynRecord;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.po.OrgUnit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.util.StringUtils;

/**
 * U8同步记录的数据存取功能
 *
 */
public class U8OrgSynRecordDaoImpl extends BaseHibernateDao<U8OrgSynRecord> implements U8OrgSynRecordDao {
	
	/**
	 * Shared logger for every error this class catches and does not rethrow.
	 */
	private static Log log = LogFactory.getLog(U8OrgSynRecordDaoImpl.class);
	
	/**
	 * Runs parameterless HQL; on any exception it logs and returns a new empty list, so a broken
	 * query looks the same as one with no rows.
	 */
	@SuppressWarnings("unchecked")
	List<U8OrgSynRecord> findList(String hql) {
		try {
			return (List<U8OrgSynRecord>)getHibernateTemplate().find(hql);
		}
		catch (Exception e) {
			log.error("error",e);
			return new ArrayList<U8OrgSynRecord>();
		}
	}
	
	/**
	 * Same as above, with positional arguments bound from the list in order.
	 */
	@SuppressWarnings("unchecked")
	List<U8OrgSynRecord> findList(String hql, List args) {
		try {
			return (List<U8OrgSynRecord>)getHibernateTemplate().find(hql, args);
		}
		catch (Exception e) {
			log.error("error",e);
			return new ArrayList<U8OrgSynRecord>();
		}
	}
	
	/**
	 * 请谨用
	 * 返回所有数据
	 * @return
	 */
	public List<U8OrgSynRecord>  getAll() {
		// No validity or type filter, so invalid records and every mapType come back, newest
		// first.
		String hql = "from U8OrgSynRecord r  order by r.dt desc";
		return findList(hql);
	}

	/**
	 *返回同步类型匹配的有效数据
	 * @param synType
	 * @return
	 */
	public List<U8OrgSynRecord>  getAll4ValidBySynType(int synType)
	{
		// between is inclusive, so isValid 1 and 2 both pass; mapType is limited to the account
		// and department types from U8Util.
		DetachedCriteria criteria = DetachedCriteria.forClass(this.entityClass).add(Restrictions.between("isValid", 1, 2))
				.add(Restrictions.eq("synType",synType))
				.add(Restrictions.in("mapType",new Object[]{U8Util.getNCCorpMapA8AccountType(),U8Util.getNCCorpMapA8DepartmentType()})).addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));		
		
		// Unlike findList, errors from executeCriteria are not caught here and reach the caller.
		return (List<U8OrgSynRecord>) executeCriteria(criteria);
	}
	
	/**
	 * 取得指定时间之后的有效记录
	 * @param dt
	 * @return
	 */
	@Override
	public List<U8OrgSynRecord> getAfterDt4ValidBySynTypeShow(int SynType, String  dt)
	{
		// Null, empty or whitespace-only text means no date bound at all: every valid record of
		// that sync type is returned.
		if(!StringUtils.hasText(dt))
			return getAll4ValidBySynType(SynType);
		// If the conversion gives null, the Date overload below falls back to the undated query as
		// well.
		Date d = U8Util.catchRightDate(dt);
		return getAfterDt4ValidBySynTypeShow(SynType, d);
	}

	/**
	 * 取得指定时间之后的同步类型匹配的有效数据
	 * 
	 *@param dt
	 * @return
	 */
	public List<U8OrgSynRecord> getAfterDt4ValidBySynTypeShow(int synType, Date dt)
	{
		// A null date gives the same result as blank text in the String overload.
		if(dt == null) return getAll4ValidBySynType(synType);

		// gt is strict: with dt at 10:00:00, a record stamped 10:00:00 is left out and one at
		// 10:00:01 is kept.
		DetachedCriteria criteria = DetachedCriteria.forClass(this.entityClass).add(Restrictions.between("isValid", 1, 2))
				.add(Restrictions.eq("synType",synType))
				.add(Restrictions.in("mapType",new Object[]{U8Util.getNCCorpMapA8AccountType(),U8Util.getNCCorpMapA8DepartmentType()})).add(Restrictions.gt("dt", dt)).addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));		
		
		return (List<U8OrgSynRecord>) super.executeCriteria(criteria);
	}
	
	
	/**
	 * 返回有效的数据
	 * @return
	 */
	public List<U8OrgSynRecord>  getAll4Valid() {
		String hql = "from U8OrgSynRecord r where r.isValid in(1,2) order by r.dt desc";
		return findList(hql);
	}

	/**
	 * 返回有效的数据
	 * @return
	 */
	public List<U8OrgSynRecord>  getAll4ValidShow() {
		// This variant keeps synType 2, 3 or 4 and compares mapType with fixed strings. The Date
		// variant below keeps the same sync types and uses the U8Util type values.
		String hql = "from U8OrgSynRecord r where r.isValid in(1,2) and (r.synType>1 and r.synType<5) and mapType in('com.rentedex.v3x.organization.domain.V3xOrgAccount','com.rentedex.v3x.organization.domain.V3xOrgDepartment.nc.corp') order by r.dt desc";
		// Called with no parameters; no try/catch, so HQL errors reach the caller.
		return findVarargs(hql);
	}
	
	/**
	 * 返回指定时间之后的有效的数据
	 * @return
	 */
	public List<U8OrgSynRecord>  getAll4ValidShow(String  dt) {
		
		// Blank text routes to the HQL variant above, not to the criteria query below.
		if(!StringUtils.hasText(dt))
			return getAll4ValidShow();
		Date d = U8Util.catchRightDate(dt);
		return getAll4ValidShow(d);
	}
	/**
	 * 返回指定时间之后的有效的数据
	 * @return
	 */
	public List<U8OrgSynRecord>  getAll4ValidShow(Date dt) {
		// A null date also uses the HQL variant.
		if(dt == null) return getAll4ValidShow();
		
		// The set {2, 3, 4} gives the same sync types as the HQL range synType>1 and synType<5;
		// the date bound is strict.
		DetachedCriteria criteria = DetachedCriteria.forClass(this.entityClass).add(Restrictions.between("isValid", 1, 2))
				.add(Restrictions.in("synType",new Object[]{2, 3, 4})).add(Restrictions.gt("dt", dt))
				.add(Restrictions.in("mapType",new Object[]{U8Util.getNCCorpMapA8AccountType(),U8Util.getNCCorpMapA8DepartmentType()})).addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));
				
		return (List<U8OrgSynRecord>) executeCriteria(criteria);
	}

	/**
	 * Primary-key lookup through the base DAO; what a missing id returns depends on the base get.
	 */
	public U8OrgSynRecord getbyId(long id) {
		return (U8OrgSynRecord)get(id);
	}

	/**
	 * 保存一条同步记录
	 * @param record
	 * @throws BusinessException
	 */
	public void saveRecord(U8OrgSynRecord record)  throws BusinessException {
		// Inserts through the base DAO; any error is left to the base implementation.
		save(record);
	}
	/**
	 * 删除一条记录
	 * @param record
	 * @throws BusinessException
	 */
	public void delRecord(U8OrgSynRecord record) throws BusinessException {
		// Removes the given entity through the base DAO.
		delete(record);	
	}
	
	/**
	 *  判断对照关系是否已建立
	 * @param mapLocalId	本地对照ID
	 * @param mapGuid		对照ID
	 * @param mapType		对照类型
	 * @return
	 */
	public boolean mapperBeSet(Long mapLocalId, String mapGuid, String mapType,Integer synType)
	{
		// Sync types below 2 count as not mapped without a query. synType is unboxed here, outside
		// the try, so a null value throws NullPointerException to the caller.
		if(synType < 2)
			return false;

		// A mapping counts as set only when a record has isValid exactly 1 and its dt equals the
		// fixed date 2000-1-1 0:0:0; records with other timestamps are ignored.
		try {

			//组成查询条件
			DetachedCriteria criteria = DetachedCriteria.forClass(this.entityClass)
					.add(Restrictions.eq("mapLocalId", mapLocalId))
					.add(Restrictions.eq("mapGuid", mapGuid))
					.add(Restrictions.eq("mapType", mapType))
					.add(Restrictions.eq("synType", synType))
					.add(Restrictions.eq("isValid", 1))
					.add(Restrictions.eq("dt", U8Util.parseDateString("2000-1-1 0:0:0", "yyyy-MM-dd HH:mm:ss"))); //条件

			// 查询
			List<U8OrgSynRecord> r = (List<U8OrgSynRecord>) this.getHibernateTemplate().findByCriteria(criteria);
			
			// Any matching row means true; a query error is logged and reported as false.
			if(r==null || r.isEmpty())	return false;
			else								return true;
		}
		catch (Exception e) {
			log.error("error",e);
			return false;
		}
	}

	/**
	 * Returns null without a query when the local id is null or the guid or type is blank.
	 */
	public U8OrgSynRecord getLast(Long mapLocalId, String mapGuid, String mapType, int synType)
	{
		if(mapLocalId==null || !StringUtils.hasText(mapGuid) || !StringUtils.hasText(mapType))
			return null;

		// The session is opened by hand, so releaseSession in the finally block must stay, or it
		// stays open on both success and failure.
		Session session = null;
		try {
			session = this.getSession();
			// Only isValid 1 counts here (2 is excluded), and only opType 0 or 1; sorting by dt
			// descending puts the latest record first.
			List l = (List<U8OrgSynRecord>)session.createCriteria(entityClass).
					add(Restrictions.eq("mapLocalId", mapLocalId)).
					add(Restrictions.eq("mapGuid", mapGuid)).
					add(Restrictions.eq("mapType", mapType)).
					add(Restrictions.eq("synType", synType)).
					add(Restrictions.eq("isValid", 1)).  //查询位于有效数据中的记录
					add(Restrictions.in("opType",new Object[]{0, 1})).
					addOrder(Order.desc("dt")).
					addOrder(Order.desc("synType")).list();
			if(l==null || l.isEmpty())
				return null;
			
			// Takes the first row; with synType fixed by the filter, the secondary sort does not
			// break ties between equal dt values.
			return (U8OrgSynRecord)l.get(0);
		}
		catch (Exception e) {
			log.error("error",e);
		}
		finally {
			releaseSession(session);
		}
		
		// Reached only when the query threw; the error has already been logged.
		return null;
	}
	
	/**
	 * 取得所有根据对照匹配的数据
	 * @param mapLocalId
	 * @param mapGuid
	 * @param mapType
	 * @return
	 */
	public List<U8OrgSynRecord>  getByMap(Long mapLocalId, String mapGuid, String mapType)
	{
		// Routing trace: a null mapLocalId goes to the (guid, type) overload. If mapGuid is also
		// null, that overload goes on to the type-only overload, so both ids null means a query by
		// mapType alone.
		String type = "";
		if(mapLocalId == null)
			return getByMap(mapGuid,mapType);
		
		if(mapGuid == null)
			return getByMap(mapLocalId,mapType);
		
		// A null or blank mapType is replaced by an empty string and still used in an equality
		// test, so it narrows the match rather than dropping the type filter.
		if(StringUtils.hasText(mapType))
			type = mapType;
		
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("mapLocalId", mapLocalId))
					.add(Restrictions.eq("mapGuid", mapGuid))
					.add(Restrictions.eq("mapType", type))
					.addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType"));
			
			// Query errors are logged and turned into an empty list.
			return (List<U8OrgSynRecord>)this.getHibernateTemplate().findByCriteria(criteria);
		}
		catch (Exception e) {
			log.error("error",e);
			return new ArrayList<U8OrgSynRecord>();
		}
	}
	/**
	 * A null id passes control to the type-only overload; otherwise matches on local id and type,
	 * whatever the guid.
	 */
	public List<U8OrgSynRecord>  getByMap(Long mapLocalId, String mapType)
	{
		String type = "";
		if(mapLocalId == null)
			return getByMap(mapType);
		
		if(StringUtils.hasText(mapType))
			type = mapType;
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("mapLocalId", mapLocalId))
					.add(Restrictions.eq("mapType", type))
					.addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType"));
			
			return (List<U8OrgSynRecord>)this.getHibernateTemplate().findByCriteria(criteria);
		}
		catch (Exception e) {
			log.error("error",e);
		}
		return new ArrayList<U8OrgSynRecord>();
	}
	/**
	 * A null guid passes control to the type-only overload. This overload opens its session by
	 * hand and releases it in finally.
	 */
	public List<U8OrgSynRecord>  getByMap(String mapGuid, String mapType)
	{
		String type = "";
		if(mapGuid == null)
			return getByMap(mapType);
		
		if(StringUtils.hasText(mapType))
			type = mapType;
		Session session = null;
		try {
			session = this.getSession();
			return (List<U8OrgSynRecord>)
					session.createCriteria(entityClass)
					.add(Restrictions.eq("mapGuid", mapGuid))
					.add(Restrictions.eq("mapType", type))
					.addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType")).list();
		}
		catch (Exception e) {
			log.error("error",e);
			return new ArrayList<U8OrgSynRecord>();
		}
		finally {
			releaseSession(session);
		}
	}
	
	/**
	 * Filters on mapType alone, with the same blank-to-empty replacement as the other overloads.
	 */
	public List<U8OrgSynRecord>  getByMap(String mapType)
	{
		String type = "";
		if(StringUtils.hasText(mapType))
			type = mapType;
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("mapType", type))
					.addOrder(Order.desc("dt"))
					.addOrder(Order.desc("synType"));
			
			return (List<U8OrgSynRecord>)this.getHibernateTemplate().findByCriteria(criteria);
		}
		catch (Exception e) {
			log.error("error",e);
			return new ArrayList<U8OrgSynRecord>();
		}
	}


	/**
	 * 获取有单位级U8对照设置的单位列表
	 *
	 * @return
	 */
	public List<OrgUnit> listAccountsWithNCMapper() {
		try {
			String hql = hqlListAccountsWithNCMapper();
			// Runs the HQL built below; errors give an empty list.
			return (List<OrgUnit>) this.getHibernateTemplate().find(hql);
		}
		catch (Exception e) {
			log.error("error", e);
			return new ArrayList<OrgUnit>();
		}
	}

	/**
	 * Selects units that are themselves mapped with the account type in CTPGuidMapper, or that are
	 * the orgAccountId of some unit mapped with the department type. The two type values are
	 * joined into the query text, not bound as parameters.
	 */
	private String hqlListAccountsWithNCMapper() {
		StringBuilder sb = new StringBuilder();
		sb.append("  from OrgUnit a where (a.id in (select gm1.localId from CTPGuidMapper gm1 where gm1.localId=a.id ");
		sb.append(" and type='").append(U8Util.getNCCorpMapA8AccountType() + "')) ");

		sb.append("  or") ;
		sb.append("(a.id in (select dep.orgAccountId from OrgUnit dep where dep.orgAccountId=a.id ");
		sb.append("  and dep.id in (select gm2.localId from CTPGuidMapper gm2 where gm2.localId=dep.id ") ;
		sb.append(" and type='").append(U8Util.getNCCorpMapA8DepartmentType() + "') )) ");

		return sb.toString();
	}

	@Override
	public List<U8OrgSynRecord> getAll4ValidByOpType(int opType, String date) {
		// Unlike the other text-date entry points, there is no blank fallback; the converted date
		// is used directly as a strict lower bound.
		Date dt = U8Util.catchRightDate(date);
		
		
		DetachedCriteria criteria = DetachedCriteria.forClass(this.entityClass).add(Restrictions.between("isValid", 1, 2))
				.add(Restrictions.gt("dt",dt)).add(Restrictions.eq("opType",opType))
				.add(Restrictions.in("synType",new Object[]{2, 3, 4}))
				.add(Restrictions.in("mapType",new Object[]{U8Util.getNCCorpMapA8AccountType(),U8Util.getNCCorpMapA8DepartmentType()})).addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));
		return (List<U8OrgSynRecord>) super.executeCriteria(criteria);
	}
	
	
	/**
	 * 获得一段时间的同步数据
	 * @param d1
	 * @param d2
	 * @return
	 */
	public List<U8OrgSynRecord> getAll4ValidBetweenDate(Date d1, Date d2, String date) {
		// Every condition is ANDed with the strict bound from the text date: with that date at
		// 08:00, d1 null and d2 at 12:00, only records after 08:00 and before 12:00 are returned.
		Date dt = U8Util.catchRightDate(date);
		DetachedCriteria criteria = DetachedCriteria.forClass(this.entityClass).add(Restrictions.between("isValid", 1, 2))
			.add(Restrictions.gt("dt",dt))
					.add(Restrictions.in("synType", new Object[] { 2, 3, 4 }))
					.add(Restrictions.in("mapType", new Object[] { U8Util.getNCCorpMapA8AccountType(), U8Util.getNCCorpMapA8DepartmentType() }))
				.addOrder(Order.desc("dt")).addOrder(Order.desc("synType"));
            // Only d2 given: strict upper bound.
            if (d1 == null && d2 != null) {
              criteria.add(Restrictions.lt("dt", d2));
			}
            // Only d1 given: a second strict lower bound, so the later of d1 and the text date is
            // the one that counts.
            if (d2 == null && d1 != null) {
              criteria.add(Restrictions.gt("dt", d1));
			}
            // Both given: inclusive range. With both null, only the text-date bound applies.
            if ((d1 != null) && (d2 != null)) {
              criteria.add(Restrictions.between("dt", d1, d2));
			}
            return (List<U8OrgSynRecord>) super.executeCriteria(criteria);
		}
	

	/**
	 * 获取最近一条时间戳
	 * @param mapGuid
	 * @return
	 * @throws BusinessException
	 */
	public U8OrgSynRecord getTimeStampInfo(Long mapLocalId, String mapGuid, int synType) throws BusinessException {
		// Timestamp records are those stored under the literal mapType U8_SYNCH_TIMESTAMP. There
		// is no ordering, so if several match, which one comes first is not fixed; query errors
		// reach the caller.
		DetachedCriteria criteria = DetachedCriteria.forClass(this.entityClass)
				.add(Restrictions.eq("mapLocalId", mapLocalId))
				.add(Restrictions.eq("mapGuid",mapGuid))
				.add(Restrictions.eq("mapType","U8_SYNCH_TIMESTAMP"))
				.add(Restrictions.eq("synType", synType));
		List<U8OrgSynRecord> list = ( List<U8OrgSynRecord>)this.getHibernateTemplate().findByCriteria(criteria);
		if(list!=null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 判断本地单位与NC账套是否已建立对照关系
	 */
	public U8OrgSynRecord getAccountMapperInfo(Long mapLocalId,String mapGuid,String mapType) throws BusinessException {
		// Exact match on all three keys; the first row is returned without ordering, and errors
		// are not caught.
		DetachedCriteria criteria = DetachedCriteria.forClass(this.entityClass)
				.add(Restrictions.eq("mapLocalId", mapLocalId))
				.add(Restrictions.eq("mapGuid",mapGuid))
				.add(Restrictions.eq("mapType",mapType));
		List<U8OrgSynRecord> r=(List<U8OrgSynRecord>) this.getHibernateTemplate().findByCriteria(criteria);
		if(r!=null && !r.isEmpty()) {
			return r.get(0);
		}
		return null;
	}

	/**
	 * 获取对照关系
	 * @param accountIds
	 * @return
	 */
	public List<CTPGuidMapper>  getAllA8Dept(List<Long> accountIds)  {
		
		// A null or empty id list returns null, not an empty list.
		if(accountIds !=null && !accountIds.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append("from CTPGuidMapper pj where pj.type='");
			sb.append(U8Util.getNCCorpMapA8DepartmentType());
			// Inner subquery: ids of Department-type units whose orgAccountId is one of the given
			// ids.
			sb.append("'  and  pj.localId in ( select dep.id from " + OrgUnit.class.getSimpleName() + " dep  ");
			sb.append("where dep.type='" + OrgConstants.UnitType.Department.name() + "'");
			sb.append(" and dep.orgAccountId in(");
			Object[] objs = null;
			objs = accountIds.toArray(new Object[accountIds.size()]);
			
			// One placeholder per id, comma-separated: three ids give "?,?,?".
			for(int j=0;j<objs.length;j++){
				if(j==objs.length-1){
					sb.append("?");
					break;
				}
				sb.append("?,");
			}
			sb.append(")");
			// Closes the orgAccountId list, then the localId subquery.
			sb.append(")");

			// The ids are bound in the same order as the placeholders.
			return (List<CTPGuidMapper>) this.getHibernateTemplate().find(sb.toString(),objs);
		}
		return null;
	}

	@Override
	public void updateRecord(U8OrgSynRecord record) {
		// Delegates to the base DAO update.
		super.update(record);
				
	}

}
