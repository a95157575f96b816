/*
 * Extends the portal view sent to clients with a flag for showing common apps. The flag defaults
 * to 1. Instances can be built by copying another portal view or straight from a stored portal
 * record.
 */
package com.rentedex.apps.m3.portal.vo;

import com.rentedex.apps.m3.portal.po.M3PortalSetPo;

public class M3PortalSet2ClientVo extends M3PortalSetVo {

    private int isShowCommonApp = 1;

    public M3PortalSet2ClientVo() {

    }

    /**
     * Copies only the fields set below. accountId keeps its default of null, canModifyAuths its
     * default of 1, and isStandard its default of 0.
     */
    public M3PortalSet2ClientVo(M3PortalSetVo m3PortalSetVo) {
        setPortalID(m3PortalSetVo.getPortalID());
        setName(m3PortalSetVo.getName());
        setSortNum(m3PortalSetVo.getSortNum());
        setCreateDate(m3PortalSetVo.getCreateDate());
        setUpdateDate(m3PortalSetVo.getUpdateDate());

        setCanModify(m3PortalSetVo.getCanModify());

        setIndexAppKey(m3PortalSetVo.getIndexAppKey());
        setValueAuths(m3PortalSetVo.getValueAuths());
        setDisAuths(m3PortalSetVo.getDisAuths());

        setNavBar(m3PortalSetVo.getNavBar());
    }

    /**
     * Uses the parent's conversion from the stored record, so index key, auth strings and nav bar
     * remain unset.
     */
    public M3PortalSet2ClientVo(M3PortalSetPo m3PortalSetPo) {
        super(m3PortalSetPo);
    }


    public int getIsShowCommonApp() {
        return isShowCommonApp;
    }

    public void setIsShowCommonApp(int isShowCommonApp) {
        this.isShowCommonApp = isShowCommonApp;
    }
}
