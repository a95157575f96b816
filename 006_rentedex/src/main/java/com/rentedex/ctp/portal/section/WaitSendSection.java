/*
 * Builds the portal section that lists the current user's affairs in the wait-send state.
 * projection reads the section preferences and fetches affairs through querySectionAffair, which
 * narrows an AffairCondition by the selected panel. getTemplete then renders the affairs, one row
 * per affair, with optional subject, time, substate and category cells. In double-list mode twice
 * the count is fetched, the affairs are dealt alternately into two column templates, and both are
 * wrapped in a MultiListTemplete. Either layout gets a "more" button pointing to the full
 * wait-send list, carrying the fragment, ordinal, row list and URL-encoded section name.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairCondition;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.AffairUtil;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.common.manager.ConfigGrantManager;
import com.rentedex.v3x.edoc.manager.EdocHelper;
import com.rentedex.v3x.util.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 待发事项
 *
 */
public class WaitSendSection extends BaseSectionImpl {
	
	/**
	 * Written to only when UTF-8 encoding of the section name fails in projection.
	 */
	private final static Logger LOGGER = Logger.getLogger(WaitSendSection.class);
	
    /**
     * Injected through its setter and handed to AffairCondition.getSectionAffair, so it must be
     * set before projection runs.
     */
    private AffairManager affairManager;
	private ConfigGrantManager configGrantManager;
    
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setConfigGrantManager(ConfigGrantManager configGrantManager) {
		this.configGrantManager = configGrantManager;
	}

	public String getId() {
		return "waitSendSection";
	}

	/**
	 * A blank or missing columnsName falls back to the localized wait-send menu label.
	 */
	public String getBaseName(Map<String, String> preference) {
		String name = preference.get("columnsName");
		if(Strings.isBlank(name)){
			name = ResourceUtil.getString("menu.collaboration.listWaitsend");
		}
		return name;
	}

	/**
	 * Gives the same result as getBaseName; projection URL-encodes this value into the "more"
	 * link.
	 */
	public String getName(Map<String, String> preference) {
		String name = preference.get("columnsName");
		if(Strings.isBlank(name)){
			return ResourceUtil.getString("menu.collaboration.listWaitsend");
		}else{
			return name;
		}
	}

	/**
	 * Returns null instead of a count, matching projection, which also turns off total counting on
	 * its FlipInfo.
	 */
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	public String getIcon() {
		return null;
	}

	//待发栏目投影实现
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// Returned only in double-list mode; the single-list path returns the column template
		// directly.
		MultiListTemplete t = new MultiListTemplete();
		//条目显示
		String rowStr = preference.get("rowList");
		if(Strings.isBlank(rowStr)){
			// The same default appears in getTemplete, so the rendered cells and the rowStr in the
			// "more" link agree.
			rowStr = "subject,receiveTime,state,category";
		}
		String columnsStyle = preference.get("columnsStyle");	//单列表、双列表展示
		AffairCondition condition = new AffairCondition();		//查询条件
		
		FlipInfo fi = new FlipInfo();
		fi.setNeedTotal(false);
		String countStr = preference.get("count");		//单列或者双列显示条目时 count指单列的条目数
		int count = 8;		//页面显示条目数
		if(Strings.isNotBlank(countStr)){
			// A non-numeric count throws NumberFormatException out of projection, because nothing
			// catches it.
			count = Integer.parseInt(countStr);
		}
		fi.setSize(count);
		// Double-list mode fetches two columns' worth, e.g. count 8 gives a page size of 16, up to
		// 8 per column.
		if("doubleList".equals(columnsStyle)){
			int num = count*2;
			fi.setSize(num);
		}else{
			fi.setSize(count);
		}
		
