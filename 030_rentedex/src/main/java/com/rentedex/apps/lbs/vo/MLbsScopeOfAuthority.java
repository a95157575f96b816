/*
 * Holds members grouped under string keys, with a separate list giving the order of those keys,
 * since a Map alone does not guarantee an iteration order.
 */
package com.rentedex.apps.lbs.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;
import java.util.Map;

public class MLbsScopeOfAuthority extends MBaseVO {

    private static final long serialVersionUID = 4789419614377792871L;

    private Map<String, List<MLbsChooseMember>> members;

    /**
     * Nothing here checks that these keys match the keys in members, so callers must keep the two
     * consistent.
     */
    private List<String> keyOrder;

    public Map<String, List<MLbsChooseMember>> getMembers() {
        return members;
    }

    public void setMembers(Map<String, List<MLbsChooseMember>> members) {
        this.members = members;
    }

    public List<String> getKeyOrder() {
        return keyOrder;
    }

    public void setKeyOrder(List<String> keyOrder) {
        this.keyOrder = keyOrder;
    }
}
