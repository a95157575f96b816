/*
 * Converts one ERP job level, read from a column map, into a V3xOrgLevel of the top account.
 * createLevel searches by id mapping, then by code, then by name, each time taking the first
 * undeleted level of that account. It creates a new level only when nothing matches and the ERP
 * record is enabled and not deleted. It then sets status from the ERP flags and copies code, name,
 * sort and account onto the result.
 */
package com.rentedex.apps.cip.organization.bo;

import com.rentedex.apps.cip.organization.enums.CipEnumUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

public class ERPOrgLevel extends ERPOrgEntity {

    private static final long serialVersionUID = -1189715746636819159L;

    private static Log log = CtpLogFactory.getLog(ERPOrgLevel.class);

    /** 所属 ERPOrgUnit 的ID **/
    private String unitId;

    private Integer sort;
    
    /**
     * id, is_deleted and is_enable are required: missing ones throw NullPointerException and
     * non-integer flags throw NumberFormatException. name, code and unitid default to empty
     * strings.
     */
    public ERPOrgLevel(Map<String, Object> map) {
        this.setId(map.get("id").toString());
        this.setName(map.get("name")==null?"":map.get("name").toString());
        this.setCode(map.get("code")==null?"":map.get("code").toString());
        // isNumber also accepts values such as "2.5" or "1e3", which are not integers. A missing,
        // non-numeric or non-integer sort leaves sort null.
        if (map.get("sort") != null && NumberUtils.isNumber(map.get("sort").toString())) {
            try {
                this.setSort(Integer.parseInt(map.get("sort").toString()));
            } catch (NumberFormatException e) {
                // not an integer: sort stays null
            }
        }
        this.setUnitId(map.get("unitid")==null?"":map.get("unitid").toString());
        this.setType(CipEnumUtils.ERPOrgEntityEnum.level.name());
        this.setIsDeleted(Integer.parseInt(map.get("is_deleted").toString()));
        this.setIsEnabled(Integer.parseInt(map.get("is_enable").toString()));
    }

    public ERPOrgLevel() {
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * Returns null with action 忽略 when name or code is blank, or when no level matches and the ERP
     * record is disabled or deleted. Otherwise it returns the found or new level with its fields
     * updated; createNew is true only for a new one.
     */
    public V3xOrgLevel createLevel(GuidMapper guidMapper, OrgManager orgManager, Long topAccountId) throws BusinessException {
        this.setCreateNew(false);
        catchRecordDetail().appendData("职务级别名称:" + name + "\n"   
                + " 职务级别编码：" + code);
        if (StringUtils.isBlank(name) || StringUtils.isBlank(code)) {
            catchRecordDetail().setAction("忽略");
            catchRecordDetail().appendMemo(" 职务名称或职务编码为空");
            return null;
        }
        // 依次按映射、编码、名称查找职务级别，找不到则新建
        List<Long> localIds = guidMapper.getLocalIds(id, "com.rentedex.apps.cip.organization.bo." + ERPOrgLevel.class.getSimpleName());
        V3xOrgLevel level = null;
        if (CollectionUtils.isNotEmpty(localIds)) {
            for (Long levelId : localIds) {
                V3xOrgLevel v3xOrgLevel = orgManager.getLevelById(levelId);
                if (v3xOrgLevel == null) {
                    continue;
                }
                if (v3xOrgLevel.getIsDeleted()) {
                    continue;
                }
                if (!v3xOrgLevel.getOrgAccountId().equals(topAccountId)) {
                    continue;
                }
                level = v3xOrgLevel;
                break;
            }
        }
        if (level == null) {
            try {
                // The code lookup runs only when mapping found nothing. Unlike the department
                // lookup, it does not skip levels mapped to another ERP record.
                List<V3xOrgEntity> l = orgManager.getEntityNoRelation(V3xOrgLevel.class.getSimpleName(), "code", code, topAccountId, false, true, null);
                if (CollectionUtils.isNotEmpty(l)) {
                    for (V3xOrgEntity entity : l) {
                        if (entity.getIsDeleted()) {
                            continue;
                        }
                        if (!entity.getOrgAccountId().equals(topAccountId)) {
                            continue;
                        }
                        level = (V3xOrgLevel) entity;
                        break;
                    }
                }
                if (level == null) {
                    // Name is the last fallback, tried only when no level matched by code.
                    List<V3xOrgEntity> nameL = orgManager.getEntityNoRelation(V3xOrgLevel.class.getSimpleName(), "name", name, topAccountId, false, true, null);
                    if (CollectionUtils.isNotEmpty(nameL)) {
                        for (V3xOrgEntity entity : nameL) {
                            if (entity.getIsDeleted()) {
                                continue;
                            }
                            if (!entity.getOrgAccountId().equals(topAccountId)) {
                                continue;
                            }
                            level = (V3xOrgLevel) entity;
                            break;
                        }
                    }
                }
            }
            catch (BusinessException e) {
                // A lookup error is logged and passed on to the caller; no new level is created.
                log.error(e);
                throw e;
            }
            
        }
        if (level == null) {
            if (!this.isEnable() || this.isDeleted()) {
                catchRecordDetail().setAction("忽略");
                catchRecordDetail().appendMemo(" 不同步停用职务级别");
                return null;
            }
            // New levels get an id, both timestamps, an empty description and enabled set to true
            // before status is decided below.
            level = new V3xOrgLevel();
            level.setIdIfNew();
            level.setUpdateTime(new Date());
            level.setDescription("");
            level.setEnabled(true);
            level.setCreateTime(new Date());
            catchRecordDetail().setAction("新增");
            this.setCreateNew(true);
        }
        else {
            catchRecordDetail().setAction("修改");
        }
        // A new level always takes the first branch, because disabled records have already
        // returned null. A found level that is disabled in ERP has its action changed from 修改 to
        // 申请停用 and becomes DISABLED, and its enabled flag stays as it was.
        if (this.isEnable() && !this.isDeleted()) {
            level.setEnabled(true);
            level.setStatus(OrgConstants.ORGENT_STATUS.NORMAL.ordinal());
        }
        else {
            catchRecordDetail().setAction("申请停用");
            catchRecordDetail().appendMemo("申请停用职务级别");
            level.setStatus(OrgConstants.ORGENT_STATUS.DISABLED.ordinal());
        }

        level.setCode(code);
        level.setName(name);
        // Only a sort of 1 or more sets the level id: sort 3 gives levelId 3, while null, 0 or a
        // negative sort leaves the current levelId unchanged.
        if (sort != null && sort >= 1) {
            level.setLevelId(sort);
        }
        // The account is set even on a found level, which has already matched topAccountId.
        level.setOrgAccountId(topAccountId);
        return level;
    }

}
