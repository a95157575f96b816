/*
 * Shared constants for the voucher plugin. They cover the integer codes for voucher parts (head 1,
 * debit 2, credit 3, reversal 4, quantity assist item 7), string keys for field names and enum
 * lookups, and i18n resource keys. The Integer constants are boxed, so comparing one with an int
 * unboxes it.
 */
package com.rentedex.apps.voucher.constants;

public class VoucherConstants {
	
	/**
	 * 凭证绑定类形的key
	 */
	public static final String VOUCHER_BINDTYPE = "voucher_type";

	/**
	 * 凭证表头
	 */
	public static final Integer	VOUCHER_HEAD = 1;
	/**
	 * 凭证借方*/
	public static final Integer	VOUCHER_DEBIT	=	2;
	/**
	 * 凭证贷方*/
	public static final Integer VOUCHER_CREDIT =	3;
	/**
	 * 凭证冲销*/
	public static final Integer VOUCHER_REVERSAL = 4;
	/**
	 * 凭证台帐辅助核算的核算项目为数量
	 */
	public static final Integer VOUCHER_ASSIST_NUMBER=7;
	
	/**
	 * 手工单据主字段、子表标识字段
	 */
	public static final String VOUCHER_NO_FIELD = "voucherno";
	
	/**
	 * 取值逻辑为项目核算
	 */
	public static final String VOUCHER_ITEM_ID = "项目核算";
	
	/**
	 * 取值逻辑为个人往来
	 */
	public static final String VOUCHER_PERSON_ID = "个人往来";
	
	/**
	 * 密码占位字符串
	 */
	public static final String VOUCHER_PASSWORD = "~`@%^*#?";

	/**
	 * 集成平台 单据CTP枚举分类项
	 */
	public static final String CTPENUMITEM_TYPE = "enum_item";
	
	/**
	 * 枚举类型常量
	 */
	public static final String CTPENUM_TYPE="enum";
	
	/**
	 * 枚举entity查询条件，枚举名称属性
	 */
	public static final String SEARCH_ENUMNAME = "enumName";
	
	/**
	 * 枚举对象下，枚举分类项名称
	 */
	public static final String SEARCH_ENUMVALUENAME = "enumValueName";

	/**
	 * Kept as written; no code here reads it.
	 */
	public static final String VOUCHER_ARCHIVES = "******";
	
	/**
	 * 根节点标识
	 */
	public static final String ROOT_PK="root";
	
	/**
	 * Display text for the node whose key is ROOT_PK.
	 */
	public static final String ROOT_NAME="公司目录";
	public static final String	SUBJECT_RESOUCE	=	"voucher.subject.mapper";		//会计科目国际化配置文件
	
	public static final String	DEPT_RESOUCE	=	"voucher.dept.mapper";						//会计部门国际化配置文件
	
	public static final String	MEMBER_RESOUCE	=	"voucher.member.mapper";				//人员档案国际化配置文件
	
	/**
	 * Resource keys like these are resolved to text through ResourceUtil.getString.
	 */
	public static final String  VOUCHER_DELETEDEPT   = "voucher.plugin.cfg.deptmapper.deleteDept";  // 已删除部门国际化配置文件
	
	/**
	 * DocumnentationMapperController appends this resolved text to the names of disabled forms.
	 */
	public static final String  VOUCHER_DISABLEDEPT  = "voucher.plugin.cfg.deptmapper.disableDept";  // 已停用部门国际化配置文件
}
