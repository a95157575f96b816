/*
 * Shared base for calendar portal sections that render an iframe calendar template for PC and
 * mobile. projection and mProjection turn the preference map into a query map (today's date,
 * source and state filters, org scope, plus category or row count), call CalendarPortalManager,
 * and copy the result into a CalendarIframeTemplate. Subclasses set defaultPageOrgId and
 * defaultPageName just before delegating, so those setters must run first. Query failures are
 * logged and a partly filled template is still returned.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.CalendarPortalUtil;
import com.rentedex.ctp.portal.bo.CalendarPortalData;
import com.rentedex.ctp.portal.manager.CalendarPortalManager;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.CalendarIframeTemplate;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * <p>Description : 日程栏目基类</p>
 */
public abstract class BaseCalendarSection extends BaseSectionImpl{
	private final static Log logger = LogFactory.getLog(BaseCalendarSection.class);
	
	/**
	 * Injected through setters; calendarPortalManager and eTagCacheManager are called directly by
	 * projection, mProjection and getLastModify, so they must be set before those run.
	 */
	private CalEventManager calEventManager;
    private CalendarPortalManager calendarPortalManager;
    private ETagCacheManager eTagCacheManager;
    /**
     * Defaults that subclasses write right before delegating; projection sends both to the query,
     * mProjection only the org id. As instance fields they keep the last value written.
     */
    private String defaultPageOrgId; 
    private String defaultPageName;    
	
