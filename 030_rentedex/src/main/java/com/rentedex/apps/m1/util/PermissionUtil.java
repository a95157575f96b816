/*
 * Holds string constants that name permissions, plus one comma-separated string of operation
 * names.
 */
package com.rentedex.apps.m1.util;

public class PermissionUtil {
	public static final String Permission_JointlyIssued = "JointlyIssued";
	public static final String Permission_FaDistribute = "FaDistribute"; // 发文分发
	public static final String Permission_ReSign = "ReSign"; // 重请会签
	public static final String Permission_TurnRecEdoc = "TurnRecEdoc"; // 转收文
	public static final String Permission_ContentSign = "ContentSign";
	public static final String Permission_Distribute = "Distribute"; // 收文分发权限
	/**
	 * This is a single string, not an array. Splitting it on commas gives fifteen entries, with
	 * Opinion appearing twice.
	 */
	public static final String Operating_Strategy = "Return,Terminate,Edit,Infom,AddNode,ContinueSubmit,Comment,CommonPhrase,Opinion,Attitude,UploadAttachment,Cancel,Opinion,MustOpinionText,JointSign"; // 操作策略
}
