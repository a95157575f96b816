/*
 * Handles RSS pages: the admin tree, the portal home, subscription management, a single channel's
 * items and a paged list of the user's recent items. Each handler reads the current user from
 * AppContext where it needs one. It then queries the injected managers, stores the results as
 * request attributes and returns a view name. buildFlipInfo does the paging for listRssItems and
 * also writes the page attributes itself. manageMySubscriptions locks on the controller instance,
 * so the refresh check inside it runs one request at a time per instance.
 */
package com.rentedex.apps.rss.controller;

import com.rentedex.apps.rss.manager.RssChannelManager;
import com.rentedex.apps.rss.manager.RssFontPageManager;
import com.rentedex.apps.rss.manager.RssManager;
import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.rss.po.RssChannelInfo;
import com.rentedex.apps.rss.po.RssChannelItems;
import com.rentedex.apps.rss.po.RssSubscribe;
import com.rentedex.apps.rss.vo.ChannelInfoVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * RSS控制类
 *
 */
public class RssController extends BaseController {
	/**
	 * These are filled only through the setters at the end of the class; setRssManager fills
	 * rssManage.
	 */
	private RssChannelManager rssChannelManager;
	private RssManager rssManage;
	private OrgManager orgManager;
    private RssFontPageManager rssFontPageManager;
    /**
     * 管理后台首页
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView rssBackManage(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        // Passes null, unlike main, which passes the current user's id.
        List<Map<String, Object>> rssTreeMaps = rssFontPageManager.getCategoryTreeList(null);
        request.setAttribute("ffrssBackTree", rssTreeMaps);
        return new ModelAndView("apps/rss/rssManage");
    }



    /**
     * 门户首页
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView main(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        User user = AppContext.getCurrentUser();
        Map<String, Object> params = new HashMap<String,Object>();
        // The tree is built from a params map whose only entry is the current user's id under the
        // key userId.
        params.put("userId", user.getId());
        List<Map<String, Object>> rssTreeMaps = rssFontPageManager.getCategoryChannelTreeList(params);
        request.setAttribute("ffrssTree", rssTreeMaps);
        return new ModelAndView("apps/rss/rssMain");
    }

	/**
	 * RSS管理首页
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
    @CheckRoleAccess(resourceCode="rss_channel")
	public ModelAndView index(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
    	// When the rss plugin is off, the page shows the closed view instead of the admin tree.
    	boolean rssEnabled = AppContext.hasPlugin("rss");
		if (!rssEnabled){
			return new ModelAndView("apps/rss/templete/rssClosed");
		}
    return rssBackManage(request,response);
	}

	/**
	 * 管理我的订阅
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView manageMySubscriptions(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		List<RssCategory> categories = rssChannelManager.getAllRssCategories();
		List<RssCategoryChannel> channels = rssChannelManager.getAllRssChannels();
		List<RssCategoryChannel> mySubscriptionChannel  = rssManage.getMySubscriptions(userId);
		List<RssCategory> theCategories = new ArrayList<RssCategory>();
		RssCategoryChannel channel = null;
		// Keeps, in their original order, only the categories that own at least one channel; k
		// counts the matching channels.
		for (int i = 0; i < categories.size(); i++) {
			int k = 0;
			RssCategory category =categories.get(i);
			for(int j = 0; j< channels.size() ; j++)	{
				channel = channels.get(j);
				if(channel.getCategoryId().equals(category.getId())){
					k++;
				}
			}
			if(k>0){
				theCategories.add(category);
			}
		}
		// The page gets the user's subscriptions as a JSON string.
		String myChannels = JSONUtil.toJSONString(mySubscriptionChannel);
		request.setAttribute("categories", theCategories);
		request.setAttribute("channels", channels);
		request.setAttribute("myChannels", myChannels);
		// 有频道但没有订阅汇总数据时，刷新所有频道信息
		if(channels != null && channels.size() > 0){
			// The lock makes reading the total and refreshing one step, so two requests through
			// this instance cannot both see zero and both refresh.
			synchronized(this){
				long total = rssManage.getAllSubTotal();
				if(total==0){
					rssChannelManager.updateAllChannelInfo(false);
				}
			}
		}
		return new ModelAndView("apps/rss/templete/manageMySubscription");
	}

	/**
	 * 查看频道详细信息
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView listRssItemsByChannelId(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		User user = AppContext.getCurrentUser();
		long userId = user.getId();
		// The member's entity type and id, with the channel, pick the subscription whose read
		// items are marked below.
		String userType = orgManager.getMemberById(userId).getEntityType();
		// The default is 0 when the parameter is missing or blank. Then no attributes are set and
		// the view is rendered empty.
		long channelId = getLongParameter(request, "channelId", 0l);
		if(channelId != 0l){
			RssCategoryChannel categoryChannel = rssChannelManager.getChannel(channelId);
			if(categoryChannel==null){
				throw new BusinessException(ResourceUtil.getString("rss.channel.alter.deleted"));//频道已被删除
			}
			RssSubscribe subscribe =rssManage.getSubscribeById(userType,userId,channelId);
			//取最新汇总数据
			RssChannelInfo rssChannelInfo = rssChannelManager.getRssChannelByCategoryChannelId(channelId);
			List<RssChannelItems> channelItems = rssManage.getSubscribeInfo(channelId);
			// These are the item ids already read under this subscription; matching items are
			// flagged as read.
			List<Long> itemIds = rssManage.getReadedItemStatusIds(subscribe.getId(),userId);
			List<ChannelInfoVo> channelInfos = new ArrayList<ChannelInfoVo>();
			int size = channelItems.size();
			for (int i = 0; i < size; i++) {
				RssChannelItems  rssChannelItem = channelItems.get(i);
				// Each item takes its own current time, unlike listRssItems, which uses one time
				// for every item.
				ChannelInfoVo vo = new ChannelInfoVo(rssChannelItem,System.currentTimeMillis());
				if(itemIds.contains(rssChannelItem.getId())){
					vo.setIsReaded(true);
				}
				channelInfos.add(vo);
			}
			List<RssCategoryChannel> channels = new ArrayList<RssCategoryChannel>();
			channels.add(categoryChannel);
			String myChannels = JSONUtil.toJSONString(channels);
			request.setAttribute("count", size);
			request.setAttribute("categoryChannel", categoryChannel);
			request.setAttribute("channelInfo", rssChannelInfo);
			request.setAttribute("channelInfos", channelInfos);
			request.setAttribute("myChannels", myChannels.toString());
		}
		return new ModelAndView("apps/rss/templete/channelItems");
	}

	/**
	 * 阅读全文
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView listRssItems(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		// Fetches one page of the user's recent items and sets the paging attributes as a side
		// effect.
		List<RssChannelItems> items = buildFlipInfo(request,userId);
		List<ChannelInfoVo> channelInfos = new ArrayList<ChannelInfoVo>();
		// Read state here comes from all items the user has read, not from a single subscription.
		List<Long> itemIds = rssManage.getReadedItems(userId);
		long currtTime = System.currentTimeMillis();
		for (RssChannelItems rssChannelItem : items) {
			ChannelInfoVo vo = new ChannelInfoVo(rssChannelItem,currtTime);
			if(itemIds.contains(rssChannelItem.getId())){
				vo.setIsReaded(true);
			}
			channelInfos.add(vo);
		}
		request.setAttribute("channelInfos", channelInfos);
		return new ModelAndView("apps/rss/templete/allItemStatus");
	}

	/*
	 * 分类管理
	 */
	public ModelAndView rssCategoryEdit(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		return new ModelAndView("apps/rss/rssCategoryEdit");
	}

