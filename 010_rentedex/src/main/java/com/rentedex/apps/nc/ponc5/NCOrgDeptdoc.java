/*
 * Converts an NC department record into a local V3xOrgDepartment during sync. Each create method
 * finds or builds the department, copies the name, code and owning account id onto it, and then
 * passes it to stopDep. stopDep reads the canceled and hrcanceled flags and the createNew flag set
 * by the lookup. It records an add, modify, disable or ignore action on the record detail, and
 * returns null when the department should be skipped. Principals are collected from up to three
 * person keys.
 */
package com.rentedex.apps.nc.ponc5;

import com.rentedex.apps.ntp.base.ERPOrgDeptdoc;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.apps.ntp.util.V3xOrgEntityUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCOrgDeptdoc extends ERPOrgDeptdoc {
	private static Log log = LogFactory.getLog(NCOrgDeptdoc.class);

	private static final long serialVersionUID = 7940324284334376959L;

	/**
	 * Compared with "Y" ignoring case in stopDep and isEnable, so "y" also counts as sealed.
	 */
	private String canceled;// 是否封存（deleted，暂时封存/或大集团封存)
	private String pkPsndoc2;// 部门负责人2
	private String pkPsndoc3;// 部门负责人3

	public String getPkPsndoc2() {
		return pkPsndoc2;
	}

	public void setPkPsndoc2(String pkPsndoc2) {
		this.pkPsndoc2 = pkPsndoc2;
	}

	public String getPkPsndoc3() {
		return pkPsndoc3;
	}

	public void setPkPsndoc3(String pkPsndoc3) {
		this.pkPsndoc3 = pkPsndoc3;
	}

	/**
	 * Every instance is tagged as a department entity before any field is filled in.
	 */
	public NCOrgDeptdoc() {
		this.setType(NCOrgEntityEnum.department);
	}

	@Override
	public void setDeptcode(String newDeptcode) {
		this.deptcode = newDeptcode;
	}

	@Override
	public String getDeptcode() {
		return deptcode;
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
		// Cleared first so a value left by an earlier call on this object cannot reach stopDep,
		// which branches on createNew.
		setCreateNew(false);
		V3xOrgDepartment dep = null;

		// A result of -1 means pkDeptdoc has no local mapping, so no existing department is
		// fetched.
		long uid = mapper.getLocalId(pkDeptdoc,
				"com.rentedex.v3x.organization.domain.V3xOrgDepartment");
		if (uid != -1) {
			log.info(pkDeptdoc + "=uid=" + uid);
			dep = om.getDepartmentById(uid);
			this.setCreateNew(false);
		}
		// Also reached when a mapping exists but getDepartmentById returns null, so such a record
		// is rebuilt as a new department.
		if (dep == null) {
			dep = V3xOrgEntityUtil.toNewV3xOrgDeptment();
			this.setCreateNew(true);
		}
		dep.setName(deptname);
		dep.setCode(deptcode);
		// The owning account comes from the mapper's entry for pkCorp, not from an account passed
		// in.
		dep.setOrgAccountId(mapper.getLocalId(pkCorp,
				"com.rentedex.v3x.organization.domain.V3xOrgAccount"));
		// May return null, which tells the caller to skip this record.
		dep = stopDep(dep);
		return dep;
	}

	/**
	 * 创建部门
	 * 
	 * @param mapper
	 * @param om
	 * @param topAccount
	 *            Account对象
	 * @return
	 * @throws BusinessException
	 */
	public V3xOrgDepartment createDepartment(GuidMapper mapper, OrgManager om,
			V3xOrgAccount topAccount, List<V3xOrgDepartment> corpDeptList)
			throws BusinessException {
		// 当前组织没有顶级单位的情况下，按照以前的逻辑处理!
		if (topAccount == null) {
			// Without a top account, falls back to the lookup by mapping alone.
			return createDepartment(mapper, om);
		}
		setCreateNew(false);
		// The lookup is scoped to the top account's id, with no parent department given.
		V3xOrgDepartment dep = catchA8Dep(mapper, om,
				topAccount.getId().longValue(), corpDeptList);

		dep.setName(deptname);
		dep.setCode(deptcode);
		dep.setOrgAccountId(topAccount.getId());
		dep = stopDep(dep);
		return dep;
	}

	/**
	 * 下级创建部门
	 * 
	 * @param mapper
	 * @param om
	 * @param topDep
	 * @return
	 * @throws BusinessException
	 */
	public V3xOrgDepartment doCreateDepartment(GuidMapper mapper,
			OrgManager om, V3xOrgDepartment topDep,
			List<V3xOrgDepartment> corpDeptList) throws BusinessException {
		setCreateNew(false);

		// The parent department supplies the account id, so topDep must be non-null here.
		V3xOrgDepartment dep = catchA8Dep(mapper, om,
				topDep.getOrgAccountId().longValue(), topDep, corpDeptList);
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
	 * @param topAccount
	 *            Account对象
	 * @param topDep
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
			// Without a top account, the parent department's account is used instead; topDep must
			// then be non-null.
			return doCreateDepartment(mapper, om, topDep, corpDeptList);
		}
		setCreateNew(false);
		V3xOrgDepartment dep = catchA8Dep(mapper, om,
				topAccount.getId().longValue(), topDep, corpDeptList);

		dep.setName(deptname);
		dep.setCode(deptcode);
		dep.setOrgAccountId(topAccount.getId());
		dep = stopDep(dep);
		return dep;
	}

	public String getCanceled() {
		return canceled;
	}

	public void setCanceled(String canceled) {
		this.canceled = canceled;
	}

	/**
	 * Same lookup with no parent department.
	 */
	V3xOrgDepartment catchA8Dep(GuidMapper mapper, OrgManager om, long voaid,
			List<V3xOrgDepartment> corpDeptList) throws BusinessException {
		return catchA8Dep(mapper, om, voaid, null, corpDeptList);
	}

	/**
	 * 封存或者撤销NC部门时，OA端停用
	 * 
	 * @param dep
	 * @return
	 */
	public V3xOrgDepartment stopDep(V3xOrgDepartment dep) {
		// A null department passes through unchanged.
		if (dep == null)
			return dep;
		// Example: canceled "y" on a new department records "忽略" and returns null. On a synced
		// department that is already disabled it records "修改" and returns null. On a synced,
		// enabled department it records "申请停用" and returns it with status DISABLED.
		if ("Y".equalsIgnoreCase(canceled) || "Y".equalsIgnoreCase(hrcanceled)) {
			if (createNew) { // 新增的部门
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
					// Only the status changes here; the enabled flag stays true.
					dep.setStatus(OrgConstants.ORGENT_STATUS.DISABLED.ordinal());
					catchRecordDetail().appendMemo(" 部门已经封存或撤销");
				}
			}
		} else {
			if (createNew) { // 新增的部门
				catchRecordDetail().setAction("新增");
			} else {
				catchRecordDetail().setAction("修改");
			}
			// A department that is not canceled is switched back on, even if an earlier sync
			// disabled it.
			dep.setEnabled(true);
			dep.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
		}

		return dep;
	}

	@Override
	public List<String> getPrincipal() {
		List<String> principalList = new ArrayList<String>();
		// Order is kept, blanks are dropped and duplicates stay; for example "A", null, "C" gives
		// [A, C].
		String[] ts = new String[] { pkPsndoc, pkPsndoc2, pkPsndoc3 };
		for (String string : ts) {
			processPrincipal(principalList, string);
		}
		return principalList;
	}

	
	/**
	 * Null, empty and whitespace-only keys are all skipped.
	 */
	private void processPrincipal(List<String> principalList, String pricipal) {
		if(StringUtils.isNotBlank(pricipal)){
			principalList.add(pricipal);
		}
	}

	

	@Override
	public boolean isEnable() {
		// Null or any value other than "Y" (in any case) in both flags counts as enabled.
		if(!"Y".equalsIgnoreCase(canceled) && !"Y".equalsIgnoreCase(hrcanceled)){
			return true;
		}else {
			return false;
    	}
	}

}
