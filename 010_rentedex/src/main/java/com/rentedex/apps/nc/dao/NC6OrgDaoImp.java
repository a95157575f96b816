/*
 * Reads organisation master data (corporations, departments, people, jobs, duties, job levels and
 * users) with HQL queries run through the inherited findVarargs, returning the mapped NC entities
 * as the ERP interface types. Most queries keep only rows with dr=0 and, when given lastts, only
 * rows whose ts is at or after it, which supports incremental reads. Most methods catch query
 * errors, log them and return an empty list or null instead of throwing. Several methods first
 * load a corporation row to get its pkGroup, then query records owned by either the fixed
 * GLOBLE00000000000000 key or that group.
 */
package com.rentedex.apps.nc.dao;

import com.rentedex.apps.nc.ponc6.NCOrgCorp;
import com.rentedex.apps.ntp.base.ERPOMDuty;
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

public class NC6OrgDaoImp extends AbstractERPOrgDao{

	private static Log log=LogFactory.getLog(NC6OrgDaoImp.class);
	/**
	 * Template for department queries: "$" is replaced either by nothing or by an extra ts
	 * condition, so the parameters bind as pkCorp and then, if present, ts.
	 */
	private static String findDept="from NCOrgDeptdoc dept where dept.dr=0 and dept.pkCorp=? $ order by dept.deptcode,dept.ts";
	@Override
	public List<ERPOrgCorp> findAllCorp(String lastts) throws BusinessException {
		// lastts is not used; all corporations with dr=0 are returned, ordered by name.
		String sql = " from NCOrgCorp corp where corp.dr=0  order by corp.unitname";
		List<ERPOrgCorp> corpList = new ArrayList<ERPOrgCorp>();
		try {
			corpList = super.findVarargs(sql);
		} catch (Exception e) {
			log.error("NC6 查找单位异常:",e);
			// Unlike the other lookups, this one does not swallow errors: a BusinessException is
			// rethrown unchanged and anything else is wrapped in a RuntimeException.
			if (e instanceof BusinessException) {
				throw (BusinessException) e;
			}
			throw new RuntimeException(e);
		}
		
		return corpList;
	}

	@Override
	public List<String> findAllStopJob() throws BusinessException {
		// A job counts as stopped when enablestate is 3 or hrcanceled is 'Y'; only the job keys
		// are selected, and a failed query yields an empty list.
		String sql="select job.pkOmJob from NCOrgOmJob job where job.dr=0 and  (job.enablestate=3 or job.hrcanceled='Y')";
		List<String> list=null;
		try{
			list=findVarargs(sql);
		}catch(Exception e){
			log.error("",e);
		}
		if(list==null)
			list=new ArrayList<String>();
		return list;
	}