	/**
	 * 构建分页信息
	 * 根据用户订阅的RSS组织动态消息
	 * @param request
	 * @param userId
	 * @return 动态信息集合
	 */
	private List<RssChannelItems> buildFlipInfo(HttpServletRequest request, long userId) {

		// The page number defaults to 1, and the page size is fixed at 20.
		int pageNo = getIntParameter(request, "pageNo", 1);
		int pageSize = 20;
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setSize(pageSize);
		flipInfo.setPage(pageNo);
		List<RssChannelItems> items = rssManage.getMyRecentlyItems(flipInfo,userId);
		// The total is read only after the fetch, which is expected to fill it into flipInfo.
		int count = flipInfo.getTotal();
		// The page count rounds up: 45 items give 2 full pages plus 1, so 3 pages.
		int pageCount = count / pageSize;
		if (count % pageSize != 0) {
			pageCount += 1;
		}
		// Link HTML is built only when there is more than one page, so pageHtml stays unset for 0
		// or 1 page.
		if (pageCount > 1) {
			StringBuilder sb = new StringBuilder();
			// At most 10 links are shown.
			int k = 10;
			if(pageCount <= 10){
				k = pageCount;
			}
			for (int i = 1; i <= k; i++) {
				int m = i;
				// Past page 7 of a long list, the window slides so the current page is the seventh
				// link. For pageNo 12 of 30, j is 5 and m runs from 6 to 15.
				if(pageCount > 10 && pageNo >= 8){
					int j = pageNo - 7;
					// The window is pinned to the end. With pageNo 28 of 30, j becomes 20 and m
					// runs 21–30.
					if(j+10 > pageCount){
						j = pageCount - 10;
					}
					m = j + i;
				}
				// This stops the loop once m passes the last page.
				if(m> pageCount){
					break;
				}
				// The current page is plain text, and every other page links to goPage.
				if (m != pageNo)
					sb.append("&nbsp;<a href=\"###\" onclick=\"goPage('" + m
							+ "');\">" + m + "</a>");
				else {
					sb.append("&nbsp;" + m);
				}
			}
			request.setAttribute("pageHtml", sb.toString());
		}
		// These are set on every call, so with no items count and pageCount are both 0.
		request.setAttribute("count", count);
		request.setAttribute("pageCount", pageCount);
		request.setAttribute("pageNo", pageNo);
		return items;
	}

	/**
	 * 获取整型参数
	 *
	 * @param request
	 * @param paramName
	 * @param param
	 * @return
	 */
	private long getLongParameter(HttpServletRequest request, String paramName,
			long param) {
		String id = request.getParameter(paramName);
		// A missing or blank value returns the default. Any other text is parsed untrimmed, so
		// padding spaces or non-digits throw NumberFormatException.
		if (id != null && !"".equals(id.trim())) {
			param = Long.parseLong(id);
		}
		return param;
	}
	private int getIntParameter(HttpServletRequest request, String paramName,
			int param) {
		String id = request.getParameter(paramName);
		// This follows the same rules as getLongParameter but parses an int.
		if (id != null && !"".equals(id.trim())) {
			param = Integer.parseInt(id);
		}
		return param;
	}

	public void setRssChannelManager(RssChannelManager rssChannelManager) {
		this.rssChannelManager = rssChannelManager;
	}

	public void setRssManager(RssManager rssManager) {
		this.rssManage = rssManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

    public void setRssFontPageManager(RssFontPageManager rssFontPageManager) {
        this.rssFontPageManager = rssFontPageManager;
    }
}
