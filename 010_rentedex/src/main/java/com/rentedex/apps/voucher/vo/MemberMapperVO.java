/*
 * Builds a display row that pairs a CTP staff member with their ERP person mapping. init copies
 * the stored mapping row and looks the member up through OrgManager. It then resolves the account
 * config and the unit and department names, and adds a localized suffix to the member name when
 * the member is deleted or disabled. The rest of the class is plain getters and setters over these
 * values.
 */
package com.rentedex.apps.voucher.vo;

import com.rentedex.apps.voucher.manager.AccountCfgManager;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.MemberMapper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.Date;

public class MemberMapperVO {

    private Long id; // 主键id

    private Long accountId;

    private String accountName;

    private String unitName;

    private String deptName; // CTP_员工部门

    private Long orgMemberId; // CTP_员工

    private String memberName; // CTP_人员姓名

    private String memberCode; // CTP人员code

    private String erpDeptName; // ERP_部门

    private String erpPersonName; // ERP对照人员

    private String erpPersonCode; // ERP对照人员code

    private String erpPersonId; // ERP对照人员id

    private String erpUnitName;

    private Date updateTime; // 同步时间

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getErpDeptName() {
        return erpDeptName;
    }

    public void setErpDeptName(String erpDeptName) {
        this.erpDeptName = erpDeptName;
    }

    public String getErpPersonName() {
        return erpPersonName;
    }

    public void setErpPersonName(String erpPersonName) {
        this.erpPersonName = erpPersonName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getErpPersonCode() {
        return erpPersonCode;
    }

    public void setErpPersonCode(String erpPersonCode) {
        this.erpPersonCode = erpPersonCode;
    }

    public String getErpUnitName() {
        return erpUnitName;
    }

    public void setErpUnitName(String erpUnitName) {
        this.erpUnitName = erpUnitName;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getOrgMemberId() {
        return orgMemberId;
    }

    public void setOrgMemberId(Long orgMemberId) {
        this.orgMemberId = orgMemberId;
    }

    public String getErpPersonId() {
        return erpPersonId;
    }

    public void setErpPersonId(String erpPersonId) {
        this.erpPersonId = erpPersonId;
    }

    /**
     * Returns without setting any field when the member is not found, so the object keeps whatever
     * values it already had; the caller gets no other signal of this.
     */
    public void init(MemberMapper memberMapper, OrgManager orgManager, AccountCfgManager accountCfgManager) throws BusinessException {
        V3xOrgMember member = orgManager.getMemberById(memberMapper.getOrgMemberId());
        if (member == null) {
            return;
        }
        // The config, account and department lookups are used without null checks, so if any of
        // them returns null, the dereference that follows throws a NullPointerException.
        AccountConfig config = accountCfgManager.getAccountCfgById(memberMapper.getAccountId());
        // id comes from the mapping row, while accountId is read back from the loaded config
        // object rather than from the mapping.
        this.id = memberMapper.getId();
        this.accountName = config.getName();
        this.accountId = config.getId();
        // Unit and department names come from the member's current org account and department, not
        // from anything stored in the mapping.
        this.unitName = orgManager.getAccountById(member.getOrgAccountId()).getName();
        this.deptName = orgManager.getDepartmentById(member.getOrgDepartmentId()).getName();
        // Deleted is checked before enabled, so a member who is both deleted and disabled gets
        // only the deleted suffix; for example, name X becomes X followed by the localized
        // deleted-suffix string.
        if (member.getIsDeleted()) {
            this.memberName = member.getName() + ResourceUtil.getString("voucher.plugin.cfg.deptmapper.deleteDept");
        } else if (!member.getEnabled()) {
            this.memberName = member.getName() + ResourceUtil.getString("voucher.plugin.cfg.deptmapper.disableDept");

        } else {
            this.memberName = member.getName();
        }
        this.orgMemberId = member.getId();
        this.memberCode = member.getCode();
        // The ERP-side fields and the sync time are copied unchanged from the mapping row.
        this.erpDeptName = memberMapper.getErpDeptName();
        this.erpPersonName = memberMapper.getErpPersonName();
        this.erpPersonCode = memberMapper.getErpPersonCode();
        this.updateTime = memberMapper.getUpdateTime();
        this.erpUnitName = memberMapper.getErpUnitName();
        this.erpPersonId = memberMapper.getErpPersonId();
    }
}