	@Override
	public List<ERPOrgDeptdoc> findDeptDocByCorp(String pkcorp, String lastts)
			throws BusinessException {
		List<ERPOrgDeptdoc> deptdoc=null;
		// A blank pkcorp means every corporation, so the work is handed to findAllDeptDoc, which
		// filters by ts only.
		if(StringUtils.isBlank(pkcorp)){
			return findAllDeptDoc(lastts);
		}
		if(StringUtils.isBlank(lastts)){
			// With a blank lastts no ts bound is added; this call sits outside the try, so its
			// errors reach the caller.
			deptdoc=findVarargs(findDept.replace("$", ""),pkcorp);
			return deptdoc;
		}
		try {
			// For example, "$" becomes " and dept.ts>=?", so the query binds pkcorp to the first
			// placeholder and lastts to the second.
			deptdoc=findVarargs(findDept.replace("$", " and dept.ts>=?"),pkcorp,lastts);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		if(deptdoc==null)
			deptdoc=new ArrayList<ERPOrgDeptdoc>();
		return deptdoc;
	}

	@Override
	public List<ERPOrgPerson> findPersonHRByCorp(String pkcorp, String lastts)
			throws BusinessException {
		// Both arguments are bound as given; unlike findDeptDocByCorp there is no special handling
		// for a blank pkcorp or lastts.
		String sql="from NCOrgPerson  where dr=0 and  pkCorp=?  and  ts>=? order by psncode, ts ";
		List<ERPOrgPerson> list=null;
		try{
			list=findVarargs(sql,pkcorp,lastts);
		}catch(Exception e){
			log.error("error",e);
		}
		if(list==null)
			list=new ArrayList<ERPOrgPerson>();
		return list;
	}

	@Override
	public List<ERPOrgPerson> findPersonHRByDept(String deptId, String lastts) {
		String sql="from NCOrgPerson  where dr=0 and  pkDeptdoc=?  and  ts>=? order by psncode, ts ";
		List<ERPOrgPerson> list=null;
		try{
			list=findVarargs(sql,deptId,lastts);
		}catch(Exception e){
			log.error("error",e);
		}
		if(list==null)
			list=new ArrayList<ERPOrgPerson>();
		return list;
	}
	@Override
	public ERPOrgCorp findCorpPK(String pk) throws BusinessException {
		String sql = " from NCOrgCorp corp where corp.dr=0 and corp.pkCorp=?";
		List<NCOrgCorp> corpList = new ArrayList<NCOrgCorp>();
		try {
			corpList = findVarargs(sql,pk);
		} catch (Exception e) {
			log.error("",e);
		}
		// Returns the first match, or null when nothing matched or the query failed.
		if(CollectionUtils.isEmpty(corpList)){
			return null;
		}
		return corpList.get(0);
	}
	
	@Override
	public ERPOrgCorp findGroupPK(String pkGroup) {
		// No query runs: the result is a new, unsaved NCOrgCorp whose pkCorp and pkGroup are both
		// set to the given key.
		NCOrgCorp group=new NCOrgCorp();
		group.setPkCorp(pkGroup);
		group.setPkGroup(pkGroup);
		return group;
	}

	private List<ERPOrgDeptdoc> findAllDeptDoc(String lastts) {
		String sql = " from NCOrgDeptdoc dept where dept.dr=0 and dept.ts>=? order by dept.deptcode,dept.ts ";
		List<ERPOrgDeptdoc> deptList =null;
		try {
			deptList = findVarargs(sql,lastts);
		} catch (Exception e) {
			log.error("",e);
		}
		if(deptList==null)
			deptList=new ArrayList<ERPOrgDeptdoc>();
		return deptList;
	}

	@Override
	public List<ERPOrgOmJob> findJobByCorp(String pkcorp, String lastts)
			throws BusinessException {
		String sql=" from NCOrgOmJob job where job.dr=0 and job.pkCorp=?  and job.ts>=? order by ts desc";
		// If pkcorp is not found as a corporation, it is treated as a group key, and jobs owned by
		// the fixed key are included too; results are newest first.
		ERPOrgCorp erpOrgCorp=findCorpPK(pkcorp);
		List<ERPOrgOmJob> jobList=null;
		try{
			if(erpOrgCorp == null){
				sql=" from NCOrgOmJob job where job.dr=0 and job.pkCorp in(?,?)  and job.ts>=? order by ts desc";
				jobList=findVarargs(sql,"GLOBLE00000000000000",pkcorp,lastts);
			}else{
				jobList=findVarargs(sql,pkcorp,lastts);
			}
		}catch(Exception e){
			log.error("error",e);
		}
		if(jobList==null)
			jobList=new ArrayList<ERPOrgOmJob>();
		return jobList;
	}

	@Override
	public List<ERPOMDuty> findGroupJobDuty(String lastts,String pkcorp)
			throws BusinessException {
		String orgCorpSql = " from NCOrgCorp corp where corp.dr=0 and pkCorp=? order by corp.unitname";
		// This lookup is outside the try, so its errors propagate. The get(0) below is inside the
		// try, so an unknown pkcorp is logged and gives an empty list.
		List<NCOrgCorp> corpList = super.findVarargs(orgCorpSql,pkcorp);
		String sql = " from NCOMDuty  where dr=0  and pkCorp in(?,?)  and ts>=? order by ts ";
		List<ERPOMDuty> jobRankList=null;
		try{
			jobRankList=findVarargs(sql,"GLOBLE00000000000000",corpList.get(0).getPkGroup(),lastts);
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}
		if(jobRankList==null)
			jobRankList=new ArrayList<ERPOMDuty>();
		return jobRankList;
	}

	/**职务级别：从NCDUTYTYPE中取*/
	@Override
	public List<ERPOMDuty> findAllDutyRank(String lastts,String pkCorp)
			throws BusinessException {
		// Built in two steps: duty types owned by the fixed key come first, then those owned by
		// the corporation's group are appended. If any step fails, the error is logged and
		// jobRankList is returned as it stands at that point.
		String sql = " from NCDutyType  where dr=0  and pkCorp='GLOBLE00000000000000' and ts>=? order by ts ";
		List<ERPOMDuty> jobRankList=new ArrayList<ERPOMDuty>();
		try {
			jobRankList = findVarargs(sql,lastts);
			sql = "from NCOrgCorp corp where corp.dr=0 and pkCorp=? order by corp.unitname";
			List<NCOrgCorp> corpList = super.findVarargs(sql,pkCorp);
			if(CollectionUtils.isNotEmpty(corpList)){
				sql=" from NCDutyType  where dr=0  and pkCorp=? and ts>=? order by ts ";
				List<ERPOMDuty> dutyList=findVarargs(sql,corpList.get(0).getPkGroup(),lastts);
				if(dutyList!=null){
					jobRankList.addAll(dutyList);
				}
			}
		} catch (Exception e) {
			log.error("NC6职务类别出错：", e);
		}  
		return jobRankList;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<ERPOrgSmUser> findUserByPerson(String pkCorp) throws BusinessException {
		
		StringBuilder bufSql = new StringBuilder();
		// The current time is formatted once and bound to both placeholders, so every row is
		// compared against the same instant.
		String now = Datetimes.formatDatetime(new Date());
		
		// pkCorp is not used: this returns every user with enablestate 2 whose ableTime has passed
		// and whose disableTime is either null or not yet reached.
		bufSql.append("from NCOrgSmUser  where enablestate=2");
		bufSql.append("  and ableTime<=?");
		bufSql.append("  and ((disableTime>=?)");
		bufSql.append("  or (disableTime is null))");
		
		List<ERPOrgSmUser> list=null;
		try{
			list=(List<ERPOrgSmUser>)findVarargs(bufSql.toString(),now, now);
		}catch(Exception e){
			log.error("",e);
		}
		if(list==null)
			list=new ArrayList<ERPOrgSmUser>();
		return list;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public List<ERPOrgPerson> findPersonHR(String field, String value) throws BusinessException {
		// field is ignored and value is bound as the department key. Only rows whose job is the
		// person's main job and has endFlag 'N' match, and distinct collapses a person who matches
		// through several job rows.
		String sql="SELECT distinct PERSON FROM "
				+" NCOrgPerson PERSON, "
				+" NCOrgPersonJob mainjob"
				+" WHERE PERSON.pkPsndoc = mainjob.pkPsndoc"
				+" AND mainjob.isMainJob = 'Y'"
				+" and mainjob.endFlag='N' and PERSON.dr=0 AND  mainjob.pkDept=? order by PERSON.psncode, PERSON.ts";
		List<ERPOrgPerson> list=new ArrayList<ERPOrgPerson>();
	
		try{
			list=(List<ERPOrgPerson>)findVarargs(sql,value);
		}catch(Exception e){
			log.error("",e);
		}
		
		return list;
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<Object[]> findAllJobType(String pkCorp) throws BusinessException {
		String orgCorpSql = " from NCOrgCorp corp where corp.dr=0 and pkCorp=? order by corp.unitname";
		List<NCOrgCorp> corpList = super.findVarargs(orgCorpSql,pkCorp);
		// Returns [pkOmDuty, pkjobType] pairs for duties owned by the fixed key or by the
		// corporation's group. There is no dr filter here, and an unknown pkCorp is logged and
		// gives an empty list.
		String sql="select pkOmDuty,pkjobType from NCOMDuty  where pkCorp in(?,?)";
		List<Object[]> list=new ArrayList<Object[]>();
		try{
			list=(List<Object[]>)super.findVarargs(sql,"GLOBLE00000000000000",corpList.get(0).getPkGroup() );
		}catch(Exception e){
			log.error("",e);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ERPOrgEntity[]> findUserByLogin(String login)
			throws BusinessException {
		StringBuilder bufSql = new StringBuilder();
		String now = Datetimes.formatDatetime(new Date());
		
		// Joins each user to its person through pkPsndoc. The placeholders bind in the order now,
		// now, login.
		bufSql.append("select a,b from NCOrgSmUser a,NCOrgPerson b where a.enablestate=2");
		bufSql.append("  and a.pkPsndoc=b.pkPsndoc");
		bufSql.append("  and a.ableTime<=?");
		bufSql.append("  and ((a.disableTime>=?)");
		bufSql.append("  or (a.disableTime is null))");
		bufSql.append("  and a.userCode=?");
		
		List<ERPOrgEntity[]> entityList=new ArrayList<ERPOrgEntity[]>();
		try{
			List<Object[]> list=(List<Object[]>)findVarargs(bufSql.toString(),now,now,login);
			for (Object[] objects : list) {
				// Each result row becomes a two-element array: index 0 holds the user and index 1
				// holds the person.
				ERPOrgEntity[] org=new ERPOrgEntity[2];
				org[0]=(ERPOrgSmUser)objects[0];
				org[1]=(ERPOrgPerson)objects[1];
				entityList.add(org);
			}
		}catch(Exception e){
			log.error("",e);
		}
		return entityList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ERPOrgPerson getPersonHRByCode(String psncode) throws BusinessException {
		String sql="FROM  NCOrgPerson  WHERE psncode=? and enablestate=2 and dr=0";
		List<ERPOrgPerson> list=new ArrayList<ERPOrgPerson>();
		try{
			list=(List<ERPOrgPerson>)findVarargs(sql,psncode);
		}catch(Exception e){
			log.error("",e);
		}
		// Returns the first enabled person with the code, or null when none matched or the query
		// failed.
		if(list.size()>0)
			return list.get(0);
		return null;
	}
	
	/**取得某单位的职级信息*/
	@Override
	public List<ERPOMDuty> findCorpLevel(String pkcorp, String lastts)
			throws BusinessException {
		// The delegate takes lastts first, so the argument order is swapped here.
		return findLevelByPKCorp(lastts,pkcorp);
	}

	@Override
	public List<ERPOMDuty> findAllLevelDuty(String pkcorp, String lastts) {
		// pkcorp is ignored; levels are always read for the fixed key.
		return findLevelByPKCorp(lastts,"GLOBLE00000000000000");
	}
	
	private List<ERPOMDuty> findLevelByPKCorp(String ts,String pkCrop){
		// The subquery selects the level systems owned by pkCrop, and levels are kept when their
		// pkJobLevelSys is one of them.
		String sql=" from NCJobLevel joblevel where joblevel.dr=0 and joblevel.pkJobLevelSys in (select pkOmDuty from NCJobLevelSys where  pkCorp=?)  and joblevel.ts>=? order by joblevel.dutyCode ";
		List<ERPOMDuty> l=null;
		try{
			l= super.findVarargs(sql,pkCrop,ts);
			if(null!=l){
				for(int i=0;i<l.size();i++){
					// Each returned level has its pkCorp overwritten with the key that was
					// queried, so callers see which owner the levels were fetched for.
					l.get(i).setPkCorp(pkCrop);
				}
			}
		}catch(Exception e){
			log.error("error",e);
		}
		if(l==null)
			l=new ArrayList<ERPOMDuty>();
		return l;
	}

	@Override
	public ERPOrgDeptdoc findDeptdoc(String pkDept) {
		String sql = " from NCOrgDeptdoc dept where dept.dr=0 and dept.pkDeptdoc =?   order by dept.deptcode,dept.ts ";
		List<ERPOrgDeptdoc> deptList =null;
		try {
			deptList = findVarargs(sql,pkDept);
		} catch (Exception e) {
			log.error("",e);
		}
		if(CollectionUtils.isEmpty(deptList))
			return null;
		return deptList.get(0);
	}

	@Override
	public Map<String, ERPOrgDeptdoc> findDeptDocMapByCorp(String pkcorp,
			String lastts) throws BusinessException {
		Map<String,ERPOrgDeptdoc> deptMap=new HashMap<String, ERPOrgDeptdoc>();
		// Entries are keyed by pkDeptdoc. If the list holds the same key twice, the later entry
		// replaces the earlier one; since the list is ordered by deptcode and ts, the later-ts row
		// usually wins.
		List<ERPOrgDeptdoc> deptList=findDeptDocByCorp(pkcorp, lastts);
		if(deptList!=null){
			for (ERPOrgDeptdoc dep : deptList) {
				deptMap.put(dep.getPkDeptdoc(), dep);
			}
		}
		return deptMap;
	}

	@Override
	public List<ERPOrgDeptdoc> getAllDeptByGroup() throws BusinessException {
		List<ERPOrgDeptdoc> deptList =null;
		// No corporation or ts filter is applied, so this returns every department with dr=0.
		String sql = " from NCOrgDeptdoc dept where dept.dr=0 ";
		try {
			deptList =  findVarargs(sql);
		} catch (Exception e) {
			log.error("",e);
		}
		// Unlike the other list lookups, a failed query here returns null rather than an empty
		// list.
		if(deptList==null)
			return null;
		return deptList;
	}
	

}
