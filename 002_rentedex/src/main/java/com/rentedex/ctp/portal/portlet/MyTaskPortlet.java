/*
 * Builds two image-layout portlet descriptors for the current user's tasks and reports how many
 * unfinished personal tasks that user has. The first descriptor is a desktop workspace entry and
 * the second is a mobile entry. getPortlet calls getData and picks an entry by id, so both always
 * come from the same freshly built list. getDataCount relies on the injected task manager, so
 * setTaskManager must run before counts are requested.
 */
package com.rentedex.ctp.portal.portlet;

import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.manager.TaskManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * 栏目：我的任务
 */
public class MyTaskPortlet implements BasePortlet {
    private static final Log log = CtpLogFactory.getLog(MyTaskPortlet.class);
    /**
     * Set only through setTaskManager; while it is null, getDataCount throws a
     * NullPointerException, which its catch block does not handle.
     */
    private TaskManager taskManager;
    public void setTaskManager(TaskManager taskManager) {
        this.taskManager = taskManager;
    }
    @Override
    public String getId() {
        return "MyTaskPortlet";
    }

    @Override
    public List<ImagePortletLayout> getData() {
        List<ImagePortletLayout> layouts = new ArrayList<ImagePortletLayout>();
		ImagePortletLayout portlets = new ImagePortletLayout();
		portlets.setPortletId("MyTask");
		portlets.setResourceCode("F02_projecttask");
		portlets.setPluginId("taskmanage");
		portlets.setPortletName(ResourceUtil.getString("menu.taskmanage.mytasks"));
		portlets.setDisplayName("menu.taskmanage.mytasks");
		portlets.setCategory(PortletConstants.PortletCategory.timeManagement.name());
		// Opens the personal list filtered by the unfinished status, the same list type and status
		// that getDataCount counts.
		portlets.setPortletUrl("/projectandtask.do?method=projectAndTaskIndex&pageType=task&listType=Personal&status=" + TaskStatusCondition.unfinished.getValue());
		portlets.setPortletUrlType(PortletConstants.UrlType.workspace.name());
		// Stores the enum ordinal, so reordering the PortletSize constants would change the stored
		// size.
		portlets.setSize(PortletConstants.PortletSize.middle.ordinal());
		portlets.setOrder(510);
		portlets.setNeedNumber(1);
		List<ImageLayout> images = new ArrayList<ImageLayout>();
		ImageLayout image = new ImageLayout();
		image.setImageTitle("menu.taskmanage.mytasks");
		image.setImageUrl("mytask");
		images.add(image);
		portlets.setImageLayouts(images);
		layouts.add(portlets);

		//M3移动端栏目
		ImagePortletLayout mportlets = new ImagePortletLayout();
		mportlets.setPortletId("workTask");
		mportlets.setResourceCode("F02_taskPage");
		mportlets.setPluginId("calendar");
		mportlets.setPortletName("工作任务");
		mportlets.setDisplayName("system.weixin.WorkTask");
		mportlets.setCategory(PortletConstants.PortletCategory.timeManagement.name());
		mportlets.setMobileUrl("/rentedex/m3/apps/v5/taskmanage/html/task_index.html");
		// A comma-separated list of the space types this mobile entry is offered in.
		mportlets.setSpaceTypes("m3mobile,weixinmobile,mobile_application");
		mportlets.setOrder(510);
        // Both entries share order 510, and this entry also sets mOrder to 140.
        mportlets.setmOrder(140);
		mportlets.setNeedNumber(1);

		List<ImageLayout> images1 = new ArrayList<ImageLayout>();
		ImageLayout image1 = new ImageLayout();
        image1.setImageUrl("d_scheduledconference.png");
        images1.add(image1);
		mportlets.setImageLayouts(images1);
		layouts.add(mportlets);

        return layouts;
    }

    @Override
    public ImagePortletLayout getPortlet(String portletId) {
        // Each call builds new descriptor objects, so changes made to a returned layout are not
        // kept.
        List<ImagePortletLayout> layouts = this.getData();
        if(Strings.isNotEmpty(layouts)){
            for(ImagePortletLayout layout : layouts){
                // Matches only "MyTask" or "workTask" and returns null for any other id; a null
                // portletId throws here.
                if(portletId.equals(layout.getPortletId())){
                    return layout;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isAllowUsed() {
        return true;
    }

    @Override
    public boolean isAllowDataUsed(String portletId) {
        // Allows data for every id without checking it.
        return true;
    }

    @Override
    public int getDataCount(String portletId) {
        int total = 0;
        try {
            // The portletId is ignored, so both entries report the same count; the empty map
            // passes no extra filters.
            total = this.taskManager.countTaskInfoByStatusAndListype(new HashMap<String, Object>(), TaskConstants.TaskListType.Personal,
                    TaskStatusCondition.unfinished, AppContext.currentUserId());
        } catch (BusinessException e) {
            // Logs the error and falls through, so a failed query reports 0.
            log.error("", e);
        }
        return total;
    }
}
