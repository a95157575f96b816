/*
 * Holds one department record read from a source database row and maps it onto a platform
 * V3xOrgDepartment. The ResultSet constructor fills the fields. The createDepartment overloads
 * then find or build a department: first by id mapping, then by code within an account, otherwise
 * a new one. They copy name and code onto it and pass it to stopDep, which sets its status and
 * records the action taken. The createNew flag, set during lookup, is the shared state that
 * stopDep reads, so lookup must run before stopDep.
 */
package com.rentedex.apps.u8.pou8;

import com.rentedex.apps.u8.util.U8OrgEntityEnum;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8OrgDeptdoc extends U8OrgEntity implements Serializable {
	
	private static Log log = LogFactory.getLog(U8OrgDeptdoc.class);
	
	private static final long serialVersionUID = 7940324284334376959L;
	public String unitshortname;

	public String deptcode;

	public String deptname;

	public String pk_corp;

	public String pk_deptdoc;

	public String pk_fathedept;
	
	public String pk_psndoc;
	
	public String sort;
	
	/**
	 * The row constructor always sets this to 0; nothing else in this class writes it.
	 */
	public int dr;

	public String getSort()
    {
        return sort;
    }

    public void setSort(String sort)
    {
        this.sort = sort;
    }

    @Override
    public String getTs()
    {
        return ts;
    }

    @Override
    public void setTs(String ts)
    {
        this.ts = ts;
    }

    private String ts;
	
	public String getPk_psndoc2()
    {
        return pk_psndoc2;
    }

    public void setPk_psndoc2(String pk_psndoc2)
    {
        this.pk_psndoc2 = pk_psndoc2;
    }

    public String getPk_psndoc3()
    {
        return pk_psndoc3;
    }

    public void setPk_psndoc3(String pk_psndoc3)
    {
        this.pk_psndoc3 = pk_psndoc3;
    }

    /**
     * The row constructor stores "Y" or "N" here. stopDep treats only a case-insensitive "Y" as
     * closed, so null or any other value counts as active.
     */
    private String canceled;
	private String hrcanceled;
	private String innercode;
	
    private String pk_psndoc2;
	
	private String pk_psndoc3;

	public String getInnercode()
    {
        return innercode;
    }

    public void setInnercode(String innercode)
    {
        this.innercode = innercode;
    }

    /**
     * The no-arg constructor marks the entity as a department.
     */
    public U8OrgDeptdoc()
	{
		this.setType(U8OrgEntityEnum.department);
	}
	
	/**
	 * Builds the record from a result row. Both cancel flags come from dDepEndDate: "N" when
	 * checkNull reports it empty, otherwise "Y". cDepCode fills deptcode, innercode and pk_deptdoc
	 * alike. An SQLException is logged and rethrown as an unchecked exception.
	 */
	public U8OrgDeptdoc(ResultSet result)
	{
	    // A missing or unreadable SORT column is swallowed, leaving sort null. pk_corp comes from
	    // a static value in U8Util rather than from the row. pk_psndoc2 and pk_psndoc3 are always
	    // reset to empty strings.
	    try
        {
	        //canceled
	        setCanceled(StringUtil.checkNull(result.getString("dDepEndDate")) ? "N" : "Y"); 
	        //deptcode
	        setDeptcode(result.getString("cDepCode"));
	        //deptname
	        setDeptname(result.getString("cDepName"));
	        //dr
	        setDr(0);
	        //hrcanceled
	        setHrcanceled(StringUtil.checkNull(result.getString("dDepEndDate")) ? "N" : "Y"); 
	        //innercode
	        setInnercode(result.getString("cDepCode"));
	        //pk_corp
	        setPk_corp(U8Util.pk_corp);
	        //pk_deptdoc
	        setPk_deptdoc(result.getString("cDepCode"));
	        //sort
	        try{setSort(result.getString("SORT"));}catch(Exception e){}
	        //pk_psndoc 部门负责人
	        setPk_psndoc(result.getString("cDepPerson"));
	        //pk_psndoc2
	        setPk_psndoc2("");
	        //pk_psndoc3
	        setPk_psndoc3("");  
        }
        catch (SQLException e)
        {
            // Any other SQLException, for example from a missing cDepCode column, stops
            // construction.
            log.error("读取部门数据异常", e);
            throw new IllegalStateException(e);
        }
	}
	
	/**
	 * 获取dr 属性
	 * @return int
	 */
	public int getDr() {
		return dr;
	}
	/**
	 * 获取pk_corp 属性
	 * @return java.lang.String
	 */
	public String getPk_corp() {
		return pk_corp;
	}

	/**
	 * 获取pk_deptdoc 属性
	 * @return java.lang.String
	 */
	public String getPk_deptdoc() {
		return pk_deptdoc;
	}

	/**
	 * 获取pk_fathedept 属性
	 * @return java.lang.String
	 */
	public String getPk_fathedept() {
		return pk_fathedept;
	}

	

	/**
	 * 获取unitshortname 属性
	 * @return java.lang.String
	 */
	public String getUnitshortname() {
		return unitshortname;
	}

	public String getPk_psndoc() {
		return pk_psndoc;
	}

	public void setPk_psndoc(String pk_psndoc) {
		this.pk_psndoc = pk_psndoc;
	}

	/**
	 * 修改unitshortname 属性
	 * @param newUnitshortname java.lang.String
	 */
	public void setUnitshortname(String newUnitshortname) {
		unitshortname = newUnitshortname;
	}

	/**
	 * 获取deptname 属性
	 * @return java.lang.String
	 */
	public String getDeptname() {
		return deptname;
	}

	/**
	 * 修改deptname 属性
	 * @param newDeptname java.lang.String
	 */
	public void setDeptname(String newDeptname) {
		deptname = newDeptname;
	}


	/**
	 * 修改deptcode 属性
	 * @param newDeptcode java.lang.String
	 */
	public void setDeptcode(String newDeptcode) {
		deptcode = newDeptcode;
	}
	
	/**
	 * 获取deptcode 属性
	 * @return java.lang.String
	 */
	public String getDeptcode() {
		return deptcode;
	}

	/**
	 * 修改dr 属性
	 * @param newDr int
	 */
	public void setDr(int newDr) {
		dr = newDr;
	}

	/**
	 * 修改pk_corp 属性
	 * @param newPk_corp java.lang.String
	 */
	public void setPk_corp(String newPk_corp) {
		pk_corp = newPk_corp;
	}

	/**
	 * 修改pk_deptdoc 属性
	 * @param newPk_deptdoc java.lang.String
	 */
	public void setPk_deptdoc(String newPk_deptdoc) {
		pk_deptdoc = newPk_deptdoc;
	}

	/**
	 * 修改pk_fathedept 属性
	 * @param newPk_fathedept java.lang.String
	 */
	public void setPk_fathedept(String newPk_fathedept) {
		pk_fathedept = newPk_fathedept;
	}
	
	/**
	 * Looks up the department without an account context. createNew is true only when no existing
	 * department was found.
	 */
	public V3xOrgDepartment createDepartment(GuidMapper mapper, OrgManager om) throws BusinessException  {
		setCreateNew(false);
		V3xOrgDepartment dep = null;
		// A result of -1 means pk_deptdoc has no mapped local id. A mapped id whose department no
		// longer exists also falls through to creation below.
		long uid = mapper.getLocalId(pk_deptdoc, "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
		if (uid != -1) {
			// 查找现有部门
			log.info(pk_deptdoc + "=uid=" + uid);
			dep = om.getDepartmentById(uid);
			setCreateNew(false);
		}
		if (dep == null) {
			// 创建部门
			dep = new V3xOrgDepartment();
			dep.setIdIfNew();
			dep.setType(OrgConstants.UnitType.Department);
			setCreateNew(true);
		}
		dep.setName(this.deptname);
		dep.setCode(this.deptcode);
		// The account id comes from the mapping of pk_corp and may therefore be -1 if that mapping
		// is absent.
		dep.setOrgAccountId(mapper.getLocalId(pk_corp,
				"com.rentedex.v3x.organization.domain.V3xOrgAccount"));
		// stopDep returns null for a new department whose record is closed, so callers must handle
		// a null result.
		dep = this.stopDep(dep);
		return dep;
	}
	
	/**
	 * With no topAccount this falls back to the plain lookup. Otherwise catchA8Dep never returns
	 * null, so the setters below are reached, and the account is forced to topAccount's id
	 * whatever the matched department had.
	 */
	public V3xOrgDepartment createDepartment(GuidMapper mapper, OrgManager om,V3xOrgAccount topAccount,List<V3xOrgDepartment> corpDeptList) throws BusinessException  {
		if (topAccount == null) {
			return this.createDepartment(mapper, om);
		}
		setCreateNew(false);
		V3xOrgDepartment dep = null;
		dep = catchA8Dep(mapper,om,topAccount.getId(),corpDeptList);		
		dep.setName(this.deptname);
		dep.setCode(this.deptcode);
		dep.setOrgAccountId(topAccount.getId());
		dep = this.stopDep(dep);
		return dep;
	}
	
	/**
	 * topDep must not be null, since its account id is read straight away. Unlike the
	 * four-argument overload with an account, this one never sets the path.
	 */
	public V3xOrgDepartment doCreateDepartment(GuidMapper mapper, OrgManager om,V3xOrgDepartment topDep,List<V3xOrgDepartment> corpDeptList) throws BusinessException  {
		setCreateNew(false);
		V3xOrgDepartment dep = null;
		dep = catchA8Dep(mapper,om,topDep.getOrgAccountId(),topDep,corpDeptList);		
		dep.setName(this.deptname);
		dep.setCode(this.deptcode);
		dep.setOrgAccountId(topDep.getOrgAccountId());
		dep = this.stopDep(dep);
		return dep;
	}
	
	/**
	 * Example: with topAccount null, the call goes to doCreateDepartment, the account is taken
	 * from topDep, and the path is left as it was. With topAccount given, the path is overwritten
	 * with deptcode.
	 */
	public V3xOrgDepartment createDepartment(GuidMapper mapper, OrgManager om,V3xOrgAccount topAccount, V3xOrgDepartment topDep,List<V3xOrgDepartment> corpDeptList) throws BusinessException  {
		log.info("deptname="+deptname+" "+"deptcode="+deptcode);
		if (topAccount == null) {
			return this.doCreateDepartment(mapper, om,topDep,corpDeptList);
		}
		setCreateNew(false);
		V3xOrgDepartment dep = null;
		dep = catchA8Dep(mapper,om,topAccount.getId(),topDep,corpDeptList);		
		dep.setName(this.deptname);
		dep.setCode(this.deptcode);
		dep.setPath(this.deptcode);
		dep.setOrgAccountId(topAccount.getId());
		dep = this.stopDep(dep);
		return dep;
	}
	
	/**
	 * Returns the first mapped parent id whose department exists, is not deleted and belongs to
	 * account. When pPath is non-blank, the candidate's own path must also be non-blank. Example:
	 * mapped ids [10, 20] where 10 is deleted and 20 is in the account, with pPath blank, gives
	 * 20. The method returns -1 when pk_fathedept is blank, unmapped or unmatched.
	 */
	public long catchParentDepartmentId(GuidMapper mapper, OrgManager om,long account,String pPath){
		if(StringUtils.isNotBlank(pk_fathedept)){
			List<Long> lids = mapper.getLocalIds(pk_fathedept, "com.rentedex.v3x.organization.domain.V3xOrgDepartment");
			log.info("catchParentDepartmentId :"+pk_fathedept+" "+"com.rentedex.v3x.organization.domain.V3xOrgDepartment"+" "+account+" "+pPath);
			if (lids != null) {
				for (long id : lids) {
					try {
						V3xOrgDepartment dep = om.getDepartmentById(id);
						if (dep != null && !dep.getIsDeleted()){
							long voa = dep.getOrgAccountId();
							if (voa == account) {//必须是顶级同院下
								if(StringUtils.isBlank(pPath))
									return dep.getId();
								else{
									String dpP = dep.getPath();
									if(StringUtils.isNotBlank(dpP))
										return dep.getId();
								}
							}
						}
					} catch (Exception e) {
						log.error("error",e);
					}
				}
			}
		}
		return -1;
	}

	public String getCanceled()
    {
        return canceled;
    }

    public void setCanceled(String canceled)
    {
        this.canceled = canceled;
    }

    public String getHrcanceled()
    {
        return hrcanceled;
    }

    public void setHrcanceled(String val)
    {
        this.hrcanceled = val;
    }

    /**
     * Same lookup with no parent department to narrow the match.
     */
    V3xOrgDepartment catchA8Dep(GuidMapper mapper, OrgManager om,long voaid,List<V3xOrgDepartment> corpDeptList) throws BusinessException{
		return this.catchA8Dep(mapper,om,voaid,null,corpDeptList);	
	}
	
	/**
	 * Tries three stages in order: the mapped id, then a department in voaid with the same code,
	 * then a new department. The result is never null.
	 */
	V3xOrgDepartment catchA8Dep(GuidMapper mapper, OrgManager om,long voaid,V3xOrgDepartment topDep,List<V3xOrgDepartment> corpDeptList) throws BusinessException{
		// 查找现有部门
		this.catchRecordDetail().appendData("部门名："+this.deptname+"\n"+"部门编码："+this.deptcode);
		V3xOrgDepartment dep = null;		
		// U8Util picks one id from the mapped ids for this account, parent and list; -1 means none
		// was chosen.
		long uid = U8Util.getDepIdFromIdList(mapper, om, mapper.getLocalIds(pk_deptdoc, "com.rentedex.v3x.organization.domain.V3xOrgDepartment"),voaid,topDep,corpDeptList,-1);
		if (uid != -1){
			try {
				dep = om.getDepartmentById(uid);
				// If the mapped id has no department, the code falls through to matching by code.
				// createNew keeps the false value its callers set.
				if(dep != null) {
					// 已经找到该部门
					this.catchRecordDetail().appendMemo("按部门映射匹配现有部门成功");
					return dep;
				}
			}catch(BusinessException e){
				log.error("按部门映射匹配现有部门异常",e);
			}
		}
		
		//如果uid==-1表示现有部门id中未找到 或 根据该部门id查询的部门不存在
		//先在现有部门中匹配编码,如果编码不能匹配则认为该部门是新增
		try {	
			// Candidates are departments in account voaid whose code equals deptcode.
			List<V3xOrgEntity> l = om.getEntityList(V3xOrgDepartment.class.getSimpleName(), "code", this.deptcode, voaid);
			dep = U8Util.getDepFromList(mapper,om,l,voaid, topDep,false,corpDeptList);
			// The equality check rejects any department that getDepFromList returns with a
			// different code. An exception here, including a null code on the match, is logged and
			// leads to creating a new department.
			if(dep != null && dep.getCode().equals(this.deptcode)){
				this.catchRecordDetail().appendMemo("按部门编码："+this.deptcode+" 匹配现有部门成功 ");
				this.setCreateNew(false);
				return dep;
			}			
		}catch(Exception e) {
			log.error("按部门编码匹配现有部门异常",e);
		}
		// Marking the department as new lets stopDep drop it when the record is closed.
		dep = new V3xOrgDepartment();
		this.setCreateNew(true);
		dep.setIdIfNew();
		dep.setType(OrgConstants.UnitType.Department);
		return dep;
	}


	/**
	 * Has four outcomes. If the record is active, the department is enabled and set to NORMAL,
	 * with the action "新增" or "修改". If it is closed and new, the action is "忽略" and the method
	 * returns null. If it is closed and the existing department is enabled, the status becomes
	 * DISABLED and the action "申请停用". If it is closed and already not enabled, the action is "修改".
	 */
	public V3xOrgDepartment stopDep(V3xOrgDepartment dep) {
		if (dep == null) {
			return dep;
		}
		// Either flag alone closes the record. For example, canceled "N" with hrcanceled "Y" takes
		// the else branch.
		if(!"Y".equalsIgnoreCase(this.canceled)&& !"Y".equalsIgnoreCase(this.hrcanceled)){
			if (this.createNew) {
				// 创建部门
				this.catchRecordDetail().setAction("新增");
			} else {
				// 更新部门
				this.catchRecordDetail().setAction("修改");
			}
			dep.setEnabled(true);
			dep.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
		} else {
			//第一次创建时 停用的部门忽略
			if(this.createNew){
				this.catchRecordDetail().setAction("忽略");
				this.catchRecordDetail().appendMemo(" 部门已经封存或撤销");
				return null;
			} else {
				// Only the status is changed here; the enabled flag itself is left as it was.
				if (dep.getEnabled()) {
					// 停用部门
					this.catchRecordDetail().setAction("申请停用");
					dep.setStatus(OrgConstants.ORGENT_STATUS.DISABLED.ordinal());
				} else {
					this.catchRecordDetail().setAction("修改");
				}	
				this.catchRecordDetail().appendMemo(" 部门已经封存或撤销");
			}
		}
		return dep;
	}

}
