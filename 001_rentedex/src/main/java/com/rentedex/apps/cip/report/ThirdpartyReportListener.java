/*
 * Keeps report-center records in step with third-party app changes by listening asynchronously for
 * app change events. A delete event removes the app's record. An update event sets the record's
 * enabled state and, for report-type apps, rewrites its auth string from the login ACL. Each step
 * logs its own failure.
 */
package com.rentedex.apps.cip.report;

import com.rentedex.apps.cip.enums.PortalAPPType;
import com.rentedex.apps.cip.portal.event.ThirdpartyAppChangeEvent;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.event.EventTriggerMode;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryHelper;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

public class ThirdpartyReportListener {
    private static final Log LOGGER = CtpLogFactory.getLog(ThirdpartyReportListener.class);

    /**
     * 第三方应用删除、启停用或权限变更时同步报表中心
     */
    @ListenEvent(event = ThirdpartyAppChangeEvent.class, async = true, mode = EventTriggerMode.immediately)
    public void changeReport(ThirdpartyAppChangeEvent event) {
        ThirdpartyPortalVo vo = event.getThirdpartyPortalVo();
        List<Long> recordIds = new ArrayList<Long>();
        // The record id is the register id, matching the id createReportRecord assigns.
        recordIds.add(vo.getRegisterId());
        if("delete".equals(event.getHandleType())){
            try {
                ReportCategoryHelper.removeReportRecord(recordIds);
            } catch (Exception e) {
                LOGGER.error("第三方修改通知报表中心删除出错：",e);
            }
        }
        if("update".equals(event.getHandleType())){
            //启停用
            try {
                // An isEnable of 0 maps to Enable and any other value maps to Disable.
                ReportCategoryHelper.updateReportRecord(recordIds,vo.getIsEnable() == 0?ReportCategoryConstants.RecordUseFlag.Enable:ReportCategoryConstants.RecordUseFlag.Disable);
            } catch (BusinessException e) {
                LOGGER.error("第三方修改启停通知报表中心出错：",e);
            }

            // This is a separate try block, so a failed enable update still lets the auth update
            // run; handle types other than "delete" and "update" do nothing.
            try {
                if(vo.getPortalShowType() == PortalAPPType.report) {
                    ReportCategoryHelper.updateReportRecordAuth(vo.getRegisterId(),CIPUtil.getLoginAclString(vo.getLoginAcl()));
                }
            } catch (Exception e) {
                LOGGER.error("第三方修改权限通知报表中心出错：",e);
            }

        }
    }
}
