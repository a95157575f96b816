/*
 * Plugs file reports into the collaboration data handler under the name "fileReport". getParams
 * wraps the source id in a map, and getAttachments returns the attachments referencing that id
 * only when fileReportManager.getReportRecordAuth grants the current user access.
 */
package com.rentedex.apps.filereport.manager;

import com.rentedex.apps.collaboration.api.NewCollDataHandler;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.report.category.po.ReportRecord;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

public class NewCollDataHandlerFileReportImpl extends NewCollDataHandler {

    private static final Log logger = CtpLogFactory.getLog(NewCollDataHandlerFileReportImpl.class);

    private AttachmentManager attachmentManager;

    private FileReportManager fileReportManager;

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setFileReportManager(FileReportManager fileReportManager) {
        this.fileReportManager = fileReportManager;
    }

    public String getHandlerName() {
        return "fileReport";
    }

    /**
     * extendInfo is not used.
     */
    public Map<String, Object> getParams(String sourceId, String extendInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", sourceId);
        return params;
    }

    /**
     * MapUtils.getLong turns the String stored by getParams back into a Long. Any exception, a
     * missing record included, is logged and yields an empty list, the same result as denied
     * access.
     */
    public List<Attachment> getAttachments(Map<String, Object> params) {
        try {
            Long id = MapUtils.getLong(params, "id");
            ReportRecord record = fileReportManager.getReportRecordAuth(id, AppContext.currentUserId());
            if (record != null) {
                return attachmentManager.getByReference(id);
            }
        } catch (Exception e) {
            logger.error("", e);
        }
        return Collections.emptyList();
    }
}
