/*
 * Reads NC organisation data (corporations, departments, people, jobs, duties, ranks and login
 * users) through HQL queries run by the inherited findVarargs, and returns it as the ERP
 * organisation types that AbstractERPOrgDao declares. Most queries keep only rows with dr=0. Many
 * also take a timestamp string and keep rows with ts at or after it, so callers can fetch only
 * changes since their last sync. Error handling differs by method: most catch query failures, log
 * them and return an empty list, while findAllCorp, findAllDepartmentManagerPostPersonIds,
 * findUserByPerson, findUserByLogin and one branch of findDeptDocByCorp let the failure reach the
 * caller.
 */
package com.rentedex.apps.eas.dao;

import com.rentedex.apps.eas.poeas.NCOrgCorp;
import com.rentedex.apps.eas.poeas.NCOrgSmUser;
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
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * 与数据库产生直接关系的操作都封装在此类
 * 
 */
public class EASOrgDaoImp extends AbstractERPOrgDao
{
    private static final Log LOG = LogFactory.getLog(EASOrgDaoImp.class);

    @Override
    public List<ERPOrgCorp> findAllCorp(String lastts) throws BusinessException
    {
        // Lists only corporations with isHasAccount 'Y' and dr=0, sorted by unit name. A query
        // failure is logged and thrown on.
        String sql = " from NCOrgCorp corp where corp.dr=0  and corp.isHasAccount='Y' order by corp.unitname";
        List<ERPOrgCorp> corpList = new ArrayList<ERPOrgCorp>();
        try
        {
            corpList = super.findVarargs(sql);
        }
        catch (Exception e)
        {
            LOG.error("", e);
            if (e instanceof BusinessException)
            {
                throw (BusinessException) e;
            }
            throw new RuntimeException(e);
        }
        return corpList;
    }
    
