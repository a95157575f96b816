/*
 * Shared base for the show portal sections. Subclasses supply an id and a name, then call
 * renderSectionData or renderData with their ShowSectionType. The columnsStyle preference picks
 * the layout: "listimage" or empty gives a picture-card (or iframe) view, and any other value
 * gives a multi-row table filled from ShowManager.findShowbarList. Switches over ShowSectionType
 * decide which list is fetched and where the "more" button points; only ShowsSection gets a
 * dataFrom filter. getResolveFunction repeats the same style test, so the client template name
 * always matches the template that was built.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.show.ShowConstants.ShowSectionType;
import com.rentedex.apps.show.ShowConstants.ShowbarListEnum;
import com.rentedex.apps.show.bo.ShowbarListParam;
import com.rentedex.apps.show.manager.ShowManager;
import com.rentedex.apps.show.po.ShowbarInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete.OPEN_TYPE;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Cell;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Row;
import com.rentedex.ctp.portal.section.templete.PictureTitleAndBriefTemplete.PictureData;
import com.rentedex.ctp.portal.section.templete.PortalPicture;
import com.rentedex.ctp.portal.section.templete.ShowPictureCardTemplete;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public abstract class ShowBaseSection extends BaseSectionImpl {
    /**
     * Injected through setShowManager; every data-fetching path dereferences it.
     */
    private ShowManager showManager;

    private final static Log logger = CtpLogFactory.getLog(ShowBaseSection.class);
    /**
     * MessageFormat templates. The first two carry the context path, taken once at construction,
     * while showsectionUrl stays relative. In each template {0}, {1}… are replaced in order.
     */
    private final String baseUrl = SystemEnvironment.getContextPath() + "/show/show.do?method={0}&target={1}";
    private final String showbarUrl = SystemEnvironment.getContextPath() + "/show/show.do?method=showbar&showbarId={0}";
    private final String showsectionUrl = "/show/show.do?method=showSection&sectionType={0}&columnsCount={1}&width={2}&displayCol={3}&dataFrom={4}";

    @Override
    public abstract String getDefaultName();

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public Integer getTotal(Map<String, String> paramMap) {
        return null;
    }

    @Override
    public boolean isAllowUsed() {
        // Assumes a logged-in user; getCurrentUser is dereferenced directly.
        User user = AppContext.getCurrentUser();
        boolean access = false;
        // Access needs either admin status or the F05_show resource code; either one alone is
        // enough.
        if(user.isAdmin() || AppContext.hasResourceCode("F05_show")){
          access = true;
        }
        return access;
    }

    @Override
    public String getName(Map<String, String> preference) {
        String columnsName = null;
        // Only a missing or null columnsName falls back to the default name; an empty string set
        // by the user is returned as is.
        if (preference.get("columnsName") != null) {
            columnsName = preference.get("columnsName");
        } else {
            columnsName = this.getDefaultName();
        }
        return columnsName;
    }

    @Override
    public String getBaseName() {
        return this.getDefaultName();
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        return this.getDefaultName();
    }

    protected BaseSectionTemplete renderData(Map<String, String> paramMap, ShowSectionType showSectionType) {
        BaseSectionTemplete result = null;
        String columnsStyle       = ParamUtil.getString(paramMap, "columnsStyle", "listimage");
        int    columnsCount       = ParamUtil.getInt(paramMap, "columnsCount", 1);
        String defaultDisplayCol  = "0,2,3,4";
        String displayCol         = ParamUtil.getString(paramMap, "displayCol", defaultDisplayCol);
        int width = ParamUtil.getInt(paramMap, "width");
        // An empty style is treated like "listimage", matching the test in renderSectionData and
        // getResolveFunction.
        if ("listimage".equals(columnsStyle) || "".equals(columnsStyle)) {
            result = this.displayAsIframe(paramMap, showSectionType, columnsCount, displayCol, width);
        } else {
            result = this.displayAsTable(showSectionType, paramMap, displayCol, width);
        }

        // Both layouts get the same "more" button, opened in a new window at the type-specific URL
        // from getMoreUrl.
        result.addBottomButton(ResourceUtil.getString("common.more.label"), "javascript:window.open('" + getMoreUrl(showSectionType) + "','_blank')", "_blank");
        return result;
    }

    protected BaseSectionTemplete renderSectionData(Map<String, String> paramMap,
            ShowSectionType showSectionType) {
        String columnsStyle      = ParamUtil.getString(paramMap, "columnsStyle", "listimage");
        // The default here is 8 columns, unlike renderData's default of 1; in this method it only
        // sizes the table mode.
        int columnsCount         = ParamUtil.getInt(paramMap, "columnsCount", 8);
        int columnsRowCount      = ParamUtil.getInt(paramMap, "columnsRowCount", 1);
        String defaultDisplayCol = "0,2,3,4";
        String displayCol        = ParamUtil.getString(paramMap, "displayCol", defaultDisplayCol);
        String dataFrom = "";
        // dataFrom applies only to ShowsSection; every other type sends an empty string to the
        // fetch.
        if(showSectionType.equals(ShowSectionType.ShowsSection)){
        	dataFrom = ParamUtil.getString(paramMap, "dataFrom", "all");
        	// Custom ids are comma-separated and become underscore-joined, so "12,34" turns into
        	// "custom_12_34". A missing custom_value, or any value not recognized below, falls
        	// back to "all".
        	if("custom".equals(dataFrom)){
        		String ids = paramMap.get("custom_value");
        		if(ids!=null){
        			dataFrom = "custom_"+ids.replaceAll("\\,", "_");
        		}else{
        			dataFrom = "all";
        		}
        	}else if("myjoined".equals(dataFrom)){
        		dataFrom = "myjoined";
        	}else if("mycreated".equals(dataFrom)){
        		dataFrom = "mycreated";
        	}else{
        		dataFrom = "all";
        	}
        }
        String openLink = "/show/show.do?method=showbar&showbarId=";
        List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();
        try{
        	if ("listimage".equals(columnsStyle) || "".equals(columnsStyle)) {
        		// The card count is lineSize × columnsRowCount; with the defaults that is 9 × 1 =
        		// 9 items requested and displayed.
        		int lineSize        = ParamUtil.getInt(paramMap, "lineSize", 9);
		        ShowPictureCardTemplete t = new ShowPictureCardTemplete();
		        t.setRowsNum(columnsRowCount);
		        t.setDataNum(lineSize*columnsRowCount);
		        datas = showManager.findShowsectionDatasByType(showSectionType.name(),lineSize*columnsRowCount,dataFrom);
				// A null or empty result still yields a card template with no items, plus the
				// "more" button.
				if (CollectionUtils.isNotEmpty(datas)) {
					for (Map<String,Object> d : datas) {
						PictureData data = t.addData();
						// Each row map must hold non-null showbarId and imageId, because toString
						// is called on both. The count fields must be Integer or null because of
						// the casts, and createTime must be a String.
						data.setId(d.get("showbarId").toString());
						data.setSubject((String)d.get("showbarName"));
						data.setCreateDate((String)d.get("createTime"));
						data.setCommentNum((Integer)d.get("commentNum"));
						data.setPraiseNum((Integer)d.get("likeNum"));
						data.setViewNum((Integer)d.get("viewNum"));
						// This link uses the relative openLink without the context path and opens
						// in a new tab.
						data.setLink(openLink+d.get("showbarId").toString(), OPEN_TYPE.href_blank);
		                PortalPicture pic = new PortalPicture();
		                pic.setPicId(d.get("imageId").toString());
		                data.setPicture(pic);
		            }
				}
				t.addBottomButton(ResourceUtil.getString("common.more.label"), "javascript:window.open('" + getMoreUrl(showSectionType) + "','_blank')", "_blank");
		        return t;
		    }else{
		        MultiRowVariableColumnTemplete t = new MultiRowVariableColumnTemplete();
		        // Table mode fetches through setMultiRowData, so the card-only lineSize and rows
		        // settings do not apply here.
		        setMultiRowData(t,showSectionType,columnsCount,displayCol);
		        t.setDataNum(columnsCount);
		        t.addBottomButton(ResourceUtil.getString("common.more.label"), "javascript:window.open('" + getMoreUrl(showSectionType) + "','_blank')", "_blank");
		        return t;
		    }
        }catch(BusinessException e){
        	logger.error("", e);
        }
        return null;
    }

    private void setMultiRowData(MultiRowVariableColumnTemplete multiListTemplete,ShowSectionType showSectionType,int columnsCount,String displayCol){
    	ShowbarListParam param = null;
        // The fetch starts at 0 and takes columnsCount items; only the Hot, Newest and MyShow
        // types choose a list kind here.
        switch (showSectionType) {
        case HotShowSection:
        	param = new ShowbarListParam(0,columnsCount,ShowbarListEnum.Hottest);
            break;
        case NewestShowSection:
            param = new ShowbarListParam(0,columnsCount,ShowbarListEnum.Newest);
            break;
        case MyShowSection:
            param = new ShowbarListParam(0,columnsCount,ShowbarListEnum.MyCreated);
            break;
        default:
            break;
        }
        List<ShowbarInfo> datas = null;
		try {
			datas = showManager.findShowbarList(param);
		} catch (BusinessException e) {
			// A failed fetch is logged and treated as an empty list, so the table simply has no
			// rows.
			datas = Collections.emptyList();
			logger.error("获取秀栏目列表数据出错！showSectionType = " + showSectionType.name(), e);
		}
        if(CollectionUtils.isNotEmpty(datas)){
        	for (ShowbarInfo show:datas) {
        		Row row = multiListTemplete.addRow();
        		Cell title = row.addCell();
        		StringBuilder titleHtml = new StringBuilder();
        		titleHtml.append("<a href='");
        		titleHtml.append(MessageFormat.format(showbarUrl,String.valueOf(show.getId())));
        		titleHtml.append("' title='");
        		// The name is HTML-escaped for the link's attribute and text, while cellContent
        		// and alt below get the unescaped name.
        		titleHtml.append(Functions.toHTMLWithoutSpace(show.getShowbarName()));
        		titleHtml.append("' target='_blank'>");
        		titleHtml.append(Functions.toHTMLWithoutSpace(show.getShowbarName()));
        		titleHtml.append("</a>");
        		title.setCellContentHTML(titleHtml.toString());
        		title.setCellContent(show.getShowbarName());
        		title.setAlt(show.getShowbarName());
        		// Each contains test is a substring match on displayCol. Cells are always added in
        		// the order 1, 2, 3, 4, whatever order the preference lists them in. The default
        		// "0,2,3,4" gives view, comment and like cells but no date.
        		if(displayCol.contains("1")){
        			Date createDate = show.getCreateTime();
        			String dateString = "";
        			// A creation date matching today's year, month and day shows the localized
        			// "today" label plus HH:mm; any other date uses DateUtil's default format.
        			if(DateUtil.getYear()==DateUtil.getYear(createDate)&&DateUtil.getMonth()==DateUtil.getMonth(createDate)&&DateUtil.getDay()==DateUtil.getDay(createDate)){
        				dateString = ResourceUtil.getString("show.section.today")+DateUtil.format(createDate," HH:mm");
        			}else{
        				dateString = DateUtil.format(createDate);
        			}
        			Cell cell = row.addCell();
        			cell.setAlt(ResourceUtil.getString("show.section.displayCol.createTime"));
        			cell.setCellContent(dateString);
        			cell.setClassName("color_gray");
        		}
        		if(displayCol.contains("2")){
        			Cell cell = row.addCell();
        			cell.setAlt(ResourceUtil.getString("show.section.displayCol.viewtimes"));
        			cell.setCellContentHTML("<span class=\"ico16 show_clickNumberGray\"></span> "+String.valueOf(show.getViewNum()));
        			cell.setClassName("color_gray");
        		}
        		if(displayCol.contains("3")){
        			Cell cell = row.addCell();
        			cell.setAlt(ResourceUtil.getString("show.section.displayCol.commenttimes"));
        			cell.setCellContentHTML("<span class=\"ico16 show_replyNumberGray\"></span> "+String.valueOf(show.getCommentNum()));
        			cell.setClassName("color_gray");
        		}
        		if (displayCol.contains("4")) {
        			Cell cell = row.addCell();
        			cell.setAlt(ResourceUtil.getString("show.section.displayCol.liketimes"));
        			cell.setCellContentHTML("<span class=\"ico16 no_like_disable_16\"></span> "+String.valueOf(show.getLikeNum()));
        			cell.setClassName("color_gray");
        		}
        	}
        }
    }

    private BaseSectionTemplete displayAsIframe(Map<String, String> paramMap,
            ShowSectionType showSectionType, int columnsCount, String displayCol,
            int width) {
        IframeTemplete h = new IframeTemplete();
    	String dataFrom = "";
        // Same dataFrom rules as in renderSectionData, repeated here for the iframe URL.
        if(showSectionType.equals(ShowSectionType.ShowsSection)){
        	dataFrom = ParamUtil.getString(paramMap, "dataFrom", "all");
        	if("custom".equals(dataFrom)){
        		String ids = paramMap.get("custom_value");
        		if(ids!=null){
        			dataFrom = "custom_"+ids.replaceAll("\\,", "_");
        		}else{
        			dataFrom = "all";
        		}
        	}else if("myjoined".equals(dataFrom)){
        		dataFrom = "myjoined";
        	}else if("mycreated".equals(dataFrom)){
        		dataFrom = "mycreated";
        	}else{
        		dataFrom = "all";
        	}
            // The int sum is computed before concatenation, so 2 columns give "405px" for
            // ShowsSection. Other types give 208 × 2 = "416px".
            h.setHeight(200*columnsCount+5+"px");
        }else{
        	h.setHeight(208*columnsCount+"px");
        }
        // A width of exactly 1 turns on iframe scrolling.
        if (width==1) {
            h.setScrolling("yes");
        }
        // Commas in displayCol become underscores, so "0,2,3,4" is sent as "0_2_3_4".
        // MessageFormat formats the int arguments with locale grouping, so values of 1000 or more
        // would gain separators.
        h.setUrl(MessageFormat.format(showsectionUrl,showSectionType.name(),columnsCount,width,displayCol.replaceAll(",", "_"),dataFrom));
        return h;
    }

    private BaseSectionTemplete displayAsTable(ShowSectionType showSectionType,
            Map<String, String> preference, String displayCol, int width) {
        MultiRowVariableColumnTemplete multiListTemplete = new MultiRowVariableColumnTemplete();
        // The row count is the first element of the template's page size computed from the
        // preferences, and the same value later becomes dataNum.
        int columnsCount = multiListTemplete.getPageSize(preference)[0];

        ShowbarListParam param = null;
        switch (showSectionType) {
        case HotShowSection:
        	param = new ShowbarListParam(0,columnsCount,ShowbarListEnum.Hottest);
            break;
        case NewestShowSection:
            param = new ShowbarListParam(0,columnsCount,ShowbarListEnum.Newest);
            break;
        case MyShowSection:
            param = new ShowbarListParam(0,columnsCount,ShowbarListEnum.MyCreated);
            break;
        default:
            break;
        }
        List<ShowbarInfo> datas = null;
		try {
			datas = showManager.findShowbarList(param);
		} catch (BusinessException e) {
			datas = Collections.EMPTY_LIST;
			logger.error("获取秀栏目列表数据出错！showSectionType = " + showSectionType.name(), e);
		}
        this.renderListInfoData(multiListTemplete, datas, displayCol, width);
        multiListTemplete.setDataNum(columnsCount);
        return multiListTemplete;
    }

    private void renderListInfoData(MultiRowVariableColumnTemplete multiListTemplete,
            List<ShowbarInfo> datas,String displayCol, int width) {
    	// The title width is computed once and applied to every row's link.
    	int titleWidth = calWidth(width,displayCol);
        if(CollectionUtils.isNotEmpty(datas)){
        	for (ShowbarInfo show:datas) {
        		Row row = multiListTemplete.addRow();
        		Cell title = row.addCell();
        		// The inline style fixes the link to titleWidth pixels on one 26px line and
        		// truncates long names with an ellipsis.
        		StringBuilder titleHtml = new StringBuilder("<a style='color:#000;width: ");
        		titleHtml.append(titleWidth);
        		titleHtml.append("px;height: 26px;line-height: 26px;overflow: hidden;word-wrap: normal;text-overflow: ellipsis;display: inline-block;' href='");
        		titleHtml.append(MessageFormat.format(showbarUrl,String.valueOf(show.getId())));
        		titleHtml.append("' title='");
        		titleHtml.append(Functions.toHTMLWithoutSpace(show.getShowbarName()));
        		titleHtml.append("' target='_blank'>");
        		titleHtml.append(Functions.toHTMLWithoutSpace(show.getShowbarName()));
        		titleHtml.append("</a>");
        		title.setCellContentHTML(titleHtml.toString());
        		if(displayCol.contains("1")){
        			Date createDate = show.getCreateTime();
        			String dateString = "";
        			if(DateUtil.getYear()==DateUtil.getYear(createDate)&&DateUtil.getMonth()==DateUtil.getMonth(createDate)&&DateUtil.getDay()==DateUtil.getDay(createDate)){
        				dateString = ResourceUtil.getString("show.section.today")+DateUtil.format(createDate," HH:mm");
        			}else{
        				dateString = DateUtil.format(createDate);
        			}
        			Cell cell = row.addCell();
        			cell.setAlt(ResourceUtil.getString("show.section.displayCol.createTime"));
        			cell.setCellContent(dateString);
        			cell.setClassName("color_gray");
        		}
        		if(displayCol.contains("2")){
        			Cell cell = row.addCell();
        			cell.setAlt(ResourceUtil.getString("show.section.displayCol.viewtimes"));
        			cell.setCellContentHTML("<span class=\"ico16 show_clickNumberGray\"></span> "+String.valueOf(show.getViewNum()));
        			cell.setClassName("color_gray");
        		}
        		if(displayCol.contains("3")){
        			Cell cell = row.addCell();
        			cell.setAlt(ResourceUtil.getString("show.section.displayCol.commenttimes"));
        			cell.setCellContentHTML("<span class=\"ico16 show_replyNumberGray\"></span> "+String.valueOf(show.getCommentNum()));
        			cell.setClassName("color_gray");
        		}
        		if (displayCol.contains("4")) {
        			Cell cell = row.addCell();
        			cell.setAlt(ResourceUtil.getString("show.section.displayCol.liketimes"));
        			cell.setCellContentHTML("<span class=\"ico16 no_like_disable_16\"></span> "+String.valueOf(show.getLikeNum()));
        			cell.setClassName("color_gray");
        		}
        	}
        }
    }

    /**
     * Width codes 2 and 3 give 140, 4 gives 170, 5 gives 250, and any other value keeps 370. Only
     * codes 4 and 5 then widen the title for each column left out: 77 when "1" is absent and 44
     * each for "2", "3" and "4". For example, width 4 with "0,2,3,4" gives 170 + 77 = 247, and
     * width 5 with "0" gives 250 + 77 + 3 × 44 = 459.
     */
    private int calWidth(int width,String displayCol) {
    	int titleWidth = 370;
    	switch (width) {
		case 2:
		case 3:
			titleWidth=140;
			break;
		case 4:
			titleWidth=170;
			break;
		case 5:
			titleWidth=250;
			break;
		default:
			break;
		}
    	if(width>3 && width<=5){
	    	if(!displayCol.contains("1")){
	    		titleWidth+=77;
	    	}
	    	if(!displayCol.contains("2")){
	    		titleWidth+=44;
	    	}
	    	if(!displayCol.contains("3")){
	    		titleWidth+=44;
	    	}
	    	if(!displayCol.contains("4")){
	    		titleWidth+=44;
	    	}
    	}
    	return titleWidth;
    }

    private String getMoreUrl(ShowSectionType showSectionType) {
        // Types not listed in the switch keep these defaults, so they land on showIndex with the
        // newest tab.
        String targetMathod = "showIndex";
        String targetTab    = "newest";
        switch (showSectionType) {
        case HotShowSection:
            targetMathod = "showIndex";
            targetTab    = "newest";
            break;
        case NewestShowSection:
            targetMathod = "showIndex";
            targetTab    = "newest";
            break;
        case MyShowSection:
            targetMathod = "myShow";
            targetTab    = "iCreated";
            break;
        case ShowsSection:
        	targetMathod = "showIndex";
            targetTab    = "show_photolist";
            break;
        default:
            break;
        }
        // For example, MyShowSection yields the context path followed by
        // "/show/show.do?method=myShow&target=iCreated".
        return MessageFormat.format(baseUrl,targetMathod, targetTab);
    }

    public void setShowManager(ShowManager showManager) {
        this.showManager = showManager;
    }

	@Override
	public String getResolveFunction(Map<String, String> preference) {
        // This must stay in step with the style test in renderSectionData: the same default and
        // the same empty-string rule select the card template name, otherwise the multi-row
        // template name.
        String columnsStyle       = ParamUtil.getString(preference, "columnsStyle", "listimage");
        String retStr = null;
        if ("listimage".equals(columnsStyle) || "".equals(columnsStyle)) {
            retStr = "showPictureCardTemplete";
        } else {
            retStr = "multiRowVariableColumnTemplete";
        }
        return retStr;
	}
}
