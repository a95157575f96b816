/*
 * Builds and runs an HQL query over ColSummary from the workflow search filters, either paged
 * through a FlipInfo or unpaged. Both public methods share buildHql, which returns the query text
 * under "selectHql" and its bound values under "namedParameterMap". Placeholders are named param0,
 * param1 and so on from one running counter. Sender conditions form an OR group in parentheses,
 * and every other filter is joined with "and". orgManager must be set before a department sender
 * is given, because it is used to expand that department into its child departments.
 */
package com.rentedex.ctp.common.workflowmanage.dao;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作流Dao实现类
 *
 */

public class WorkflowManageDaoImpl implements WorkflowManageDao {
	
	/**
	 * Used only to list a department's child departments when a sender is a department.
	 */
	private OrgManager orgManager;
	
	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * 根据条件查询工作流信息(带分页)
	 * @param subject 标题
	 * @param beginDate 开始日期
	 * @param endDate 结束日期
	 * @param sendersList 发起人对象(人员、部门、单位)
	 * @param operationTypeIds 模板ID
	 * @param fi 分页对象
	 * @return List<Object>
	 * @throws BusinessException
	 */
	public List selectPageWorkflowDataByCondition(String subject, String beginDate, String endDate, List<String> sendersList, int flowstate, int condition, String operationType, String[] operationTypeIds, FlipInfo fi) throws BusinessException {
		// Both query and parameters come from one buildHql call, so placeholder names and map keys
		// always agree.
		Map<String, Object> map = buildHql(subject, beginDate, endDate, sendersList, flowstate, condition, operationType, operationTypeIds);
		String selectHql = (String)map.get("selectHql");
		@SuppressWarnings("unchecked")
		Map<String, Object> namedParameterMap = (Map<String, Object>)map.get("namedParameterMap");
	    // fi carries the page window to DBAgent.find, so only that page of rows is returned.
	    List result = DBAgent.find(selectHql, namedParameterMap, fi);
		return result;
	}
	
	/**
	 * 根据条件查询工作流信息
	 * @param subject 标题
	 * @param beginDate 开始日期
	 * @param endDate 结束日期
	 * @param sendersList 发起人对象(人员、部门、单位)
	 * @param operationTypeIds 模板ID
	 * @return List<Object>
	 * @throws BusinessException
	 */
	public List selectWorkflowDataByCondition(String subject, String beginDate, String endDate, List<String> sendersList, int flowstate, int condition, String operationType, String[] operationTypeIds) throws BusinessException {
		Map<String, Object> map = buildHql(subject, beginDate, endDate, sendersList, flowstate, condition, operationType, operationTypeIds);
		String selectHql = (String)map.get("selectHql");
		@SuppressWarnings("unchecked")
		Map<String, Object> namedParameterMap = (Map<String, Object>)map.get("namedParameterMap");
	    // No paging object, so every matching row is loaded; this is what the Excel export uses.
	    List result = DBAgent.find(selectHql, namedParameterMap);
		return result;
	}
	
