/*
 * Holds the string keys for reading person-selection and address-book request parameters. They
 * cover account, department and member selection with the source and scope-check flag, paging
 * through contact data, the last-update time, and the fields of an address-book member being
 * saved. Each constant's value is the key itself. Most names also spell out the expected value
 * type in their middle part, such as string, int or long.
 */
package com.rentedex.apps.m1.common.parameters.chooseperson;

public class MChooseKeyConstant {
	public final static String C_sChoose_AccountID	= "accountID";
	public final static String C_sChoose_DepartmentID	= "departmentID";
	public final static String C_sChoose_MemberID	= "memberID";
	public final static String C_sChoose_From	= "from";
	public final static String C_sChoose_NeedLevelScopeCtrl	= "needLevelScopeCtrl";//是否需要判断权限 boolean类型
	
	
	public final static String C_iGetContactPageData_int_startIndex = "startIndex";
	/**
	 * Shares the value "size" with MCommonKeyConstant.C_sPagination_Size, so both constants read
	 * the same request key.
	 */
	public final static String C_iGetContactPageData_int_size = "size";
	public final static String C_sUpdateContactList_string_lastTime = "lastTime";
	public final static String C_sSaveAddressBookMember_string_name = "name";
	public final static String C_sSaveAddressBookMember_string_mobilePhone = "mobilePhone";
	public final static String C_sSaveAddressBookMember_string_companyPhone = "companyPhone";
	public final static String C_sSaveAddressBookMember_string_familyPhone = "familyPhone";
	public final static String C_sSaveAddressBookMember_string_fax = "fax";
	public final static String C_sSaveAddressBookMember_string_email = "email";
	/**
	 * teamId is the only address-book field key whose name marks a long value; every other
	 * saved-member field is named as a string.
	 */
	public final static String C_lSaveAddressBookMember_long_teamId = "teamId";
	public final static String C_sSaveAddressBookMember_string_address = "address";
	public final static String C_sSaveAddressBookMember_string_companyDept = "companyDept";
	public final static String C_sSaveAddressBookMember_string_postcode = "postcode";
	public final static String C_sSaveAddressBookMember_string_blog = "blog";
	public final static String C_sSaveAddressBookMember_string_companyLevel = "companyLevel";
	public final static String C_sSaveAddressBookMember_string_companyName = "companyName";
	public final static String C_sSaveAddressBookMember_string_qq = "qq";
	public final static String C_sSaveAddressBookMember_string_msn = "msn";
	public final static String C_sSaveAddressBookMember_string_website = "website";
	public final static String C_sSaveAddressBookMember_string_memo = "memo";

}
