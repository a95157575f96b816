/*
 * Builds the pending-items portal section for the current user, in a desktop form and a mobile
 * form. getResolveFunction picks the template name from the requestFrom preference. projection and
 * mProjection read the same preferences (entityId, ordinal, count, rowList, panel), fetch pending
 * affairs through pendingManager, and convert them to PendingRow objects. projection then lays the
 * rows out as a multi-column table with a "more" button, and mProjection builds a mobile list with
 * a link chosen per application category. getTotal and both projections use pendingManager, so the
 * setter must run before any of them.
 */
package com.rentedex.apps.vjoin.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.bo.PendingRow;
import com.rentedex.ctp.common.affair.manager.PendingManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MListTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * 
 * 功能说明：待办栏目
 *
 */
public class PendingSection4Vjoin extends BaseSectionImpl {
	
	/**
	 * A failed pending lookup or a failed name encoding is only logged here, so the section still
	 * renders.
	 */
	private static Log LOGGER = CtpLogFactory.getLog(PendingSection4Vjoin.class);
	/**
	 * Injected through the setter below; getTotal, projection and mProjection all call it without
	 * a null check.
	 */
	private PendingManager pendingManager;
	
	public void setPendingManager(PendingManager pendingManager) {
		this.pendingManager = pendingManager;
	}

	public String getId()
    {
		return "pendingSection4Vjoin";
    }
    
    public boolean isAllowUsed()
    {
    	// Administrators always see the section; everyone else needs the F01_listPending resource
    	// code.
    	return AppContext.isAdmin() || AppContext.hasResourceCode("F01_listPending");
    }
 
    public String getBaseName()
    {
        return ResourceUtil.getString("menu.collaboration.listPending");
    }
    
    public String getName(Map<String, String> preference)
    {
    	// The base name comes from the resource bundle and SectionUtils combines it with the
    	// preferences; projection also URL-encodes this result for its more link.
    	return SectionUtils.getSectionName(getBaseName(), preference);
    }
    
    public String getIcon()
    {
        return "pending";
    }

    public String getResolveFunction(Map<String, String> preference)
    {
    	String requestFrom = preference.get("requestFrom");
        // Only the exact value "mobile" selects the mobile list template; a missing value or any
        // other value gets the desktop multi-column template.
        if(Strings.isNotBlank(requestFrom) && "mobile".equals(requestFrom)){
            //如果为移动端，使用M版的数据模板
            return "mListTemplete";
        }
        return "multiRowVariableColumnTemplete";
    }

    public Integer getTotal(Map<String, String> preference)
    {
    	Long memberId = AppContext.currentUserId();
		// The entityId preference must hold a number; Long.parseLong throws NumberFormatException
		// if it is absent or not numeric.
		Long fragmentId = Long.parseLong(preference.get(PortletPropertyContants.PropertyName.entityId.name()));
		String ordinal = preference.get(PortletPropertyContants.PropertyName.ordinal.name());
		
		// Uses the same member, fragment and ordinal keys that projection passes to
		// getPendingList, so the total matches the listed source.
		return this.pendingManager.getPendingCount(memberId, fragmentId, ordinal);
    }
    