	@SuppressWarnings("unchecked")
	private Map<String, Object> buildHql(String subject, String beginDate, String endDate, List<String> sendersList, int flowstate, int condition, String operationType, String[] operationTypeIds) throws BusinessException {
		// The user only matters when no senders are given: an administrator is then limited to
		// their login account.
		User user = AppContext.getCurrentUser();
		Map<String, Object> namedParameterMap = new HashMap<String, Object>(); // HQL语句中的绑定参数
	    // Incremented after every put, so each placeholder is unique; e.g. three member senders
	    // use param0 to param2 and the next filter uses param3.
	    int paramNum = 0;
	    // The state and caseId clauses are always appended later, so the WHERE never ends empty.
	    String hql = " from ColSummary where";
	    String sqlStr1 = "";
		if (sendersList != null && sendersList.size() != 0) {
			hql += " (";
			boolean needCutOr = false;
			for(int i=0; i<sendersList.size(); i++) {
				String objectStr = sendersList.get(i);
				// Each sender is "Type|id" or "Type|id|flag"; the pipe is wrapped in [] because a
				// bare | is regex alternation.
				String[] objectArr = objectStr.split("[|]");
				String propName = null;
				if (objectArr[0].equals("Member")) {
					propName = "startMemberId";
				} else if (objectArr[0].equals("Department")) {
					// Department clauses begin with " or", so a department in first place sets
					// needCutOr to strip that leading "or" after the loop.
					if (i == 0) {
						needCutOr = true;
					}
					// A third field equal to 1 matches only that department itself; its child
					// departments are not added.
					if(objectArr.length > 2 && objectArr[0].equals("Department") && (1==Long.valueOf(objectArr[2]).longValue())){
						sqlStr1 += " or orgDepartmentId= :param" + paramNum + " ";
						namedParameterMap.put("param" + paramNum, new Long(objectArr[1]));
					    paramNum++;
						
						continue;
					}
			
					// Otherwise the department and every child department returned by orgManager
					// are OR-ed, each with its own parameter.
					sqlStr1 += " or orgDepartmentId= :param" + paramNum + " or ";
					namedParameterMap.put("param" + paramNum, new Long(objectArr[1]));
				    paramNum++;
					List<V3xOrgDepartment> v3xOrgDepartmentList = null;
					try {
						v3xOrgDepartmentList = orgManager.getChildDepartments(Long.valueOf(objectArr[1]), false);
					} catch (Exception e) {
						throw new BusinessException(e);
					}
					for(V3xOrgDepartment orgDepartment : v3xOrgDepartmentList) {
						sqlStr1 += " orgDepartmentId= :param" + paramNum + " or";
						namedParameterMap.put("param" + paramNum, orgDepartment.getId());
					    paramNum++;
					}
					// Cuts the trailing "or" left after the last department clause, together with
					// the space before it.
					sqlStr1 = sqlStr1.substring(0, sqlStr1.lastIndexOf("or") - 1);
					continue;
				} else if (objectArr[0].equals("Account")) {
					propName = "orgAccountId";
				} else {
					// Unknown sender types add no clause and use no parameter number.
					continue;
				}
				// Member and Account entries after the first need their own "or" separator.
				if (i > 0) {
					sqlStr1 += " or";
				}
				sqlStr1 += " " + propName + "=:param" + paramNum;
				namedParameterMap.put("param" + paramNum, new Long(objectArr[1]));
			    paramNum++;
			}
			// Removes everything up to and including the first "or", i.e. the leading " or" of the
			// first department clause.
			if (needCutOr) {
				sqlStr1 = sqlStr1.substring(sqlStr1.indexOf("or") + 2, sqlStr1.length());
			}
			sqlStr1 += ")";
		} else if (user.isAdministrator()) {
			sqlStr1 = " orgAccountId=:param" + paramNum;
			namedParameterMap.put("param" + paramNum, user.getLoginAccount());
		    paramNum++;
		}
		// 判断是协同还是表单
		if(condition == ApplicationCategoryEnum.collaboration.key()) {
			if (!"".equals(sqlStr1)) {
				sqlStr1 += " and bodyType<> 20";
			} else {
				sqlStr1 = " bodyType<> 20";
			}
		} else {
			if (!"".equals(sqlStr1)) {
				sqlStr1 += " and bodyType=20";
			} else {
				sqlStr1 = " bodyType=20";
			}
		}
		// "template" filters on the given template ids or, without ids, on any template; "self"
		// keeps only rows with no template; any other value adds nothing.
		if ("template".equals(operationType)) {
			// An empty first id is treated as if no ids were given.
			if (operationTypeIds != null && !"".equals(operationTypeIds[0])) { 
				for (int i = 0; i < operationTypeIds.length; i++) {
		    		  Long templeteId = Long.parseLong(operationTypeIds[i]);
		    		  if(!"".equals(sqlStr1)) {
			    		  // E.g. ids ["3","8"] with the counter at 4 give " and
			    		  // (templeteId=:param4 or templeteId=:param5)".
			    		  if(operationTypeIds.length == 1) {
			    		  	  sqlStr1 += " and (templeteId=:param" + paramNum + ")";
			    		  	  namedParameterMap.put("param" + paramNum, templeteId);
	 			   		      paramNum++;
			    		  } else if(i == 0) {
			    			  sqlStr1 += " and (templeteId=:param" + paramNum + " or";
			    			  namedParameterMap.put("param" + paramNum, templeteId);
	 			   		      paramNum++;
			    		  } else if(i==operationTypeIds.length-1) {
			    			  sqlStr1 += " templeteId=:param" + paramNum + ")";
			    			  namedParameterMap.put("param" + paramNum, templeteId);
	 			   		      paramNum++;
			    		  } else {
			    			  sqlStr1 += " templeteId=:param" + paramNum + " or";
			    			  namedParameterMap.put("param" + paramNum, templeteId);
	 			   		      paramNum++;
			    		  }
		    		  } else {
		    			  if(operationTypeIds.length == 1) {
			    		  	  sqlStr1 += " (templeteId=:param" + paramNum + ")";
			    		  	  namedParameterMap.put("param" + paramNum, templeteId);
	 			   		      paramNum++;
			    		  } else if(i == 0) {
			    			  sqlStr1 += " (templeteId=:param" + paramNum + " or";
			    			  namedParameterMap.put("param" + paramNum, templeteId);
	 			   		      paramNum++;
			    		  } else if(i == operationTypeIds.length - 1) {
			    			  sqlStr1 += " templeteId=:param" + paramNum + ")";
			    			  namedParameterMap.put("param" + paramNum, templeteId);
	 			   		      paramNum++;
			    		  } else {
			    			  sqlStr1 += " templeteId=:param" + paramNum + " or";
			    			  namedParameterMap.put("param" + paramNum, templeteId);
	 			   		      paramNum++;
			    		  }
		    		  }
				}
			} else {
				if (!"".equals(sqlStr1)) {
					sqlStr1 += " and templeteId is not null";
				} else {
					sqlStr1 += " templeteId is not null";
				}
			}
		} else if ("self".equals(operationType)) {
			if (!"".equals(sqlStr1)) {
				sqlStr1 += " and templeteId is null";
			} else {
				sqlStr1 += " templeteId is null";
			}
		}
		// 标题不为空
	    if(!"".equals(subject)) {
		    if(!"".equals(sqlStr1)) {
			    sqlStr1 += " and (subject like :param" + paramNum + ")";
		    } else {
			    sqlStr1 = " (subject like :param" + paramNum + ")";
		    }
		    // The escaped subject is wrapped in % on both sides, so it matches anywhere in the
		    // title.
		    namedParameterMap.put("param" + paramNum, "%" + SQLWildcardUtil.escape(subject) + "%");
		    paramNum++;
	    }
		// 日期范围
		if(!(beginDate=="" || "".equals(beginDate))){
			if(!"".equals(sqlStr1)) {
				sqlStr1 += " and startDate >= :param" + paramNum;
			}else{
				sqlStr1 = " startDate >= :param" + paramNum;
		    }
			// Begin and end are widened to the first and last moment of their days, so both dates
			// count as whole days.
			Date stamp=Datetimes.getTodayFirstTime(beginDate);
			namedParameterMap.put("param" + paramNum, stamp);
		    paramNum++;
		}
		if(!(endDate=="" || "".equals(endDate))){
			if(!"".equals(sqlStr1)) {
				sqlStr1 += " and startDate <= :param" + paramNum;
			}else{
				sqlStr1 = " startDate <= :param" + paramNum;
		    }
			Date stamp=Datetimes.getTodayLastTime(endDate);
			namedParameterMap.put("param" + paramNum, stamp);
		    paramNum++;
		}
		// 流程状态
		if (!"".equals(sqlStr1)) {
			sqlStr1 += " and state=:param" + paramNum;
		} else {
			sqlStr1 = " state=:param" + paramNum;
		}
		namedParameterMap.put("param" + paramNum, flowstate);
	    paramNum++;
	    // Rows without a caseId are always left out.
	    if (!"".equals(sqlStr1)) {
			sqlStr1 += " and caseId is not null";
		} else {
			sqlStr1 = " caseId is not null";
		}
	    // 最终语句
    	String selectHql = hql + sqlStr1 + " order by createDate desc";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("selectHql", selectHql);
		map.put("namedParameterMap", namedParameterMap);
		return map;
	}
}
