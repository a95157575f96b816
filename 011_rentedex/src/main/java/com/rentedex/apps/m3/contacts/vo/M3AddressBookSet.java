/*
 * Data holder for address-book field settings, kept as two separate lists of
 * M3AddressBookFieldSetVO, one for preset fields and one for extension fields. The accessors store
 * and return the given list references as they are, and each list stays null until set.
 */
package com.rentedex.apps.m3.contacts.vo;

import java.util.List;

/**
 * M3 通讯录设置vo
 */
public class M3AddressBookSet {

    /**
     * 预设字段字段列表
     */
    private List<M3AddressBookFieldSetVO> presetFieldSetList;

    /**
     * 扩展字段字段列表
     */
    private List<M3AddressBookFieldSetVO> extFieldSetList;

    public List<M3AddressBookFieldSetVO> getPresetFieldSetList() {
        return presetFieldSetList;
    }

    public void setPresetFieldSetList(List<M3AddressBookFieldSetVO> presetFieldSetList) {
        this.presetFieldSetList = presetFieldSetList;
    }

    public List<M3AddressBookFieldSetVO> getExtFieldSetList() {
        return extFieldSetList;
    }

    public void setExtFieldSetList(List<M3AddressBookFieldSetVO> extFieldSetList) {
        this.extFieldSetList = extFieldSetList;
    }

}
