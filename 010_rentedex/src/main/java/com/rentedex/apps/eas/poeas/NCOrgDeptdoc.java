/*
 * Turns a department row from the HR source into a V3xOrgDepartment, either reusing a mapped one
 * or making a new one, then copies name, code and account and applies the source's cancel state.
 * Every create path first sets the createNew flag, then looks up or builds the department, and
 * ends in stopDep. stopDep reads that flag to choose the recorded action, and it may return null
 * to drop a department that is both new and cancelled. Up to three manager keys are exposed as the
 * principal list.
 */
package com.rentedex.apps.eas.poeas;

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
	
	private String canceled;
	private String pkPsndoc2;//部门经理2
	private String pkPsndoc3;//部门经理3
	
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

	public NCOrgDeptdoc(){
		setType(NCOrgEntityEnum.department);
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
	 * The source key is looked up in the GUID mapper, where -1 means no mapping. If a mapped id no
	 * longer finds a department, the method also falls through to building a new one and sets
	 * createNew to true.
	 */
	public V3xOrgDepartment createDepartment(GuidMapper mapper,OrgManager om) throws BusinessException {
		setCreateNew(false);
		V3xOrgDepartment dep =null;
		long uid = mapper.getLocalId(pkDeptdoc, "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
		if(uid!=-1){
			log.info(pkDeptdoc+"=uid="+uid);
			dep =  om.getDepartmentById(uid);
			setCreateNew(false);
		}
		if(dep==null){
			dep = V3xOrgEntityUtil.toNewV3xOrgDeptment();
			setCreateNew(true);
		}
		dep.setName(deptname);
		dep.setCode(this.deptcode);
		dep.setOrgAccountId(mapper.getLocalId(pkCorp,"com.rentedex.v3x.organization.domain.V3xOrgAccount"));
		dep = stopDep(dep);
		return dep;
	}
	
	/**
	 * Without a top account this falls back to the mapper-only lookup. Otherwise the department
	 * comes from catchA8Dep, given the account id and corpDeptList, and is placed under the top
	 * account's id.
	 */
	public V3xOrgDepartment createDepartment(GuidMapper mapper,OrgManager om,V3xOrgAccount topAccount, List<V3xOrgDepartment> corpDeptList) throws BusinessException {
		if(topAccount==null)
			return createDepartment(mapper,om);
		setCreateNew(false);
		V3xOrgDepartment dep =catchA8Dep(mapper,om,topAccount.getId(),corpDeptList);
		
		
		dep.setName(deptname);
		dep.setCode(deptcode);
		dep.setOrgAccountId(topAccount.getId());
		dep = stopDep(dep);
		return dep;
	}
	/**
	 * This path serves the case with no top account, so the account is taken from topDep, which
	 * must not be null here.
	 */
	public V3xOrgDepartment doCreateDepartment(GuidMapper mapper,OrgManager om, V3xOrgDepartment topDep,List<V3xOrgDepartment> corpDeptList)throws BusinessException {
		setCreateNew(false);
		V3xOrgDepartment dep =catchA8Dep(mapper,om,topDep.getOrgAccountId(),topDep,corpDeptList);
		dep.setName(deptname);
		dep.setCode(deptcode);
		dep.setOrgAccountId(topDep.getOrgAccountId());
		dep = stopDep(dep);
		return dep;
	}

	
	/**
	 * Logs the incoming name and code, then routes a null topAccount to doCreateDepartment. When
	 * an account is given, both it and topDep are passed to catchA8Dep.
	 */
	@Override
	public V3xOrgDepartment createDepartment(GuidMapper mapper,OrgManager om,V3xOrgAccount topAccount,V3xOrgDepartment topDep, List<V3xOrgDepartment> corpDeptList) throws BusinessException {
		log.info("deptname="+deptname+" "+"deptcode="+deptcode);
		if(topAccount==null)	{
			return doCreateDepartment( mapper, om,topDep, corpDeptList);
		}
		setCreateNew(false);
		V3xOrgDepartment dep =catchA8Dep(mapper,om,topAccount.getId(),topDep,corpDeptList);
	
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
	V3xOrgDepartment catchA8Dep(GuidMapper mapper, OrgManager om,long voaid, List<V3xOrgDepartment> corpDeptList) throws BusinessException{
		return catchA8Dep(mapper, om, voaid, null, corpDeptList);
	}
	
	/**
	 * A department counts as cancelled when either flag is "Y" in any case or a cancel date is
	 * set. For example, canceled "y" on a new department records 忽略 and returns null, so callers
	 * must handle null. The same flag on an existing enabled department records 申请停用 and sets
	 * status DISABLED. Departments that are not cancelled are forced to enabled with status
	 * NORMAL.
	 */
	public V3xOrgDepartment stopDep(V3xOrgDepartment dep){
		if(dep==null)
			return dep;
		if("Y".equalsIgnoreCase(canceled)||"Y".equalsIgnoreCase(hrcanceled)||canceldate!=null){
			if(createNew){
				this.catchRecordDetail().setAction("忽略");
				this.catchRecordDetail().appendMemo(" 部门已经封存或撤销");
				return null;
			}else{
				if(dep.getEnabled()){
					this.catchRecordDetail().setAction("申请停用");
					dep.setStatus(OrgConstants.ORGENT_STATUS.DISABLED.ordinal());
				}else{
					this.catchRecordDetail().setAction("修改");
				}

				this.catchRecordDetail().appendMemo(" 部门已经封存或撤销");

			}
		}else{
			if(this.createNew)
				this.catchRecordDetail().setAction("新增");
			else
				this.catchRecordDetail().setAction("修改");
			dep.setEnabled(true);
			dep.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());

		}
		return dep;
	}
	@Override
	public List<String> getPrincipal() {
		List<String> principalList =new ArrayList<String>();
		
		// Keys are taken in the order pkPsndoc, then the second and third managers. Blank or null
		// keys are skipped, so the list can be empty.
		String ts[]= new String[]{pkPsndoc,pkPsndoc2, pkPsndoc3};
		for (String string : ts) {
			processPrincipal(principalList, string);
		}
		return principalList;
	}
	private void processPrincipal(List<String> principalList,String pricipal){
		// 检查主管不为空
		if(StringUtils.isNotBlank(pricipal)){
			principalList.add(pricipal);
		}
	}


	/**
	 * Only the two flags are checked here; unlike stopDep, a set canceldate alone does not make
	 * this return false.
	 */
	@Override
	public boolean isEnable() {
		if("Y".equalsIgnoreCase(canceled)||"Y".equalsIgnoreCase(hrcanceled))
			return false;
		return true;
	}
}
