/*
 * Spring MVC handlers for the show feature. Each public handler either builds a ModelAndView for a
 * page under the apps/show/ view prefix, or writes JSON straight to the response through rendText
 * and returns null. Page handlers check the user's show resource code first, load the hottest and
 * newest showbar lists, and most of them end with setShowauth, which adds guest and permission
 * flags to the model. JSON handlers read paging values and ids from the request and call the
 * injected managers. For post lists they join reply and praise maps keyed by the collected post
 * ids. The managers are set through the setters at the bottom and must be injected before the
 * handlers that use them run.
 */
package com.rentedex.apps.show.controller;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.bo.ShowbarListParam;
import com.rentedex.apps.show.exceptions.NotAuthorizationException;
import com.rentedex.apps.show.exceptions.NotExistedException;
import com.rentedex.apps.show.exceptions.OutOfMaxSizeException;
import com.rentedex.apps.show.manager.ShowCommentManager;
import com.rentedex.apps.show.manager.ShowImageManager;
import com.rentedex.apps.show.manager.ShowManager;
import com.rentedex.apps.show.manager.ShowPraiseManager;
import com.rentedex.apps.show.manager.ShowauthInfoManager;
import com.rentedex.apps.show.manager.ShowbarAuthManager;
import com.rentedex.apps.show.manager.ShowpostInfoManager;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.apps.show.utils.ShowUtils;
import com.rentedex.apps.show.utils.ShowbarAuthUtils;
import com.rentedex.apps.show.vo.ShowPhotowallVO;
import com.rentedex.apps.show.vo.ShowbarAuthVO;
import com.rentedex.apps.show.vo.ShowbarVO;
import com.rentedex.apps.show.vo.ShowpostVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

public class ShowController extends BaseController {

	/**
	 * Prefix joined to the view names here, so "showIndex" resolves to the view
	 * apps/show/showIndex.
	 */
	private static final String PREFIX = "apps/show/";
	/**
	 * The manager fields are filled by the setter methods at the end of the class and stay null
	 * until then.
	 */
	private ShowImageManager showImageManager;
	private ShowManager showManager;
	private ShowbarAuthManager showbarAuthManager;
	private ShowCommentManager showCommentManager;
	private ShowPraiseManager showPraiseManager;
	private ShowpostInfoManager showpostInfoManager;
	private ShowauthInfoManager showauthInfoManager;
	private UserMessageManager userMessageManager;
	private static final Log logger = CtpLogFactory.getLog(ShowController.class);

