/*
 * Holds one department record taken from an external organization source and resolves it to a
 * local department. Each record is identified there by its own key, a company key and a parent
 * key. catchParentDepartmentId turns the parent key into a local department id through the
 * GuidMapper. catchA8Dep finds the local department by key mapping, then by department code, and
 * otherwise hands back a blank new department. Subclasses supply the principal list, the enable
 * flag and the department creation that builds on these lookups.
 */
package com.rentedex.apps.ntp.base;

import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.apps.ntp.util.V3xOrgEntityUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class ERPOrgDeptdoc extends ERPOrgEntity {
	
	private static Log log = LogFactory.getLog(ERPOrgDeptdoc.class);
	
	private static final long serialVersionUID = -7189475446528245367L;
	//部门名称(NC中为行政组织名称)
	protected String deptname;
	//部门编码(CA中编码，与NC中一致)
	protected String deptcode;
	//NC中行政单元主键
	protected String pkDeptdoc;
	//NC中组织主键
	protected String pkCorp;
	//NC中父节点主键
	protected String pkFathedept; 
	//NC中部门经理单元主键
	protected String pkPsndoc;
	
	protected String hrcanceled;
	protected String innercode;
	protected String canceldate;
	
	public abstract List<String> getPrincipal();
	
	 public abstract V3xOrgDepartment createDepartment(GuidMapper ma,
		      OrgManager om, V3xOrgAccount voa,
		      V3xOrgDepartment topDep,List<V3xOrgDepartment> corpDeptList) throws BusinessException;
	
	/**
	 * Walks the local ids mapped from pkFathedept in order and returns the first department that
	 * exists, is not deleted and belongs to account voaid. When pPath is non-blank, the department
	 * must also have a non-blank path. For example, if the ids are 5 and 9 and 5 is deleted, 9 is
	 * returned. A failed lookup is logged and the next id is tried, and -1 is returned when
	 * nothing qualifies.
	 */
	public long catchParentDepartmentId(GuidMapper gm, OrgManager om, long voaid,
			String pPath) {
		if (StringUtils.isNotBlank(this.pkFathedept)) {
			// getLocalIds may return null when no mapping exists, which skips straight to -1.
			List<Long> lids = gm.getLocalIds(this.pkFathedept, "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
			if (lids != null) {
				for (Long l : lids) {
					long id = l.longValue();
					try {
						V3xOrgDepartment dep = om.getDepartmentById(id);
						if ((dep != null) && (!dep.getIsDeleted())) {
							long voa = dep.getOrgAccountId();
							if (voa == voaid) {
								if (StringUtils.isBlank(pPath)){
									return dep.getId();
								}
								else {
									String dpP = dep.getPath();
									if (StringUtils.isNotBlank(dpP)) {
										return dep.getId();
									}
								}
							} 
						}
					} catch (Exception e) {
							log.error("error",e);
					}
				}
			} 
		}
		return -1L;
	}

	public abstract boolean isEnable();
	
	protected V3xOrgDepartment catchA8Dep(GuidMapper gm, OrgManager om, long voaid,
			V3xOrgDepartment topDep, List<V3xOrgDepartment> corpDeptList) throws BusinessException {
		// Writes the name and code into the record detail before any matching is tried.
		catchRecordDetail().appendData("部门名："+deptname+"\n"+" 部门编码："+deptcode);
		V3xOrgDepartment dep = null;
		//一级根据部门mapping匹配
		long uid = NcUtil.getDepIdFromIdList(gm, om, gm.getLocalIds(pkDeptdoc, "com.rentedex.v3x.organization.domain.V3xOrgDepartment"), voaid, topDep, corpDeptList,-1L);
		// A value of -1 means no usable mapped department. A lookup error is only logged and falls
		// through to matching by code. A mapping hit leaves the create-new flag untouched.
		if (uid != -1L) {
			try {
				dep = om.getDepartmentById(uid);
				if(dep!=null) {
					catchRecordDetail().appendMemo("按部门映射匹配现有部门成功");
					return dep;
				}
				
			} catch (BusinessException e) {
				log.error("",e);
			}
		}
		//二级：再根据部门编码来匹配
		try{
			List<V3xOrgEntity> enableDeptList = om.getEntityList(V3xOrgDepartment.class.getSimpleName(), "code", deptcode, voaid);
			List<V3xOrgEntity> disDeptList = om.getEntityNoRelation(V3xOrgDepartment.class.getSimpleName(), "code", deptcode, voaid, false, false, false);
			// Merges both query results into one list, with the getEntityList results first.
			// Either result may be null or empty.
			List<V3xOrgEntity> deptList = new ArrayList<V3xOrgEntity>();
			if(enableDeptList!=null && enableDeptList.size()>0){
				for(V3xOrgEntity V3X:enableDeptList){
					deptList.add(V3X);
				}
			}
			if(disDeptList!=null && disDeptList.size()>0){
				for(V3xOrgEntity V3X:disDeptList){
					deptList.add(V3X);
				}
			}
			dep = NcUtil.getDepFromList(gm, om,deptList,voaid,topDep,false, corpDeptList);
			// The chosen department is kept only if its code equals deptcode exactly; otherwise a
			// new department is created below.
			if(dep != null && dep.getCode().equals(deptcode)) {
				catchRecordDetail().appendMemo("按部门编码："+deptcode+" 匹配现有部门成功 ");
				setCreateNew(false);
				return dep;
			}
		}catch(Exception e){
			log.error("",e);
			// A BusinessException is rethrown unchanged, and any other exception is wrapped
			// unchecked, so a failed code lookup never falls through to creating a department.
			if(e instanceof BusinessException) {
				throw (BusinessException) e;
			}
			throw new RuntimeException(e);
		}
		
		//没有匹配到现有部门，新建部门
		dep = V3xOrgEntityUtil.toNewV3xOrgDeptment();
		// Marks the returned blank department as new, so callers know it has not been matched to
		// an existing one.
		setCreateNew(true);
		return dep;
	}

	public String getCanceldate() {
		return this.canceldate;
	}

	public void setCanceldate(String canceldate) {
		this.canceldate = canceldate;
	}

	public String getInnercode() {
		return this.innercode;
	}

	public void setInnercode(String innercode) {
		this.innercode = innercode;
	}
	
	public String getHrcanceled() {
		return hrcanceled;
	}

	public void setHrcanceled(String val) {
		hrcanceled = val;
	}
	
	public String getPkPsndoc() {
		return pkPsndoc;
	}

	public void setPkPsndoc(String pkPsndoc) {
		this.pkPsndoc = pkPsndoc;
	}

	public String getPkFathedept() {
		return pkFathedept;
	}
	public void setPkFathedept(String pkFathedept) {
		this.pkFathedept = pkFathedept;
	}
	public String getPkCorp() {
		return pkCorp;
	}
	public void setPkCorp(String pkCorp) {
		this.pkCorp = pkCorp;
	}
	public String getPkDeptdoc() {
		return pkDeptdoc;
	}
	public void setPkDeptdoc(String pkDeptdoc) {
		this.pkDeptdoc = pkDeptdoc;
	}
	public void setDeptcode( String newDeptcode)
	{
		deptcode = newDeptcode;
	}
	
	public String getDeptcode()
	{
		return deptcode;
	}
	
	/**
	 * Returns deptcode only when pkDept equals this record's pkDeptdoc, and null otherwise. pkDept
	 * must not be null.
	 */
	public String getDeptcode(String pkDept)
	{
		if(pkDept.equals(pkDeptdoc)) {
			return deptcode;
		}
		return null;
	}
	public String getDeptname()
	{
		return deptname;
	}
	
	public void setDeptname( String newDeptname)
	{
		deptname = newDeptname;
	}
}
