/*
 * Bean wrapping a list of ZxGroupInfoVo; the list is stored and returned as given and starts as
 * null.
 */
package com.rentedex.apps.zx.vo;

import java.util.List;

public class ZxGroupInfoVoList {
    private List<ZxGroupInfoVo> zxGroupInfoVos;

    public List<ZxGroupInfoVo> getZxGroupInfoVos() {
        return zxGroupInfoVos;
    }

    public void setZxGroupInfoVos(List<ZxGroupInfoVo> zxGroupInfoVos) {
        this.zxGroupInfoVos = zxGroupInfoVos;
    }
}
