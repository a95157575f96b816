/*
 * Integer result codes sent back to the client, grouped by thousands block. The -1xxx codes ask
 * the client to return to a list, and -1001 to -1017 are each used once. The -2xxx block holds two
 * login "kicked out" codes (-2001, -2002) and then rollback codes from -2003. The -3xxx block
 * holds prompt codes. Every value is negative and distinct, so one int identifies one case.
 */
package com.rentedex.apps.m1.common.vo;

public class MErrorConstants {
	// 返回列表跳转(提示信息前端返回客户端)
	public static final int C_iCommon_Redirect2List_NoAccess = -1001;
	/**
	 * The -1001 to -1009 run covers no access, missing, deleted, revoked, rolled back, terminated
	 * and processed data, and two archive cases.
	 */
	public static final int C_iCommon_Redirect2List_Nothingness = -1002;
	public static final int C_iCommon_Redirect2List_Deleted = -1003;
	public static final int C_iCommon_Redirect2List_Repeal = -1004;
	public static final int C_iCommon_Redirect2List_RollBack = -1005;
	public static final int C_iCommon_Redirect2List_Termiate = -1006;
	public static final int C_iCommon_Redirect2List_Processed = -1007;
    public static final int C_iArchive_Redirect2List_Inexistence = -1008;
    public static final int C_iArchive_Redirect2List_BorrowDate = -1009;

    // 返回列表跳转提示
    public static final int C_iCommon_Redirect2List_Archived = -1010; // 已归档
    public static final int C_iCommon_Redirect2List_Unpublish = -1011; // 已撤销
    public static final int C_iCommon_Redirect2List_NotUse = -1012; // 暂未启用
    public static final int C_iCommon_Redirect2List_Exception = -1013; // 授权出错
    public static final int C_iCommon_Redirect2List_NoData = -1014; // 数据不存在
    public static final int C_iCommon_Redirect2List_OtherData = -1015; // 数据存在
    
    public static final int C_iCommon_Redirect2List_Strive = -1016; // 协同暂存待办在列表跳转
    public static final int C_iCommon_Redirect2List_tackback = -1017; // 协同暂存待办在列表跳转

	//login 被踢_直接退出
	public static final int C_iLogin__KickedOffline = -2001;
	/**
	 * -2002 ends the login group; the rollback codes continue straight on from -2003 in the same
	 * thousand, so the block alone does not tell login codes from rollback codes.
	 */
	public static final int C_iLogin__KickByOthers = -2002;
	
	//退回
	public static final int C_iCommon_RollBack_NoAccess = -2003;
	/**
	 * These mirror the -1001 to -1007 list cases one for one (-1002 and -2004, for example), plus
	 * archived and exception.
	 */
	public static final int C_iCommon_RollBack_Nothingness = -2004;
	public static final int C_iCommon_RollBack_Deleted = -2005;
	public static final int C_iCommon_RollBack_Repeal = -2006;
	public static final int C_iCommon_RollBack_RollBack = -2007;
	public static final int C_iCommon_RollBack_Termiate = -2008;
	public static final int C_iCommon_RollBack_Processed = -2009;
	public static final int C_iCommon_RollBack_Archived = -2010;
	public static final int C_iCommon_RollBack_Exception = -2011;

    // 提示信息前端返回客户端
    public static final int C_iLogin_Tip_Invalid = -3001; // 无效的IMEI
    /**
     * The login prompts take -3001 to -3007 and -3010; -3008 and -3009 in between are
     * collaboration send and save prompts, so numeric order differs from group order.
     */
    public static final int C_iLogin_Tip_Exception = -3002; // 授权出错（当前IMEI授权验证非法）
    public static final int C_iLogin_Tip_Unauthorized = -3003; // 未经授权的用户
    public static final int C_iLogin_Tip_Forbidden = -3004; // 未经授权的禁止使用
    public static final int C_iLogin_Tip_BindByOthers = -3005; // 该手机设备已绑定其他用户
    public static final int C_iLogin_Tip_RepeatApply = -3006; // 用户已申请或已使用
    public static final int C_iLogin_Tip_UserFull = -3007; // 用户数已达上限
    /**
     * -3010 is listed here with the login prompts but follows -3008 and -3009 numerically.
     */
    public static final int C_iLogin_Tip_NeedBind = -3010; // 用户未绑定手机设备
    /**
     * Raised when starting or saving a collaboration item, not at login, despite sharing the -3xxx
     * block.
     */
    public static final int C_iCommon_Tip_SendException = -3008; // 协同发起异常
    public static final int C_iCommon_Tip_SaveException = -3009; // 协同暂存异常

}
