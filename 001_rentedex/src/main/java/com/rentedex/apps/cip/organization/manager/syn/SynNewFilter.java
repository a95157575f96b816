/*
 * Holds one scheme's filter settings as lookup maps and answers whether a given corp, department,
 * post, level or person id is listed for a third-party org. The constructor reads a list of filter
 * configs once and files each filter org id into the map for its entity type. The filter methods
 * then only test membership, and no method of this class changes the maps after construction.
 */
package com.rentedex.apps.cip.organization.manager.syn;

import com.rentedex.apps.cip.organization.enums.CipEnumUtils;
import com.rentedex.apps.cip.organization.po.CipFilterConfig;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class SynNewFilter {
    /**
     * Taken from the first config; the setter can replace it later.
     */
    private Long schemeInitId;
    // 外部orgid
    private String thirdpartyOrgid;

    // map的key为filterOrgid,value为thirdpartyOrgid
    private Map<String, String> corps = new HashMap<String, String>();
    private Map<String, String> depts = new HashMap<String, String>();
    private Map<String, String> posts = new HashMap<String, String>();
    private Map<String, String> levels = new HashMap<String, String>();
    private Map<String, String> persons = new HashMap<String, String>();

    /**
     * True only when corpId is not blank, is a key in corps, and maps to the given
     * thirdpartyOrgid. For example, after corp "C1" is loaded for org "A", filterCorp("C1","A") is
     * true and filterCorp("C1","B") is false.
     */
    public boolean filterCorp(String corpId, String thirdpartyOrgid) {

        if (Strings.isBlank(corpId)) {
            return false;
        }
        if (corps.containsKey(corpId) && corps.get(corpId).equals(thirdpartyOrgid)) {
            return true;
        }
        return false;
    }

    /**
     * Same test as filterCorp, run against the department map.
     */
    public boolean filterDept(String deptId, String thirdpartyOrgid) {
        if (Strings.isBlank(deptId)) {
            return false;
        }
        if (depts.containsKey(deptId) && depts.get(deptId).equals(thirdpartyOrgid)) {
            return true;
        }
        return false;
    }

    public boolean filterPost(String postId, String thirdpartyOrgid) {
        if (Strings.isBlank(postId)) {
            return false;
        }
        if (posts.containsKey(postId) && posts.get(postId).equals(thirdpartyOrgid)) {
            return true;
        }
        return false;
    }

    public boolean filterLevel(String levelId, String thirdpartyOrgid) {
        if (Strings.isBlank(levelId)) {
            return false;
        }
        if (levels.containsKey(levelId) && levels.get(levelId).equals(thirdpartyOrgid)) {
            return true;
        }
        return false;
    }

    /**
     * Same membership test, run against the person map, which the constructor fills from configs
     * of the people type.
     */
    public boolean filterPerson(String personId, String thirdpartyOrgid) {
        if (Strings.isBlank(personId)) {
            return false;
        }
        if (persons.containsKey(personId) && persons.get(personId).equals(thirdpartyOrgid)) {
            return true;
        }
        return false;
    }

    /**
     * A null or empty list leaves both ids null and every map empty, so every filter method
     * returns false. Configs whose type matches none of the five entity keys are dropped, and a
     * repeated filter org id just overwrites its entry.
     */
    public SynNewFilter(List<CipFilterConfig> filterConfigs) {
        if (CollectionUtils.isNotEmpty(filterConfigs)) {
            // Each map entry gets this first config's thirdparty org id as its value, not the
            // config's own.
            this.thirdpartyOrgid = filterConfigs.get(0).getThirdpartyOrgid();
            this.schemeInitId = filterConfigs.get(0).getSchemeInitId();
            for (CipFilterConfig fc : filterConfigs) {
                if (fc.getType() == CipEnumUtils.ERPOrgEntityEnum.unit.key()) {
                    corps.put(fc.getFilterOrgid(), this.thirdpartyOrgid);
                } else if (fc.getType() == CipEnumUtils.ERPOrgEntityEnum.department.key()) {
                    depts.put(fc.getFilterOrgid(), this.thirdpartyOrgid);
                } else if (fc.getType() == CipEnumUtils.ERPOrgEntityEnum.post.key()) {
                    posts.put(fc.getFilterOrgid(), this.thirdpartyOrgid);
                } else if (fc.getType() == CipEnumUtils.ERPOrgEntityEnum.level.key()) {
                    levels.put(fc.getFilterOrgid(), this.thirdpartyOrgid);
                } else if (fc.getType() == CipEnumUtils.ERPOrgEntityEnum.people.key()) {
                    persons.put(fc.getFilterOrgid(), this.thirdpartyOrgid);
                }
            }
        }
    }

    public Long getSchemeInitId() {
        return schemeInitId;
    }

    public void setSchemeInitId(Long schemeInitId) {
        this.schemeInitId = schemeInitId;
    }
}
