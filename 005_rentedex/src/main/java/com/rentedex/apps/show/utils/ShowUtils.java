/*
 * Helpers for the show module: null and status checks, classification of the "from" keys that say
 * where a request came from, image URL building, validation of showbar edits and scopes, factories
 * for the default showbars and permission records given to an account, scheduling of the
 * push-message Quartz job, and mapping of data for the M3 home section. Most methods are static
 * and stateless. The exception is the ShowManager bean, which is cached in a static field the
 * first time getShowManager is called, and only getThreeList uses it.
 */
package com.rentedex.apps.show.utils;

import com.rentedex.apps.common.image.ImageConstants.ImageSize;
import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.ShowConstants.CreateFrom;
import com.rentedex.apps.show.ShowConstants.DefaultShowbar;
import com.rentedex.apps.show.ShowConstants.ShowauthScope;
import com.rentedex.apps.show.ShowConstants.ShowauthType;
import com.rentedex.apps.show.ShowConstants.ShowbarAuthScope;
import com.rentedex.apps.show.ShowConstants.ShowbarListEnum;
import com.rentedex.apps.show.ShowConstants.Status;
import com.rentedex.apps.show.ShowConstants.WhereFromEnum;
import com.rentedex.apps.show.manager.ShowManager;
import com.rentedex.apps.show.po.ShowauthInfo;
import com.rentedex.apps.show.po.ShowbarAuth;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.apps.show.vo.ShowpostVO4M3;
import com.rentedex.apps.taskmanage.util.ProductEditionUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants.ORGENT_TYPE;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete.OPEN_TYPE;
import com.rentedex.ctp.portal.section.templete.MNewestShowTemplete;
import com.rentedex.ctp.portal.section.templete.PictureTitleAndBriefTemplete.PictureData;
import com.rentedex.ctp.portal.section.templete.PortalPicture;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * 大秀工具类，放一些常用的通用工具方法
 */
public class ShowUtils {

	/**
	 * Shared logger. Scheduling failures and getThreeList failures are written here instead of
	 * being passed to the caller.
	 */
	private final static Log LOG = CtpLogFactory.getLog(ShowUtils.class);
	
	/**
	 * MessageFormat pattern for an image URL. Slot {0} takes the image id and slot {1} takes the
	 * ImageSize name.
	 */
	private final static String IMAGE_URL_FORMAT = "commonimage.do?method=showImage&id={0}&size={1}&handler=show";
	/**
	 * Same pattern as IMAGE_URL_FORMAT with width {2} and height {3} added, used only for
	 * ImageSize.custom.
	 */
	private final static String CUSTOM_IMAGE_URL_FORMAT = "commonimage.do?method=showImage&id={0}&size={1}&w={2}&h={3}&handler=show";
	
	private static ShowManager showManager;
	
	/**
	 * Looks up the "showManager" bean from AppContext on the first call and reuses the cached
	 * instance on later calls.
	 */
	private static ShowManager getShowManager(){
		if (showManager == null) {
			showManager = (ShowManager)AppContext.getBean("showManager");
		}
		return showManager;
	}
	
	/**
	 * A post counts as normal whenever it is non-null. Its fields are not inspected.
	 */
	public static boolean isNomal(ShowpostInfo showpostInfo) {
		if (showpostInfo != null) {
			return true;
		}
		return false;
	}
	
	public static boolean isNomal(ShowbarInfo showbarInfo) {
		// A showbar counts as normal only when its status ordinal matches Normal or SystemDefault.
		// The defaults built by initShow use SystemDefault, so they pass this check.
		if (showbarInfo != null && (showbarInfo.getStatus().equals(Status.Normal.ordinal()) || showbarInfo.getStatus().equals(Status.SystemDefault.ordinal()))) {
			return true;
		}
		return false;
	}
	
	public static boolean isFromComment(String from) {
		// The key constant is the receiver of equals, so a null "from" returns false instead of
		// throwing.
		if (WhereFromEnum.showcommentAt.getKey().equals(from)
         || WhereFromEnum.messageReply.getKey().equals(from) ) {
			return true;
		}
		return false;
	}
	
	public static boolean isFromPT(String from) {
		// True for the set-top and praise message keys.
		if (WhereFromEnum.messageSettop.getKey().equals(from) || WhereFromEnum.messagePraise.getKey().equals(from)){
			return true;
		}
		return false;
	}
	
