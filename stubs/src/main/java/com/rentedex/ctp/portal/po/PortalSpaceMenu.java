// Stand-in for the host platform's menu put on a portal space, with its order there.
package com.rentedex.ctp.portal.po;

public class PortalSpaceMenu {

    private Long spaceId;
    private Long menuId;
    private Integer sortId;

    public PortalSpaceMenu(Long spaceId, Long menuId, Integer sortId) {
        this.spaceId = spaceId;
        this.menuId = menuId;
        this.sortId = sortId;
    }

    public Long getSpaceId() {
        return spaceId;
    }

    public Long getMenuId() {
        return menuId;
    }

    public Integer getSortId() {
        return sortId;
    }
}
