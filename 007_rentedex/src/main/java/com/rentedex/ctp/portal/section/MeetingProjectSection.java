/*
 * Builds a portal section that lists the meetings tied to one project phase. projection reads the
 * project and phase ids from the preference map and, when the project plugin is present, checks
 * whether the project is closed. It then asks the portlet manager for up to one page of meeting
 * rows. getTemplete turns each row into a table row whose optional cells follow the chosen column
 * list, and addBottomButtons appends the new-meeting and "more" buttons. The preference map is
 * shared state: projection writes isEnd into it, so that must happen before addBottomButtons reads
 * it.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.portlet.manager.MeetingProjectPortletManager;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete.HANDLER_PARAMETER;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete.OPEN_TYPE;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Cell;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete.Row;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingProjectSection extends BaseSectionImpl{
	private static final Log LOGGER = LogFactory.getLog(MeetingProjectSection.class);
	
	/**
	 * Only called when the project plugin is present; both collaborators come in through the
	 * setters at the end of the class.
	 */
	private ProjectApi projectApi;
	private MeetingProjectPortletManager meetingProjectPortletManager;
	
    @Override
    public boolean isAllowUsed(){
    	User user = AppContext.getCurrentUser();
    	return user.hasResourceCode("F09_meetingDone") || 
    			user.hasResourceCode("F09_meetingArrange") || 
    			user.hasResourceCode("F09_meetingPending") || 
    			user.hasResourceCode("F09_meetingRoom");
    }
    
	@Override
	public String getIcon() {
		return null;
	}	
	/**
	 * 每个部件都有一个唯一id,用于分配权限和标识不同的部件
	 */
	@Override
	public String getId() {
		return "meetingProjectSection";
	}

    @Override
    public String getName(Map<String, String> preference) {
        return SectionUtils.getSectionName(ResourceUtil.getString("meeting.portal.projectMeeint"), preference);
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("meeting.portal.projectMeeint");
    }

    @Override
    public String getBaseName(Map<String, String> preference) {	
    	// The columnsName preference replaces the localized default whenever the key is present,
    	// even if its value is an empty string, because only null is tested.
    	String name = ResourceUtil.getString("meeting.portal.projectMeeint");
        if(preference.get("columnsName") != null){
        	name = preference.get("columnsName") ;
        }
        return name;
    }
	

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// 获取项目Id
		Long projectId = ParamUtil.getLong(preference, "ownerId");
		// The project id is written back into the preference map as text.
		preference.put("projectId", projectId.toString());
		// 获取阶段id
		Long phaseId = ParamUtil.getLong(preference,"sprint",1L);
		// isEnd stays null when the project plugin is absent; addBottomButtons treats only "0" as
		// closed, so null still allows the new-meeting button.
		String isEnd = null;
		MultiRowVariableColumnTemplete sec = new MultiRowVariableColumnTemplete();
		// This template is only used to read the page size; its first entry becomes both the fetch
		// count and the data number.
		int columnsCount = sec.getPageSize(preference)[0];
		List<MeetingProjectRow> meetingProjectRow = null;
		try{
			// 项目状态判断项目是否关闭，已关闭不能新建项目会议
			if(AppContext.hasPlugin("project")){
				ProjectBO project = projectApi.getProject(projectId);
				// isEnd becomes "0" for project state 2 and "1" for any other state;
				// addBottomButtons hides the new-meeting button only on "0".
				isEnd = project.getProjectState()==2 ? "0":"1";				
			}
			Map<String, Object> parmas = new HashMap<String, Object>();
			parmas.put("projectId", projectId);
			parmas.put("phaseId", phaseId);
			parmas.put("count", columnsCount);
			// The manager receives the project id, phase id and row count under the keys
			// projectId, phaseId and count.
			meetingProjectRow = meetingProjectPortletManager.getProjectMeetingData(parmas);
        } catch (BusinessException e) {
			// On a BusinessException the row list stays null, so the section still renders with no
			// rows but with its bottom buttons.
			LOGGER.error("==查询项目对应的会议出错=="+ projectId + "."+ phaseId , e );
		}
        
        // This must run before addBottomButtons, which reads isEnd back from the map.
        preference.put("isEnd", isEnd);
		// The template is replaced by the one built from the rows, so the page-size template from
		// above is discarded.
		sec = getTemplete(meetingProjectRow, preference);
	    // 绑定栏目底部选项
	    addBottomButtons(sec, preference, projectId, phaseId);

        // The data number is the requested count, not the number of rows actually returned.
        sec.setDataNum(columnsCount);
		return sec;
	}
	
    /**
     * 绑定文本模板
     */
    private MultiRowVariableColumnTemplete getTemplete(List<MeetingProjectRow> meetingProjectRow, Map<String, String> preference) {
    	// 控制列宽度
		Integer width = StringUtil.checkNull(preference.get("width"))?5:Integer.parseInt(preference.get("width"));
		// The width preference (5 when blank) maps to a title content width: 1–3 give 22, 4–6 give
		// 35, 7–8 give 45, 10 gives 60, and any other value, including 9, gives 30. For example, a
		// blank width becomes 5 and then 35.
		int widthStr = 0;
		switch (width){
			case 1:
			case 2:
			case 3:
				widthStr = 22; break;
			case 4: 
			case 5: 
			case 6: 
				widthStr = 35; break;
			case 7: 
			case 8: widthStr = 45;break;
			case 10: widthStr = 60;break;
			default: 
				widthStr = 30;
		}
    	// 添加显示列
		String columnsCountStr = ParamUtil.getString(preference, "columnsCount", "8");
		// The row count defaults to 8. The loop runs that many times but adds a row only for
		// indexes inside the list, so 3 meetings with a count of 8 yield 3 rows.
		int columnscount = Integer.parseInt(columnsCountStr);
		String columnProperty = ParamUtil.getString(preference, "columnProperty", "0,1,2,3,4");
		// Tokens "1" to "4" each switch on one optional column after the always-present title.
		// Tokens are compared exactly, so "0" has no effect here and a token with spaces would not
		// match.
		List cp = Arrays.asList(columnProperty.split(","));
		MultiRowVariableColumnTemplete sec = new MultiRowVariableColumnTemplete();
		for(int i = 0;i<columnscount; i++){
        	// A null list leaves the template empty.
        	if(meetingProjectRow != null && i < meetingProjectRow.size()){
	            Row row = sec.addRow();
	            MeetingProjectRow meetingProject = meetingProjectRow.get(i);
	            // 第一行标题
	            Cell titleCell = row.addCell();
	            titleCell.setCellContent(meetingProject.getSubject());
	            titleCell.setAlt(meetingProject.getSubject());
	            titleCell.setCellWidth(100);
	            titleCell.setCellContentWidth(widthStr);
	            // The title cell can collect several icon classes: one for attachments, one for
	            // video conference when the meeting type is "2", and one for the body type.
	            if(meetingProject.isAttsFlag()){
	            	titleCell.addExtClasses("ico16 affix_16");
	            }
	            if("2".equals(meetingProject.getMeetingType())){
	            	titleCell.addExtClasses("ico16 bodyType_videoConf_16");
	            }
            	
            	// 标题图标
            	String icoStr = getBodyIco(meetingProject.getBodyTypeKey());
            	// getBodyIco returns null for body types it does not list, and those rows get no
            	// body icon.
            	if(!StringUtil.checkNull(icoStr)){
            		titleCell.addExtClasses(icoStr);
            	}
            	// 点击穿透到会议详情页
            	String url = getTitleUrl(meetingProject);
                // For rows whose app is not meeting, getTitleUrl returns an empty link.
                titleCell.setLinkURL(url);
                if(cp.contains("1")){
		            Cell createTimeCell = row.addCell();
		            createTimeCell.setCellContent(convertDate(meetingProject.getCreateDate()));
                }
                if(cp.contains("2")){
		            Cell createPersonCell = row.addCell();
		            // The creator name is cut to 6 characters for display, and the full name goes
		            // into the tooltip.
		            String createPerson = ConvertUtil.cutMemberName(Functions.showMemberName(meetingProject.getMemberId()), 6) ;
		            createPersonCell.setCellContent(createPerson);
		            createPersonCell.setAlt(Functions.showMemberName(meetingProject.getMemberId()));
                }
                if(cp.contains("3")){
                	Cell typeCell = row.addCell();

                	// stateUrl stays empty when the app is not meeting, when the state is in
                	// neither group, or when the user lacks the matching menu permission; the
                	// click handler is still attached, with an empty parameter.
                	StringBuilder stateUrl = new StringBuilder();
                	// 按会议状态跳转待开会议或已开会议列表
                	if(ApplicationCategoryEnum.meeting.getKey() == meetingProject.getApp()){
                		if(MeetingConstant.MeetingStateEnum.send.key() == meetingProject.getState()||
                				MeetingConstant.MeetingStateEnum.start.key() == meetingProject.getState()){
                			if(MenuPurviewUtil.isHaveMeetingPending(AppContext.getCurrentUser())){
                				stateUrl.append("/meetingNavigation.do?method=entryManager&entry=meetingPending&listMethod=listPendingMeeting");
                			}
                		}else if (MeetingConstant.MeetingStateEnum.finish_advance.key()==meetingProject.getState()||
                				MeetingConstant.MeetingStateEnum.finish.key()==meetingProject.getState()){
                			if(MenuPurviewUtil.isHaveMeetingDone(AppContext.getCurrentUser())){
                				stateUrl.append("/meetingNavigation.do?method=entryManager&entry=meetingDone&listMethod=listDoneMeeting");
                			}
                		}                			
                	}
                    // The click handler is an open_link action that receives the list URL, stored
                    // under the click key.
                    Map<String, Map<String, String>> categoryHandler = new HashMap<String, Map<String, String>>();
                    Map<String, String> clickHandler = new HashMap<String, String>();
                    clickHandler.put(HANDLER_PARAMETER.name.name(), "open_link");
                    clickHandler.put(HANDLER_PARAMETER.parameter.name(), stateUrl.toString());
                    categoryHandler.put(OPEN_TYPE.click.name(),clickHandler);
                    typeCell.setHandler(categoryHandler);
		            typeCell.setOpenType(OPEN_TYPE.href);
		            typeCell.setAlt(ResourceUtil.getString("meeting.cmp.title"));
		            typeCell.setCellContentHTML(ResourceUtil.getString("meeting.cmp.title"));
                }
                
                if(cp.contains("4")){
	                Cell stateCell = row.addCell();
	                // 会议状态
	                String stateStr = "";
	            	// Only meeting-app rows get a localized state label, looked up by appending
	            	// the numeric state to the key; other rows show an empty cell.
	            	if(ApplicationCategoryEnum.meeting.getKey() == meetingProject.getApp()){
	            		stateStr = ResourceUtil.getString("mt.mtMeeting.state."+meetingProject.getState())  ;
	            	}
	                stateCell.setCellContent(stateStr);
                }

	            
        	}
        }
		return sec;
    }

    /**
	 * 增加栏目底部选项
	 * 
	 * @param sec 分区模板
	 * @param preference 参数map
	 * @param projectId   项目Id
	 * @param phaseId 项目阶段Id
	 */
	protected void addBottomButtons(BaseSectionTemplete sec, Map<String, String> preference, Long projectId, Long phaseId){
		// 项目状态
		String isEnd = preference.get("isEnd");
		// Any exception ends button creation and is logged. Buttons added before it remain.
		try {
            //判断是否有权限
			List<ProjectPurviewEnums> roleList = new ArrayList<ProjectPurviewEnums>();
			// Without the project plugin the role list stays empty, so managerFlag is 0 and the
			// new-meeting button is never added.
			if(AppContext.hasPlugin("project")){
				roleList = projectApi.findProjectPurview(projectId,AppContext.currentUserId());
			}
			// 调用查看全部项目会议时是否有管理权限
			int managerFlag = roleList.contains(ProjectPurviewEnums.manange)?1:0;

			String urlStr = "javascript:{0}(''{1}'',''{2}'');";
			// The new-meeting button needs three things: the New purview, a project not marked
			// closed ("0"), and the meeting plugin.
			if(roleList.contains(ProjectPurviewEnums.New) && !"0".equals(isEnd) && AppContext.hasPlugin("meeting")){
				// 新建项目会议
				sec.addBottomButton(ResourceUtil.getString("project.info.newMeeting"), "javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.newProjectMeeting('"+projectId.toString()+"','"+getId()+"')", null, "sectionNewIco");
			}
			
			// 更多
			StringBuilder sbUrl = new StringBuilder(SystemEnvironment.getContextPath());
			// The more link carries managerFlag 1 only when the user has the manage purview,
			// followed by the CSRF suffix.
			sbUrl.append("/meeting/meetingProject.do?method=moreProjectMeeting&projectId=")
			.append(projectId).append("&phaseId=").append(phaseId).append("&managerFlag=").append(managerFlag);
			sbUrl.append(Functions.csrfSuffix());
			// In MessageFormat a doubled single quote yields one literal quote, so the URL ends up
			// wrapped in single quotes inside the JavaScript call.
			sec.addBottomButton(ResourceUtil.getString("common.more.label"), 
					MessageFormat.format("javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.redirectProjectSpace(''{0}'')", sbUrl.toString()));
		} catch (Exception e) {
			LOGGER.error("==添加项目会议栏目底部按钮出错=="+ projectId + "."+ phaseId , e );

		}
	}

    /**
     * 单击标题穿透的页面url
     */
    private String getTitleUrl(MeetingProjectRow meetingProjectRow){
		StringBuilder sbUrl = new StringBuilder();
		// Only meeting-app rows get a detail link, built from the object id and state; every other
		// row gets an empty string.
		if(ApplicationCategoryEnum.meeting.getKey() == meetingProjectRow.getApp()){
			sbUrl.append("/mtMeeting.do?method=myDetailFrame&id=")
			.append(meetingProjectRow.getObjectId())
			.append("&state=").append(meetingProjectRow.getState());		
		}
		return sbUrl.toString();
    }
    
    
    /**
     * 协作时间转化
     * @param createDate
     * @return
     */
    public static String convertDate(Date createDate) {
		// Both dates are formatted as yyyy-MM-dd and compared as text. A meeting created on the
		// current day shows the localized "today" label plus HH:mm, for example the label followed
		// by "09:30"; any other day shows only the yyyy-MM-dd date.
		final String today = Datetimes.format(new Date(), "yyyy-MM-dd");
		String createDateStr = Datetimes.format(createDate, "yyyy-MM-dd");

		StringBuilder timeAfterConvert = new StringBuilder();
		if (today.equals(createDateStr)) {
			timeAfterConvert.append(ResourceUtil.getString("project.collaboration.date.today")).append(Datetimes.format(createDate, "HH:mm"));

		} else {
			timeAfterConvert.append(Datetimes.format(createDate, "yyyy-MM-dd"));
		}
		return timeAfterConvert.toString();
	}    
    
    /**
     * 获取图标样式
     * @param bodyTypeKey
     * @return
     */
    public static String getBodyIco(int bodyTypeKey){
    	String icoStr = null;
    	// Five body types map to icon classes; any other key returns null.
    	if(MainbodyType.FORM.getKey() == bodyTypeKey){
    		icoStr = "ico16 form_text_16";  
    	}else if(MainbodyType.OfficeWord.getKey() == bodyTypeKey){
    		icoStr = "ico16 doc_16";
    	}else if(MainbodyType.OfficeExcel.getKey() == bodyTypeKey) {
    		icoStr = "ico16 xls_16";
    	}else if(MainbodyType.WpsWord.getKey() == bodyTypeKey){
    		icoStr = "ico16 wps_16";
    	}else if(MainbodyType.WpsExcel.getKey() == bodyTypeKey){
    		icoStr = "ico16 xls2_16";
    	}
    	return icoStr;
    }
	
	/**
	 * Both collaborators must be set before projection or addBottomButtons runs.
	 */
	public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}	
	public void setMeetingProjectPortletManager(MeetingProjectPortletManager meetingProjectPortletManager) {
		this.meetingProjectPortletManager = meetingProjectPortletManager;
	}
}
