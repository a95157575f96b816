/*
 * Reads organization data (companies, departments, persons, jobs, duties, ranks, user accounts and
 * concurrent posts) through HQL strings passed to the inherited findVarargs, and returns the
 * entities typed as the ERP* interfaces the base DAO declares. Incremental reads take a timestamp
 * string and keep rows whose ts is at or after it, usually also filtering out deleted rows with
 * dr=0. Many methods catch query failures, log them and return an empty list or null, while others
 * let the exception propagate. The only shared state is the static logger. Some methods build on
 * others, such as the department map on the department list and the code lookup on the generic
 * person search.
 */
package com.rentedex.apps.nc.dao;

import com.rentedex.apps.nc.ponc5.NCOMDuty;
import com.rentedex.apps.nc.ponc5.NCOrgCorp;
import com.rentedex.apps.nc.ponc5.NCOrgSmUser;
import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.base.ERPOrgConcurrentPost;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.base.ERPOrgEntity;
import com.rentedex.apps.ntp.base.ERPOrgOmJob;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.apps.ntp.dao.AbstractERPOrgDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NC5OrgDaoImp extends AbstractERPOrgDao {
	@SuppressWarnings("unused")
	private static final Log LOG = LogFactory.getLog(NC5OrgDaoImp.class);

	@Override
	public List<ERPOrgCorp> findAllCorp(String lastts) throws BusinessException {
		// A query failure is logged and thrown on.
		String sql = " from NCOrgCorp corp where corp.dr=0  and corp.isHasAccount='Y' order by corp.unitname";
		List<ERPOrgCorp> corpList = new ArrayList<ERPOrgCorp>();
		try {
			corpList = super.findVarargs(sql);
		} catch (Exception e) {
			LOG.error("NC5查找单位异常：", e);
			if (e instanceof BusinessException) {
				throw (BusinessException) e;
			}
			throw new RuntimeException(e);
		}
		return corpList;
	}

	@Override
	public List<String> findAllStopJob() throws BusinessException {
		// Returns only primary keys, one string per aborted job; a failed query yields an empty
		// list rather than an exception.
		String sql = "select job.pkOmJob from NCOrgOmJob job where job.dr=0 and job.isabort='Y'";
		List<String> list = null;
		try {
			list = findVarargs(sql);
		} catch (Exception e) {
			LOG.error("", e);
		}
		if (list == null) {
			list = new ArrayList<String>();
		}
		return list;
	}

	@Override
	public List<ERPOrgDeptdoc> findDeptDocByCorp(String pkcorp,
			String lastts) throws BusinessException {

		@SuppressWarnings("unused")
		List<ERPOrgDeptdoc> deptdoc = null;
		// A blank company key switches to the all-company query, which still filters by lastts.
		if (StringUtils.isBlank(pkcorp)) {
			return findAllDeptDoc(lastts);
		} else {
			// Without a timestamp the query runs outside any try block, so a failure here
			// propagates to the caller; with a timestamp a failure is logged and an empty list is
			// returned.
			if (StringUtils.isBlank(lastts)) {
				String sql = " from NCOrgDeptdoc dept where dept.dr=0 and dept.pkCorp=?  order by dept.deptcode,dept.ts ";
				deptdoc = findVarargs(sql, pkcorp);
				return deptdoc;
			} else {
				String sql = " from NCOrgDeptdoc dept where dept.dr=0 and dept.pkCorp=?  and dept.ts>=? order by dept.deptcode,dept.ts ";
				try {
					deptdoc = findVarargs(sql, pkcorp, lastts);
				} catch (Exception e) {
					LOG.error(e.getMessage(),e);
				}
				if (deptdoc == null) {
					deptdoc = new ArrayList<ERPOrgDeptdoc>();
				}
				return deptdoc;
			}
		}
	}

	@Override
	public String[][] findAllOldPersonByNewPKCorp(String pkCorp)
			throws BusinessException {
		return null;
	}

	@Override
	public List<String> findAllDepartmentManagerPostPersonIds(String pkCorp)
			throws BusinessException {
		StringBuilder bufSql = new StringBuilder();
		// Keeps persons whose job is flagged as department-responsible and still active, limited
		// to psnclscope 0; failures propagate and the result is not replaced when empty.
		bufSql.append(" SELECT person.pkPsndoc FROM com.rentedex.apps.nc.ponc5.NCOrgOmJob omjob,");
		bufSql.append("NCOrgPerson person WHERE omjob.pkOmJob=person.pkOmJob ")
			  .append("  AND omjob.isdeptrespon ='Y' AND omjob.dr=0 AND omjob.isabort='N' AND person.dr=0 AND person.psnclscope=0")
			  .append("  AND omjob.pkCorp=?");

		return findVarargs(bufSql.toString(),pkCorp);
	}

	@Override
	public ERPOrgCorp findCorpPK(String pk) throws BusinessException {
		// Yields the first matching company, or null when none matches or the query fails.
		String sql = " from NCOrgCorp corp where corp.dr=0 and corp.pkCorp=?";
		List<NCOrgCorp> corpList = new ArrayList<NCOrgCorp>();

		try {
			corpList = (List<NCOrgCorp>) findVarargs(sql, pk);
		} catch (Exception e) {
			LOG.error("", e);
		}

		if (CollectionUtils.isEmpty(corpList)) {
			return null;
		}
		return corpList.get(0);
	}

	@Override
	public ERPOrgCorp findGroupPK(String pkGroup) {
		// Builds the result without a query; both keys are set to the fixed value "0001" and the
		// argument is not read.
		NCOrgCorp group= new NCOrgCorp();
	    group.setPkCorp("0001");
	    group.setPkGroup("0001");
		return group;
	}

	@Override
	public List<Object[]> findAllPersonByNCHiPsndocDeptchgAndDeptrespon(String pkCorp)
			throws BusinessException {
		// Each row is an array of person key, department key and end date, taken from change
		// records with jobtype above zero and bendflag 'N' whose post is a department-responsible
		// job.
		String sql="select p.pkPsndoc,p.pkDeptdoc,p.endDate from NCHiPsndocDeptchg p,NCOrgOmJob job where "+
                   "p.pkPostdoc=job.pkOmJob and p.jobtype>0 and p.pkCorp=? and p.bendflag='N'"+
				   " and job.isdeptrespon ='Y' and job.dr=0 and job.isabort='N' order by p.ts";
		
		List<Object[]> list=new ArrayList<Object[]>();
		try{
			list=super.findVarargs(sql, pkCorp);
		}catch(Exception e){
			LOG.error("",e);
		}
		
		return list;

	}
	/**
	 * Used by findDeptDocByCorp when no company key is given; it binds lastts to the ts filter and
	 * returns an empty list on failure.
	 */
	private List<ERPOrgDeptdoc> findAllDeptDoc(String lastts) {
		String sql = " from NCOrgDeptdoc dept where dept.dr=0 and dept.ts>=? order by dept.deptcode,dept.ts ";
		List<ERPOrgDeptdoc> deptList = null;
		try {
			deptList = (List<ERPOrgDeptdoc>) findVarargs(sql, lastts);
		} catch (Exception e) {
			LOG.error("", e);
		}
		if (deptList == null) {
			deptList = new ArrayList<ERPOrgDeptdoc>();
		}
		return deptList;
	}
	@Override
	public List<ERPOrgPerson> findPersonHRByCorp(String pkcorp, String lastts)
			throws BusinessException {
		// The first query picks persons changed since lastts; the second picks older persons whose
		// user link row changed since lastts, so the two sets cannot overlap on p.ts.
		String sql = "from NCOrgPerson  where dr=0 and  indocflag = 'Y' and  pkCorp=?  and  ts>=? order by psncode, ts ";
        String sql2 = "select p from NCOrgPerson p,NCOrgSmUserandclerk su  where p.dr=0 and  p.indocflag = 'Y' and  p.pkCorp=?  and ( p.ts<? and su.ts>=?) and p.pkPsndoc=su.pkPsndoc order by p.psncode, p.ts ";
        List<ERPOrgPerson>list=null;
		List<ERPOrgPerson>clerkLinkChangedPersons=null;
		// Both queries share one try block, so if the first fails the second never runs and an
		// empty list is returned.
		try {
			list=findVarargs(sql, pkcorp,lastts);
			clerkLinkChangedPersons = findVarargs(sql2, pkcorp,lastts,lastts);
		} catch (Exception e) {
			LOG.error("error", e);
		}
		if (list == null) {
			list = new ArrayList<ERPOrgPerson>();
		}
		// Link-changed persons are appended after the directly changed ones, keeping each group in
		// its own order.
		if(CollectionUtils.isNotEmpty(clerkLinkChangedPersons)){
			list.addAll(clerkLinkChangedPersons);
		}
		return list;
	}
	@Override
	public List<ERPOrgPerson> findPersonHRByDept(String deptId, String lastts) {
		String sql = "from NCOrgPerson  where dr=0 and  indocflag = 'Y' and  pkDeptdoc=?  and  ts>=? order by psncode, ts ";
		List<ERPOrgPerson>list=null;
		try {
			list=findVarargs(sql, deptId,lastts);
		} catch (Exception e) {
			LOG.error("error", e);
		}
		if (list == null) {
			list = new ArrayList<ERPOrgPerson>();
		}
		return list;
	}
	@Override
	public List<ERPOrgOmJob> findJobByCorp(String pkcorp, String lastts)
			throws BusinessException {
		// Results are ordered newest first, unlike the ascending order the other incremental reads
		// use.
		String sql = " from NCOrgOmJob job where job.dr=0 and job.pkCorp=?  and job.ts>=? order by ts desc";
		List<ERPOrgOmJob> jobList = null;
		try {
			jobList = (List<ERPOrgOmJob>) findVarargs(sql,  pkcorp, lastts);
		} catch (Exception e) {
			LOG.error("error", e);
		}
		if (jobList == null) {
			jobList = new ArrayList<ERPOrgOmJob>();
		}
		return jobList;
	}

	@Override
	public List<ERPOrgOmJob> findAllJobRank(String pkCorp, String lastts)
			throws BusinessException {
		// Rank documents are selected by the list code "HR113" through the helper below.
		return  findAllNCDefdoc("HR113",lastts,pkCorp);
	}
	
	private List<ERPOrgOmJob> findAllNCDefdoc(String doclistcode,String lastts,String pkCorp){
		// Rows belonging to the given company or to the company key '0001' are both included,
		// ordered by job code.
		String sql=" from NCOrgPostRank jobrank where jobrank.dr=0 and jobrank.pkDefdoclist in (select pkDefdoclist from NCDefdoclist where  doclistcode=?)  and jobrank.ts>=? and (jobrank.pkCorp=? or jobrank.pkCorp='0001') order by jobrank.jobCode ";
		List<ERPOrgOmJob>l=null;
		try {
			l=findVarargs(sql, doclistcode,lastts,pkCorp);
		} catch (Exception e) {
			LOG.error("error",e);
		}
		if(l==null){
			l=new ArrayList<ERPOrgOmJob>();
		}
		return l;
	}
	@Override
	public List<ERPOMDuty> findGroupJobDuty(String lastts, String pkCorp)
			throws BusinessException {
	   // Delegates with the fixed company key "0001"; the pkCorp argument is not used.
	   return findCorpJobDuty("0001", lastts);
	}

	@Override
	public List<ERPOMDuty> findCorpJobDuty(String pkcorp, String lastts)
			throws BusinessException {
		
		// Each row pairs a duty with the sealFlag of its series document, restricted to documents
		// in the list coded 'HR101'.
		String sql= "SELECT duty,ddoc.sealFlag from NCOMDuty duty,NCDefdoc ddoc WHERE duty.series=ddoc.pkDefdoc and  ddoc.pkDefdoclist in("+
	     	         " select pkDefdoclist from NCDefdoclist where  doclistcode='HR101') and  duty.dr=0  and duty.pkCorp=?  and duty.ts>=? order by duty.ts";
	
		List<ERPOMDuty>  jobRankList=new ArrayList<ERPOMDuty>();
		try{
			List<Object[]>  dutyObjects=findVarargs(sql, pkcorp, lastts);
			// Results are added one by one, so a failure partway through returns the duties
			// collected so far instead of an empty list.
			for (Object[] objects : dutyObjects) {
				NCOMDuty duty=(NCOMDuty)objects[0];
				// A null sealFlag leaves the duty's own value untouched; any other value is stored
				// as its string form.
				if(objects[1]!=null){
					duty.setSealFlag(String.valueOf(objects[1]));
				}
				jobRankList.add(duty);
			}
			
		}catch(Exception e){
			LOG.error("error",e);
		}
		return jobRankList;
	}

	@Override
	public List<ERPOMDuty> findAllDutyRank(String ts,String pkCorp) {
		// Always queries ranks of company "0001", whatever pkCorp is passed; findCorpDutyRank is
		// the variant that uses the caller's company.
		return findDutyRankByPKCorp(ts,"0001");
	}
	
	private List<ERPOMDuty> findDutyRankByPKCorp(String ts,String pkCrop){
		// The list code "HR234" is fixed, and the company filter must match exactly, with no
		// fallback to another company.
		String sql=" from NCDutyRank jobrank where jobrank.dr=0 and jobrank.pkDefdoclist in (select pkDefdoclist from NCDefdoclist where  doclistcode=?)  and jobrank.ts>=? and pkCorp=? order by jobrank.dutyCode ";
		List<ERPOMDuty>l=null;
		try {
			l = findVarargs(sql, "HR234",ts,pkCrop);
		} catch (Exception e) {
			LOG.error("error",e);
		}
		if(l==null){
			l=new ArrayList<ERPOMDuty>();
		}
		return l;
	}

	@Override
	public List<ERPOrgConcurrentPost> findAllPersonSecondPosts(String pkCorp)
			throws BusinessException {
		
		String sql = "from NCHiPsndocDeptchg as p where p.jobtype>0 and p.bendflag='N' and p.pkCorp=?  order by p.ts  ";
		List<ERPOrgConcurrentPost> list = new ArrayList<ERPOrgConcurrentPost>();
		try {
			list = super.findVarargs(sql, pkCorp);
		} catch (Exception e) {
			LOG.error("", e);
		}
		
		return list;
	}
	@Override
	public List<ERPOrgConcurrentPost> findAllPersonSecondPosts2(String pkCorp){
		// Selects change records with jobtype above zero held by persons of the given company in a
		// different company, skipping rows with dr equal to 1.
		String sql = "select a  from NCHiPsndocDeptchg a, NCOrgPerson b where a.pkPsndoc = b.pkPsndoc and a.jobtype>0  and b.pkCorp=? and a.pkCorp<>b.pkCorp and a.dr<>1 and b.dr<>1 order by a.ts  ";
		List<ERPOrgConcurrentPost> concurrentPosts = new ArrayList<ERPOrgConcurrentPost>();
		try {
			concurrentPosts = (List<ERPOrgConcurrentPost>) findVarargs(sql,pkCorp);
			// Each cross-company post is logged at info level before the list is returned.
			for(ERPOrgConcurrentPost srs: concurrentPosts){
				LOG.info("跨单位兼职：" + srs.toString());
			}
			
		} catch (Exception e) {
			LOG.error("", e);
		}
		return concurrentPosts;
	}
	@Override
	public List<ERPOrgSmUser> findUserByPerson(String pkCorp)
			throws BusinessException {		
		// The current time is bound twice, so an account counts as active when ableTime is not
		// after now and disableTime is either null or not before now.
		String now = Datetimes.formatDatetime(new Date());
		List<ERPOrgSmUser> userDetailList = new ArrayList<ERPOrgSmUser>();
		StringBuilder bufSql = new StringBuilder();
		bufSql.append("select b, a.pkPsndoc")
			  .append(" from NCOrgSmUserandclerk a, " + NCOrgSmUser.class.getSimpleName() + " b")
			  .append(" where a.userid=b.cuserid")
			  .append("  and b.ableTime<=?")
			  .append("  and ((b.disableTime>=?)")
			  .append("  or (b.disableTime is null))");
		List<Object[]> list = findVarargs(bufSql.toString(), now,now);
		// Each row is a user plus the person key from its link row; the key is copied onto the
		// user so callers get it without a second query.
		for(Object[] srs: list) {
			NCOrgSmUser smUser = (NCOrgSmUser)srs[0];
			String pkPsndoc = (String)srs[1];
			smUser.setPkPsndoc(pkPsndoc);
			userDetailList.add(smUser);
		}
		return userDetailList;
	}

	@Override
	public List<ERPOrgPerson> findPersonHR(String field, String value)
			throws BusinessException {
		// The field name is inserted into the query text while the value is bound as a parameter;
		// only persons with dr 0, indocflag 'Y' and psnclscope 0, oldest ts first, are returned.
		String sql = "select p from NCOrgPerson p where p.dr = 0 and p.indocflag = 'Y' and p.psnclscope =0 and p."+field+"=? order by p.ts";
	   List<ERPOrgPerson> list = new ArrayList<ERPOrgPerson>();
	   try {
		list = (List<ERPOrgPerson>)findVarargs(sql, value);
	} catch (Exception e) {
		LOG.error("", e);
	}
		return list;
	}

	@Override
	public List<Object[]> findAllJobType(String pkCorp)
			throws BusinessException {
		return null;
	}

	@Override
	public List<ERPOrgEntity[]> findUserByLogin(String login) throws BusinessException {
		// A blank login returns an empty list at once, without querying.
		if (StringUtils.isBlank(login)) {
			return new ArrayList<ERPOrgEntity[]>();
		}
		
		String now = Datetimes.formatDatetime(new Date());
		// Joins the link row to the person through pkPsnbasdoc and keeps only unlocked users with
		// dr 0 who are active at the current time.
		StringBuilder bufSql = new StringBuilder()
				.append("select b,c ")
				.append(" from NCOrgSmUserandclerk a,  NCOrgSmUser b, NCOrgPerson c")
				.append(" where a.userid=b.cuserid and  b.userCode=? and b.dr=0 and b.lockedTag='N'")
				.append("  and b.ableTime<=?")
	    		.append("  and ((b.disableTime>=?)")
	    		.append("  or (b.disableTime is null))")
	    		.append("  and a.pkPsndoc=c.pkPsnbasdoc and c.psnclscope=0");
		
		List<Object[]> list = (List<Object[]>)findVarargs(bufSql.toString(), login, now, now);
		List<ERPOrgEntity[] > entityList = new ArrayList<ERPOrgEntity[]>();
		// Each result is a two-element array, the user at index 0 and the person at index 1.
		for (Object[] objects : list) {
			ERPOrgEntity[] org=new ERPOrgEntity[2];
			org[0] =  (ERPOrgSmUser)objects[0];
			org[1] = (ERPOrgPerson)objects[1];
			entityList.add(org);
		}
		return entityList;
	}

	@Override
	public ERPOrgPerson getPersonHRByCode(String psncode)
			throws BusinessException {
		// When several persons share the code, the one with the earliest ts is returned because
		// findPersonHR orders by ts.
		List<ERPOrgPerson> l = findPersonHR("psncode", psncode);
		if(l.isEmpty())
			return null;
		return l.get(0);
	}

	@Override
	public List<ERPOMDuty> findCorpDutyRank(String pkcorp, String lastts) throws BusinessException {
		return findDutyRankByPKCorp(lastts,pkcorp);
	}

	@Override
	public List<ERPOrgPerson> findOverPersonHR(String dateString) {
		return null;
	}

	@Override
	public ERPOrgDeptdoc findDeptdoc(String pkDept) {
		// Yields the first match or null, including when the query fails.
		String sql = " from NCOrgDeptdoc dept where dept.dr=0 and dept.pkDeptdoc =?   order by dept.deptcode,dept.ts ";
		List<ERPOrgDeptdoc> deptList = null;
		try{
			deptList = findVarargs(sql,pkDept);
		}catch (Exception e) {
			LOG.error("",e);
		}
		if(CollectionUtils.isEmpty(deptList)){
		   return null;
		} else {
			return  deptList.get(0);
		}
		
	}

	@Override
	public Map<String, ERPOrgDeptdoc> findDeptDocMapByCorp(String pkcorp,
			String lastts) throws BusinessException {
		Map<String, ERPOrgDeptdoc> deptMap = new HashMap<String, ERPOrgDeptdoc>();
		// A blank company key makes this cover departments of every company changed since lastts.
		List<ERPOrgDeptdoc> deptList  = findDeptDocByCorp(pkcorp,lastts);
		if(deptList != null){
			// Entries are keyed by department key; if a key appeared twice, the later row in
			// deptcode, ts order would overwrite the earlier one.
			for(ERPOrgDeptdoc dep : deptList){
				deptMap.put(dep.getPkDeptdoc(), dep);
			}
		}
		return deptMap;
	}

	@Override
	public List<ERPOrgDeptdoc> getAllDeptByGroup() throws BusinessException {
		List<ERPOrgDeptdoc> deptList = null;
		// Reads every non-deleted department with no company or timestamp filter and no ordering.
		String sql = " from NCOrgDeptdoc dept where dept.dr=0 ";
		try {
			deptList = (List<ERPOrgDeptdoc>) findVarargs(sql);
		} catch (Exception e) {
			LOG.error("", e);
		}
		// Unlike the other list readers, a failed query here returns null rather than an empty
		// list.
		if (deptList == null) {
			return null;
		} else {
			return deptList;
		}
	}

}
