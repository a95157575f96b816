package com.rentedex.apps.econtract.platform.abstractmanager;

import com.rentedex.apps.econtract.platform.bean.SignTaskResult;

import com.rentedex.ctp.common.po.filemanager.Attachment;
import java.util.List;
import java.util.Map;

/** The sign tasks of a platform joined through an adapter (bean "<type>SignTaskManager"): each adapter makes them its way. */
public abstract class AbstractSignTaskManager {

    public abstract String starSign(List<Map<String, Object>> attachments, Map<String, Object> params, List<Attachment> files);

    public abstract boolean isSuccessSign(Map<String, Object> params);

    public abstract String submitLogin(Map<String, Object> params);

    public abstract SignTaskResult downloadFile(String taskId);

    public abstract Map<String, Object> startTemplateSign(Map<String, Object> templateInfo);

    public abstract SignTaskResult cancelTask(String taskId, String reason, Long summaryId);
}