	public static boolean isFromShowpost(String from) {
		// Matches six keys, and these cover every key accepted by isFromComment, isFromPT,
		// isFromAt and isFromTansfer, so any of those returning true means this one returns true.
		if (WhereFromEnum.messageSettop.getKey().equals(from) || WhereFromEnum.showpostAt.getKey().equals(from)
            || WhereFromEnum.showcommentAt.getKey().equals(from) || WhereFromEnum.messageReply.getKey().equals(from)
            || WhereFromEnum.showpsotTransfer.getKey().equals(from)
            || WhereFromEnum.messagePraise.getKey().equals(from)) {
			return true;
		}
		return false;
	}
	
	public static boolean isFromAt(String from) {
		// True for an @mention made in either a post or a comment.
		if (WhereFromEnum.showpostAt.getKey().equals(from)
                || WhereFromEnum.showcommentAt.getKey().equals(from) ) {
			return true;
		}
		return false;
	}
	
	public static boolean isFromTansfer(String from) {
		if (WhereFromEnum.showpsotTransfer.getKey().equals(from)) {
			return true;
		}
		return false;
	}
	
	public static boolean hasShowResourceCode(){
		// Asks AppContext whether the current context holds the resource code "F05_show".
		return AppContext.hasResourceCode("F05_show");
	}
	/**
	 * 判断showbarId是否在showbarList里面
	 * @param showbarList
	 * @param showbarId
	 * @return
	 */
	public static boolean checkInShowbarList(List<ShowbarInfo> showbarList,Long showbarId){
		boolean ret=false;
		// Compares ids with Long.equals, so a null showbarId matches nothing and the method
		// returns false. The list itself must not be null.
		for(ShowbarInfo showbarInfo:showbarList){
			if(showbarInfo.getId().equals(showbarId)){
			    ret=true;
			    break;
			}
		}
		return ret;
	}
	
	
  /**
   * 获取搜索类型
   */
	public static ShowbarListEnum getSearchType(String typeName) {
		// Newest is the result for a null, empty or unknown typeName.
		ShowbarListEnum currentShowbarListEnum = ShowbarListEnum.Newest;
        ShowbarListEnum[] typeArray = ShowbarListEnum.values();
		if (Strings.isNotEmpty(typeName)) {
			for (ShowbarListEnum showbarListEnum : typeArray) {
				// The match is case-sensitive against the enum constant name. For example,
				// "newest" would fall back to the default rather than match Newest.
				if (showbarListEnum.name().equals(typeName)) {
					currentShowbarListEnum = showbarListEnum;
				}
			}
			
		}
		return currentShowbarListEnum;
	}
	
  /**
   * 获取图片链接
   */
	public static String getImageUrl(Long imageId, ImageSize imageSize, String ... args) throws BusinessException {
		// The id and size are turned into Strings before formatting, so MessageFormat does not
		// apply locale grouping to the number. For example, 1234567 stays "1234567" and does not
		// become "1,234,567".
		String simageId = imageId.toString();
		String simageSize = "";
		if (imageSize == null) {
			// A null size is written into the URL as "auto".
			simageSize = ImageSize.auto.name();
		}
		else {
			simageSize = imageSize.name();
		}
		
		String imageUrl = "";
		// A custom size needs exactly two extra arguments, width then height. For example,
		// getImageUrl(42L, custom, "290", "160") gives
		// "commonimage.do?method=showImage&id=42&size=custom&w=290&h=160&handler=show". Any other
		// argument count throws BusinessException.
		if (ImageSize.custom.equals(imageSize)) {
			if (args == null || args.length != 2) {
				throw new BusinessException(ResourceUtil.getString("show.message.exception.customCover"));
			}
			String w = args[0];
			String h = args[1];
			imageUrl = MessageFormat.format(CUSTOM_IMAGE_URL_FORMAT, simageId, simageSize, w, h);
		}
		else {
			imageUrl = MessageFormat.format(IMAGE_URL_FORMAT, simageId, simageSize);
		}
		return imageUrl;
	}
	
