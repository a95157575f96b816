/*
 * Holds shared string keys and values for organization request parameters, plus integer codes
 * named for offline add, update and delete handling.
 */
package com.rentedex.apps.m1.organization.parameters;

public class MOrganizationKeyConstants {
    public static final String orgEntityType="orgEntityType";
    public static final  String dateHandleType="dateHandleType";
    public static final String accountID="accountID";
    /**
     * These two are values grouped under the dateHandleType key by their name prefix, and the
     * orgEntityType values below follow the same pattern.
     */
    public static final String dateHandleType_update="update";
    public static final String dateHandleType_firstLoading="firstLoading";
    public static final String orgEntityType_Member="member";
    public static final String orgEntityType_organization="organization";
    public static final String orgEntityType_Account="Account";
    public static final String offlineUpdate_version="version";
    public static final String offlinePage="page";

    public static final int MOfflineOrgHandleType_Add = 1;
    public static final int MOfflineOrgHandleType_Update = 2;
    public static final int MOfflineOrgHandleType_Delete = 3;

}