		List<CtpAffair> affairs = querySectionAffair(condition, fi, preference);
		String encodedName = "";
		try {
			// Encoding keeps a non-ASCII section name intact as a query parameter; if encoding
			// fails, encodedName stays empty.
			encodedName = URLEncoder.encode(this.getName(preference), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOGGER.error("", e);
		}
		
		if("doubleList".equals(columnsStyle)){
			/**双列显示拆分lists的逻辑**/
			List<CtpAffair> leftColumn = new ArrayList<CtpAffair>();
        	List<CtpAffair> rightColumn = new ArrayList<CtpAffair>();
        	// Even indexes go left and odd ones right, so 5 affairs split 3 left and 2 right,
        	// preserving query order within each column.
        	int i=0;  
        	if(affairs!=null && affairs.size()>0){
	        	for(CtpAffair affair:affairs){  
	        		if(i%2 == 0){  
	        			leftColumn.add(affair);  
	        		}else{  
	        			rightColumn.add(affair);  
	        		}  
	        		i++;  
	        	}
        	}
			 
        	MultiRowVariableColumnTemplete c1 = new MultiRowVariableColumnTemplete();
			c1 = getTemplete(leftColumn, preference);
			t.addTempleteName(c1.getResolveFunction());
			t.addTemplete(c1);	
			// Each column gets the per-column count rather than the doubled page size.
			c1.setDataNum(count);
			
			MultiRowVariableColumnTemplete c2 = new MultiRowVariableColumnTemplete();
			c2 = getTemplete(rightColumn, preference);
			t.addTempleteName(c2.getResolveFunction());
			t.addTemplete(c2);	
			c2.setDataNum(count);
			
			// 得到底部“更多”按钮
			t.addBottomButton(
					"common_more_label",
					"/collaboration/collaboration.do?method=moreWaitSend&fragmentId="+ preference.get(PortletPropertyContants.PropertyName.entityId.name())
					+ "&ordinal="+ preference.get(PortletPropertyContants.PropertyName.ordinal.name())
					+ "&rowStr=" + rowStr + "&columnsName="+encodedName);
			// In double-list mode the "more" button sits on the outer list template, not on either
			// column.
			return t;
		}
						
		
		MultiRowVariableColumnTemplete c = getTemplete(affairs, preference);
		// 得到底部“更多”按钮
		c.addBottomButton(
				"common_more_label",
				"/collaboration/collaboration.do?method=moreWaitSend&fragmentId="+ preference.get(PortletPropertyContants.PropertyName.entityId.name())
				+ "&ordinal="+ preference.get(PortletPropertyContants.PropertyName.ordinal.name())
				+ "&rowStr=" + rowStr + "&columnsName="+encodedName);
		c.setDataNum(count);
		return c;
	}
	
	/**
	 * Returns the page of wait-send affairs for the current user, narrowed by the selected panel;
	 * a custom panel without a value yields an empty list without querying.
	 */
	private List<CtpAffair> querySectionAffair(AffairCondition affairCondition,FlipInfo fi,Map<String, String> preference ){
		Long memberId = AppContext.getCurrentUser().getId();
		affairCondition.setMemberId(memberId);
		
		// When no panel is selected, "all" is used, which adds the all-categories wait-send
		// search.
		String panel = SectionUtils.getPanel("all", preference);
		if("all".equals(panel)){//第一页签
			//待发事项显示所有
			affairCondition.addSearch(AffairCondition.SearchCondition.catagory, "waitsend_catagory_all", null);
		}else{
			if(Strings.isNotBlank(panel) && "sources".equals(panel)){//第二页签
				affairCondition.addSourceSearchCondition(preference,false);
			}else{//自定义页签
				// Custom panels store their selection under "<panel>_value". Only track_catagory
				// and importLevel add a search, so any other panel with a value is queried by
				// member and state alone.
				String tempStr = preference.get(panel + "_value");
				if (Strings.isNotBlank(tempStr)) {
					if("track_catagory".equals(panel)){
						affairCondition.addSearch(AffairCondition.SearchCondition.catagory, tempStr, null);
					}else if("importLevel".equals(panel)){
						affairCondition.addSearch(AffairCondition.SearchCondition.importLevel, tempStr, null);
					}
				}else{
					return new ArrayList<CtpAffair>();
				}
			}
		} 
		
		// Limits the results to the wait-send state and applies the page size from fi.
		return affairCondition.getSectionAffair(affairManager, StateEnum.col_waitSend.key(), fi);
	}
	
