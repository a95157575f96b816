package com.rentedex.apps.ntp.vo;

import com.rentedex.ctp.organization.webmodel.WebV3xOrgMember;

/**
 * 人员绑定页面中的一个人员：部门、职务级别、岗位、单位名称和已绑定的 NC 登录名。
 */
public class WebOrgMember extends WebV3xOrgMember {
}
