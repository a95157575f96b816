/*
 * Collects the constants and enums shared across the show module: upload size limits, list and
 * page sizes, a sentinel date, and enums for authority scopes, image kinds, list types, log ids,
 * page entry keys and default showbars. Several enums carry a data value, such as a resource key,
 * a log id or an entry key, and offer static lookups that return null instead of throwing when
 * nothing matches. ShowbarCarouselBO compares settop times against DEFAULT_TIME, and
 * ShowoperatNumBO switches over ShowoperatEnum.
 */
package com.rentedex.apps.show;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;

import java.io.File;
import java.util.Date;

/**
 * Show信息发布模块，表示相关常量
 */
public class ShowConstants {

	/**
	 * The last factor is a long literal, so the product is a long: 450 * 1024 * 1024 = 471,859,200
	 * bytes.
	 */
	public static final Long MAX_UPLOAD_SIZE = 450 * 1024 * 1024L;//450M

	/**
	 * Evaluates to 10 * 1024 * 1024 = 10,485,760 bytes, as a long.
	 */
	public static final Long MAX_SINGLE_UPLOAD_SIZE = 10 * 1024 * 1024L;//10M

	public static final Integer BASE_SHOWPOST_SIZE= 5;

	public static final Integer SHOWPOST_SETTOP_NUM= 3;
	
	/**
	 * Sentinel date parsed from the epoch-start string; ShowbarCarouselBO treats a settop time
	 * equal to it as not set top.
	 */
	public static final Date DEFAULT_TIME = DateUtil.toDate("1970-01-01 00:00:00");
	
	/**
	 * Order number used by every DefaultShowbar constant except the first of each group.
	 */
	public static final Integer DEFAULT_ORDER_NUM = 0;
	
	public enum ShowbarAuthScope {
		All,
		All_extend_externalStaff,
		Part,
		All_group,
		Create_Member,
	}
	
	public enum ShowauthScope{
		All("show.showauth.scope.all"),
		All_extend_externalStaff("show.showauth.scope.allextendexternalstaff"),
		Part("show.showauth.scope.part"),
		All_group("");
		
		/**
		 * Holds a resource key, not the constant name; get(String) matches on name() instead.
		 */
		private String name ;
		private ShowauthScope(String name ){
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
	
		/**
		 * Enum constants are single shared instances, so this changes the value seen by every user
		 * of the constant.
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Matches on ordinal, so the order of the constants is part of the mapping: 2 gives Part,
		 * 3 gives All_group, and any value outside 0 to 3 gives null.
		 */
		public static ShowauthScope get(int scope) {
			ShowauthScope[] scopes = values();
			for(ShowauthScope showauthScope :scopes){
				if(scope == showauthScope.ordinal()){
					return showauthScope ;
				}
			}
			return null;
		}

		/**
		 * Compares against the constant name, so "Part" gives Part while the key
		 * "show.showauth.scope.part" gives null; a null argument also gives null.
		 */
		public static ShowauthScope get(String scope) {
			ShowauthScope[] scopes = values();
			for(ShowauthScope showauthScope :scopes){
				if(showauthScope.name().equals(scope)){
					return showauthScope ;
				}
			}
			return null;
		}
	}

	public enum ShowauthType{
		CreateShowbar("show.showauth.authtype.createshowbar"),
		SettingShowbar("");
		
		private String name ;
		private ShowauthType(String name ){
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
	
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Uses the value directly as an array index: 0 gives CreateShowbar, 1 gives
		 * SettingShowbar, and 2 or more gives null. Only the upper bound is checked, so callers
		 * must pass a non-negative value.
		 */
		public static ShowauthType get(int authType) {
			ShowauthType[] typs = values();
			if(typs.length > authType){
				return typs[authType];
			}
			return null;
		}
	}
	
	public enum ShowImageType{
		Constant_Conver,
		Conver,
		Post, //图文中
		Temp,
		Coustom_Conver,//自定义上传的封面
		Default_Show_Conver;//系统默认的封面
	}
	
	public enum CreateFrom{
		PC,
		M1,
		Weixin,//微信
		M3;
	}
	
	public enum Status{
		Deleted,
		Normal,
		SystemDefault,
		SystemDefaultDeleted;
	}

	public enum ShowBarAuth{
		View, 					//查看
		Edit, 					//编辑--管理秀
		Add, 					//管理秀--添加
		Delete, 				//管理秀--删除
		SetTop,      			//置顶秀
		Showpost_Add,			//发布
		ShowPost_Delete,		//删除图文
		ShowPost_Edit,			//编辑图文
		ShowPost_Viw,			//查看图文
		ShowPost_SetTop,		//置顶图文
		ShowComment_Add,		//评论添加
		ShowComment_Delete,		//评论删除
	}
	
	public enum ShowbarListEnum{
		/**
		 * 秀列表的列表类型
		 */
		Newest,  	//最新秀
		Hottest,	//热门秀
		MyJoined,	//我参与的秀
		MyCreated,	//我创建的秀
		SetTop, 		//置顶
		
		CreateNewest,
		NewHot;
	}
	