	private MultiRowVariableColumnTemplete getTemplete(List<CtpAffair> affairs, Map<String, String> preference){
		User user = AppContext.getCurrentUser();
		EdocHelper.isG6Version();
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		String contextPath = AppContext.getRawRequest().getContextPath();
		String widthStr = preference.get("width");
		// Passed to mergeSubjectWithForwardMembers as the subject truncation length, 10 by
		// default.
		int width = 10; //标题截取字符数长度
		if(Strings.isNotBlank(widthStr)){
			width = Integer.valueOf(widthStr);
		}
		String rowStr = preference.get("rowList");
		if(Strings.isBlank(rowStr)){
			rowStr = "subject,receiveTime,state,category";
		}
		// rows is kept for sizing the subject cell later; list is only used for membership tests.
		String[] rows = rowStr.split(",");
		List<String> list= Arrays.asList(rows);;
		int count = 8;		//页面显示条目数
		String countStr = preference.get("count");
		if(Strings.isNotBlank(countStr)){
			count = Integer.parseInt(countStr);
		}
		
		boolean isSubject = list.contains("subject");
		boolean isReceiveTime = list.contains("receiveTime");
		boolean isState = list.contains("state");
		boolean isCategory = list.contains("category");	
		// The preference count is overwritten, so every affair passed in becomes a row; the
		// query's page size is what limits the rows.
		count = affairs.size();
		
		for (int i = 0; i < count; i++) {
			MultiRowVariableColumnTemplete.Row row = c.addRow();
			// Cells are added in a fixed order (subject, time, state, category), whatever order
			// rowList names them in.
			MultiRowVariableColumnTemplete.Cell subjectCell = null, receiveTimeCell = null, stateCell = null, categoryCell = null;
			if(isSubject){
				subjectCell = row.addCell();
				subjectCell.setCellContentHTML("");
			}
			if(isReceiveTime){
				receiveTimeCell = row.addCell();
			}
			if(isState){
				stateCell = row.addCell();
			}
			if(isCategory){
				categoryCell = row.addCell();
			}

			if(affairs!=null&&affairs.size()>=1&&i<affairs.size()){
				CtpAffair affair = affairs.get(i);
				int app = affair.getApp();
				String linkURL = "";
				String categoryLinkURL = "";
				
				ApplicationCategoryEnum appEnum = ApplicationCategoryEnum.valueOf(app);
				
				if(receiveTimeCell != null){
					// The time column shows the affair's creation date, formatted as yyyy-MM-dd
					// HH:mm.
					String dateTime = ColUtil.getDateTime(affair.getCreateDate(),"yyyy-MM-dd HH:mm");
					receiveTimeCell.setCellContentHTML("<span class='color_gray' title='"+dateTime+"'>"+dateTime+"</span>");
				}

				if(stateCell != null){
					// The label key is built from the substate, e.g. subState 1 reads
					// "collaboration.substate.new.1.label".
					stateCell.setCellContent(ResourceUtil.getString("collaboration.substate.new." + affair.getSubState() + ".label"));
				}
				
				// Used as plain text unless a management link is found below.
				String categoryName = ResourceUtil.getString("application."+app+".label");
				
				boolean isNewColl = false;
				switch (appEnum) {
				case collaboration:
					//新建协同
					if (subjectCell != null && (user.hasResourceCode("F01_newColl") || affair.getTempleteId() != null)) {
						linkURL = "/collaboration/collaboration.do?method=newColl&summaryId="
							+ affair.getObjectId() + "&affairId=" + affair.getId()+"&from=waitSend&subState="+affair.getSubState();
						isNewColl = true;
					}
					//发起协同列表
					if (categoryCell != null && user.hasResourceCode("F01_listWaitSend")) {
						categoryLinkURL = contextPath + "/"+"collaboration/collaboration.do?method=listWaitSend";
					}
					break;
				case edocSend:
					boolean backBoxToEdit = false;
					// backBoxToEdit is true only for substates 2, 16 and 18 and is passed as a URL
					// parameter; the same test repeats for received and signed documents.
					if (affair.getSubState() == 2||affair.getSubState() == 16
							||affair.getSubState() == 18){
						backBoxToEdit = true;
					}
					//新建发文
					if (user.hasResourceCode("F07_sendNewEdoc")){
						linkURL = "/edocController.do?method=entryManager&entry=sendManager&toFrom=newEdoc&from=newEdoc&summaryId="
							+ affair.getObjectId() + "&edocType=0&affairId=" + affair.getId()+"&isSendBackBox=false&backBoxToEdit="+backBoxToEdit;
					}
					//发文管理
					if (categoryCell != null&& user.hasResourceCode("F07_sendManager")) {
						categoryLinkURL = contextPath + "/"+"edocController.do?method=entryManager&entry=sendManager&edocType=0&toFrom=listWaitSend";						
					}
					break;
				case edocRec:
					boolean backBoxToEdit2 = false;
					if (affair.getSubState() == 2||affair.getSubState() == 16
							||affair.getSubState() == 18){
						backBoxToEdit2 = true;
					}
					//新建收文
					if (EdocHelper.isG6Version()) {
						if (user.hasResourceCode("F07_recListWaitFenfa")) {
							linkURL = "/edocController.do?method=entryManager&entry=recManager&toFrom=newEdoc&from=newEdoc&recListType=listDistribute&summaryId="
								+ affair.getObjectId() + "&edocType=1&affairId=" + affair.getId()+"&isSendBackBox=false&backBoxToEdit="+backBoxToEdit2;
						}
					} else {
						if (user.hasResourceCode("F07_recRegister")) {
							linkURL = "/edocController.do?method=entryManager&entry=recManager&toFrom=newEdoc&from=newEdoc&summaryId="
								+ affair.getObjectId() + "&edocType=1&affairId=" + affair.getId()+"&isSendBackBox=false&backBoxToEdit="+backBoxToEdit2;
						}
					}
					//收文管理
					if (categoryCell != null && user.hasResourceCode("F07_recManager")) {
						categoryLinkURL = contextPath + "/"+"edocController.do?method=entryManager&entry=recManager&edocType=1&toFrom=listWaitSend";						
					}
					break;
				case edocSign:
					boolean backBoxToEdit3 = false;
					if (affair.getSubState() == 2||affair.getSubState() == 16
							||affair.getSubState() == 18){
						backBoxToEdit3 = true;
					}
					//新建签报
					if (user.hasResourceCode("F07_signNewEdoc")){
						linkURL = "/edocController.do?method=entryManager&entry=signReport&toFrom=newEdoc&from=newEdoc&summaryId="
							+ affair.getObjectId() + "&edocType=2&affairId=" + affair.getId()+"&isSendBackBox=false&backBoxToEdit="+backBoxToEdit3;
					}
					//签报管理
					if (categoryCell != null && user.hasResourceCode("F07_signReport")) {
						categoryLinkURL = contextPath + "/"+"edocController.do?method=entryManager&entry=signReport&edocType=2&toFrom=listWaitSend";						
					}
					break;
				// Other application types get no links, so the subject is not clickable and the
				// category shows as plain text.
				default:
					break;
				}
				
				if(categoryCell != null){
					// The category becomes a link only when the user holds the matching management
					// resource code set above.
					if(Strings.isNotBlank(categoryLinkURL)){
						categoryName = "<a href='"+categoryLinkURL+"'>"+categoryName+"</a>";
					}
					categoryCell.setCellContentHTML(categoryName);
				}

				if(subjectCell != null){
					String forwardMember = affair.getForwardMember();
					Integer resentTime = affair.getResentTime();
					// Line breaks are stripped so the subject and its alt text stay on a single
					// line.
					String subject =ColUtil.mergeSubjectWithForwardMembers(affair.getSubject(), forwardMember, resentTime,null, width).replaceAll("\r\n", "")
					.replaceAll("\n", "") ;
					subjectCell.setAlt(subject);
					
					subjectCell.setCellWidth(100);
					int cellWidth = 50;
					// The content width follows the number of rowList entries: 3 gives 80, 2 gives
					// 90, 1 gives 100, and anything else, such as the default 4, gives 50.
					if(rows.length==3){
						cellWidth = 80;
					}else if(rows.length==2){
						cellWidth = 90;
					}else if(rows.length==1){
						cellWidth = 100;
					}
					subjectCell.setCellContentWidth(cellWidth);
					
					// New collaborations open in a separate window, other types navigate in place,
					// and an empty link leaves the subject unlinked.
					if(isNewColl){
						subjectCell.setLinkURL(linkURL,BaseSectionTemplete.OPEN_TYPE.multiWindow);
					}else if(Strings.isNotBlank(linkURL)){
						subjectCell.setLinkURL(linkURL,BaseSectionTemplete.OPEN_TYPE.href);
					}
					//重要程度图片
					if (affair.getImportantLevel() != null
							&& affair.getImportantLevel() > 1 && affair.getImportantLevel() < 6) {
						subjectCell.addExtPreClasses("ico16 important" + affair.getImportantLevel() + "_16");
					}
					//附件图片
					if (AffairUtil.isHasAttachments(affair)) {
						subjectCell.addExtClasses("ico16 affix_16");
					}
					
					// No body-type icon is shown for null, "10", "30" or "HTML". Named Office, WPS
					// and PDF types map to their MainbodyType keys, and any other value is used
					// as-is in the icon class.
					if (affair.getBodyType() != null && !"10".equals(affair.getBodyType())
							&& !"30".equals(affair.getBodyType()) && !"HTML".equals(affair.getBodyType())) {
						String bodyType = affair.getBodyType();
						if ("OfficeWord".equals(bodyType)) {
							bodyType = String.valueOf(MainbodyType.OfficeWord.getKey());
						} else if ("OfficeExcel".equals(bodyType)) {
							bodyType = String.valueOf(MainbodyType.OfficeExcel.getKey());
						} else if ("WpsWord".equals(bodyType)) {
							bodyType = String.valueOf(MainbodyType.WpsWord.getKey());
						} else if ("WpsExcel".equals(bodyType)) {
							bodyType = String.valueOf(MainbodyType.WpsExcel.getKey());
						} else if ("Pdf".equals(bodyType)) {
							bodyType = String.valueOf(MainbodyType.Pdf.getKey());
						}
						subjectCell.addExtClasses("ico16 office" + bodyType + "_16");
					}
					subjectCell.setCellContent(subject);
				}
			}
		}
		return c;
	}

}
