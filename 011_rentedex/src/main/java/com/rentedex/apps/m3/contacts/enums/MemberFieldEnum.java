/*
 * Maps each member profile field to three string keys: a short code (peopleInfoKey), a field
 * setting key (fieldKey) and a data key (dataKey). The two static lookups scan all constants in
 * declaration order and return the first whose key equals the argument, or null. The setters
 * change the single shared constant, so a change is seen by every later lookup in the JVM.
 */
package com.rentedex.apps.m3.contacts.enums;

public enum MemberFieldEnum {

    postName("pN", "memberPost", "postName"),
    levelName("lN", "memberLevel", "levelName"),
    tel("tNm", "memberMobile", "tel"),
    email("eM", "memberEmail", "email"),
    officeNumber("oNm", "memberPhone", "officeNumber"),
    workAddress("wl", "workLocal", "workAddress"),
    weibo("wb", "memberWB", "weibo"),
    weChat("wc", "memberWX", "weChat"),
    address("add", "memberHome", "address"),
    postcode("pl", "memberCode", "postcode"),
    postalAddress("padd", "memberAddress", "postalAddress"),
    /**
     * Unlike the other constants, its dataKey repeats its short code rather than its own name.
     */
    memberSecondPost("sp", "memberSecondPost", "sp");


    private String peopleInfoKey;
    private String fieldKey;
    private String dataKey;

    MemberFieldEnum(String peopleInfoKey, String fieldKey, String dataKey) {
        this.peopleInfoKey = peopleInfoKey;
        this.fieldKey = fieldKey;
        this.dataKey = dataKey;
    }

    public String getPeopleInfoKey() {
        return peopleInfoKey;
    }

    public void setPeopleInfoKey(String peopleInfoKey) {
        this.peopleInfoKey = peopleInfoKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    /**
     * Matching is case-sensitive: "tNm" returns tel, while "TNM" or null returns null.
     */
    public static MemberFieldEnum getMemberFieldEnumByPeopleInfoKey(String key) {
        if (key != null) {
            for (MemberFieldEnum em : MemberFieldEnum.values()) {
                if (em.getPeopleInfoKey().equals(key)) {
                    return em;
                }
            }
        }
        return null;
    }

    /**
     * For example, "memberMobile" returns tel; an unknown key returns null.
     */
    public static MemberFieldEnum getMemberFieldEnumByFieldKey(String key) {
        if (key != null) {
            for (MemberFieldEnum em : MemberFieldEnum.values()) {
                if (em.getFieldKey().equals(key)) {
                    return em;
                }
            }
        }
        return null;
    }
}