	/**
	 * Default entry point; it delegates to showIndex, so both names render the same page.
	 */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		return this.showIndex(request, response);
	}

	public ModelAndView showIndex(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mav = null;
		// Without the show resource code the user gets the noauth view. setShowauth still runs
		// below, so that view also carries the permission flags.
		if (!ShowUtils.hasShowResourceCode()) {
			mav = new ModelAndView(PREFIX + "common/noauth");
			mav.addObject("msg", ResourceUtil.getString("show.common.hasnoauth"));
		} else {
			mav = new ModelAndView(PREFIX + "showIndex");
			// Both lists are built with the same 0 and 5 arguments and differ only in the Hottest
			// or Newest order.
			List<ShowbarInfo> hotList = this.showManager.findShowbarList(new ShowbarListParam(0, 5, ShowConstants.ShowbarListEnum.Hottest));
			List<ShowbarInfo> newList = this.showManager.findShowbarList(new ShowbarListParam(0, 5, ShowConstants.ShowbarListEnum.Newest));
			mav.addObject("hotList", hotList);
			mav.addObject("newList", newList);
		}

		this.setShowauth(mav);
		return mav;
	}

	public ModelAndView myShow(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mav = null;
		// Checks the resource code "F05_show" through AppContext directly, where showIndex goes
		// through ShowUtils. Both lead to the same noauth view and message.
		if (!AppContext.hasResourceCode("F05_show")) {
			mav = new ModelAndView(PREFIX + "common/noauth");
			mav.addObject("msg", ResourceUtil.getString("show.common.hasnoauth"));
		} else {
			mav = new ModelAndView(PREFIX + "myShow");
			// 最热和最新秀吧
			List<ShowbarInfo> hotList = this.showManager.findShowbarList(new ShowbarListParam(0, 5, ShowConstants.ShowbarListEnum.Hottest));
			List<ShowbarInfo> newList = this.showManager.findShowbarList(new ShowbarListParam(0, 5, ShowConstants.ShowbarListEnum.Newest));
			mav.addObject("hotList", hotList);
			mav.addObject("newList", newList);
		}

		this.setShowauth(mav);

		return mav;
	}

	/**
	 * Renders one showbar page. A missing or non-numeric showbarId makes Long.parseLong throw
	 * NumberFormatException before any lookup, unlike the optional parameters read with defaults
	 * below.
	 */
	public ModelAndView showbar(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

		ModelAndView mav = null;
		if (!AppContext.hasResourceCode("F05_show")) {
			mav = new ModelAndView(PREFIX + "common/noauth");
			mav.addObject("msg", ResourceUtil.getString("show.common.hasnoauth"));
			return mav;
		}

		// showbarInfoId
		Long showbarId = Long.parseLong(request.getParameter("showbarId"));
		// from defaults to the homePage key. showpostId and commentId default to 0 and are passed
		// to the view unchanged.
		String from = ReqUtil.getString(request, "from", ShowConstants.WhereFromEnum.homePage.getKey());
		Long showpostId = ReqUtil.getLong(request, "showpostId", 0L);
		// 秀文Comment
		Long commentId = ReqUtil.getLong(request, "commentId", 0L);

		ShowbarInfo showbarInfo = null;
		// When the request comes from a showpost that still exists, that post's showbar id
		// replaces the requested one and is loaded with getShowbar instead of
		// getShowbarByIdWithAuth. If the post is gone, it falls back to the requested id with the
		// WithAuth lookup.
		if (ShowUtils.isFromShowpost(from)) {
			ShowpostInfo showpost = showpostInfoManager.getShowpost(showpostId);
			if (showpost != null) {
				showbarId = showpost.getShowbarId();
				showbarInfo = showManager.getShowbar(showbarId);
			} else {
				showbarInfo = showManager.getShowbarByIdWithAuth(showbarId);
			}
		} else {
			showbarInfo = showManager.getShowbarByIdWithAuth(showbarId);
		}
		// A showbar that is null or not in normal state takes this branch. With isA8Group set, a
		// second lookup without the account limit separates two cases: a showbar that exists under
		// another account (noauth view naming that account) and one that does not load normally at
		// all (error view).
		if (!ShowUtils.isNomal(showbarInfo)) {
			if (ShowbarAuthUtils.isA8Group) {
				showbarInfo = showManager.getByIdWithoutAccountLimit(showbarId);
				if (ShowUtils.isNomal(showbarInfo)) {
					mav = new ModelAndView(PREFIX + "common/noauth");
					String accountName = OrgHelper.showOrgAccountName(showbarInfo.getAccountId());
					mav.addObject("msg", ResourceUtil.getString("show.showIndex.showbar.view.changeaccount", accountName));
				} else {
					mav = new ModelAndView(PREFIX + "common/error");
					mav.addObject("msg", ResourceUtil.getString("show.showIndex.showbar.view.failure"));
				}
			} else {
				mav = new ModelAndView(PREFIX + "common/error");
				mav.addObject("msg", ResourceUtil.getString("show.showIndex.showbar.view.failure"));
			}
		} else {
			// An addView operation for the current user is recorded only when the showbar is
			// viewable.
			showManager.recordShowoperatNum(ShowConstants.ShowoperatEnum.addView, showbarId, AppContext.currentUserId());

			List<ShowbarInfo> hotList = showManager.findShowbarList(new ShowbarListParam(0, 5, ShowConstants.ShowbarListEnum.Hottest));
			List<ShowbarInfo> newList = showManager.findShowbarList(new ShowbarListParam(0, 5, ShowConstants.ShowbarListEnum.Newest));
			mav = new ModelAndView(PREFIX + "showbar");
			mav.addObject("showbarAuthVO", this.showbarAuthManager.getShowbarAuth(showbarId));
			// The cover image is looked up by the showbar's coverPicture id.
			mav.addObject("showbarCover", this.showImageManager.getById(showbarInfo.getCoverPicture()));
			// 判断当前用户是否具有秀吧的编辑权限
			boolean isShowbarAdmin = this.showManager.isShowbarAdmin(AppContext.getCurrentUser());
			// isShowbarAdmin is computed once and passed into the Edit check together with this
			// showbar.
			mav.addObject("hasEditAuth", this.showManager.hasShowbarAuth(ShowConstants.ShowBarAuth.Edit, showbarInfo, isShowbarAdmin));
			mav.addObject("showbarInfo", showbarInfo);
			mav.addObject("hotList", hotList);
			mav.addObject("newList", newList);
			mav.addObject("showpostId", showpostId);
			mav.addObject("commentId", commentId);
			mav.addObject("from", from);
			// setShowauth runs only on this success path, so the noauth and error views built
			// above get none of its flags.
			this.setShowauth(mav);
		}

		// Runs on both the success and the error branch, but not after the early noauth return.
		// When the id came from a showpost, the post's showbar id is the reference used here.
		userMessageManager.updateSystemMessageStateByUserAndReference(AppContext.currentUserId(), showbarId);
		return mav;
	}

	@SuppressWarnings("unchecked")
	public ModelAndView getShowpostData(HttpServletRequest request, HttpServletResponse response) throws Exception {
		int page = ReqUtil.getInt(request, "page", 0);
		int size = ReqUtil.getInt(request, "size", ShowConstants.BASE_SHOWPOST_SIZE);
		Long showbarId = ReqUtil.getLong(request, "showbarId");
		List<ShowpostVO> showpostVOList = Collections.emptyList();
		FlipInfo fi = new FlipInfo(page + 1, size);
		// The total count is switched off; the reply only carries the page data.
		fi.setNeedTotal(false);
		showManager.findShowposts(showbarId, fi);
		// 只有返回的页码与请求的页码一致时才取数据
		if (page + 1 == fi.getPage()) {
			showpostVOList = fi.getData();
		}
		
		// Ids are collected in list order, so the comment and praise lookups cover exactly the
		// posts being returned.
		List<Long> showPostIds = new ArrayList<Long>();
		for (ShowpostVO vo : showpostVOList) {
			showPostIds.add(vo.getId());
		}
		Map<String, Object> retMap = new HashMap<String, Object>();
		Map<String, Object> showPostsReply = showCommentManager.findReplyListByShowpostIds(showPostIds, showpostVOList);
		// The showPostsReply key is left out rather than sent empty when the manager returns no
		// entries.
		if (MapUtils.isNotEmpty(showPostsReply)) {
			retMap.put("showPostsReply", showPostsReply);
		}
		// 秀帖点赞List
		Map<String, Object> showPostPraise = showPraiseManager.findShowPraiseList(showPostIds, AppContext.currentUserId());
		// Praise data is looked up for these posts and the current user. As with replies, the key
		// is absent when the map is empty.
		if (MapUtils.isNotEmpty(showPostPraise)) {
			retMap.put("showPostPraise", showPostPraise);
		}
		// result is always present: either the post list or an empty collection.
		if (CollectionUtils.isNotEmpty(showpostVOList)) {
			retMap.put("result", showpostVOList);
		} else {
			retMap.put("result", CollectionUtils.EMPTY_COLLECTION);
		}

		// The JSON is written to the response directly, and null is returned so Spring renders no
		// view.
		super.rendText(response, JSONUtil.toJSONString(retMap));
		return null;
	}

	/**
	 * 加载我发布的秀文.
	 */
	@SuppressWarnings("unchecked")
	public ModelAndView getMyShowpostData(HttpServletRequest request, HttpServletResponse response) throws Exception{
	    // Same zero-to-one-based page shift as getShowpostData. Here the total count is not
	    // switched off, and the list returned by findMyShowpostVOs is used with no page-match
	    // check.
	    int page = ReqUtil.getInt(request, "page", 0);
	    int size = ReqUtil.getInt(request, "size", ShowConstants.BASE_SHOWPOST_SIZE);
	    List<ShowpostVO> showpostVOList = showManager.findMyShowpostVOs(AppContext.getCurrentUser(), new FlipInfo(page + 1, size));
		
	    Map<String, Object> retMap = new HashMap<String, Object>();
	    
	    List<Long> showPostIds = new ArrayList<Long>();
		for (ShowpostVO vo : showpostVOList) {
			showPostIds.add(vo.getId());
		}
		
    	// 秀帖Comment
	    Map<String, Object> showPostsReply = showCommentManager.findReplyListByShowpostIds(showPostIds, showpostVOList);
		// Reply and praise maps follow the same rule as in getShowpostData: each is added only
		// when non-empty.
		if (MapUtils.isNotEmpty(showPostsReply)) {
			retMap.put("showPostsReply", showPostsReply);
		}

	    // 秀帖点赞List
		Map<String, Object> showPostPraise = showPraiseManager.findShowPraiseList(showPostIds, AppContext.currentUserId());
		if (MapUtils.isNotEmpty(showPostPraise)) {
			retMap.put("showPostPraise", showPostPraise);
		}
		
	    if(CollectionUtils.isNotEmpty(showpostVOList)){
	    	retMap.put("result", showpostVOList);
	    }else{
	    	retMap.put("result", CollectionUtils.EMPTY_COLLECTION);
	    }
	    
	    super.rendText(response, JSONUtil.toJSONString(retMap));
	    return null;
	}
	
	/**
	 * 获取最新的秀文.
	 */
	@SuppressWarnings("unchecked")
	public ModelAndView getLatestShowpostData(HttpServletRequest request, HttpServletResponse response) throws Exception{
	    // The +1 is applied at read time, so page already holds the one-based FlipInfo page;
	    // request page 0 gives FlipInfo page 1.
	    int page = ReqUtil.getInt(request, "page", 0) + 1;
	    int size = ReqUtil.getInt(request, "size", ShowConstants.BASE_SHOWPOST_SIZE);
	    FlipInfo fpi = new FlipInfo(page, size);
	   	fpi.setNeedTotal(false);
	    // Unlike getShowpostData, the list is used as returned, without comparing the page number
	    // on fpi.
	    List<ShowpostVO> showpostVOList = showManager.findLatestShowpostList(AppContext.getCurrentUser(), fpi);
	    
	    Map<String, Object> retMap = new HashMap<String, Object>();
	    
	    List<Long> showPostIds = new ArrayList<Long>();
		for (ShowpostVO vo : showpostVOList) {
			showPostIds.add(vo.getId());
		}
		
    	// 秀帖Comment
	    Map<String, Object> showPostsReply = showCommentManager.findReplyListByShowpostIds(showPostIds, showpostVOList);
		if (MapUtils.isNotEmpty(showPostsReply)) {
			retMap.put("showPostsReply", showPostsReply);
		}

	    // 秀帖点赞List
		Map<String, Object> showPostPraise = showPraiseManager.findShowPraiseList(showPostIds, AppContext.currentUserId());
		if (MapUtils.isNotEmpty(showPostPraise)) {
			retMap.put("showPostPraise", showPostPraise);
		}
	    
		if(CollectionUtils.isNotEmpty(showpostVOList)){
	    	retMap.put("result", showpostVOList);
	    }else{
	    	retMap.put("result", CollectionUtils.EMPTY_COLLECTION);
	    }
		
	    super.rendText(response, JSONUtil.toJSONString(retMap));
	    return null;
	}
	

	/**
	 * 返回所有相片墙的图片.
	 */
	public ModelAndView getShowPhotowalls(HttpServletRequest request, HttpServletResponse response) throws Exception{
		// Reads the parameter map once. showbarId and showpostId are read as strings and passed to
		// findShowPhotoVOs as they are.
		Map<String, String[]> params = request.getParameterMap();
		//分页参数.
		int page = ParamUtil.getInt(params, "page", 1);
		int size = ParamUtil.getInt(params, "size", 20);
		//秀吧Id
		String showbarId = ParamUtil.getString(params, "showbarId");
		//秀文id.
		String showpostId = ParamUtil.getString(params, "showpostId");
		
		// Photowall paging is one-based: page defaults to 1 and size to 20, and the offset is
		// (page - 1) * size. Page 3 with size 20 therefore starts at row 40.
		List<ShowPhotowallVO> photowallVOs = showManager.findShowPhotoVOs((page - 1) * size, size, showbarId, showpostId);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("result", photowallVOs);
		// total is the size of this page only, not a count across all pages.
		result.put("total", photowallVOs.size());
		
		super.rendText(response, JSONUtil.toJSONString(result));
		return null;
	}
	
	/**
	 * Saves the showbar from the JSON request parameters. Only NotAuthorizationException becomes a
	 * success=false reply; any other failure propagates to the caller.
	 */
	public ModelAndView saveShowbarInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException, IOException {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			ShowbarInfo showbarInfo = showManager.saveShowbarInfo(ParamUtil.getJsonParams());
			result.put("success", true);
			result.put("showbarId", showbarInfo.getId());
		} catch (NotAuthorizationException e) {
			result.put("msg", ResourceUtil.getString("show.common.hasnoauth"));
			result.put("success", false);
		}

		super.rendText(response, JSONUtil.toJSONString(result));
		return null;
	}

	// 新建或者编辑秀吧
	public ModelAndView showbarEdit(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

		// Same "F05_show" check as the other page handlers, but it returns at once, so setShowauth
		// is not applied to this noauth view.
		if (!AppContext.hasResourceCode("F05_show")) {
			ModelAndView mav = new ModelAndView(PREFIX + "common/noauth");
			mav.addObject("msg", ResourceUtil.getString("show.common.hasnoauth"));
			return mav;
		}

		ModelAndView mav = new ModelAndView(PREFIX + "showbarEdit");
		Map<String, String[]> params = request.getParameterMap();
		
		// Default cover images are loaded for both create and edit.
		List<ShowImage> defaultCovers = this.showManager.findShowDefaultCover();
		mav.addObject("defaultCovers", defaultCovers);
		
		// showbarInfoId
		Long showbarInfoId = ParamUtil.getLong(params, "showbarId", -1L);
		// 是否是新建或者编辑秀吧(默认新建)
		mav.addObject("title", ResourceUtil.getString("show.showedit.create.title"));
		
		// showA8Group passes ShowbarAuthUtils.isA8Group to the template as a plain flag.
		if(ShowbarAuthUtils.isA8Group){
			mav.addObject("showA8Group", true);
		} else {
			mav.addObject("showA8Group", false);
		}
		// The showbarId default of -1 means create: the model keeps the create title and no
		// showbar data. Any other id switches to edit, which needs the showbar to load and the
		// user to pass the Edit check.
		if (!showbarInfoId.equals(-1L)) {

			ShowbarInfo showbarInfo = this.showManager.getShowbarByIdWithAuth(showbarInfoId);
			if (showbarInfo != null && this.showManager.hasShowbarAuth(ShowConstants.ShowBarAuth.Edit, showbarInfo, this.showManager.isShowbarAdmin(AppContext.getCurrentUser()))) {
				// 展示秀吧信息
				mav.addObject("showbarInfo", showbarInfo);
				// 秀吧权限
				ShowbarAuthVO showbarAuthVO = this.showbarAuthManager.getShowbarAuth(showbarInfoId);
				mav.addObject("showbarAuth", showbarAuthVO);
				// 秀吧封面
				ShowImage showImage = this.showImageManager.getById(showbarInfo.getCoverPicture());
				mav.addObject("showbarCover", showImage);
				// isnotDefaultPic is true when the cover's image type differs from the ordinal of
				// Default_Show_Conver.
				mav.addObject("isnotDefaultPic", !showImage.getImageType().equals(ShowConstants.ShowImageType.Default_Show_Conver.ordinal()));
				
				// 是否是新建或者编辑秀吧(编辑秀吧)
				mav.addObject("title", ResourceUtil.getString("show.showedit.edit.title"));
			} else {
				// Without the showbar or the edit right, the user is redirected to /show/show.do.
				// Spring's redirect view adds the simple model values method=error and msg to the
				// URL as request parameters, so the error handler below receives and decodes that
				// text.
				mav = new ModelAndView("redirect:/show/show.do");
				mav.addObject("method", "error");
				try {
					// Encoded as UTF-8 because error() decodes msg as UTF-8. If encoding fails,
					// the problem is only logged and the redirect carries no msg.
					mav.addObject("msg", URLEncoder.encode(ResourceUtil.getString("show.showedit.edit.notexisted"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					logger.error("不支持的编码格式", e);
				}
			}
		}

		// Applied to whichever mav is current at this point, including the redirect.
		this.setShowauth(mav);
		return mav;
	}

	/**
	 * 删除秀吧
	 */
	public ModelAndView deleteShowbar(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// A missing or non-numeric showbarId makes Long.valueOf throw NumberFormatException.
		Long showbarId = Long.valueOf(request.getParameter("showbarId"));

		// flag reports success. The two known failures map to their own messages; any other
		// exception propagates.
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			showManager.deleteShowbarById(showbarId);
			result.put("flag", true);
			result.put("msg", ResourceUtil.getString("show.showIndex.showbar.delete.success"));
		} catch (NotExistedException e) {
			result.put("flag", false);
			result.put("msg", ResourceUtil.getString("show.showIndex.showbar.delete.failure.notexist"));
		} catch (NotAuthorizationException e) {
			result.put("flag", false);
			result.put("msg", ResourceUtil.getString("show.showIndex.showbar.delete.failure.noauth"));
		}
		super.rendText(response, JSONUtil.toJSONString(result));
		return null;
	}

	/**
	 * 删除秀帖
	 */
	public ModelAndView deleteShowpost(HttpServletRequest request, HttpServletResponse response) throws Exception {

		Long showpostId = Long.valueOf(request.getParameter("showpostId"));

		Map<String, Object> result = new HashMap<String, Object>();
		try {
			showManager.deleteShowpostById(showpostId);
			result.put("flag", true);
			// Success reuses the showbar delete success message key.
			result.put("msg", ResourceUtil.getString("show.showIndex.showbar.delete.success"));
		} catch (NotExistedException e) {
			result.put("flag", false);
			result.put("msg", ResourceUtil.getString("show.showbar.showpost.notexist"));
		} catch (NotAuthorizationException e) {
			result.put("flag", false);
			result.put("msg", ResourceUtil.getString("show.showbar.showpost.noauth"));
		}
		super.rendText(response, JSONUtil.toJSONString(result));
		return null;
	}

	public ModelAndView findShowbarListData(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// The parameter map is copied into a mutable map. "_" and "method" are removed so that
		// only listing filters reach ShowbarListParam.
		Map<String, Object> params = new HashMap<String, Object>(request.getParameterMap());
		params.remove("_");
		params.remove("method");
		ShowbarListParam showbarListParam = new ShowbarListParam(params);
		List<ShowbarVO> voList = this.showManager.findShowbarVOList(showbarListParam);
		Map<String, Object> result = new HashMap<String, Object>();
		// total is the number of showbars in this result list.
		result.put("total", voList.size());
		result.put("result", voList);

		super.rendText(response, JSONUtil.toJSONString(result));
		return null;
	}

	public ModelAndView findSelectorData(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// The current user's showbar count is taken first. When it is zero the list query is
		// skipped and an empty list is returned. total is always this count, whatever the filtered
		// list holds.
		int total = showManager.countShowbar(AppContext.getCurrentUser());
		Map<String, Object> result = new HashMap<String, Object>();
		if (total > 0) {
			Map<String, Object> params = new HashMap<String, Object>(request.getParameterMap());
			params.remove("_");
			params.remove("method");
			result.put("result", showManager.findShowbarList(new ShowbarListParam(params)));
		} else {
			result.put("result", Collections.emptyList());
		}
		result.put("total", total);
		super.rendText(response, JSONUtil.toJSONString(result));
		return null;
	}

	/**
	 * 查询单个秀吧的数据
	 */
	public ModelAndView getShowbarData(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A missing or non-numeric showbarId throws NumberFormatException. Otherwise the VO is
		// written to the response as JSON.
		Long showbarId = Long.valueOf(request.getParameter("showbarId"));
		ShowbarVO showbarVO = showManager.getShowbarVO(showbarId);
		super.rendText(response, JSONUtil.toJSONString(showbarVO));
		return null;
	}

	
	/**
	 * 上传图片
	 */
	@SuppressWarnings("unchecked")
	public ModelAndView uploadImage(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// detailMsg chooses the reply shape. When true, the result is wrapped as success/file or
		// success/msg JSON. When false, the bare ShowImage JSON is written, or on failure only
		// HTTP status 500 is set.
		boolean detailMessage = ReqUtil.getBoolean(request, "detailMsg", false);
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			Map<String, ShowImage> map = this.doUpload(request, response);

			// Exactly one uploaded image is accepted. An empty map or more than one entry takes
			// the failure branch.
			if (map.size() == 1) {
				Iterator iterator = map.entrySet().iterator();
				if (iterator.hasNext()) {
					Map.Entry<String, ShowImage> img = (Map.Entry<String, ShowImage>) iterator.next();
					if (detailMessage) {
						result.put("success", true);
						result.put("file", img.getValue());
						super.rendText(response, JSONUtil.toJSONString(result));
					} else {
						super.rendText(response, JSONUtil.toJSONString(img.getValue()));
					}
				}
			} else {
				logger.error("#show#图片上传异常，没有正确的上传数据！给页面返回500错误！");
				if (detailMessage) {
					result.put("success", false);
					result.put("msg", ResourceUtil.getString("show.message.exception.noFileUpload"));
					super.rendText(response, JSONUtil.toJSONString(result));
				} else {
					response.setStatus(500);
				}
			}
		} catch (Exception e) {
			// Any exception from doUpload or from rendering is handled the same way; with
			// detailMsg, its localized message goes to the client.
			logger.error(e);
			if (detailMessage) {
				result.put("success", false);
				result.put("msg", e.getLocalizedMessage());
				super.rendText(response, JSONUtil.toJSONString(result));
			} else {
				response.setStatus(500);
			}
		}
		return null;
	}

	/**
	 * Reads showbarId and showpostId, each defaulting to -1, and passes them with the Temp image
	 * type to uploadImages. If reading them throws, the exception is only logged at info level and
	 * any id not yet read stays null when passed on.
	 */
	private Map<String, ShowImage> doUpload(HttpServletRequest request, HttpServletResponse response) throws OutOfMaxSizeException, BusinessException {
		Long showbarId = null;
		Long showpostId = null;
		try {
			showbarId = ReqUtil.getLong(request, "showbarId", -1L);
			showpostId = ReqUtil.getLong(request, "showpostId", -1L);
		} catch (Exception e) {
			if (logger.isInfoEnabled()) {
				logger.info("上传图片得到秀吧的Id出错", e);
			}
		}
		return this.showImageManager.uploadImages(request, showbarId, showpostId, ShowConstants.ShowImageType.Temp);
	}

	/**
	 * 秀吧搜索首页
	 */
	public ModelAndView showbarSearchIndex(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// The search page carries only the setShowauth flags; no resource check or showbar data is
		// loaded.
		ModelAndView mav = new ModelAndView(PREFIX + "showSearch");
		setShowauth(mav);
		return mav;
	}

	// 发布秀文
	public ModelAndView saveShowpostInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// createUserId and accountId are set from the current user after the client's JSON is
		// read, replacing any values sent under those keys.
		Map params = ParamUtil.getJsonParams();
		params.put("createUserId", AppContext.currentUserId());
		params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		try {
			boolean bool = this.showManager.saveShowpostInfo(params);
			super.rendText(response, JSONUtil.toJSONString(bool));
		} catch (IOException e) {
			throw new BusinessException(e);
		}
		return null;
	}
	
	/**
	 * 秀吧错误信息通用页面
	 */
	public ModelAndView error(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mav = new ModelAndView(PREFIX + "common/error");
		try {
			// msg is URL-decoded as UTF-8 and then HTML-escaped before it reaches the view. If
			// decoding throws UnsupportedEncodingException, msg is left out of the model.
			mav.addObject("msg", escapeHtml(URLDecoder.decode(request.getParameter("msg"), "UTF-8")));
		} catch (UnsupportedEncodingException e) {
		}
		return mav;
	}
	
	/**
	 * Replaces &, <, >, the double quote and the single quote with entities and copies every other
	 * character. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Each input character
	 * is handled once, so the entities it emits are not escaped again. Null input returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public ModelAndView showSection(HttpServletRequest request, HttpServletResponse response)  throws BusinessException {
		// Copies the section display parameters from the request into the model, read through
		// ReqUtil as strings or ints.
		ModelAndView mav = new ModelAndView(PREFIX + "showsection/showSection");
		mav.addObject("sectionType",ReqUtil.getString(request, "sectionType"));
		mav.addObject("width",ReqUtil.getInt(request, "columnsCount"));
		mav.addObject("columnsCount",ReqUtil.getInt(request, "columnsCount"));
		mav.addObject("dataFrom",ReqUtil.getString(request, "dataFrom"));
		mav.addObject("displayCol",ReqUtil.getString(request, "displayCol"));
		return mav;
	}
	
	public ModelAndView showSectionSelector(HttpServletRequest request, HttpServletResponse response)  throws BusinessException {
		// Renders only the selector view, with no model data.
		ModelAndView mav = new ModelAndView(PREFIX + "showsection/showSectionSelector");
		return mav;
	}
	
	
	/**
	 * Adds nine boolean flags to a non-null mav. Guests get every flag false except isGuest. A
	 * signed-in user gets isSettingShowbar and isCreateShowbar from checkShowauth, the other six
	 * flags true, and isGuest false. It always returns null, so callers rely on the mav they
	 * passed in being changed.
	 */
	private ModelAndView setShowauth(ModelAndView mav) throws BusinessException {
		if (mav != null) {
			User user = AppContext.getCurrentUser();
			boolean isSettingShowbar = false;
			boolean isCreateShowbar = false;
			boolean enableReleasePost = false;
			boolean enableReply = false;
			boolean enablePraise = false;
			boolean enableShare = false;
			boolean isShowMyTheme = false;
			boolean isShowSearch = false;
			boolean isGuest = true;
			
			if (!user.isGuest()) {
				isSettingShowbar = showauthInfoManager.checkShowauth(user, ShowConstants.ShowauthType.SettingShowbar);
				isCreateShowbar = showauthInfoManager.checkShowauth(user, ShowConstants.ShowauthType.CreateShowbar);
				enableReleasePost = true; 
				enableReply = true;
				enablePraise = true;
				enableShare = true;
				isShowMyTheme = true;
				isShowSearch = true;
				isGuest = false;
			} 
			mav.addObject("isSettingShowbar", isSettingShowbar);
			mav.addObject("isCreateShowbar", isCreateShowbar);
			mav.addObject("enableReleasePost", enableReleasePost);
			mav.addObject("enableReply", enableReply);
			mav.addObject("enablePraise", enablePraise);
			mav.addObject("enableShare", enableShare);
			mav.addObject("isShowMyTheme", isShowMyTheme);
			mav.addObject("isShowSearch", isShowSearch);
			mav.addObject("isGuest", isGuest);
		}
		
		return null;
	}
	
	// ------------------------------Setter注入---------------------------------------------
	public void setShowImageManager(ShowImageManager showImageManager) {
		// Setter injection target. Every handler that uses this manager needs it set first, like
		// the other setters below.
		this.showImageManager = showImageManager;
	}

	public void setShowManager(ShowManager showManager) {
		this.showManager = showManager;
	}

	public void setShowbarAuthManager(ShowbarAuthManager showbarAuthManager) {
		this.showbarAuthManager = showbarAuthManager;
	}

	public void setShowCommentManager(ShowCommentManager showCommentManager) {
		this.showCommentManager = showCommentManager;
	}

	public void setShowPraiseManager(ShowPraiseManager showPraiseManager) {
		this.showPraiseManager = showPraiseManager;
	}

	public void setShowpostInfoManager(ShowpostInfoManager showpostInfoManager) {
		this.showpostInfoManager = showpostInfoManager;
	}

	public void setShowauthInfoManager(ShowauthInfoManager showauthInfoManager) {
		this.showauthInfoManager = showauthInfoManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
}
