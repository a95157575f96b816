/*
 * Hibernate-backed DAO for MLbsAuthorScope rows and for querying CmpLBSBase location records of
 * category 36. The scope lookups build HQL with named parameters and run it through DBAgent, and
 * deleteAuthors reuses getScopesByMemberId to load each entity before one batch delete. Each of
 * the four CmpLBSBase queries starts from the category filter, appends optional conditions taken
 * from a string map, and ends with newest-first ordering on create_date. Three of them page
 * through the caller's FlipInfo, while getDistributeListMCmpLbsBase returns the whole list for the
 * current day.
 */
package com.rentedex.apps.lbs.dao.impl;

import com.rentedex.apps.lbs.dao.MLbsAuthorDao;
import com.rentedex.apps.lbs.po.MLbsAuthorScope;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.lbs.po.CmpLBSBase;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.util.Datetimes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MLbsAuthorDaoImpl extends BaseHibernateDao<MLbsAuthorScope> implements MLbsAuthorDao{

	 private static final Log log = LogFactory.getLog(MLbsAuthorDaoImpl.class);

	 /**
     * 获得所有主管全员授权信息。
     * @return 返回所有的信息。
     */
	@Override
	public List<MLbsAuthorScope> getListMLbsAuthor(FlipInfo paramFlipInfo, Map<String,Object> paramMap) {
		
		// The caller's paramMap must hold an accountId key, because the HQL binds :accountId and
		// nothing here adds it.
		String hql = "from MLbsAuthorScope where account_id =:accountId";
		
		Object result = DBAgent.find(hql, paramMap, paramFlipInfo);
		return (List<MLbsAuthorScope>)result;
	
	}

	/**
	 * Loads each id's scope within the given account one query at a time, skips ids with no match,
	 * and then deletes the collected entities together, so ids belonging to another account are
	 * left untouched. It returns 0 in every case.
	 */
	@Override
	public int deleteAuthors(List<Long> ids, long accountId) {
		List<MLbsAuthorScope> entityList = new ArrayList(ids.size());
    MLbsAuthorScope scope = null;
    for (Long id : ids)
    {
      scope = getScopesByMemberId(id.longValue(), accountId);
      if (scope != null) {
        entityList.add(scope);
      }
    }
    DBAgent.deleteAll(entityList);
		return 0;
	}

	 /**
   * 根据人员id来查询对象
   *
   * */
  public MLbsAuthorScope getScope(long memberId)
  {
    // Matches on memberId alone, across all accounts. When several rows exist, the first one
    // returned is used, and null comes back when none match.
    String hql = "from MLbsAuthorScope as m where m.memberId = :memberId";
    Map<String, Object> params = new HashMap();
    params.put("memberId", Long.valueOf(memberId));
    
    MLbsAuthorScope result = null;
    
    List<MLbsAuthorScope> resultList = DBAgent.find(hql, params);
    if ((resultList != null) && (!resultList.isEmpty())) {
      result = resultList.get(0);
    }
    
    return result;
  }
  
  /**
   * 根据人员id和单位id来查询管理范围
   * @param id 人员id
   * @param accountId 单位accountId
   * 
   * */
  public MLbsAuthorScope getScopesByMemberId(long id, long accountId)
  {
    // Same lookup as getScope but also bound to accountId. It returns the first match or null, and
    // deleteAuthors relies on the null to skip unknown ids.
    String hql = "from MLbsAuthorScope as m where m.memberId = :memberId and m.accountId = :accountId";
    Map<String, Object> params = new HashMap();
    params.put("memberId", Long.valueOf(id));
    params.put("accountId", Long.valueOf(accountId));
    
    List<MLbsAuthorScope> list = DBAgent.find(hql, params);
    if ((list != null) && (list.size() > 0)) {
      return list.get(0);
    }
    return null;
  }

  /**
   *  根据单位id查询
   *  
   * */
  public List<MLbsAuthorScope> getScopesByAccountId(long accountId)
  {
    // Returns every scope row of the account, without paging.
    String queryString = "from MLbsAuthorScope where account_id =:accountId";
    Map<String, Object> params = new HashMap();
    params.put("accountId", Long.valueOf(accountId));
    
    return DBAgent.find(queryString, params);
  }

	@Override
	public void saveAuthorInfo(MLbsAuthorScope info) {
		
		 // saveOrUpdate inserts a new entity or updates an existing one, so this call serves both
		 // adding and editing a scope.
		 DBAgent.saveOrUpdate(info);
	}
  
	@Override
	public List<CmpLBSBase> getListMCmpLbsBase(Map<String, String> map, FlipInfo paramFlipInfo) {
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		// The '1 = 1' lets every later filter be appended the same way, with ' and ...'.
		String hql = "from CmpLBSBase where 1 = 1 and category = :category";
		Integer category = Integer.valueOf(36);
		// flag stays true until at least one filter (owners, departments or a parsed time range)
		// is applied. If none is applied, the query is forced to return nothing further down.
		boolean flag = true;

		Map<String, Object> param = new HashMap();
		param.put("category", category);

		if (map != null) {
			String ownerId = map.get("ownerId");
			String depId = map.get("departmentId");
			String startTime = map.get("startTime");
			String endTime = map.get("endTime");
			Date fTime;
			Date tTime;
			if (Strings.isNotBlank(ownerId)) {
				flag = false;
				List<Long> ownerIds = new ArrayList();
				// ownerId is a comma-separated id list, so "7,9" binds [7, 9]. A non-numeric entry
				// throws NumberFormatException out of the method.
				String[] pId = ownerId.split(",");
				for (int i = 0; i < pId.length; i++) {
					ownerIds.add(Long.valueOf(Long.parseLong(pId[i])));
				}
				hql = new StringBuilder(String.valueOf(hql))
						.append(" and owner_id in (:ownerId)").toString();
				param.put("ownerId", ownerIds);
			}
			if (Strings.isNotBlank(depId)) {
				flag = false;
				List<Long> depIds = new ArrayList();
				String[] deps = depId.split(",");
				for (int i = 0; i < deps.length; i++) {
					// An entry without "|1" is expanded to its child departments plus itself,
					// while an entry such as "100|1" contributes only 100. For example,
					// "100|1,200" yields 100, then each child of 200, then 200.
					if (!deps[i].contains("|1")) {
						// The list starts empty, so a failed lookup below adds no children.
						List<V3xOrgDepartment> orgdeptList = new ArrayList();
						try {
							orgdeptList = orgManager.getChildDepartments(
									Long.parseLong(deps[i]), false);
						} catch (NumberFormatException e) {
							log.error(e.getLocalizedMessage(), e);
						} catch (BusinessException e) {
							log.error(e.getLocalizedMessage(), e);
						}
						for (V3xOrgDepartment v3xOrgDepartment : orgdeptList) {
							depIds.add(v3xOrgDepartment.getId());
						}
						depIds.add(Long.valueOf(Long.parseLong(deps[i])));
					} else {
						String[] deptIdStrs = deps[i].split("\\|");
						depIds.add(Long.valueOf(Long
								.parseLong(deptIdStrs[0])));
					}
				}
				hql = new StringBuilder(String.valueOf(hql))
						.append(" and dpt_id in (:depId)").toString();
				param.put("depId", depIds);
			}
			// The time filter applies only when both ends are given. A date-only value (10
			// characters or fewer, as in yyyy-MM-dd) is widened to the whole day: the start gets
			// 00:00:00 and the end gets 23:59:59.
			if ((Strings.isNotBlank(startTime))
					&& (Strings.isNotBlank(endTime))) {
				try {
					if (startTime.length() <= 10) {
						startTime = new StringBuilder(String.valueOf(startTime))
								.append(" 00:00:00").toString();
					}
					if (endTime.length() <= 10) {
						endTime = new StringBuilder(String.valueOf(endTime))
								.append(" 23:59:59").toString();
					}

					fTime = Datetimes.parse(startTime, "yyyy-MM-dd HH:mm");
					// The end pattern is picked by length. More than 16 characters means seconds
					// are present, as with the padded ' 23:59:59' form; exactly yyyy-MM-dd HH:mm
					// uses the minute pattern.
					tTime = Datetimes.parse(endTime, endTime.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm");
					param.put("startTime", fTime);
					param.put("endTime", tTime);
					hql = new StringBuilder(String.valueOf(hql))
							.append(" and create_date between :startTime AND :endTime")
							.toString();
					flag = false;
				} catch (Exception e) {
					log.error(e.getLocalizedMessage(), e);
				}
			}
		}

		// ' and 1 = 0' makes the query match nothing, so a call with no filters returns an empty
		// list rather than every record.
		if (flag) {
			hql = new StringBuilder(String.valueOf(hql)).append(" and 1 = 0")
					.toString();
		}
		hql = new StringBuilder(String.valueOf(hql))
				.append(" order by create_date DESC").toString();

		List<CmpLBSBase> result = DBAgent.find(hql, param, paramFlipInfo);

		return result;
	}

	@Override
	public List<CmpLBSBase> getOtherListMCmpLbsBase(Map<String, String> params,FlipInfo info) {
		// Restricts the query to lbs_type 1. When params is given, it also keeps only rows whose
		// sender_id contains userId as a substring, through the pattern '%userId%'.
		String hql = "from CmpLBSBase where category = :category and lbs_type=:type";
	        Integer category = Integer.valueOf(36);
	        Map<String, Object> param = new HashMap();
	        param.put("category", category);
	        param.put("type",1);

	        if (params != null)
	        {
	          String userId = params.get("userId");
	          hql = new StringBuilder(String.valueOf(hql)).append(" and  sender_id like :userId").toString();
	          param.put("userId","%"+userId+"%");
	        }

	        hql = new StringBuilder(String.valueOf(hql)).append(" order by create_date DESC").toString();

	        List<CmpLBSBase> result = DBAgent.find(hql, param, info);

	        return result;
	      }

	@Override
	public List<CmpLBSBase> getDistributeListMCmpLbsBase(Map<String, String> params) {
		   String hql = "from CmpLBSBase where category = :category";
		    Integer category = Integer.valueOf(36);
		    Map<String, Object> param = new HashMap();
		    param.put("category", category);

		    // Both bounds come from the current time. Only the first 10 characters (the yyyy-MM-dd
		    // part) are kept and then padded, which gives today's 00:00:00 through 23:59:59.
		    Date start = new Date();
		    Date end = new Date();
		    SimpleDateFormat myfmt = new java.text.SimpleDateFormat(
		      "yyyy-MM-dd HH:mm:ss");
		    String startTime = myfmt.format(start);
		    String endTime = myfmt.format(end).toString();
		    startTime = new StringBuilder(String.valueOf(startTime.substring(0, 10))).append(" 00:00:00").toString();
		    endTime = new StringBuilder(String.valueOf(endTime.substring(0, 10))).append(" 23:59:59").toString();

		    Date fTime = Datetimes.parse(startTime,"yyyy-MM-dd HH:mm:ss");
		    Date tTime = Datetimes.parse(endTime,"yyyy-MM-dd HH:mm:ss");
		    param.put("startTime", fTime);
		    param.put("endTime", tTime);
		    hql = new StringBuilder(String.valueOf(hql)).append(" and create_date between :startTime AND :endTime").toString();

		    // With memberIds, rows owned by any of those members or sent by userId match. Without
		    // memberIds, only the sender_id match applies. When params is null, only the category
		    // and today's range filter the rows.
		    if (params!= null)
		    {
		      String memberIds = params.get("memberIds");
		      if (Strings.isNotBlank(memberIds)) {
		        List<Long> ownerIds = new ArrayList();
		        String[] pId = memberIds.split(",");
		        for (int i = 0; i < pId.length; i++) {
		          ownerIds.add(Long.valueOf(Long.parseLong(pId[i])));
		        }
		        hql = new StringBuilder(String.valueOf(hql)).append(" and (owner_id in (:ownerId) or  sender_id like :userId)").toString();

		        param.put("ownerId", ownerIds);

		        String userId = params.get("userId");
		        param.put("userId", new StringBuilder("%").append(userId).append("%").toString());
		      } else {
		        hql = new StringBuilder(String.valueOf(hql)).append(" and sender_id like :userId").toString();
		        String userId = params.get("userId");
		        param.put("userId", new StringBuilder("%").append(userId).append("%").toString());
		      }
		    }
		    hql = new StringBuilder(String.valueOf(hql)).append(" order by create_date DESC").toString();
		    // No FlipInfo is passed, so the whole day's result list is returned without paging.
		    List<CmpLBSBase> result = DBAgent.find(hql, param);

		    return result;
		  }

	@Override
	public List<CmpLBSBase> getSearchMCmpLbsBaseList(Map<String, String> params,FlipInfo info) {
		String hql = "from CmpLBSBase where category = :category";
		Integer category = Integer.valueOf(36);
		Map<String, Object> param = new HashMap();
		param.put("category", category);

		// When params is given, startTime and endTime are required in yyyy-MM-dd HH:mm form,
		// because the range condition is always appended.
		if (params != null) {
			String userId = params.get("userId");
			hql = new StringBuilder(String.valueOf(hql))
					.append(" and create_date between :startTime AND :endTime")
					.toString();

			String startTime = params.get("startTime");
			String endTime = params.get("endTime");
			Date fTime = Datetimes.parse(startTime,"yyyy-MM-dd HH:mm");
			Date tTime = Datetimes.parse(endTime,"yyyy-MM-dd HH:mm");
			param.put("startTime", fTime);
			param.put("endTime", tTime);

			// Type 0 or 1 filters on owner_id equal to userId, which must parse as a long. Type 2
			// switches to lbs_type 1 with a substring match on sender_id. Any other type keeps
			// only the time range.
			String type = params.get("type");

			if (("0".equals(type)) || ("1".equals(type))) {
				hql = new StringBuilder(String.valueOf(hql))
						.append(" and owner_id =:userId").toString();
				param.put("userId", Long.parseLong(userId));
			}

			if ("2".equals(type)) {
				hql = new StringBuilder(String.valueOf(hql))
						.append("  and lbs_type=:type and sender_id like :userId")
						.toString();
				param.put("userId", new StringBuilder("%").append(userId)
						.append("%").toString());
				param.put("type", Integer.valueOf(1));
			}
		}

		hql = new StringBuilder(String.valueOf(hql))
				.append(" order by create_date DESC").toString();
		List<CmpLBSBase> result = DBAgent.find(hql, param, info);

		return result;
	}


	 
 
}
