/*
 * Converts one ERP department, read from a column map or copied from an ERPOrgUnit, into a
 * V3xOrgDepartment for a given account. transA8Department clears the createNew flag and calls
 * catchA8Dep. catchA8Dep finds an existing department by id mapping, then by an unmapped
 * department with the same code, or else makes an empty one and sets createNew. stopDep then reads
 * createNew to choose the recorded action and status, so catchA8Dep must run before it.
 * catchParentDepartmentId resolves the ERP parent id on its own.
 */
package com.rentedex.apps.cip.organization.bo;

import com.rentedex.apps.cip.organization.enums.CipEnumUtils;
import com.rentedex.apps.cip.organization.manager.syn.CipSynUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class ERPOrgDept extends ERPOrgEntity {

    private static final long serialVersionUID = -3631994366684803599L;

    private static Log log = CtpLogFactory.getLog(ERPOrgDept.class);

    /** 所属 ERPOrgUnit 的ID **/
    private String unitId;

    private String groupId;

    private String parentId;

    /**
     * Kept as the raw string from the map and not parsed here; the ERPOrgUnit constructor leaves
     * it null.
     */
    private String departmanagers;
    
    /**
     * id, is_deleted and is_enable are required: a missing value throws NullPointerException and a
     * non-integer flag throws NumberFormatException. Every other missing column becomes an empty
     * string.
     */
    public ERPOrgDept(Map<String, Object> map) {
        this.setId(map.get("id").toString());
        this.setName(map.get("name") == null ? "" : map.get("name").toString());
        this.setCode(map.get("code") == null ? "" : map.get("code").toString());
        this.setUnitId(map.get("unitid") == null ? "" : map.get("unitid").toString());
        this.setGroupId(map.get("groupid") == null ? "" : map.get("groupid").toString());
        this.setParentId(map.get("parentid") == null ? "" : map.get("parentid").toString());
        this.setDepartmanagers(map.get("departmanagers") == null ? "" : map.get("departmanagers").toString());
        this.setType(CipEnumUtils.ERPOrgEntityEnum.department.name());
        this.setIsDeleted(Integer.parseInt(map.get("is_deleted").toString()));
        this.setIsEnabled(Integer.parseInt(map.get("is_enable").toString()));
    }
    
	/**
	 * Treats an ERPOrgUnit as a department under the given unitId, copying its id, flags and
	 * parent; departmanagers is not copied.
	 */
	public ERPOrgDept(ERPOrgUnit erpOrgUnit, String unitId) {
		this.setId(erpOrgUnit.getId());
        this.setName(erpOrgUnit.getName());
        this.setCode(erpOrgUnit.getCode());
        this.setUnitId(unitId);
        this.setGroupId(erpOrgUnit.getGroupId());
        this.setParentId(erpOrgUnit.getParentId());
        this.setType(CipEnumUtils.ERPOrgEntityEnum.department.name());
        this.setIsDeleted(erpOrgUnit.getIsDeleted());
        this.setIsEnabled(erpOrgUnit.getIsEnabled());
	}

    public ERPOrgDept() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getDepartmanagers() {
        return departmanagers;
    }

    public void setDepartmanagers(String departmanagers) {
        this.departmanagers = departmanagers;
    }

    /**
     * Returns null, with the record marked 忽略, when name or code is blank. createNew is cleared
     * first so that only catchA8Dep can set it, and stopDep then decides the outcome from it.
     */
    public V3xOrgDepartment transA8Department(GuidMapper mapper, OrgManager om, Long accountId) throws BusinessException {
        log.info("deptname=" + name + " " + "deptcode=" + code);
        this.setCreateNew(false);
        catchRecordDetail().appendData("部门名：" + name + "\n" + " 部门编码：" + code);
        if (StringUtils.isBlank(name) || StringUtils.isBlank(code)) {
            catchRecordDetail().setAction("忽略");
            catchRecordDetail().appendMemo(" 部门名称或部门编码为空");
            return null;
        }
        // 通过映射或编码找到A8部门
        V3xOrgDepartment dep = this.catchA8Dep(mapper, om, accountId);
        // catchA8Dep either returns a department or throws, so these setters run on found and new
        // departments alike, and name, code and account always take the ERP values.
        dep.setName(name);
        dep.setCode(code);
        dep.setOrgAccountId(accountId);
        dep = stopDep(dep);
        return dep;
    }

    /**
     * Outcomes: enabled and not deleted gives NORMAL status with 新增 or 修改. Disabled and new gives
     * null, so nothing is created. Disabled and matched to an already disabled department gives
     * null. Disabled and matched to an enabled department gives DISABLED status with 申请停用, and the
     * enabled flag is left as it was.
     */
    public V3xOrgDepartment stopDep(V3xOrgDepartment dep) {
        if (dep == null) {
            return dep;
        }
        if (this.isEnable() && !this.isDeleted()) {
            if (createNew) {
                catchRecordDetail().setAction("新增");
            }
            else {
                catchRecordDetail().setAction("修改");
            }
            dep.setEnabled(true);
            dep.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
        }
        else {
            if (this.createNew) {
                catchRecordDetail().setAction("忽略");
                catchRecordDetail().appendMemo(" 部门已经封存或撤销");
                return null;
            }
            if (!dep.getEnabled()) {
                catchRecordDetail().setAction("修改");
                catchRecordDetail().appendMemo(" 部门已经封存或撤销");
                return null;
            }
            catchRecordDetail().setAction("申请停用");
            dep.setStatus(OrgConstants.ORGENT_STATUS.DISABLED.ordinal());
            catchRecordDetail().appendMemo(" 部门已经封存或撤销");
        }
        return dep;

    }

    /**
     * 通过ID映射和CODE获取到A8部门，没有的话新建部门对象，本方法不修改任何数据
     * 
     * @param mapper
     * @param om
     * @param voaid
     * @return
     */
    @SuppressWarnings({ "unchecked" })
    protected V3xOrgDepartment catchA8Dep(GuidMapper mapper, OrgManager om, long voaid) throws BusinessException {
        V3xOrgDepartment dep = null;
        // 通过id找到匹配的部门，可能删除
        List<Long> localIds = mapper.getLocalIds(id, "com.rentedex.apps.cip.organization.bo." + ERPOrgDept.class.getSimpleName());
        if (CollectionUtils.isNotEmpty(localIds)) {
            for (Long localId : localIds) {
                dep = om.getDepartmentById(localId);
                if (dep == null || dep.getIsDeleted()) {
                    continue;
                }
                if (dep.getOrgAccountId() == voaid) {
                    catchRecordDetail().appendMemo("按部门映射匹配现有部门成功");
                    return dep;
                }
            }
        }
        // 通过部门编码找部门，跳过已删除或已存在映射关系的部门
        try {
            List<V3xOrgEntity> l = om.getEntityList(V3xOrgDepartment.class.getSimpleName(), "code", this.code, voaid);
            for (V3xOrgEntity entity : l) {
                if (entity.getIsDeleted()) {
                    continue;
                }
                // The equals check keeps only exact code matches. A department already mapped to
                // any external id is skipped, so this lookup never reuses a department that
                // another ERP record is mapped to.
                if (entity.getCode().equals(code)) {
                    List<String> guids = mapper.getGuids(entity.getId(), "com.rentedex.apps.cip.organization.bo." + ERPOrgDept.class.getSimpleName());
                    if (CollectionUtils.isNotEmpty(guids)) {
                        // 已映射到其他外部部门，则不做事情
                        continue;
                    }

                    // 复用未映射的同编码部门
                    this.setCreateNew(false);
                    catchRecordDetail().appendMemo("按部门编码：" + this.code + " 匹配现有部门成功 ");
                    return (V3xOrgDepartment) entity;
                }
            }
        }
        catch (Exception e) {
            // A lookup failure is logged and passed on, so no department is created in its place.
            log.error("", e);
            // A BusinessException keeps its type for callers; any other exception is wrapped
            // unchecked.
            if (e instanceof BusinessException) {
                throw (BusinessException) e;
            }
            throw new RuntimeException(e);
        }
        // Reached only when no usable match exists. With createNew set to true, stopDep records
        // 新增, or drops the department if the ERP record is disabled or deleted.
        dep = new V3xOrgDepartment();
        this.setCreateNew(true);
        return dep;
    }

    /**
     * Returns -1 when there is no ERP parent id; otherwise it returns the local id that CipSynUtil
     * finds for that external id.
     */
    public long catchParentDepartmentId(GuidMapper mapper, OrgManager om, Long voaid) {
        if (StringUtils.isNotBlank(parentId)) {
            return CipSynUtil.getDeptIdByThirdId(parentId, mapper, om, voaid);
        }
        return -1;
    }

}
