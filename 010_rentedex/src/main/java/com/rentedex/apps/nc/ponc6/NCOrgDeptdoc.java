/*
 * Converts an NC department record into a local V3xOrgDepartment. The create paths match the other
 * department version, but enabling depends on enablestate being 2 and hrcanceled not being "Y".
 * stopDep records the action and returns null for records to skip. A new department is built
 * inline with its id and type set, and only a single principal is kept.
 */
package com.rentedex.apps.nc.ponc6;

import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCOrgDeptdoc extends ERPOrgDeptdoc implements Serializable {
	private static Log log = LogFactory.getLog(NCOrgDeptdoc.class);

	private static final long serialVersionUID = 7940324284334376959L;

	public NCOrgDeptdoc() {
		this.setType(NCOrgEntityEnum.department);
	}

	/**
	 * 创建部门
	 * 
	 * @param mapper
	 * @param om
	 * @return
	 * @throws BusinessException
	 */
	public V3xOrgDepartment createDepartment(GuidMapper mapper, OrgManager om)
			throws BusinessException {
		// Cleared first so stale state from an earlier call cannot steer stopDep.
		this.setCreateNew(false);
		V3xOrgDepartment dep = null;

		// A result of -1 means no local mapping for pkDeptdoc.
		long uid = mapper.getLocalId(pkDeptdoc,
				"com.rentedex.v3x.organization.domain.V3xOrgDepartment");
		if (uid != -1) {
			log.info(pkDeptdoc + "=uid=" + uid);
			dep = om.getDepartmentById(uid);
			this.setCreateNew(false);
		}
		// Reached when there is no mapping or the mapped id does not resolve to a department.
		if (dep == null) {
			dep = new V3xOrgDepartment();
			// An id is given at creation, so the caller can map and save the new department.
			dep.setIdIfNew();
			dep.setType(OrgConstants.UnitType.Department);
			this.setCreateNew(true);
		}
		dep.setName(deptname);
		dep.setCode(deptcode);
		dep.setOrgAccountId(mapper.getLocalId(pkCorp,
				"com.rentedex.v3x.organization.domain.V3xOrgAccount"));
		dep = stopDep(dep);
		return dep;
	}

	/**
	 * 创建部门
	 * 
	 * @param mapper
	 * @param om
	 * @param topAccount
	 * @return
	 * @throws BusinessException
	 */
	public V3xOrgDepartment createDepartment(GuidMapper mapper, OrgManager om,
			V3xOrgAccount topAccount, List<V3xOrgDepartment> corpDeptList)
			throws BusinessException {
		// 当前组织没有顶级单位的情况下，按照以前的逻辑处理!
		if (topAccount == null) {
			return createDepartment(mapper, om);
		}
		this.setCreateNew(false);
		// Scoped to the top account's id, with no parent department.
		V3xOrgDepartment dep = catchA8Dep(mapper, om, topAccount.getId()
				.longValue(), corpDeptList);

		dep.setName(deptname);
		dep.setCode(deptcode);
		dep.setOrgAccountId(topAccount.getId());
		dep = stopDep(dep);
		return dep;
	}

	/**
	 * 创建部门
	 * 
	 * @param mapper
	 * @param om
	 * @return
	 * @throws BusinessException
	 */
	public V3xOrgDepartment doCreateDepartment(GuidMapper mapper,
			OrgManager om, V3xOrgDepartment topDep,
			List<V3xOrgDepartment> corpDeptList) throws BusinessException {
		this.setCreateNew(false);

		// The parent department's account scopes the lookup; topDep must be non-null.
		V3xOrgDepartment dep = catchA8Dep(mapper, om, topDep
				.getOrgAccountId().longValue(), topDep, corpDeptList);
		dep.setName(deptname);
		dep.setCode(deptcode);
		dep.setOrgAccountId(topDep.getOrgAccountId());
		dep = stopDep(dep);
		return dep;
	}

	/**
	 * 创建部门
	 * 
	 * @param mapper
	 * @param om
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public V3xOrgDepartment createDepartment(GuidMapper mapper, OrgManager om,
			V3xOrgAccount topAccount, V3xOrgDepartment topDep,
			List<V3xOrgDepartment> corpDeptList) throws BusinessException {
		// 当前组织没有顶级单位的情况下，按照以前的逻辑处理!
		log.info("deptname=" + deptname + " " + "deptcode=" + deptcode);
		if (topAccount == null) {
			// Without a top account, the parent department supplies the account.
			return doCreateDepartment(mapper, om, topDep, corpDeptList);
		}
		this.setCreateNew(false);
		V3xOrgDepartment dep = catchA8Dep(mapper, om, topAccount.getId()
				.longValue(), topDep, corpDeptList);

		dep.setName(deptname);
		dep.setCode(deptcode);
		dep.setOrgAccountId(topAccount.getId());
		dep = stopDep(dep);
		return dep;
	}

	@Override
	public String getHrcanceled() {
		return hrcanceled;
	}

	@Override
	public void setHrcanceled(String val) {
		this.hrcanceled = val;
	}

	V3xOrgDepartment catchA8Dep(GuidMapper mapper, OrgManager om, long voaid,
			List<V3xOrgDepartment> corpDeptList) throws BusinessException {
		return this.catchA8Dep(mapper, om, voaid, null, corpDeptList);
	}

	/**
	 * 封存或者撤销NC部门时，OA端停用
	 * 
	 * @param dep
	 * @return
	 */
	public V3xOrgDepartment stopDep(V3xOrgDepartment dep) {
		if (dep == null)
			return dep;
		// Example: enablestate 2 with hrcanceled "N" is enabled. Enablestate 3, or 2 with
		// hrcanceled "y", goes to the disable branch, where a new department returns null and an
		// already-disabled one returns null.
		if (enablestate == 2 && !"Y".equalsIgnoreCase(hrcanceled)) {
			if (this.createNew) {
				catchRecordDetail().setAction("新增");
			} else {
				catchRecordDetail().setAction("修改");
			}
			dep.setEnabled(true);
			dep.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
		} else {
			if (this.createNew) { // 新增的部门
				catchRecordDetail().setAction("忽略");
				catchRecordDetail().appendMemo(" 部门已经封存或撤销");
				return null;
			} else {// 以前同步过
				if (!dep.getEnabled()) {
					catchRecordDetail().setAction("修改");
					catchRecordDetail().appendMemo(" 部门已经封存或撤销");
					return null;
				} else {
					catchRecordDetail().setAction("申请停用"); 
					// Only the status is set to DISABLED; the enabled flag is left as it was.
					dep.setStatus(OrgConstants.ORGENT_STATUS.DISABLED.ordinal());
					catchRecordDetail().appendMemo(" 部门已经封存或撤销");
				}
			}
		}

		return dep;
	}

	/**
	 * Value 2 alone means active; the default 0 sends every department down the disable branch.
	 */
	private int enablestate;

	public int getEnablestate() {
		return enablestate;
	}

	public void setEnablestate(int enablestate) {
		this.enablestate = enablestate;
	}

	@Override
	public String getTs() {
		return ts;
	}

	@Override
	public void setTs(String ts) {
		this.ts = ts;
	}

	
	@Override
	public List<String> getPrincipal() {
		// "~" is treated like a blank key. The result is null rather than an empty list, so
		// callers must check for null.
		if(StringUtils.isNotBlank(getPkPsndoc()) && !"~".equals(getPkPsndoc())){
			List<String> p = new ArrayList<String>();
			p.add(getPkPsndoc());
			return p;
		}else {
			return null;
		}
	}

	

	@Override
	public boolean isEnable() {
		// Matches the active branch of stopDep exactly.
		if(2 == this.enablestate && !"Y".equalsIgnoreCase(hrcanceled)){
			return true;
		}else {
			return false;
    	}
	}

}
