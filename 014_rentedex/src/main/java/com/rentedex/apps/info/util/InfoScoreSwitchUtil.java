package com.rentedex.apps.info.util;

/**
 * 信息报送积分 开关设置
 */
public class InfoScoreSwitchUtil 
{
	/** 开启积分累计 */
	public static final String INTO_TOTAL_SCORE = "totalScore";
	/** 开启积分封顶 */
	public static final String INTO_MAX_SCORE = "maxScore";
	/** 开关 分类信息 */
	public static final String INFO_SWITCH_SET_CONFIGCATEGORY = "info_switch_setting";
	/** 配置项目 */
	public static final String INFO_SWITCH_SET_CONFIGITEM = "info_typeScore";
	
}
