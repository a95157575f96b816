/*
 * Holds a portal's display data as strings and ints for the view layer. It can be built empty or
 * from a stored portal record. The record-based constructor sets the ID, name, modify flag,
 * formatted dates, sort number and account. The caller fills in the index app key, value/display
 * auth strings, standard flag and bottom navigation bar through setters.
 */
package com.rentedex.apps.m3.portal.vo;

import com.rentedex.apps.m3.navbar.vo.NewNavbarViewVo;
import com.rentedex.apps.m3.portal.po.M3PortalSetPo;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;

public class M3PortalSetVo implements Serializable {
    private static final long serialVersionUID = 5223849867787816661L;

    private String portalID;
    private String name;
    private String accountId;
    /**
     * A portal built with the no-arg constructor sorts as 1 until set.
     */
    private int sortNum = 1;
    private String createDate;
    private String updateDate;
    /**
     * The no-arg constructor leaves this at 0. The record-based constructor takes the stored
     * value.
     */
    private int canModify;
    private int canModifyAuths = 1;//默认 可更改
    private String indexAppKey;
    private String valueAuths;
    private String disAuths;
    /**预置主页*/
    private int isStandard = 0;
    //底部导航栏
    private NewNavbarViewVo navBar;


    public M3PortalSetVo() {
        super();
    }


    /**
     * The numeric ID and account are turned into strings by concatenation.
     */
    public M3PortalSetVo(M3PortalSetPo m3PortalSetPo) {
        setPortalID(m3PortalSetPo.getId() + "");
        // A name starting with "m3." is treated as a resource key and looked up. Any other name,
        // including null or empty, is used as it is.
        if (Strings.isNotEmpty(m3PortalSetPo.getName()) && m3PortalSetPo.getName().startsWith("m3.")){
            setName(ResourceUtil.getString(m3PortalSetPo.getName()));
        } else {
            setName(m3PortalSetPo.getName());
        }
        setCanModify(m3PortalSetPo.getCanModify());

        // Dates are formatted to the minute, so seconds are lost in the view.
        setCreateDate(DateUtil.format(m3PortalSetPo.getCreateDate(), "yyyy-MM-dd HH:mm"));
        setUpdateDate(DateUtil.format(m3PortalSetPo.getUpdateDate(), "yyyy-MM-dd HH:mm"));

        setSortNum(m3PortalSetPo.getSortNum());
        setAccountId(m3PortalSetPo.getAccountId() + "");
    }


    public String getPortalID() {
        return portalID;
    }

    public void setPortalID(String portalID) {
        this.portalID = portalID;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }


    public String getIndexAppKey() {
        return indexAppKey;
    }

    public void setIndexAppKey(String indexAppKey) {
        this.indexAppKey = indexAppKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }


    public int getCanModify() {
        return canModify;
    }

    public void setCanModify(int canModify) {
        this.canModify = canModify;
    }

    public int getCanModifyAuths() {
        return canModifyAuths;
    }

    public void setCanModifyAuths(int canModifyAuths) {
        this.canModifyAuths = canModifyAuths;
    }

    public String getValueAuths() {
        return valueAuths;
    }

    public void setValueAuths(String valueAuths) {
        this.valueAuths = valueAuths;
    }

    public String getDisAuths() {
        return disAuths;
    }

    public void setDisAuths(String disAuths) {
        this.disAuths = disAuths;
    }

    public int getIsStandard() {
        return isStandard;
    }

    public void setIsStandard(int isStandard) {
        this.isStandard = isStandard;
    }

    public NewNavbarViewVo getNavBar() {
        return navBar;
    }

    public void setNavBar(NewNavbarViewVo navBar) {
        this.navBar = navBar;
    }
}