    /**
     * Returns the primary keys of jobs with isabort 'Y' and dr=0. A failed query is logged and
     * gives an empty list, so callers never receive null.
     */
    @Override
    public List<String> findAllStopJob() throws BusinessException
    {
        String sql = "select job.pkOmJob from NCOrgOmJob job where job.dr=0 and job.isabort='Y'";
        List<String> list = null;
        try
        {
            list = findVarargs(sql);
        }
        catch (Exception e)
        {
            LOG.error("", e);
        }
        if (list == null)
        {
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * Picks the query from its arguments. A blank pkcorp delegates to findAllDeptDoc, which covers
     * all corporations. A blank lastts returns every department of pkcorp. Otherwise only
     * departments with ts >= lastts are returned. For example, ("C1", "") lists all of C1's
     * departments, and ("", "2020-01-01") lists changed departments of every corporation.
     */
    @Override
    public List<ERPOrgDeptdoc> findDeptDocByCorp(String pkcorp, String lastts) throws BusinessException
    {
        List<ERPOrgDeptdoc> deptdoc= null;
        if(StringUtils.isBlank(pkcorp))
        {
            return findAllDeptDoc(lastts);
        }
        else if(StringUtils.isBlank(lastts))
        {
            // This branch has no try block, so a query failure propagates, and its result is
            // returned without the null-to-empty replacement used below.
            String sql = " from NCOrgDeptdoc dept where dept.dr=0 and dept.pkCorp=?  order by dept.deptcode,dept.ts ";
            deptdoc = this.findVarargs(sql, pkcorp);
            return deptdoc;
        }
        else
        {
            String sql = " from NCOrgDeptdoc dept where dept.dr=0 and dept.pkCorp=?  and dept.ts>=? order by dept.deptcode,dept.ts ";
            try {
                deptdoc = this.findVarargs(sql, pkcorp, lastts);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
        }

        if (deptdoc == null)
        {
            deptdoc = new ArrayList<ERPOrgDeptdoc>();
        }
        return deptdoc;
    }

    /**
     * Joins jobs to persons to list the person ids holding a department-responsible job
     * (isdeptrespon 'Y') that is not aborted, in the given corporation, limited to persons with
     * psnclscope 0. Failures are not caught.
     */
    @Override
    public List<String> findAllDepartmentManagerPostPersonIds(String pkCorp) throws BusinessException
    {
        StringBuilder bufSql = new StringBuilder();

        bufSql.append(" SELECT person.pkPsndoc FROM NCOrgOmJob omjob,");
        
        bufSql.append("NCOrgPerson person WHERE omjob.pkOmJob=person.pkOmJob ");
        bufSql.append("  AND omjob.isdeptrespon ='Y' AND omjob.dr=0 AND omjob.isabort='N' AND person.dr=0 AND person.psnclscope=0");
        bufSql.append("  AND omjob.pkCorp=?");
        
        return this.findVarargs(bufSql.toString(), pkCorp);
    }

    /**
     * Returns the first corporation with this primary key and dr=0, or null when there is no match
     * or the query fails.
     */
    @Override
    public ERPOrgCorp findCorpPK(String pk) throws BusinessException
    {
        String sql = " from NCOrgCorp corp where corp.dr=0 and corp.pkCorp=?";
        List<NCOrgCorp> corpList = new ArrayList<NCOrgCorp>();
        try
        {
            corpList = findVarargs(sql, pk);
        }
        catch (Exception e)
        {
            LOG.error("", e);
        }
        if (CollectionUtils.isEmpty(corpList))
        {
            return null;
        }
        return corpList.get(0);
    }

    /**
     * Runs no query: builds a new, unsaved NCOrgCorp whose pkCorp and pkGroup are both set to the
     * given group key.
     */
    @Override
    public ERPOrgCorp findGroupPK(String pkGroup)
    {
        NCOrgCorp group = new NCOrgCorp();
        group.setPkCorp(pkGroup);
        group.setPkGroup(pkGroup);
        return group;
    }

    /**
     * Each row is [pkPsndoc, pkDeptdoc, endDate] from department-change records of the corporation
     * with jobtype > 0 and bendflag 'N', whose post is a department-responsible, non-aborted job.
     * Rows are ordered by ts. A failure yields an empty list.
     */
    @Override
    public List<Object[]> findAllPersonByNCHiPsndocDeptchgAndDeptrespon(String pkCorp) throws BusinessException
    {
        String sql = "select p.pkPsndoc,p.pkDeptdoc,p.endDate from NCHiPsndocDeptchg p,NCOrgOmJob job where p.pkPostdoc=job.pkOmJob and p.jobtype>0 and p.pkCorp=? and p.bendflag='N' and job.isdeptrespon ='Y' and job.dr=0 and job.isabort='N' order by p.ts";
        List<Object[]> list = new ArrayList<Object[]>();
        try
        {
            list = super.findVarargs(sql, pkCorp);
        }
        catch (Exception e)
        {
            LOG.error("", e);
        }
        return list;
    }

    /**
     * Same filter as the incremental branch of findDeptDocByCorp but across every corporation,
     * with a null result or a failure turned into an empty list.
     */
    private List<ERPOrgDeptdoc> findAllDeptDoc(String lastts)
    {
        String sql = " from NCOrgDeptdoc dept where dept.dr=0 and dept.ts>=? order by dept.deptcode,dept.ts ";
        List<ERPOrgDeptdoc> deptList = null;
        try
        {
            deptList = findVarargs(sql, lastts);
        }
        catch (Exception e)
        {
            LOG.error("", e);
        }
        if (deptList == null)
        {
            deptList = new ArrayList<ERPOrgDeptdoc>();
        }
        return deptList;
    }

    /**
     * Lists the corporation's persons with indocflag 'Y', dr=0 and ts >= lastts, ordered by
     * psncode then ts. A failure gives an empty list.
     */
    @Override
    public List<ERPOrgPerson> findPersonHRByCorp(String pkcorp, String lastts) throws BusinessException
    {
        String sql = "from NCOrgPerson  where dr=0 and  indocflag = 'Y' and  pkCorp=?  and  ts>=? order by psncode, ts ";
        List<ERPOrgPerson> list = null;
        try
        {
            list = findVarargs(sql, pkcorp, lastts);
        }
        catch (Exception e)
        {
            LOG.error("error", e);
        }
        if (list == null)
        {
            list = new ArrayList<ERPOrgPerson>();
        }
        return list;
    }
    
    /**
     * Unlike findPersonHRByCorp, this filters by department and does not require indocflag 'Y'.
     */
    @Override
    public List<ERPOrgPerson> findPersonHRByDept(String deptId, String lastts)
    {
        String sql = "from NCOrgPerson  where dr=0 and  pkDeptdoc=?  and  ts>=? order by psncode, ts ";
        List<ERPOrgPerson> list = null;
        try
        {
            list = findVarargs(sql, deptId, lastts);
        }
        catch (Exception e)
        {
            LOG.error("error", e);
        }
        if (list == null)
        {
            list = new ArrayList<ERPOrgPerson>();
        }
        return list;
    }

    /**
     * Selects persons with psnclscope above 0 changed since dateString. Unlike its neighbours, a
     * failed query returns null rather than an empty list.
     */
    @Override
    public List<ERPOrgPerson> findOverPersonHR(String dateString)
    {
        String sql = "from NCOrgPerson  where dr=0 and  indocflag = 'Y' and psnclscope>0  and  ts>=? order by psncode, ts ";
        List<ERPOrgPerson> list = null;
        try
        {
            list = findVarargs(sql, dateString);
        }
        catch (Exception e)
        {
            LOG.error("error", e);
        }
        return list;
    }
    

    /**
     * Jobs of the corporation changed since lastts, newest ts first. A failure gives an empty
     * list.
     */
    @Override
    public List<ERPOrgOmJob> findJobByCorp(String pkcorp, String lastts) throws BusinessException
    {
        String sql = " from NCOrgOmJob job where job.dr=0 and job.pkCorp=?  and job.ts>=? order by ts desc";
        List<ERPOrgOmJob> jobList = null;
        try
        {
            jobList = findVarargs(sql, pkcorp, lastts);
        }
        catch (Exception e)
        {
            LOG.error("error", e);
        }
        if (jobList == null)
        {
            jobList = new ArrayList<ERPOrgOmJob>();
        }
        return jobList;
    }

    /**
     * Job ranks come from the defined-document list with code HR113.
     */
    @Override
    public List<ERPOrgOmJob> findAllJobRank(String pkCorp, String lastts) throws BusinessException
    {
        return findAllNCDefdoc("HR113",lastts,pkCorp);
    }
    
    /**
     * Keeps post ranks whose document list has the given code and ts >= lastts, and whose
     * corporation is either pkCorp or '0001', so both rows specific to that corporation and rows
     * stored under '0001' are returned, ordered by jobCode.
     */
    private List<ERPOrgOmJob> findAllNCDefdoc(String doclistcode, String lastts,String pkCorp)
    {
        String sql = " from NCOrgPostRank jobrank where jobrank.dr=0 and jobrank.pkDefdoclist in (select pkDefdoclist from NCDefdoclist where  doclistcode=?)  and jobrank.ts>=? and (jobrank.pkCorp=? or jobrank.pkCorp='0001') order by jobrank.jobCode ";
        List<ERPOrgOmJob> l = null;
        try
        {
            l = this.findVarargs(sql, doclistcode, lastts,pkCorp);
        }
        catch (Exception e)
        {
            LOG.error("error", e);
        }
        if (l == null)
        {
            l = new ArrayList<ERPOrgOmJob>();
        }
        
        return l;
    }

    /**
     * Delegates to findCorpJobDuty with corporation '0001'.
     */
    @Override
    public List<ERPOMDuty> findGroupJobDuty(String lastts, String pkCorp) throws BusinessException
    {
        return findCorpJobDuty("0001",lastts);
    }
    
    /**
     * Duties of exactly one corporation changed since lastts, ordered by ts. A failure gives an
     * empty list.
     */
    @Override
    public List<ERPOMDuty> findCorpJobDuty(String pkcorp, String lastts) throws BusinessException
    {
        String sql = "SELECT duty from NCOMDuty duty WHERE  duty.dr=0  and duty.pkCorp=?  and duty.ts>=? order by duty.ts";
        List<ERPOMDuty> jobRankList = new ArrayList<ERPOMDuty>();
        try
        {
            jobRankList = findVarargs(sql, pkcorp, lastts);
        }
        catch (Exception e)
        {
            LOG.error("error", e);
        }
        return jobRankList;
    }

    /**
     * Delegates with corporation '0001', taking ts as the change cutoff.
     */
    @Override
    public List<ERPOMDuty> findAllDutyRank(String ts, String pkCorp)
    {
        return findDutyRankByPKCorp(ts,"0001");
    }

    /**
     * Uses the fixed document list code HR234 and matches pkCorp exactly, with no '0001'
     * alternative as in findAllNCDefdoc.
     */
    private List<ERPOMDuty> findDutyRankByPKCorp(String ts, String pkCrop)
    {
        String sql = " from NCDutyRank jobrank where jobrank.dr=0 and jobrank.pkDefdoclist in (select pkDefdoclist from NCDefdoclist where  doclistcode=?)  and jobrank.ts>=? and pkCorp=? order by jobrank.dutyCode ";
        List<ERPOMDuty> l = null;
        try
        {
            l = this.findVarargs(sql, "HR234", ts,pkCrop);
        }
        catch (Exception e)
        {
            LOG.error("error", e);
        }
        if (l == null)
        {
            l = new ArrayList<ERPOMDuty>();
        }
        return l;
    }

    /**
     * Returns the open (bendflag 'N') department-change records with jobtype > 0 for the
     * corporation as concurrent posts, ordered by ts.
     */
    @Override
    public List<ERPOrgConcurrentPost> findAllPersonSecondPosts(String pkCorp) throws BusinessException
    {
        String sql = "from NCHiPsndocDeptchg as p where p.jobtype>0 and p.bendflag='N' and p.pkCorp=?  order by p.ts  ";
        List<ERPOrgConcurrentPost> list = new ArrayList<ERPOrgConcurrentPost>();
        try
        {
            list = super.findVarargs(sql, pkCorp);
        }
        catch (Exception e)
        {
            LOG.error("", e);
        }
        return list;
    }

    /**
     * Finds users whose validity window covers the current time: ableTime <= now, and disableTime
     * >= now or absent. Each user is joined to its clerk link so the linked person id can be
     * attached.
     */
    @Override
    public List<ERPOrgSmUser> findUserByPerson(String pkCorp) throws BusinessException
    {
        // The same formatted string is bound twice, once for each bound of the validity window.
        String now = Datetimes.formatDatetime(new Date());
        List<ERPOrgSmUser> userDetailList = new ArrayList<ERPOrgSmUser>();
        StringBuilder bufSql = new StringBuilder();
        bufSql.append("select b, a.pkPsndoc");
        bufSql.append(" from NCOrgSmUserandclerk a, "+NCOrgSmUser.class.getSimpleName()+" b");
        bufSql.append(" where a.userid=b.cuserid");
        bufSql.append("  and b.ableTime<=?");
        bufSql.append("  and ((b.disableTime>=?)");
        bufSql.append("  or (b.disableTime is null))");
        // No try block here, so a query failure reaches the caller.
        List<Object[]> list = findVarargs(bufSql.toString(), now, now);
        for(Object[] srs : list) {
        	NCOrgSmUser smUser = (NCOrgSmUser) srs[0];
            String pkPsndoc = (String) srs[1];
            // Each row is [user, pkPsndoc]; the person id is copied onto the user entity before it
            // is returned.
            smUser.setPkPsndoc(pkPsndoc);
            userDetailList.add(smUser);
        }
        return userDetailList;
    }

    /**
     * Returns persons with dr=0, indocflag 'Y' and psnclscope 0 whose named property equals value,
     * ordered by ts. For example, "psncode" passes the name check, while "p.psncode" fails it and
     * yields an empty list.
     */
    @Override
    public List<ERPOrgPerson> findPersonHR(String field, String value) throws BusinessException
    {
		// field is concatenated into the query, so only plain property names are accepted
		if (field == null || !field.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			LOG.error("invalid field: " + field);
			return new ArrayList<ERPOrgPerson>();
		}
		String sql = "select p from NCOrgPerson p where p.dr = 0 and p.indocflag = 'Y' and p.psnclscope =0 and p."
				+ field + "=? order by p.ts";
		List<ERPOrgPerson> list = new ArrayList<ERPOrgPerson>();
		try {
			list = findVarargs(sql, value);
		} catch (Exception e) {
			LOG.error("", e);
		}
		return list;
    }

    /**
     * A blank login returns an empty list without querying. Otherwise the query keeps users with
     * this userCode that have dr=0, are not locked and are within their validity window, joined to
     * their persons through the clerk link.
     */
    @Override
    public List<ERPOrgEntity[]> findUserByLogin(String login) throws BusinessException
    {
		if (StringUtils.isBlank(login))
			return new ArrayList<ERPOrgEntity[]>();

		String now = Datetimes.formatDatetime(new Date());
		StringBuilder bufSql = new StringBuilder();
		bufSql.append("select b,c ");
		bufSql.append(" from NCOrgSmUserandclerk a,  NCOrgSmUser b, NCOrgPerson c");
		bufSql.append(" where a.userid=b.cuserid and  b.userCode=? and b.dr=0 and b.lockedTag='N'");
		bufSql.append("  and b.ableTime<=?");
		bufSql.append("  and ((b.disableTime>=?)");
		bufSql.append("  or (b.disableTime is null))");
		// The clerk link's pkPsndoc is matched against the person's pkPsnbasdoc, and only persons
		// with psnclscope 0 are kept.
		bufSql.append("  and a.pkPsndoc=c.pkPsnbasdoc and c.psnclscope=0");
		List<Object[]> list = findVarargs(bufSql.toString(), login, now, now);

		List<ERPOrgEntity[]> entityList = new ArrayList<ERPOrgEntity[]>();
		for(Object[] objects : list){
			// Each element is a two-slot array: index 0 holds the user and index 1 holds the
			// person.
			ERPOrgEntity[] org = new ERPOrgEntity[2];
			org[0] = (ERPOrgSmUser) objects[0];
			org[1] = (ERPOrgPerson) objects[1];
			entityList.add(org);
		}
		return entityList;

    }
    

    /**
     * Looks up persons through findPersonHR on psncode and returns the earliest by ts, or null
     * when none match.
     */
    @Override
    public ERPOrgPerson getPersonHRByCode(String psncode) throws BusinessException
    {
        List<ERPOrgPerson> l = this.findPersonHR("psncode", psncode);
        if (l.isEmpty())
        {
            return null;
        }
        else
        {
            return l.get(0);
        }
    }

    /**
     * The private helper takes (ts, corp), so the arguments are passed in reverse order here.
     */
    @Override
    public List<ERPOMDuty> findCorpDutyRank(String pkcorp, String lastts) throws BusinessException
    {
        return findDutyRankByPKCorp(lastts,pkcorp);
    }
}