  /**
   * 返回系统的默认圈子
   */
	public static List<ShowbarInfo> buildDefaultShow(V3xOrgAccount account, V3xOrgMember mem, Date createDate) {
		List<ShowbarInfo> showbars = new ArrayList<ShowbarInfo>();
		// The current product edition decides the set of defaults: the G6 edition gets six
		// GOV_SHOW showbars and every other edition gets five SHOW showbars.
		int productId =ProductEditionEnum.getCurrentProductEditionEnum().getKey();
		if (ProductEditionUtil.isG6Verson(String.valueOf(productId))) {
			showbars.add(initShow(account.getId(), mem.getId(), createDate, DefaultShowbar.GOV_SHOW1));
			showbars.add(initShow(account.getId(), mem.getId(), createDate, DefaultShowbar.GOV_SHOW2));
			showbars.add(initShow(account.getId(), mem.getId(), createDate, DefaultShowbar.GOV_SHOW3));
			showbars.add(initShow(account.getId(), mem.getId(), createDate, DefaultShowbar.GOV_SHOW4));
			showbars.add(initShow(account.getId(), mem.getId(), createDate, DefaultShowbar.GOV_SHOW5));
			showbars.add(initShow(account.getId(), mem.getId(), createDate, DefaultShowbar.GOV_SHOW6));
		}
		else {
			showbars.add(initShow(account.getId(), mem.getId(), createDate, DefaultShowbar.SHOW1));
			showbars.add(initShow(account.getId(), mem.getId(), createDate, DefaultShowbar.SHOW2));
			showbars.add(initShow(account.getId(), mem.getId(), createDate, DefaultShowbar.SHOW3));
			showbars.add(initShow(account.getId(), mem.getId(), createDate, DefaultShowbar.SHOW4));
			showbars.add(initShow(account.getId(), mem.getId(), createDate, DefaultShowbar.SHOW5));
		}
		return showbars;
	}
	
  /**
   * 返回系统默认的圈权限
   */
	public static List<ShowauthInfo> buildDefaultShowauth(V3xOrgAccount account, V3xOrgMember mem, Date createDate) {
		List<ShowauthInfo> auths = new ArrayList<ShowauthInfo>();
		// Builds one record that grants the CreateShowbar right to the All scope within the
		// account, with the given member and date recorded as its creator and creation time.
		ShowauthInfo auth = new ShowauthInfo();
		auth.setIdIfNew();
		auth.setAccountId(account.getId());
		auth.setAuthType(ShowauthType.CreateShowbar.ordinal());
		auth.setCreateTime(createDate);
		auth.setCreateUser(mem.getId());
		auth.setScope(ShowauthScope.All.ordinal());
		auths.add(auth);
		
		return auths;
	}
	
	/**
	 * Builds the default read scope of a new showbar. The scope is All_extend_externalStaff, and
	 * the org entity is the account itself, typed as Account.
	 */
	public static ShowbarAuth buildDefaultShowAuth(Long showbarId, V3xOrgAccount account) {
		ShowbarAuth showbarAuth = new ShowbarAuth();
		showbarAuth.setIdIfNew();
		showbarAuth.setShowbarId(showbarId);
		showbarAuth.setScope(ShowbarAuthScope.All_extend_externalStaff.ordinal());
	    showbarAuth.setOrgentId(account.getId());
		showbarAuth.setOrgentType(ORGENT_TYPE.Account.ordinal());
		showbarAuth.setAccountId(account.getId());
		return showbarAuth;
	}
	
	/**
	 * Builds one default showbar. Its counters start at zero, its address and summary are empty
	 * strings, and it is marked as created from PC. Its name, cover picture and order number come
	 * from the DefaultShowbar constant, and its status is SystemDefault.
	 */
	private static ShowbarInfo initShow(Long accountId, Long memId, Date createDate, DefaultShowbar defaultEnum) {
		ShowbarInfo showbarInfo = new ShowbarInfo();
		showbarInfo.setIdIfNew();
		showbarInfo.setImgNum(0);
		showbarInfo.setLikeNum(0);
		showbarInfo.setCommentNum(0);
		showbarInfo.setViewNum(0);
		showbarInfo.setAccountId(accountId);
		showbarInfo.setCoverPicture(defaultEnum.getCoverPicId());
		showbarInfo.setCreateUserId(memId);
		showbarInfo.setShowbarName(defaultEnum.getShowbarName());
		showbarInfo.setOrderNum(defaultEnum.getOrderNum());
		showbarInfo.setAddress("");
		showbarInfo.setSummary("");
		showbarInfo.setCreateFrom(CreateFrom.PC.ordinal());
		showbarInfo.setStatus(Status.SystemDefault.ordinal() );
		showbarInfo.setCreateTime(createDate);
		return showbarInfo;
	}
	