	@Override
    public BaseSectionTemplete projection(Map<String, String> preference)
    {
		User user = AppContext.getCurrentUser();
		String fragmentId = preference.get(PortletPropertyContants.PropertyName.entityId.name());
		String ordinal = preference.get(PortletPropertyContants.PropertyName.ordinal.name());
		// Desktop shows 8 rows by default; a non-blank count preference overrides this, and a
		// non-numeric count throws NumberFormatException.
		int pageSize = 8;
		String countStr = preference.get("count");
		if(Strings.isNotBlank(countStr)) {
		    pageSize = Integer.parseInt(countStr);
		}
		
		String rowStr = preference.get("rowList");
		//标题  发起时间  发起人/部门  类型
		if(Strings.isBlank(rowStr)) {
		    // Default column list. It is passed to the row converter and is also appended,
		    // unencoded, to the more link.
		    rowStr = "subject,receiveTime,sendUser,category";
		}
		
		// The panel comes from SectionUtils with "all" as its default. If that is blank, the first
		// entry of the panel preference is used instead, so "a,b" gives "a", and no panel
		// preference gives "all".
		String currentPanel = SectionUtils.getPanel("all", preference);
		String panels = "all";
		if(preference.get("panel") != null) {
		    panels = preference.get("panel");
		}
		String[] panelValues = panels.split(",");
		if(Strings.isBlank(currentPanel)) {
		    currentPanel = panelValues[0];
		}
		
		List<PendingRow> rowList = new ArrayList<PendingRow>();
		try {
            // On a BusinessException, rowList stays the empty list created above, so the section
            // shows no rows instead of failing.
            List<CtpAffair> affairs = pendingManager.getPendingList(user.getId(), Long.parseLong(fragmentId), ordinal, pageSize);
            rowList = pendingManager.affairList2PendingRowList(affairs, user, currentPanel, true, rowStr, StateEnum.col_pending.key());
        }
        catch (BusinessException e) {
            LOGGER.error("",e);
        }
		String encodedName = "";
		try {
			// The name is a query value in the more link, so it is encoded as UTF-8; if encoding
			// fails, columnsName is sent empty.
			encodedName = URLEncoder.encode(getName(preference), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOGGER.error("待办栏目名转url码异常!",e);
		}
		
		MultiRowVariableColumnTemplete templete = this.getTemplete(rowList, preference);
		// The data count is set to the requested page size, not to the number of rows actually
		// returned.
		templete.setDataNum(pageSize);
		// The more link passes the raw entityId and ordinal preferences plus the resolved panel,
		// so the full list page opens with the same source and panel as the section.
		templete.addBottomButton("common_more_label", 
                    "/collaboration/pending.do?method=morePending&fragmentId="
                            + preference.get(PortletPropertyContants.PropertyName.entityId.name()) + "&ordinal="
		                    + preference.get(PortletPropertyContants.PropertyName.ordinal.name()) + "&currentPanel=" + currentPanel + "&rowStr=" + rowStr 
		                    + "&columnsName=" + encodedName , null, "sectionMoreIco");
    	
    	return templete;
    }
	
	public BaseSectionTemplete mProjection(Map<String, String> preference)
    {
		User user = AppContext.getCurrentUser();
		String fragmentId = preference.get(PortletPropertyContants.PropertyName.entityId.name());
		String ordinal = preference.get(PortletPropertyContants.PropertyName.ordinal.name());
		// Mobile defaults to 3 rows; the rest of the preference handling matches projection.
		int pageSize = 3;
		String countStr = preference.get("count");
		if(Strings.isNotBlank(countStr)) {
		    pageSize = Integer.parseInt(countStr);
		}
		
		String rowStr = preference.get("rowList");
		//标题  发起时间  发起人/部门  类型
		if(Strings.isBlank(rowStr)) {
		    rowStr = "subject,receiveTime,sendUser,category";
		}
		
		String currentPanel = SectionUtils.getPanel("all", preference);
		String panels = "all";
		if(preference.get("panel") != null) {
		    panels = preference.get("panel");
		}
		String[] panelValues = panels.split(",");
		if(Strings.isBlank(currentPanel)) {
		    currentPanel = panelValues[0];
		}
		
		List<PendingRow> rowList = new ArrayList<PendingRow>();
		try {
            List<CtpAffair> affairs = pendingManager.getPendingList(user.getId(), Long.parseLong(fragmentId), ordinal, pageSize);
            rowList = pendingManager.affairList2PendingRowList(affairs, user, currentPanel, true, rowStr, StateEnum.col_pending.key());
        }
        catch (BusinessException e) {
            LOGGER.error("",e);
        }
		
		// An empty row list yields a list with no rows that still has the more link set below.
		MListTemplete mTemplete = new MListTemplete();
		if(Strings.isNotEmpty(rowList)){
			for(PendingRow pendingRow : rowList){
				MListTemplete.Row row = mTemplete.addRow();
				row.setSubject(pendingRow.getSubject());
				//协同
				if(ApplicationCategoryEnum.collaboration.ordinal() == pendingRow.getApplicationCategoryKey()){
					// Collaboration and both document categories pass the row id as affairId and
					// the object id as summaryId.
					row.setLink("/rentedex/m3/apps/v5/collaboration/html/details/summary.html?affairId=" + pendingRow.getId() + "&openFrom=" + "listPending"+"&VJoinOpen=VJoin"
							+"&summaryId="+pendingRow.getObjectId()+"&r="+System.currentTimeMillis());
				}
				//公文
				else if(ApplicationCategoryEnum.edocSend.ordinal() == pendingRow.getApplicationCategoryKey() 
						|| ApplicationCategoryEnum.edoc.ordinal() == pendingRow.getApplicationCategoryKey()){
					row.setLink("/rentedex/m3/apps/v5/edoc/html/edocSummary.html?affairId=" + pendingRow.getId() + "&openFrom=" + "listPending"+"&VJoinOpen=VJoin"
							+"&summaryId="+pendingRow.getObjectId()+"&r="+System.currentTimeMillis());
				}
				//会议
				else if(ApplicationCategoryEnum.meeting.ordinal() == pendingRow.getApplicationCategoryKey()){
					// Meeting links pass the row id as meetingId.
					row.setLink("/rentedex/m3/apps/v5/meeting/html/meetingDetail.html?meetingId=" + pendingRow.getId() + "&openFrom=" + "listPending"+"&VJoinOpen=VJoin"
							+"&summaryId="+pendingRow.getObjectId()+"&r="+System.currentTimeMillis());
				}
				//调查
				else if(ApplicationCategoryEnum.inquiry.ordinal() == pendingRow.getApplicationCategoryKey()){
					// Inquiry and bulletin links swap the ids: the object id is the main id and
					// the row id is summaryId. They also add comeFrom=3 and the affair state.
					row.setLink("/rentedex/m3/apps/v5/inquiry/html/inquiryView.html?inquiryId=" + pendingRow.getObjectId() + "&openFrom=" + "listPending"+"&VJoinOpen=VJoin"
							+"&comeFrom=3&summaryId="+pendingRow.getId()+"&affairState="+pendingRow.getState()+"&r="+System.currentTimeMillis());
				}
				//公告
				else if(ApplicationCategoryEnum.bulletin.ordinal() == pendingRow.getApplicationCategoryKey()){
					row.setLink("/rentedex/m3/apps/v5/bulletin/html/bulView.html?bulId=" + pendingRow.getObjectId() + "&openFrom=" + "listPending"+"&VJoinOpen=VJoin"
							+"&comeFrom=3&summaryId="+pendingRow.getId()+"&affairState="+pendingRow.getState()+"&r="+System.currentTimeMillis());
				}
				//办公
				else if(ApplicationCategoryEnum.office.ordinal() == pendingRow.getApplicationCategoryKey()){
					// Sub-categories 0 to 3 each select an audit page. Any other sub-category
					// leaves only the directory path, so the link becomes
					// ".../office/html/?openFrom=...".
					String baseUrl = "/rentedex/m3/apps/v5/office/html/";
					if(pendingRow.getApplicationSubCategoryKey()==0){
						//车辆审核
						baseUrl = baseUrl + "audit_auto.html";
					}else if(pendingRow.getApplicationSubCategoryKey()==1){
						//物品审核
						baseUrl = baseUrl + "audit_stock.html";
					}else if(pendingRow.getApplicationSubCategoryKey()==2){
						//资产审核
						baseUrl = baseUrl + "audit_asset.html";
					}else if(pendingRow.getApplicationSubCategoryKey()==3){
						//图书审核
						baseUrl = baseUrl + "audit_book.html";
					}
					row.setLink(baseUrl + "?openFrom=listPending"+"&VJoinOpen=VJoin"
							+"&affairId="+pendingRow.getId()+"&applyId="+pendingRow.getObjectId()+"&r="+System.currentTimeMillis());
				}
				// Rows of any other category arrive here with no link, but still get a date, read
				// flag, creator and state.
				row.setCreateDate(MListTemplete.showDate(pendingRow.getCreateDate()));
				// Only the col_pending_read sub state gives "true"; every other sub state is sent
				// as unread.
				row.setReadFlag(SubStateEnum.col_pending_read.key() == pendingRow.getSubState() ? "true":"false");
				row.setCreateMember(pendingRow.getCreateMemberName());
				// A null state is sent as "0".
				row.setState(pendingRow.getState() == null ? "0" : pendingRow.getState()+"");
			}
		}
		// The mobile more link always opens the collaboration affairs list, whatever panel was
		// chosen.
		String moreLink = "/rentedex/m3/apps/v5/collaboration/html/colAffairs.html?" + "openFrom=listPending"+"&VJoinOpen=VJoin"
				+"&r="+System.currentTimeMillis();
		mTemplete.setMoreLink(moreLink);
    	
    	return mTemplete;
    }
	
	
	/**
	 * Builds three cells per row in a fixed order: subject (with link and read style), receive
	 * time, and creator name.
	 */
	private MultiRowVariableColumnTemplete getTemplete(List<PendingRow> rowList, Map<String, String> preference) {
        MultiRowVariableColumnTemplete templete = new MultiRowVariableColumnTemplete();
        
        for (PendingRow pendingRow : rowList) {
            MultiRowVariableColumnTemplete.Row row = templete.addRow();
            MultiRowVariableColumnTemplete.Cell subjectCell = row.addCell();
            subjectCell.setCellContent(pendingRow.getSubject());
            subjectCell.setLinkURL(pendingRow.getLink());
            // Only col_pending_unRead gets the unread style; any other sub state is styled as
            // read. Mobile tests the opposite value, so a third sub state would show as read here
            // and as unread there.
            subjectCell.setClassName(pendingRow.getSubState() == SubStateEnum.col_pending_unRead.key()?"ReadDifferFromNotRead":"AlreadyReadByCurrentUser");
            
            //发起时间
            MultiRowVariableColumnTemplete.Cell receiveTimeCell = row.addCell();
            receiveTimeCell.setCellContent(pendingRow.getReceiveTime());
            
            //创建人
            MultiRowVariableColumnTemplete.Cell createMemberCell = row.addCell();
            createMemberCell.setCellContent(pendingRow.getCreateMemberName());
        }
        
        return templete;
    }
    
    public boolean isShowTotal()
    {
        // Returning true lets the portal display the count from getTotal.
        return true;
    }
}
