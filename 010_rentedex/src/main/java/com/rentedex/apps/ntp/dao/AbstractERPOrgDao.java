/*
 * Implements ERPOrgDao on top of BaseHibernateDao, using HQL queries over department, post, duty
 * and person records. The methods that query are findAllChildDepts, findAllPostByDeptId and
 * getERPOrgEntityListByIds. The first two return the child departments or posts of one department
 * that changed at or after a timestamp. The third turns batches of ids into ERPOrgEntityVO
 * wrappers. Every query keeps only rows with dr=0, and the batch lookup also restricts by company
 * and drops entities whose isEnable() is false. The timestamp lookups log failures and return
 * empty lists, while the batch lookup lets query exceptions reach the caller.
 */
package com.rentedex.apps.ntp.dao;

import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.base.ERPOrgConcurrentPost;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.base.ERPOrgEntity;
import com.rentedex.apps.ntp.base.ERPOrgOmJob;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.base.ERPOrgSmUser;
import com.rentedex.apps.ntp.vo.ERPOrgEntityVO;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.hibernate.Query;

public class AbstractERPOrgDao extends BaseHibernateDao<Object> implements ERPOrgDao {
    private static Log LOG = CtpLogFactory.getLog(AbstractERPOrgDao.class);
    
    public List<ERPOrgCorp> findAllCorp(String lastts) throws BusinessException {
        return null;
    }

    public List<String> findAllStopJob() throws BusinessException {
        return null;
    }

    public List<ERPOMDuty> findGroupJobDuty(String lastts, String pkCorp) throws BusinessException {
        return null;
    }

    public List<ERPOMDuty> findCorpJobDuty(String pkcorp, String lastts) throws BusinessException {
        return null;
    }

    public List<ERPOrgDeptdoc> findDeptDocByCorp(String pkcorp, String lastts) throws BusinessException {
        return null;
    }

    public List<ERPOrgOmJob> findJobByCorp(String pkcorp, String lastts) throws BusinessException {
        return null;
    }

    public List<ERPOrgPerson> findPersonHRByCorp(String pkcorp, String lastts) throws BusinessException {
        return null;
    }

    public String[][] findAllOldPersonByNewPKCorp(String pkCorp) throws BusinessException {
        return null;
    }

    public List<String> findAllDepartmentManagerPostPersonIds(String pkCorp) throws BusinessException {
        return null;
    }

    public List<ERPOrgPerson> findPersonHR(String field, String value) throws BusinessException {
        return null;
    }

    public List<ERPOrgConcurrentPost> findAllPersonSecondPosts(String pkCorp) throws BusinessException {
        return null;
    }

    public List<ERPOMDuty> findAllDutyRank(String lastts, String pkCorp) throws BusinessException {
        return null;
    }

    public List<ERPOrgOmJob> findAllJobRank(String pkCorp, String lastts) throws BusinessException {
        return null;
    }

    public List<ERPOrgSmUser> findUserByPerson(String pkCorp) throws BusinessException {
        return null;
    }

    public ERPOrgCorp findCorpPK(String pk) throws BusinessException {
        return null;
    }

    public List<Object[]> findAllPersonByNCHiPsndocDeptchgAndDeptrespon(String pkCorp) throws BusinessException {
        return null;
    }

    public List<Object[]> findAllJobType(String pkCorp) throws BusinessException {
        return null;
    }

    public List<ERPOrgEntity[]> findUserByLogin(String login) throws BusinessException {
        return null;
    }

    public ERPOrgPerson getPersonHRByCode(String psncode) throws BusinessException {
        return null;
    }

    public List<ERPOMDuty> findCorpDutyRank(String pkcorp, String lastts) throws BusinessException {
        return null;
    }

    @Override
    public List<ERPOrgPerson> findOverPersonHR(String dateString) {
        return null;
    }
    
    

    @Override
    public List<ERPOrgConcurrentPost> findAllPersonSecondPosts2(String pkCorp) {
        return null;
    }

    @Override
    public ERPOrgCorp findGroupPK(String pkGroup) {
        return null;
    }
    
    public List<ERPOrgPerson> findPersonHRByDept(String pkDept,String lastts){
    	return null;
    }