	public enum ShowbarAppLogEnum{
		/**
		 * ShowbarApp日志
		 */
		Show_Bar_new(586), //新建秀
		Show_Bar_edit(587), //编辑秀
		Show_Bar_delete(588), //删除秀
		Show_Bar_Circle_new(589),
		Show_Bar_Circle_delete(596),
		Show_Bar_Circle_transfer(597),
		Show_Auth_change(598),
		Show_Bar_Hand_Over(599),
		;
		ShowbarAppLogEnum(int logId){
			this.logId = logId;
		}
		
		private int logId ;

		public int getLogId() {
			return logId;
		}
	}
	public enum WhereFromEnum{
		/**
		 * ShowbarApp的页面入口
		 */
		homePage("homePage"),
		message("message"),
		create("create"),
		hotlist("hotlist"),
		messageSettop("messageSettop"),
		messageReply("messageReply"),
		messagePraise("messagePraise"),
		imageViewer("imageViewer"),
		showpostAt("showpostAt"),
		showcommentAt("showcommentAt"),
		showpsotTransfer("showpsotTransfer"),
		showbarHandover("showbarHandover");
		
		private String key;
		private WhereFromEnum(String key){
			this.key = key;
		}
		public String getKey(){
			return this.key;
		}

		/**
		 * Linear search on the key, which equals the constant name for every constant; an unknown
		 * or null key gives null.
		 */
		public static WhereFromEnum getWhereFromEnumByKey(String key){
			for(WhereFromEnum t:WhereFromEnum.values()){
				if(t.getKey().equals(key)){
					return t;
				}
			}
			return null;
		}
	}

	public enum ShowbarResultType{
		Hot,
		Top,
		Newest;
	}
	
	public enum ShowSectionType{
		MyShowSection,//我的秀
		NewestShowSection,//最新
		HotShowSection,//热门
		ShowsSection;
	}
	
	/**
	 * Built once at class initialization from the application folder, joined with the platform
	 * file separator.
	 */
	public static final String SHOWBAR_DEFAULT_COVER_PIC_PATH = SystemEnvironment.getApplicationFolder() + File.separator + "apps_res" + File.separator
			+ "show" + File.separator + "images" + File.separator + "default_image" ;

	public static final String SHOWPOST_CHANGE_ETAG = "SHOWPOST_CHANGE_ETAG";
	/**
	 * Eleven constants in two groups, five general and six government. The first of each group has
	 * order number 1 and the rest use DEFAULT_ORDER_NUM. The resource lookups for showbarName run
	 * once, when the enum is first initialized.
	 */
	public enum DefaultShowbar{
		SHOW1("随意秀",ResourceUtil.getString("show.default.show1"),3860273615415034170L,1),
		SHOW2("员工个人风采show",ResourceUtil.getString("show.default.show2"),-2313702924338770333L,DEFAULT_ORDER_NUM),
		SHOW3("动起来，健康乐活馆",ResourceUtil.getString("show.default.show3"),7498696614584405552L,DEFAULT_ORDER_NUM),
		SHOW4("摄影爱好者联盟",ResourceUtil.getString("show.default.show4"),-7378617585173706080L,DEFAULT_ORDER_NUM),
		SHOW5("团队活动，秀出你的正能量",ResourceUtil.getString("show.default.show5"),966281017460146438L,DEFAULT_ORDER_NUM),

		// 政务
		GOV_SHOW1("支部生活", ResourceUtil.getString("show.default.show1.gov"), 2551689074065951581L,1),
		GOV_SHOW2("学习交流", ResourceUtil.getString("show.default.show2.gov"), -8657521029873710577L,DEFAULT_ORDER_NUM),
		GOV_SHOW3("调研采风", ResourceUtil.getString("show.default.show3.gov"), 453643512050110433L,DEFAULT_ORDER_NUM),
		GOV_SHOW4("图书推荐", ResourceUtil.getString("show.default.show4.gov"), -3441787168910784792L,DEFAULT_ORDER_NUM),
		GOV_SHOW5("多彩生活", ResourceUtil.getString("show.default.show5.gov"), -7565765646056930384L,DEFAULT_ORDER_NUM),
		GOV_SHOW6("观点摘录", ResourceUtil.getString("show.default.show6.gov"), 2146566107277999634L,DEFAULT_ORDER_NUM);
		
		private String note;//秀的简介
		private String showbarName;//默认的秀名称
		private Long coverPicId;
		private Integer orderNum;//秀的排序号
		
		private DefaultShowbar(String note,String showbarName,Long coverPicId,Integer orderNum) {
			this.note =note;
			this.showbarName =showbarName;
			this.coverPicId = coverPicId;
			this.orderNum = orderNum;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public String getShowbarName() {
			return showbarName;
		}

		public void setShowbarName(String showbarName) {
			this.showbarName = showbarName;
		}

		public Long getCoverPicId() {
			return coverPicId;
		}

		public void setCoverPicId(Long coverPicId) {
			this.coverPicId = coverPicId;
		}

		public Integer getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(Integer orderNum) {
			this.orderNum = orderNum;
		}
	}
	
	/**
	 * Each add and sub pair drives one counter in ShowoperatNumBO.addData.
	 */
	public enum ShowoperatEnum{
		addView,
		subView,
		addLike,
		subLike,
		addImg,
		subImg,
		addComment,
		subComment;
	}
}