  /**
   * 校验圈编辑的信息
   */
	public static boolean checkShowbarInfo(ShowbarInfo info) {
		// Rules checked here: the name is required and must be 1 to 30 characters, the summary may
		// be at most 300 characters, and the address at most 30. Once a rule fails, the later
		// checks are skipped through the success flag.
		boolean success = true;
		if (info.getShowbarName() == null) {
			success = false;
		}
		
		// This runs only after the null check has passed, because success is tested first and
		// length() is never called on a null name.
		if (success && (info.getShowbarName().length() > 30 || info.getShowbarName().length() == 0)) {
			success = false;
		}
		
		if (success && info.getSummary() != null && info.getSummary().length() > 300) {
			success = false;
		}
		
		if (success && info.getAddress() != null && info.getAddress().length() > 30) {
			success = false;
		}
		
		// An end date requires a start date, and the start date must not be after the end date.
		// Equal dates pass, and a start date with no end date also passes.
		if (success && info.getEndDate() != null) {
			if (info.getStartDate() == null) {
				success = false;
			}
			else if (info.getStartDate().after(info.getEndDate())) {
				success = false;
			}
		}
		
		return success;
	}
	
  /**
   * 判断圈的读写发布权限信息是否满足
   */
	public static boolean checkShowbarAuth(String scocp, String authString) {
		boolean success = false;
		// The Part scope is valid only with a non-blank authString. For example, "  " fails
		// because trim leaves it empty.
		if (ShowbarAuthScope.Part.name().equals(scocp)) {
			if (authString != null && authString.trim().length() > 0) {
				success = true;
			}
		}
		else if (ShowbarAuthScope.All_extend_externalStaff.name().equals(scocp)
              || ShowbarAuthScope.All_group.name().equals(scocp)
              || ShowbarAuthScope.All.name().equals(scocp)) {
			success = true;
		}
		
		return success;
	}

  /**
   * 初始化定时任务
   */
	public static void initPushMessageTimer(){
        // dates[0] and dates[1] are the start and end of the current push window from getPushTime.
        Date[] dates = getPushTime();
        Map<String,String> parameters = new HashMap<String,String>();
        // The end time is formatted with underscores so it can be used as part of a job name.
        String endDate = DateUtil.format(dates[1], "yyyy_MM_dd_HH_mm_ss");
        parameters.put("startDate", DateUtil.format(dates[0],"yyyy-MM-dd HH:mm:ss"));
        parameters.put("endDate", DateUtil.format(dates[1],"yyyy-MM-dd HH:mm:ss"));
        try {
            // The job name is ShowPushMessageTimer_ followed by the window end in
            // yyyy_MM_dd_HH_mm_ss form. Every call made within the same window therefore produces
            // the same name, and the hasQuartzJob check stops the job from being scheduled more
            // than once.
            String jobName = "ShowPushMessageTimer_"+endDate;
            if(!QuartzHolder.hasQuartzJob(jobName)){
            	// The job fires at the window end and runs "showoperatTask" with the window bounds
            	// passed as parameters in yyyy-MM-dd HH:mm:ss form.
            	QuartzHolder.newQuartzJob(jobName, dates[1], "showoperatTask", parameters);
                LOG.info("开启定时任务  ："+jobName);
            } 
            
        } catch (Exception e) {
        	LOG.error("大秀设置定时器失败",e);
        }
    }
	
	/**
	 * 推送时间段：12点至17点，或17点至次日12点
	 */
	private static Date[] getPushTime(){
		Date startDate = null;
		Date endDate = null;
		
		// Before noon, the window runs from 17:00 yesterday to 12:00 today. From 12:00 to 16:59 it
		// runs from 12:00 to 17:00 today. From 17:00 onward it runs from 17:00 today to 12:00
		// tomorrow. For example, a call at 09:30 gets yesterday 17:00 through today 12:00.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour >= 12 && hour < 17) {
			Calendar start = Calendar.getInstance();
			start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 12, 0, 0);
			startDate = start.getTime();
			
