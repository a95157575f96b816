package com.rentedex.apps.econtract.esign.workflow.manager;

import com.rentedex.apps.econtract.po.EcontractSeal;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The flows' signing on the eSign platform (type eSign). That platform's interface is not joined in this build: a sign
 * task is not started and says so; no flow template signs on conditions there.
 */
public class ESignWorkFlowManager {

    static final String NOT_JOINED = "the eSign platform is not joined";

    /** The answer shown to the member who sends the flow. */
    public String starSign(List<Map<String, Object>> attachments, Map<String, Object> params, List<Attachment> files) {
        return NOT_JOINED;
    }

    /** Whether a pre-sign task waits for the member: none without the platform. */
    public boolean getESignPreTask(Map<String, Object> params) {
        return false;
    }

    public boolean isSignOnCondition(Long templateId) {
        return false;
    }

    /** The file's extension with its dot, in lower case (".pdf"); "" where the name has none. */
    public String getFileType(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot).toLowerCase();
    }

    public Map<String, Object> sendTemplateEsign(Map<String, Object> templateInfo, EcontractSeal seal) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("err", NOT_JOINED);
        return result;
    }
}
