/*
 * Groups the inquiry module's shared codes: data flags, censor states, permission types, manager
 * kinds, affair flags, states and sub-states, and etag names. Codes of different groups reuse the
 * same numbers, so a value means something only within its own group. Some codes are boxed Integer
 * and others are primitive int, so compare the boxed ones with equals.
 */
package com.rentedex.apps.inquiry.constants;

public class InquiryConstants {

  /** 数据Flag -正常 */
  public static final Integer FLAG_NORMAL = 0;
  /** 数据Flag-删除 */
  public static final Integer FLAG_DELETE = 1;
  /** 数据Flag-禁用 */
  public static final Integer FLAG_DISABLE = 2;
  /** 表单数据未审核 */
  public static final Integer CENSOR_NO_PASS = 0;
  /** 表单数据已审核 */
  public static final Integer CENSOR_PASS = 1;

  /** 权限类型-整个模块 */
  public static final int AUTHTYPE_ALL = 0;
  /** 权限类型-表单 */
  public static final int AUTHTYPE_DESIGN = 1;
  /** 权限分类管理员 -分类管理员所在部门等于分类的创建单位，并且可以设置权限和增加编辑分类 */
  public static final int INQUIRY_MANAGER_DESC_ADMIN = 0;
  /** 权限分类管理员-分类管理员可以对分类下的调查进行维护。 */
  public static final int INQUIRY_MANAGER_DESC_AUDIT = 1;
  /** 权限 -既不是单位管理员也不是分类管理员 */
  public static final int INQUIRY_NO_AUDIT = 4;

  /** 调查AFFAIR中的标识：正常 */
  public static final Integer AFFAIR_FLAG_NORMAL = 0;
  /** 调查中AFFAIR中的标识：删除 */
  public static final Integer AFFAIR_FLAG_DELETE = 1;
  /** 调查AFFAIR中的标识：归档 */
  public static final Integer AFFAIR_FLAG_PIGEONHOLE = 2;
  /** 调查AFFAIR中的主状态：待办 */
  public static final Integer AFFAIR_STATE_PENDING = 3;
  /** 调查AFFAIR中的主状态：已办 */
  public static final Integer AFFAIR_STATE_DONE = 4;
  /** 调查AFFAIR中的子状态：未读 */
  public static final Integer AFFAIR_SUBSTATE_UNREAD = 0;
  /** 调查AFFAIR中的子状态：已读 */
  public static final Integer AFFAIR_SUBSTATE_READ = 1;

  // etagName
  public static final String ETAG_INQUIRY_TYPE = "INQUIRY_TYPE";// 调查分类
  /**
   * Each etag string is spelled exactly like its constant's name.
   */
  public static final String ETAG_INQUIRY_USER = "INQUIRY_USER";// 调查用户
  public static final String ETAG_INQUIRY_ACCOUNT = "INQUIRY_ACCOUNT";// 调查单位
}
