/*
 * Defines one image portlet for the working-task page and counts the current user's personal tasks
 * for it, with access gated by resource codes. Each getData call builds a new one-element layout
 * list, and getPortlet returns that single element whatever id is passed. getDataCount sends a
 * parameter map to the injected taskInfoManager, so setTaskInfoManager must run before any count
 * is requested.
 */
package com.rentedex.ctp.portal.portlet;

import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskPortlet implements BasePortlet{
	private static final Log log = LogFactory.getLog(TaskPortlet.class);
	private TaskInfoManager taskInfoManager;
	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}
	public String getId(){
		return "taskPortlet";
	}
	@Override
	public List<ImagePortletLayout> getData() {
		List<ImagePortletLayout> layouts=new ArrayList<ImagePortletLayout>();
		ImagePortletLayout layout=new ImagePortletLayout();
		layout.setResourceCode("F02_taskPage");
		layout.setPluginId("taskmanage");
		layout.setCategory(PortletConstants.PortletCategory.timeManagement.name());
		layout.setDisplayName("system.menuname.WorkingTask");   //国际化资源的key
		layout.setOrder(4);
		layout.setPortletId("workingTaskPortlet");
		layout.setPortletName("工作任务");
		layout.setPortletUrl("/taskmanage/taskinfo.do?method=listTasksIndex&from=Personal");
		layout.setPortletUrlType(PortletConstants.UrlType.workspace.name());
		// The size is stored as the enum's ordinal, so reordering the PortletSize constants would
		// change the value sent here.
		layout.setSize(PortletConstants.PortletSize.middle.ordinal());
		
		List<ImageLayout> ims = new ArrayList<ImageLayout>();
		ImageLayout image1 = new ImageLayout();
		image1.setImageTitle("system.menuname.WorkingTask");
		image1.setSummary("");
		image1.setImageUrl("d_workingtask.png");
		ims.add(image1);
		layout.setImageLayouts(ims);
		
		layouts.add(layout);
		return layouts;
	}

	@Override
	public ImagePortletLayout getPortlet(String portletId) {
		List<ImagePortletLayout> layouts = getData();
		// Index 0 is always present because getData adds exactly one layout, and portletId plays
		// no part in the choice.
		return layouts.get(0);
	}

	@Override
	public int getDataCount(String portletId) {
		// Stays -1 when selectTaskCount throws BusinessException, so callers see -1 rather than 0
		// on failure.
		int dateCount=-1;
		Map<String, Object> queryParams = new HashMap<String, Object>();
		queryParams.put("listType", TaskConstants.ListType.Personal.name());
		queryParams.put("userId", AppContext.currentUserId());
		queryParams.put("condition", "status");
		// The "condition" entry names the field to filter, and this comma-separated string carries
		// the values for that field.
		queryParams.put("queryValue", "1,2,3");
		try {
			dateCount=taskInfoManager.selectTaskCount(queryParams);
		} catch (BusinessException e) {
			log.error("首页工作桌面-工作任务",e);
		}		
		return dateCount;
	}

	@Override
	public boolean isAllowDataUsed(String portletId) {
		
		// Access is refused only when the user holds neither code, so having either F02_taskPage
		// or F02_taskPageK is enough.
		if (!AppContext.getCurrentUser().hasResourceCode("F02_taskPage")
                 && !AppContext.getCurrentUser().hasResourceCode("F02_taskPageK")) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isAllowUsed() {
		return true;
	}


}
