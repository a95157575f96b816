package com.rentedex.apps.cip.portal.menubinding.po;

import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.ctp.common.po.BasePO;

import java.util.List;

public class CIPMenuPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private String menuName;
    private Long parentId;
    private Long portalId;
    private String pcIcon;
    private String extAttr1;
    /** The portal of a leaf menu, filled from the cache; not stored. */
    private ThirdpartyPortalVo thirdpartyPortalVo;
    /** Direct children of a top-level menu, filled when the menu tree is built; not stored. */
    private List<CIPMenuPO> childchildren;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getPortalId() {
        return portalId;
    }

    public void setPortalId(Long portalId) {
        this.portalId = portalId;
    }

    public String getPcIcon() {
        return pcIcon;
    }

    public void setPcIcon(String pcIcon) {
        this.pcIcon = pcIcon;
    }

    public String getExtAttr1() {
        return extAttr1;
    }

    public void setExtAttr1(String extAttr1) {
        this.extAttr1 = extAttr1;
    }

    public ThirdpartyPortalVo getThirdpartyPortalVo() {
        return thirdpartyPortalVo;
    }

    public void setThirdpartyPortalVo(ThirdpartyPortalVo thirdpartyPortalVo) {
        this.thirdpartyPortalVo = thirdpartyPortalVo;
    }

    public List<CIPMenuPO> getChildchildren() {
        return childchildren;
    }

    public void setChildchildren(List<CIPMenuPO> childchildren) {
        this.childchildren = childchildren;
    }
}