	public CalEventManager getCalEventManager() {
		return calEventManager;
	}
	
	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}
	
    public void setCalendarPortalManager(CalendarPortalManager calendarPortalManager) {
        this.calendarPortalManager = calendarPortalManager;
    }
    
    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }

	@Override
	public Long getLastModify(Map<String, String> preference) {
		// The preference map is ignored and the key is fixed, so every subclass reports the same
		// last-modified value.
		return eTagCacheManager.getETagDate("TIMEVIEW_CHANGE_ETAG", "TIMEVIEW_CHANGE_ETAG");
	}
	
    public boolean isAllowUsed() {
		User user = AppContext.getCurrentUser();
		// Group admins are refused first, so one who also holds F02_eventlist still gets false;
		// others need that code or admin rights.
		if(user.isGroupAdmin()) return false;
		return user.hasResourceCode("F02_eventlist") || user.isAdmin();
	}
	
	@Override
	public String getIcon() {
		return null;
	}
	
	@Override
    public Integer getTotal(Map<String, String> preference) {
    	return null;
    }
	
    public String getDefaultPageOrgId() {
        return this.defaultPageOrgId;
    }
    
    public void setDefaultPageOrgId(String defaultPageOrgId) {
        this.defaultPageOrgId = defaultPageOrgId;
    }

    public String getDefaultPageName() {
        return this.defaultPageName;
    }

    public void setDefaultPageName(String defaultPageName) {
        this.defaultPageName = defaultPageName;
    }
    
    @Override
    public BaseSectionTemplete projection(Map<String, String> preference){
        CalendarIframeTemplate template = new CalendarIframeTemplate();
        template.setFrameborder("0");//PC端
        template.setScrolling("auto");
        // Set before the try block, so the template carries today's date even when the query
        // fails; the same string is the time parameter.
        String today = Datetimes.format(new Date(), "yyyy-MM-dd");
        template.setToday(today);
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("time", today);
            
            //1、source + state  ---> preference.get("sourceUrl_value")
            String source = "0|1|2";
            String state = "0|1";
            String conditionUrl = preference.get("sourceUrl_value");//栏目设置条件
            if(StringUtils.isNotEmpty(conditionUrl)){
                // sourceUrl_value is two comma-separated key=value pairs; only the text after each
                // '=' is used and key names are not checked. Example: "source=1|2,state=0" gives
                // source "1|2" and state "0".
                String[] condition = conditionUrl.split(",");
                String[] columnssource = condition[0].split("=");
                // "source=" splits to one element because String.split drops trailing empty
                // strings, so the default stays; "a=b=c" would give "b".
                if(columnssource.length>1){
                	source = columnssource[1];
                }
                if(condition.length>1){
                    String[] columnsstate = condition[1].split("=");
                    if(columnsstate.length>1){
                    	state = columnsstate[1];
                    }
                }
            }
            // Set on the template before the query, so source and state survive a
            // BusinessException.
            template.setSource(source);
            template.setState(state);
            params.put("source", source);
            params.put("state", state);
            //2、pageName/orgId   栏目设置pageUrl_value（参数）/页面默认设置（getDefaultPageName\getDefaultPageOrgId）
            String columnpage = preference.get("pageUrl_value");
            // Example: "name=X,orgId=Y" gives pageName X and orgId Y, while "name=,orgId=Y" keeps
            // the default name.
            String pageOrgId = this.getDefaultPageOrgId();
            String pageName = this.getDefaultPageName();
            if(StringUtils.isNotEmpty(columnpage)){
            	String[] condition = columnpage.split(",");
            	// pageUrl_value holds two comma-separated pairs, name then orgId. A pair with
            	// nothing after '=' or a missing second pair keeps the default.
            	String[] pageNamepair = condition[0].split("=");
            	String pageNamestr = pageNamepair.length>1 ? pageNamepair[1] : null;
            	if(StringUtils.isNotBlank(pageNamestr)){
    				pageName = pageNamestr; 
            	} 
            	String[] orgIdpair = condition.length>1 ? condition[1].split("=") : new String[0];
            	String orgIdstr = orgIdpair.length>1 ? orgIdpair[1] : null;
            	if(StringUtils.isNotEmpty(orgIdstr)){
            		pageOrgId = orgIdstr; 
            	} 
            }
            params.put("orgId", pageOrgId);
            params.put("pageName", pageName);
            //3、category
            String category = "0,1";
            String columncategory = preference.get("columncategory");
            if(StringUtils.isNotEmpty(columncategory)){
            	category = columncategory;
            }
            params.put("category", category);
            params.put("sectionId", this.getId());   
            // Org pages and event data are converted by CalendarPortalUtil; the calendar map is
            // passed through as returned.
            CalendarPortalData portalData = calendarPortalManager.getCalendarByPortal(params);
            template.setOrgPages(CalendarPortalUtil.convertPortalPages(portalData.getOrgPages()));
            template.setPageOrgId(pageOrgId);
            template.setPageName(pageName);
            template.setData(CalendarPortalUtil.convertPortalData(portalData.getData()));
            template.setCalendarMap(portalData.getCalendarMap());
        } catch (BusinessException e) {
            logger.info("我的日程栏目查询数据异常....",e);
        }
        return template;
    } 
    
    @Override
    public BaseSectionTemplete mProjection(Map<String, String> preference) {
        CalendarIframeTemplate template = new CalendarIframeTemplate();
        template.setFrameborder("0");//移动端
        template.setScrolling("auto");
        String today = Datetimes.format(new Date(), "yyyy-MM-dd");
        template.setToday(today);
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("time", today); 
            //1、source + state   ----> preference.get("sourceUrl_value")
            String source = "0|1|2";
            String state = "0|1";
            String conditionUrl = preference.get("sourceUrl_value");
            if(StringUtils.isNotEmpty(conditionUrl)){
                String[] condition = conditionUrl.split(",");
                // As on the PC path, a pair with nothing after '=' or a missing second pair keeps
                // the default.
                String[] sourcepair = condition[0].split("=");
                String columnssource = sourcepair.length>1 ? sourcepair[1] : null;
                if(StringUtils.isNotEmpty(columnssource)){
                	source = columnssource; 
                } 
                String[] statepair = condition.length>1 ? condition[1].split("=") : new String[0];
                String columnsstate = statepair.length>1 ? statepair[1] : null;
                // state uses isNotBlank, so "state= " keeps "0|1", while source above only rejects
                // empty text.
                if(StringUtils.isNotBlank(columnsstate)){
                	state = columnsstate; 
                } 
            }
            params.put("source", source); 
            params.put("state", state);
            //2、orgId   栏目设置/页面默认设置（getDefaultPageOrgId）
            String columnpage = preference.get("pageUrl_value");
            // Only the org id is resolved on mobile; no page name goes into the query or onto the
            // template.
            String pageOrgId = this.getDefaultPageOrgId();
            if(StringUtils.isNotEmpty(columnpage)){
                String[] condition = columnpage.split(",");
                // Only the second pair's value is read. If it is missing or empty the default is kept.
                String[] orgIdpair = condition.length>1 ? condition[1].split("=") : new String[0];
                String orgIdstr = orgIdpair.length>1 ? orgIdpair[1] : null;
                if(StringUtils.isNotEmpty(orgIdstr)){
                	pageOrgId = orgIdstr; 
                }   
            }
            params.put("orgId", pageOrgId);
            //3、row
            int rows = ParamUtil.getInt(preference, "showRows", 3);
            params.put("showRows", rows); 
            // Unlike projection, this sends no category or sectionId.
            CalendarPortalData portalData = calendarPortalManager.getMOtherCalendarByPortal(params);
            template.setShowRows(rows);
            template.setData(CalendarPortalUtil.convertPortalData(portalData.getData()));
            //4、更新iframe
            template.setSource(source);
            template.setState(state);
            template.setPageOrgId(pageOrgId);
            template.setCalendarMap(portalData.getCalendarMap());
        } catch (BusinessException e) {
            logger.info("我的日程栏目查询数据异常....",e);
        } 
        return template;
    }
     
    
    /**
     * All-digit values are used, anything else gives 400: null, "-5" or "12px" all give 400. A
     * digit string beyond int range makes parseInt throw NumberFormatException, not caught here.
     */
    public int getHeight(Map<String, String> preference) {
        String heightStr = preference.get(PortletPropertyContants.PropertyName.height.name());
        int height = 400;
        if (NumberUtils.isDigits(heightStr)) {
            height = Integer.parseInt(heightStr);
        }
	    return height;
    }
    
    @Override
    public String getResolveFunction(Map<String, String> preference) {
    	return "calendarForWeekOrMonthTemplete";
    }

}
