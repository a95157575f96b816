/*
 * Builds the portal section that lists the current user's finished meeting affairs. projection
 * reads the page size, has findSectionList and querySectionAffair fetch that many affairs, and
 * passes them to getTemplete to render. getTemplete turns each affair into one row, with cells
 * chosen by the rowList preference. projection then adds a "more" button whose link carries the
 * same rowList. Cells are always added in the fixed order subject, time, sender, place, host,
 * category, whatever order rowList gives. getTemplete also uses the injected managers to check a
 * config grant and to look up the host's name.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.meeting.util.MeetingDateUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.affair.bo.AffairCondition;
import com.rentedex.ctp.common.affair.enums.AffairExtPropEnums;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.affair.util.AffairUtil;
import com.rentedex.ctp.common.affair.util.WFComponentUtil;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.manager.ConfigGrantManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingDoneSection extends BaseSectionImpl {
    private static final Log LOGGER = LogFactory.getLog(MeetingDoneSection.class);
    /**
     * The three managers are supplied through the setters at the end of the class and are used
     * without null checks.
     */
    private AffairManager affairManager;
    private ConfigGrantManager configGrantManager;
    private OrgManager orgManager;

    /**
     * Returns null, so this section supplies no icon of its own.
     */
    public String getIcon() {
        return null;
    }

    public String getId() {
        return "meetingDoneSection";
    }

    /**
     * getBaseName and getName give the same result: a non-blank columnsName preference, or else
     * the localized default title.
     */
    public String getBaseName(Map<String,String> preference) {
        String name = preference.get("columnsName");
        if(Strings.isBlank(name)){
            name = ResourceUtil.getString("system.menuname.AccomplishedConference");
        }
        return name;
    }

    public String getName(Map<String,String> preference) {
        String name = preference.get("columnsName");
        if(Strings.isBlank(name)){
            return ResourceUtil.getString("system.menuname.AccomplishedConference");
        }
        return name;
    }

    /**
     * Returns null, so this section reports no total count.
     */
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }
    @SuppressWarnings("unchecked")
    public BaseSectionTemplete projection(Map<String,String> preference) {
        // The same default column list is used again in getTemplete, so the "more" link and the
        // rendered rows agree when rowList is unset.
        String rowStr = preference.get("rowList");
        if(Strings.isBlank(rowStr)){
        	rowStr = "subject,receiveTime,sendUser,placeOfMeeting,category";
        }
        MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
        // The first element of the page-size array sets how many affairs are fetched and the data
        // number reported for the section.
        int count = c.getPageSize(preference)[0];
        List<CtpAffair> affairs  = findSectionList(preference, count);
        // The template made above is only used to read the page size; the one built by getTemplete
        // replaces it.
        c = getTemplete(affairs,preference);
        // The more link passes the fragment id, the ordinal and the column list on, so the full
        // list page can show the same columns.
        c.addBottomButton("common_more_label","/meeting.do?method=moreMeeting&fragmentId="+preference.get(PortletPropertyContants.PropertyName.entityId.name())+"&ordinal="+preference.get(PortletPropertyContants.PropertyName.ordinal.name()) + "&rowStr="+rowStr + "&meeting_category=meeting");
        c.setDataNum(count);
        return c;
    }


    @SuppressWarnings("unchecked")
    private List<CtpAffair> findSectionList(Map<String,String> preference,int count) {
        AffairCondition condition = new AffairCondition();
        FlipInfo fi = new FlipInfo();
        fi.setSize(count);
        // No total is asked for, since the section only shows one page.
        fi.setNeedTotal(false);
        return querySectionAffair(condition, fi, preference);
    }

    private List<CtpAffair> querySectionAffair(AffairCondition affairCondition,
            FlipInfo fi, Map<String,String> preference) {
        // The query is tied to whoever is logged in, so each user sees only their own affairs.
        Long memberId = AppContext.getCurrentUser().getId();
        affairCondition.setMemberId(memberId);
        String tempStr = "catagory_meet";
        // The catagory search with value catagory_meet limits the affairs to the meeting category.
        affairCondition.addSearch(AffairCondition.SearchCondition.catagory, tempStr,null);
        fi.setSortField("receiveTime");
        fi.setSortOrder("desc");

        // Only affairs in the col_done state are returned, newest receive time first.
        return affairCondition.getSectionAffair(affairManager,StateEnum.col_done.key(),fi);
    }

    @SuppressWarnings("unchecked")
	private MultiRowVariableColumnTemplete getTemplete(List<CtpAffair> affairs, Map<String,String> preference) {
        User user = AppContext.getCurrentUser();
        MultiRowVariableColumnTemplete c =new MultiRowVariableColumnTemplete();
        String widthStr = preference.get("width");
        // The width defaults to 10 and is passed to mergeSubjectWithForwardMembers when the
        // subject text is built; a non-numeric width makes Integer.valueOf throw
        // NumberFormatException.
        int width = 10;
        if(Strings.isNotBlank(widthStr)){
            width = Integer.valueOf(widthStr);
        }
        String rowStr = preference.get("rowList");
        if(Strings.isBlank(rowStr)){
        	rowStr = "subject,receiveTime,sendUser,placeOfMeeting,category";
        }

        // Unknown names in rowList are ignored; only the six names checked below add columns.
        String[] rows = rowStr.split(",");
        List<String> list = Arrays.asList(rows);
        boolean isSubject = list.contains("subject");
        boolean isCompleteTime = list.contains("receiveTime");
        boolean isSendUser =list.contains("sendUser");
        boolean isPlace = list.contains("placeOfMeeting");
        boolean isEmceeUser = list.contains("theConferenceHost");
        boolean isCategory = list.contains("category");
        // The audit grant is checked only for the first meeting-audit row of a call, and that
        // result is reused for every later one.
        boolean mtAppAuditFlag = true;
        boolean hasMtAppAuditGrant = false;

        int count = affairs.size();
        for (int i = 0; i < count; i++) {
        	Long emceeId = null;
            MultiRowVariableColumnTemplete.Row row = c.addRow();
            MultiRowVariableColumnTemplete.Cell subjectCell = null;
        	MultiRowVariableColumnTemplete.Cell completeTimeCell = null;
        	MultiRowVariableColumnTemplete.Cell createMemberCell = null;
        	MultiRowVariableColumnTemplete.Cell mtPlaceCell = null;
        	MultiRowVariableColumnTemplete.Cell mtEmceeCell = null;
        	MultiRowVariableColumnTemplete.Cell categoryCell = null;

        	if(isSubject){
        		subjectCell = row.addCell();
        	}else{
        		// Detached cell: subject settings are applied but the column is not shown.
        		subjectCell = new MultiRowVariableColumnTemplete().addRow().addCell();
        	}
        	if(isCompleteTime){
        		completeTimeCell = row.addCell();
        	}
        	if(isSendUser){
        		createMemberCell = row.addCell();
        	}
        	if(isPlace){
        		mtPlaceCell = row.addCell();
        	}
        	if(isEmceeUser){
        		mtEmceeCell = row.addCell();
        	}
        	if(isCategory){
        		categoryCell = row.addCell();
        	}
            // The subject is escaped after merging with the forward members. The icon spans added
            // next are not escaped, so they stay markup.
            if (i < affairs.size()) {
                CtpAffair affair = affairs.get(i);
                String forwardMember = affair.getForwardMember();
                Integer resentTime = affair.getResentTime();
                StringBuilder subject = new StringBuilder(escapeHtml(WFComponentUtil.mergeSubjectWithForwardMembers(affair.getSubject(), forwardMember, resentTime, null, width)));
                // The tooltip holds the full raw subject, while the cell shows the merged text.
                subjectCell.setAlt(affair.getSubject());

                // Any importance level other than null or 1 puts an icon before the subject; level
                // 3, for example, gives class important3_16.
                if(affair.getImportantLevel() != null && affair.getImportantLevel().intValue() != 1){
                    subject = new StringBuilder("<span class='ico16 important").append(affair.getImportantLevel()).append("_16 '></span>").append(subject);
                }
                if (AffairUtil.isHasAttachments(affair)) {
                    subject = new StringBuilder(subject).append("<span class='ico16 affix_16'></span>");
                }
                Map<String, Object> extMeetingNature = AffairUtil.getExtProperty(affair);
                if (extMeetingNature != null && extMeetingNature.get(AffairExtPropEnums.meeting_videoConf.name()) != null) {
                    String meetingNature = (String)extMeetingNature.get(AffairExtPropEnums.meeting_videoConf.name());
                    // Only the value "2" of the video conference property adds the video icon
                    // class.
                    if("2".equals(meetingNature)){
                    	subjectCell.addExtClasses("ico16 meeting_video_16");
                    }
                }
                // Body types "10", "30" and "HTML" get no type icon. The others are mapped by
                // getClassByBodyType, and types it does not know fall back to html_16, which is
                // skipped.
                if(affair.getBodyType()!=null && !"10".equals(affair.getBodyType()) && !"30".equals(affair.getBodyType()) && !"HTML".equals(affair.getBodyType())){
                    String bodyType = affair.getBodyType();
                    String bodyTypeClass = this.getClassByBodyType(bodyType);
                    //html图标样式和默认样式一样，去掉logo图标
                    if(!"html_16".equals(bodyTypeClass)){
                        subjectCell.addExtClasses("ico16 " + bodyTypeClass);
                    }
                }

                subjectCell.setCellContentHTML(subject.toString());

                int app = affair.getApp();
                // The app code picks the branch. Only meeting and meetingroom affairs get a link
                // or a category cell; all others keep the subject with no link.
                ApplicationCategoryEnum appEnum = ApplicationCategoryEnum.valueOf(app);
                String categoryName = ResourceUtil.getString("application." + app + ".label");
                String category = "";
                switch (appEnum) {
				case meeting:

					String typeURL="";
					// A meeting-audit affair links to its detail page. Its category links to the
					// audit list only when the user holds the create-review config grant.
					if(affair.getSubApp().intValue() == ApplicationSubCategoryEnum.meetingAudit.key()){
						subjectCell.setLinkURL("/mtAppMeetingController.do?method=mydetail&id=" + affair.getObjectId()+"&affairId="+affair.getId());
						if(mtAppAuditFlag) {
							hasMtAppAuditGrant = configGrantManager.hasConfigGrant(user.getLoginAccount(),user.getId(),"v3x_meeting_create_acc","v3x_meeting_create_acc_review");
						}
						if(hasMtAppAuditGrant){
							typeURL = SystemEnvironment.getContextPath() + "/mtMeeting.do?method=entryManager&entry=meetingManager&listMethod=listAudit&listType=listAppAuditingMeetingAudited";
						}else{
							typeURL = "";
						}
						mtAppAuditFlag = false;
					}else if(affair.getSubApp().intValue() == ApplicationSubCategoryEnum.minutesAudit.key()){
						subjectCell.setLinkURL("/mtSummary.do?method=mydetail&recordId=" + affair.getObjectId()+"&affairId="+affair.getId());
						typeURL = SystemEnvironment.getContextPath() + "/mtSummary.do?method=listHome&from=audit&listType=audited";
					}else if(affair.getSubApp().intValue() == ApplicationSubCategoryEnum.meetingNotification.key()){
						subjectCell.setLinkURL("/mtMeeting.do?method=mydetail&id=" + affair.getObjectId());
						typeURL = SystemEnvironment.getContextPath() + "/meetingNavigation.do?method=entryManager&entry=meetingDone";

						Map<String, Object> extParam = AffairUtil.getExtProperty(affair);
						if(mtPlaceCell!=null && null!=extParam && null!=extParam.get(AffairExtPropEnums.meeting_place.name()))
						{
							String meeting_place = String.valueOf(extParam.get(AffairExtPropEnums.meeting_place.name()));
							
							mtPlaceCell.setAlt(meeting_place);
							
							// Places longer than 7 characters are cut to 7 plus "...". A
							// 10-character place shows its first 7 characters and the ellipsis,
							// and the full text stays in the tooltip.
							if(meeting_place.length()>7){
								meeting_place = meeting_place.substring(0,7)+"...";
							}
							mtPlaceCell.setCellContent(meeting_place);
						}
						if(mtEmceeCell!=null && null!=extParam && null!=extParam.get(AffairExtPropEnums.meeting_emcee_id.name()))
						{
							// emceeId keeps its null start value unless this branch finds a host
							// id.
							emceeId = extParam.get(AffairExtPropEnums.meeting_emcee_id.name()) == null ?-1L:(Long)extParam.get(AffairExtPropEnums.meeting_emcee_id.name());
						}
					}
					// Without the F09_meetingDone resource code, the category label is shown with
					// no href in every meeting sub-case.
					if (!AppContext.getCurrentUser().hasResourceCode("F09_meetingDone")) {
						typeURL = "";
					}
					if(categoryCell != null){
						
						String meetingCategory = ResourceUtil.getString("pending.meeting.label");
						if(Strings.isNotBlank(typeURL)){	
							category = "<a href=" + typeURL
									+ " title=\'" + meetingCategory
									+ "\'>" + meetingCategory + "</a>";
						}else{
							category = "<a title=\'" + meetingCategory
							+ "\'>" + meetingCategory + "</a>";
						}
						categoryCell.setCellContentHTML(category);
					}
					break;
				case meetingroom:
					String url = "";
					// Without the F09_meetingRoom resource code the url stays empty, so the
					// category anchor gets an href with no value.
					if(AppContext.getCurrentUser().hasResourceCode("F09_meetingRoom")){
						url = SystemEnvironment.getContextPath() + "/meetingroom.do?method=index";
					}
					subjectCell.setLinkURL("/meetingroom.do?method=createPerm&openWin=1&id=" + affair.getObjectId());

					if(categoryCell != null){
						category = "<a href=" + url
								+ ">" + categoryName + "</a>";
						categoryCell.setCellContentHTML(category);
					}
				default:
                    break;
        		}
				
				// Meeting and meeting-room affairs show the receive time; any other app shows the
				// complete time. Both use the format yyyy-MM-dd HH:mm.
				if(completeTimeCell!=null && (affair.getApp().intValue() == ApplicationCategoryEnum.meeting.key() || affair.getApp().intValue() == ApplicationCategoryEnum.meetingroom.key())){
        		    String dateTime = MeetingDateUtil.getDateTime(affair.getReceiveTime(), "yyyy-MM-dd HH:mm");
                    completeTimeCell.setCellContentHTML("<span class='color_gray' title='"+dateTime+"'>"+dateTime+"</span>");
        		}
        		else if(completeTimeCell!=null){
        		    String dateTime = MeetingDateUtil.getDateTime(affair.getCompleteTime(), "yyyy-MM-dd HH:mm");
                    completeTimeCell.setCellContentHTML("<span class='color_gray' title='"+dateTime+"'>"+dateTime+"</span>");
        		}

        		StringBuilder memberName = new StringBuilder(Functions.showMemberName(affair.getSenderId()));
        		// A fresh long UUID gives the sender span a unique id. The onclick opens the
        		// people card for the sender id.
        		long flag = UUIDLong.longUUID();
        		StringBuilder memberNameStyle = new StringBuilder("<span id=\"").append(flag);
        		memberNameStyle.append("\"><a class=\"defaulttitlecss\" id=\"panlees\" onclick=\"$.PeopleCard({'memberId':'");
        		memberNameStyle.append(affair.getSenderId()).append("'})\">").append(memberName).append("</a></span>");
        		if(mtEmceeCell!=null){
	        		try {
	                    // The host lookup runs whenever the host column is shown, even when
	                    // emceeId was never set because the affair is not a notification.
	                    V3xOrgMember emceeName = orgManager.getMemberById(emceeId);
	                    if(emceeName != null){
	                        // The host span takes the sender's id plus one, so the two spans in a
	                        // row never share an id.
	                        flag += 1;
	                        String emceeStr = "<span id=\""+flag+"\"><a class=\"defaulttitlecss\" id=\"panlees\" onclick=\"$.PeopleCard({'memberId':'"+emceeId+"'})\">"+escapeHtml(emceeName.getName())+"</a></span>";
	                        mtEmceeCell.setCellContentHTML(emceeStr);
	                    }
	                } catch (BusinessException e) {
	                    // A lookup failure is logged and the host cell is left empty, and the row
	                    // is still rendered.
	                    LOGGER.error("已办会议栏目，获取主持人信息错误", e);
	                }
        		}
        		if(createMemberCell!=null){
        		    createMemberCell.setCellContentHTML(memberNameStyle.toString());
        		}
            }
        }
        return c;
    }

    /**
     * Escapes the five HTML-special characters, and null is returned as null. For example, a<b
     * becomes a&lt;b.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    //获取正文类型的图标样式
    private String getClassByBodyType(String bodyType){
    	// html_16 is the fallback for unlisted and null types; getTemplete treats it as "no icon".
    	String bodyTypeClass = "html_16";
    	if("FORM".equals(bodyType)){
		    bodyTypeClass = "form_text_16";
		}else if("TEXT".equals(bodyType)){
		    bodyTypeClass = "txt_16";
		}else if("OfficeWord".equals(bodyType)){
		    bodyTypeClass = "doc_16";
		}else if("OfficeExcel".equals(bodyType)){
		    bodyTypeClass = "xls_16";
		}else if("WpsWord".equals(bodyType)){
		    bodyTypeClass = "wps_16";
		}else if("WpsExcel".equals(bodyType)){
		    bodyTypeClass = "xls2_16";
		}else if("Pdf".equals(bodyType)){
		    bodyTypeClass = "pdf_16";
		}else if("videoConf".equals(bodyType)){
            bodyTypeClass = "meeting_video_16";
        }

    	return bodyTypeClass;
    }

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setConfigGrantManager(ConfigGrantManager configGrantManager) {
		this.configGrantManager = configGrantManager;
	}
}