	@Override
	public List<ERPOrgDeptdoc> findAllChildDepts(String pkdept,String lastts) {
		List<ERPOrgDeptdoc> deptdoc=null;
		// A blank parent id returns null before any query runs; every later path returns a
		// non-null list.
		if(StringUtils.isBlank(pkdept))return deptdoc;
		// The ts>=? bound keeps only children changed at or after lastts. Rows are sorted by
		// department code, then by timestamp.
		String sql = " from NCOrgDeptdoc dept where dept.dr=0 and dept.pkFathedept=?  and dept.ts>=? order by dept.deptcode,dept.ts ";
		try {
			// findVarargs binds pkdept and lastts to the two ? placeholders in order, so swapping
			// the arguments would compare the wrong columns.
			deptdoc=(List<ERPOrgDeptdoc>) this.findVarargs(sql, pkdept,lastts);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		// A failed query leaves deptdoc null, and replacing it with an empty list lets callers
		// iterate without a null check.
		if(deptdoc==null)deptdoc=new ArrayList<ERPOrgDeptdoc>();
		return deptdoc;
	}

	@Override    
	public List<ERPOrgOmJob> findAllPostByDeptId(String pkdept,String lastts) {
		// Unlike findAllChildDepts, this method does no blank check, so a null or blank pkdept
		// still reaches the query. Newest rows come first because of ts desc.
		String sql = " from NCOrgOmJob job where job.dr=0 and job.pkDept=?  and job.ts>=? order by ts desc";
		List<ERPOrgOmJob> jobList = null;
		try {
			jobList = (List<ERPOrgOmJob>) this.findVarargs(sql, pkdept, lastts);
		} catch (Exception e) {
			LOG.error("error", e);
		}
		// This is the same fallback as findAllChildDepts: a logged failure yields an empty list.
		if (jobList == null)jobList = new ArrayList<ERPOrgOmJob>();
		return jobList;
	}

	/**
	 * 通过id获取实体对象,实体对象必须含有dr字段(判断删除),pkCorp字段(判断公司范围),enable字段(是否停用),条件都满足才返回对象
	 */
	public List<ERPOrgEntityVO> getERPOrgEntityListByIds(String pkcorp, List<String> pkDeptList,
			List<String> pkPostList, List<String> pkRankList, List<String> pkPersonList) throws BusinessException {
		// Results are appended in four groups: departments, posts, ranks, then persons. The list
		// is therefore ordered by kind first, then by each query's code order.
		List<ERPOrgEntityVO> list = new ArrayList<ERPOrgEntityVO>();
		String hsql = "";
		// isNotEmpty treats null and empty lists alike, so a kind with no ids costs no query.
		if (CollectionUtils.isNotEmpty(pkDeptList)) {
			hsql = "from NCOrgDeptdoc where dr=0 and pkCorp=:pkCorp and pkDeptdoc in (:deptIds) order by deptcode";
			Query query = getSession().createQuery(hsql);
			query.setParameter("pkCorp", pkcorp);
			// setParameterList expands the id list into the in clause. Ids that are not found, are
			// deleted (dr not 0) or belong to another company simply produce no row.
			query.setParameterList("deptIds", pkDeptList);
			List<ERPOrgDeptdoc> deptdocList = query.list();
			for (ERPOrgDeptdoc dept : deptdocList) {
				// Disabled entities are filtered in memory after the query. For example, ids d1
				// and d2 with d2 disabled yield one VO.
				if (!dept.isEnable())continue;
				list.add(new ERPOrgEntityVO(dept));
			}
		}

		if (CollectionUtils.isNotEmpty(pkPostList)) {
			hsql = "from NCOrgOmJob where dr=0 and pkCorp=:pkCorp and pkOmJob in (:postIds) order by jobCode";
			Query query = getSession().createQuery(hsql);
			query.setParameter("pkCorp", pkcorp);
			query.setParameterList("postIds", pkPostList);
			List<ERPOrgOmJob> omjobList = query.list();
			for (ERPOrgOmJob job : omjobList) {
				if (!job.isEnable())continue;
				list.add(new ERPOrgEntityVO(job));
			}
		}

		if (CollectionUtils.isNotEmpty(pkRankList)) {
			// Ranks are not queried by id. The company's duty list is fetched through
			// findCorpJobDuty with a fixed early timestamp and then matched in memory.
			List<ERPOMDuty> dutyList = findCorpJobDuty(pkcorp, "2000-01-01 00:00:00");
			for (ERPOMDuty duty : dutyList) {
				// A duty is kept only if its id is in pkRankList and it is enabled. Output follows
				// the order of the duty list, not the order of pkRankList.
				if (!pkRankList.contains(duty.getPkOmDuty()) || !duty.isEnable())continue;
				list.add(new ERPOrgEntityVO(duty));
			}
		}

		if (CollectionUtils.isNotEmpty(pkPersonList)) {
			// Persons follow the department pattern: same company and dr filters, sorted by
			// psncode, disabled ones skipped below.
			hsql = "from NCOrgPerson  where dr=0  and  pkCorp=:pkCorp and pkPsndoc in(:personIds)  order by psncode ";
			Query query = getSession().createQuery(hsql);
			query.setParameter("pkCorp", pkcorp);
			query.setParameterList("personIds", pkPersonList);
			List<ERPOrgPerson> personList = query.list();
			for (ERPOrgPerson p : personList) {
				if (!p.isEnable())continue;
				list.add(new ERPOrgEntityVO(p));
			}
		}
		return list;
	}

	private String toString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			sb.append("'").append(s).append("',");
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	public List<ERPOMDuty> findCorpLevel(String pkcorp, String lastts) throws BusinessException {
		return null;
	}
	public List<ERPOMDuty> findAllLevelDuty(String pkCorp,String lastts) {
		return null;
	}

	public ERPOrgDeptdoc findDeptdoc(String deptcode) {
		return null;
	}
	public Map<String,ERPOrgDeptdoc> findDeptDocMapByCorp(String pkcorp, String lastts) throws BusinessException {
		return null;
	}

	public List<ERPOrgDeptdoc> getAllDeptByGroup() throws BusinessException {
		return null;
	}

}