			Calendar end = Calendar.getInstance();
			end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 17, 0, 0);
			endDate = end.getTime();
		}
		else if (hour < 12) {
			Calendar start = Calendar.getInstance();
			start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 17, 0, 0);
			// The time is set to 17:00 first and then moved back one day, so the day before the
			// first of a month is handled by Calendar.
			start.add(Calendar.DATE, -1);
			startDate = start.getTime();
			
			Calendar end = Calendar.getInstance();
			end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 12, 0, 0);
			endDate = end.getTime();
		}
		else if (hour >= 17) {
			Calendar start = Calendar.getInstance();
			start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 17, 0, 0);
			startDate = start.getTime();
			
			Calendar end = Calendar.getInstance();
			end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 12, 0, 0);
			end.add(Calendar.DATE, 1);
			endDate = end.getTime();
		}
	    return new Date[]{startDate,endDate};
	}
		/**
		 * M3 首页获取3板块的数据
		 * @param firstResult
		 * @param maxResult
		 * @return
		 */
		public static BaseSectionTemplete getThreeList(int firstResult, int maxResult){
			MNewestShowTemplete t = new MNewestShowTemplete();
			try {
				List<Map<String, Object>> datas = getShowManager().getThreeList(firstResult, maxResult);
				// An empty or null result returns null instead of an empty template, so callers
				// must handle null.
				if(!CollectionUtils.isNotEmpty(datas)){
					return null;
				}else {
					for(Map<String, Object> d : datas){
						PictureData data = t.addData();
						// The map keys showbarId, showbarName, createTime, commentNum, likeNum,
						// viewNum and imageId must all be present, with the types the casts
						// assume. Otherwise the exception is caught below.
						data.setId(d.get("showbarId").toString());
						data.setSubject((String)d.get("showbarName"));
						data.setCreateDate((String)d.get("createTime"));
						
						data.setCommentNum((Integer)d.get("commentNum"));
						data.setPraiseNum((Integer)d.get("likeNum"));
						data.setViewNum((Integer)d.get("viewNum"));					
						data.setLink("/rentedex/m3/apps/v5/show/html/showbarDetail.html?VJoinOpen=VJoin&id="+d.get("showbarId").toString(), OPEN_TYPE.href);
					    PortalPicture  pic = new PortalPicture();
					    pic.setPicId(d.get("imageId").toString());
					    // The cover is always requested at the custom size of 290 by 160.
					    pic.setPicUrl("/commonimage.do?method=showImage&id="+d.get("imageId").toString()+"&createDate=null&size=custom&w=290&h=160&handler=show");
					    data.setPicture(pic);
					}
					// The "more" link is set only when there is at least one item.
					t.setMoreLink("/rentedex/m3/apps/v5/show/html/showIndex.html"); 
				}
			} catch (Exception e) {
				// On any exception, the error is logged and the template is returned holding
				// whatever items were added before the failure.
				LOG.error("", e);
			}
			return t;
		}
		

		
		/**
		 * The three permission flags are decided by the caller and copied through unchanged. The
		 * author name, avatar and publish time are looked up from the creator id and the create
		 * time.
		 */
		public static ShowpostVO4M3 toVO4M3(ShowpostInfo showpostInfo, boolean hasDeleteAuth, boolean hasSettopAuth, boolean hasTransferAuth) {
			ShowpostVO4M3 vo = new ShowpostVO4M3();
			vo.setId(showpostInfo.getId());
			vo.setShowbarId(showpostInfo.getShowbarId());
			vo.setCreateUserId(showpostInfo.getCreateUserId());
			vo.setCreateUserName(Functions.showMemberName(showpostInfo.getCreateUserId()));
			vo.setCreateUserPicUrl(OrgHelper.getAvatarImageUrl(showpostInfo.getCreateUserId()));
			vo.setContent(showpostInfo.getContent());
			vo.setShowpostPubTime(ShowpostUtils.getPubTimeString(showpostInfo.getCreateTime()));
			vo.setShowpostPubAddress(showpostInfo.getPublishLocation());
			// A post counts as pinned whenever its settopTime differs from
			// ShowConstants.DEFAULT_TIME.
			vo.setSetTop(!ShowConstants.DEFAULT_TIME.equals(showpostInfo.getSettopTime()));
			vo.setCanDelete(hasDeleteAuth);
			vo.setCanSetTop(hasSettopAuth);
			vo.setCanTransfer(hasTransferAuth);
			return vo;
		}
	
}
