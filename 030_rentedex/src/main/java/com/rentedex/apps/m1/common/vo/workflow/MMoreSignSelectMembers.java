/*
 * Pairs one department, given by a long id and a name, with the MChooseOrg entries selected for
 * it.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;

import java.util.List;

public class MMoreSignSelectMembers extends MBaseVO {
    private static final long serialVersionUID = 4170986353234967858L;
    
    private long dptId;
    private String dptName;
    /**
     * Stores the list reference passed to setSelectPersons; null until set.
     */
    private List<MChooseOrg> selectPersons;
    
    public long getDptId() {
        return dptId;
    }
    public String getDptName() {
        return dptName;
    }
    public List<MChooseOrg> getSelectPersons() {
        return selectPersons;
    }
    public void setDptId(long dptId) {
        this.dptId = dptId;
    }
    public void setDptName(String dptName) {
        this.dptName = dptName;
    }
    public void setSelectPersons(List<MChooseOrg> selectPersons) {
        this.selectPersons = selectPersons;
    }
}
