/*
 * An XML node mapping that, on top of the inherited SpecialAssignBean settings, keeps raw
 * attribute mappings as a list of maps and turns them into XmlAttrAssignBean objects when asked.
 */
package com.rentedex.apps.cip.thirdpartyinterface.bean;

import com.rentedex.ctp.util.ParamUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * XML WEBSERVICE入参节点映射设置
 *
 */
public class XmlElementAssignBean extends SpecialAssignBean {

    private List<Map<String, Object>> attrsetV; // 属性映射集合

    public List<XmlAttrAssignBean> getAttrSetList() {
        // A null or empty list gives null rather than an empty list, and every call converts the
        // maps again.
        if (CollectionUtils.isEmpty(this.attrsetV)) {
            return null;
        }
        return ParamUtil.mapsToBeans(this.attrsetV, XmlAttrAssignBean.class, false);
    }

    public List<Map<String, Object>> getAttrsetV() {
        return attrsetV;
    }

    public void setAttrsetV(List<Map<String, Object>> attrsetV) {
        this.attrsetV = attrsetV;
    }

}
