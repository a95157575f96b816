/*
 * Converts showpost persistence objects to view objects for display, and builds new or edited
 * ShowpostInfo objects from a request parameter map. Publication times are shown as relative text
 * for recent posts and as formatted dates for older ones, using the millisecond constants below.
 */
package com.rentedex.apps.show.utils;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.apps.show.vo.ShowpostVO;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

/**
 * Showpost Util
 */
public class ShowpostUtils {
    /**
     * Millisecond lengths of a day, hour, minute and second, used as the thresholds in
     * getPubTimeString.
     */
    private static final int DAYMILLISECOND    = 86400000;
    private static final int HOURMILLISECOND   = 3600000;
    private static final int MINUTEMILLISECOND = 60000;
    private static final int SECONDMILLISECOND = 1000;

    /**
     * 将ShowpostInfo转换成ShowpostVO
     * 
     * @param showpostInfo
     * @return
     */
    public static ShowpostVO covertShowpostInfoPoToVO(ShowpostInfo showpostInfo) {
        ShowpostVO vo = new ShowpostVO();
        vo.setId(showpostInfo.getId());
        vo.setShowbarId(showpostInfo.getShowbarId());
        vo.setCreateUserId(showpostInfo.getCreateUserId());
        // Display name and avatar URL are looked up from the creator id at conversion time rather
        // than read from the post.
        vo.setCreateUserName(Functions.showMemberName(showpostInfo.getCreateUserId()));
        vo.setCreateUserPicUrl(OrgHelper.getAvatarImageUrl(showpostInfo.getCreateUserId()));
        vo.setContent(showpostInfo.getContent());
        vo.setAtInfo(showpostInfo.getAtInfo());
		vo.setShowpostPubTime(getPubTimeString(showpostInfo.getCreateTime()));
		vo.setShowpostPubAddress(showpostInfo.getPublishLocation());
		// A post counts as set on top whenever its settopTime differs from
		// ShowConstants.DEFAULT_TIME.
		vo.setSetTop(!ShowConstants.DEFAULT_TIME.equals(showpostInfo.getSettopTime()));
        
        return vo;
    }

    /**
     * 计算发布秀的时间
     * 
     * @param createTime
     * @return
     */
    public static String getPubTimeString(Date createTime) {
        // Checks run in order. A post from an earlier calendar year gives the full date-time, and
        // one at least a day old gives "MM-dd HH:mm". Newer posts give whole hours, minutes or
        // seconds with a localized suffix, and under one second gives the "just now" text. A
        // 95-minute-old post gives 1 plus the hours suffix. A future createTime in the same year
        // makes diff negative and also gives "just now".
        String retStr = "";
        Date d1 = DateUtil.currentDate();
        long diff = d1.getTime() - createTime.getTime();// 这样得到的差值是毫秒级别
        if (DateUtil.getYear(d1) > DateUtil.getYear(createTime)) {
            retStr = DateUtil.formatDateTime(createTime);
        } else if (diff >= DAYMILLISECOND) {
            retStr = DateUtil.format(createTime, "MM-dd HH:mm");
        } else if (diff >= HOURMILLISECOND) {
            retStr = diff / HOURMILLISECOND % 24 + ResourceUtil.getString("show.showbar.showpost.hours.ago");
        } else if (diff >= MINUTEMILLISECOND) {
            retStr = diff / MINUTEMILLISECOND % 60 + ResourceUtil.getString("show.showbar.showpost.minute.ago");
        } else if (diff >= SECONDMILLISECOND) {
            retStr = diff / SECONDMILLISECOND % 60 + ResourceUtil.getString("show.showbar.showpost.seconds.ago");
        } else {
            retStr = ResourceUtil.getString("show.showbar.showpost.justnow.ago");
        }
        return retStr;
    }
    
    /**
     * 把前台传递的hashmap转换成对象
     * 
     * @param params
     * @return
     */
    public static ShowpostInfo convertShowpostParamToShowpostInfo(Map<String, Object> params) {

        // A null or empty map returns null. An absent id or -1 means a new post with a freshly
        // generated id, and any other id is reused. Create time is always now and status always
        // Normal, whatever the input says. Missing numbers default to -1 or 0, and missing text to
        // an empty string.
        ShowpostInfo showpostInfo = null;
        if (MapUtils.isNotEmpty(params)) {

            Long showbarId = ParamUtil.getLong(params, "id", -1L);

            showpostInfo = new ShowpostInfo();
            if (showbarId != -1L) {
            	showpostInfo.setId(showbarId);
            } else {
            	showpostInfo.setNewId();
            }
            showpostInfo.setCreateTime(DateUtil.currentDate());
            showpostInfo.setShowbarId(ParamUtil.getLong(params, "showbarId", -1L));
            
            showpostInfo.setCreateUserId(ParamUtil.getLong(params, "createUserId", -1L));
            showpostInfo.setAccountId(ParamUtil.getLong(params, "accountId", -1L));
            showpostInfo.setContent(ParamUtil.getString(params, "content", ""));
            
            showpostInfo.setLikeNum(ParamUtil.getInt(params, "likeNum", 0));
            showpostInfo.setImgNum(ParamUtil.getInt(params, "imgNum", 0));
            showpostInfo.setCommentNum(ParamUtil.getInt(params, "commentNum", 0));
            showpostInfo.setStatus(ShowConstants.Status.Normal.ordinal());
            // createFrom defaults to the PC ordinal when the map has no such entry.
            showpostInfo.setCreateFrom(ParamUtil.getInt(params, "createFrom", ShowConstants.CreateFrom.PC.ordinal()));
            
			showpostInfo.setPublishLocation(ParamUtil.getString(params, "publishLocation", ""));
			showpostInfo.setAtInfo(ParamUtil.getString(params, "atInfo", ""));
        }
        return showpostInfo;
    }

}
