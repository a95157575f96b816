/*
 * Runs a DEE flow either on a remote engine over REST or on the local DEEClient, chosen by the
 * remote flag, and writes a distribution log entry for each call. Both paths add the current
 * user's name, login name, department, post, level and id, plus the member code when the
 * organization manager finds the member, to the flow parameters. The remote path posts a JSON
 * request, logs the outcome and turns the JSON reply into a Document. The local path logs first,
 * then calls the engine and maps failures to error codes through DeeExecuteResultUtil.
 */
package com.rentedex.apps.dee.util;

import com.rentedex.apps.dee.dao.DeeServiceLogDao;
import com.rentedex.apps.dee.exception.DeePostErrorException;
import com.rentedex.apps.dee.po.DeeServiceLog;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.dee.DEEClient;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameter;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.common.util.DeeErrorUtil;
import com.rentedex.v3x.dee.util.DocumentUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeeBroker {

    private static final Log log = LogFactory.getLog(DeeBroker.class);

    /**
     * Shared by every instance and replaced each time a DeeBroker is constructed; the local path
     * needs at least one construction before execute runs.
     */
    private static DEEClient deeClient;
    /**
     * Only the exact string "1" selects the remote path; null or any other value runs the local
     * engine.
     */
    private static final String REMOTE_TRUE = "1";
    private static final String REST_JSON = "application/json";

    public DeeBroker() {
        deeClient = new DEEClient();
    }

    public Document execute(String flowId, String flowName, Document document, Parameters parameters, String remote,
                            String version, String sync) throws Exception {
        log.info("deeBroker执行记录：flowId" + flowId + ", remote：" + remote);
        DeeServiceLogDao deeServiceLogDao = (DeeServiceLogDao) AppContext.getBean("deeServiceLogDao");
        User user = AppContext.getCurrentUser();
        if (REMOTE_TRUE.equals(remote)) {
            // Parameters are copied into a new map, so the user fields below go into the request
            // without touching the caller's Parameters object.
            Map<String, Object> flowParams = new HashMap<String, Object>();
            for (Parameter p : parameters) {
                flowParams.put(p.getName(), p.getValue());
            }
            if (user != null) {
                flowParams.put("A8memberName", user.getName());
                flowParams.put("A8loginName", user.getLoginName());
                flowParams.put("A8orgDepartmentId", user.getDepartmentId());
                flowParams.put("A8orgPostId", user.getPostId());
                flowParams.put("A8orgLevelId", user.getLevelId());
                Long memberId = user.getId();
                flowParams.put("A8memberId", memberId);
                // The member code is added only when the orgManager bean exists and knows the
                // member; otherwise the key is absent.
                OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
                if (orgManager != null) {
                    V3xOrgMember member = orgManager.getMemberById(memberId);
                    if (member != null) {
                        flowParams.put("A8memberCode", member.getCode());
                    }
                }
            }
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("flowId", flowId);
            // A null document is sent as an explicit null entry rather than left out.
            if (document != null) {
                paramMap.put("document", DocumentUtil.toXML(document));
            } else {
                paramMap.put("document", null);
            }
            paramMap.put("parameters", flowParams);
            paramMap.put("version", version);
            paramMap.put("sync", sync);
            String rstJson = "";
            String exceptionMsg = null;
            DeeServiceLog bean = createDeeLog(paramMap);
            bean.setTaskName(flowName);
            // ext1 stores the remote flag as passed, which separates remote entries from local
            // ones in the log.
            bean.setExt1(remote);
            try {
                // State starts as success. Any failure turns it to "false"; a DeePostErrorException
                // is raised again only after the log is saved.
                bean.setOperationState("true");
                bean.setErrorInfo("");
                rstJson = DeeRestClient.getInstance().brokerPost("execute", paramMap, REST_JSON);
            } catch (DeePostErrorException e) {
                exceptionMsg = e.getMessage();
                bean.setErrorInfo(exceptionMsg);
                bean.setOperationState("false");
            } catch (RuntimeException e) {
                log.error(e.getLocalizedMessage(), e);
                bean.setErrorInfo(e.toString());
                bean.setOperationState("false");
                try {
                    deeServiceLogDao.saveDeeServiceLog(bean);
                } catch (Exception e1) {
                    log.error("分发日志保存异常：" + e1.getMessage());
                }
                // The original exception leaves after its own log save, so the shared save and the
                // reply parsing below never run in this case.
                throw e;
            } catch (Exception e) {
                log.error(e.getLocalizedMessage(), e);
                bean.setErrorInfo(e.toString());
                bean.setOperationState("false");
                try {
                    deeServiceLogDao.saveDeeServiceLog(bean);
                } catch (Exception e1) {
                    log.error("分发日志保存异常：" + e1.getMessage());
                }
                throw e;
            }
            // The log is saved before the reply is examined, so a reply with code 900 or above is
            // still stored with state true.
            try {
                deeServiceLogDao.saveDeeServiceLog(bean);
            } catch (Exception e) {
                log.error("分发日志保存异常：" + e.getMessage());
            }
            try {
                if (null != exceptionMsg) {
                    throw new Exception(exceptionMsg);
                } else {
                    Map<String, Object> resultMap = (Map<String, Object>) JSONUtil.parseJSONString(rstJson);
                    // The reply code must be present as an Integer; for example, 899 continues and
                    // 900 throws with the reply's errorMsg.
                    int errorCode = (Integer) resultMap.get("code");
                    if (errorCode >= 900) {
                        throw new Exception((String) resultMap.get("errorMsg"));
                    }
                    // Only the exact string "false" means asynchronous and returns no document;
                    // null or any other sync value goes on to parse data.
                    if ("false".equals(sync)) {
                        //异步调用
                        return null;
                    }
                    // "data" is document XML. Every cell under root, table and row is
                    // HTML-unescaped, for example "&amp;" becomes "&", and each cell needs a
                    // non-null value.
                    String documentStr = (String) resultMap.get("data");
                    Document doc = DocumentUtil.parse(documentStr);
                    Document.Element root = doc.getRootElement();
                    if (root != null) {
                        for (Document.Element table : root.getChildren()) {
                            for (Document.Element row : table.getChildren()) {
                                for (Document.Element ele : row.getChildren()) {
                                    ele.setValue((StringEscapeUtils.unescapeHtml(ele.getValue().toString())));
                                }
                            }
                        }
                    }
                    return doc;
                }
            } catch (Exception e) {
                String msg = e.getMessage();
                log.error("外置引擎：执行任务异常：" + msg);
                throw new Exception(msg);
            }
        } else {
            // Here the user fields are added to the caller's own Parameters object, so they remain
            // on it after the call.
            if (user != null) {
                parameters.add("A8memberName", user.getName());
                parameters.add("A8loginName", user.getLoginName());
                parameters.add("A8orgDepartmentId", user.getDepartmentId());
                parameters.add("A8orgPostId", user.getPostId());
                parameters.add("A8orgLevelId", user.getLevelId());
                Long memberId = user.getId();
                parameters.add("A8memberId", memberId);
                OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
                if (orgManager != null) {
                    V3xOrgMember member = orgManager.getMemberById(memberId);
                    if (member != null) {
                        parameters.add("A8memberCode", member.getCode());
                    }
                }
            }
            // The log is written before the engine runs, with state true and error info set to the
            // literal 无, whatever the outcome.
            DeeServiceLog bean = createDeeLog(document, parameters);
            bean.setTaskName(flowName);
            bean.setExt1(remote);
            bean.setErrorInfo("无");
            bean.setOperationState("true");
            try {
                deeServiceLogDao.saveDeeServiceLog(bean);
            } catch (Exception e) {
                log.error("分发日志保存异常：" + e.getMessage());
            }
            try {
                // The overload is chosen by which inputs are present; a document with null
                // parameters reaches the last branch and runs flowId alone.
                if (document != null && parameters != null) {
                    return deeClient.execute(flowId, document, parameters);
                } else if (document == null && parameters != null) {
                    return deeClient.execute(flowId, parameters);
                } else {
                    return deeClient.execute(flowId);
                }
            } catch (Exception e) {
                log.error(e);
                // For an InvocationTargetException, the target's message is used only when the
                // wrapper's own message is null; otherwise errMsg stays empty and is parsed as
                // such.
                String errMsg = "";
                //获取真实异常
                if (e instanceof InvocationTargetException) {
                    InvocationTargetException ex = (InvocationTargetException) e;
                    if (e.getMessage() == null && ex.getTargetException() != null) {
                        errMsg = ((InvocationTargetException) e).getTargetException().getMessage();
                    }
                } else {
                    errMsg = e.getMessage();
                }
                log.error("内置引擎：执行任务异常：" + errMsg);
                // The parsed errorCode drives DeeExecuteResultUtil.throwException; the return
                // below is reached only if that call returns normally.
                Map<String, Object> executeMap = DeeErrorUtil.parseExceptionMsg(errMsg);
                DeeExecuteResultUtil.throwException((Integer) executeMap.get("errorCode"));
                return null;
            }
        }
    }


    /**
     * 内置引擎创建分发日志
     */
    private DeeServiceLog createDeeLog(Document document, Parameters parameters) {
        DeeServiceLog bean = new DeeServiceLog();
        // Any failure while filling the entry is logged and the partly filled bean is still
        // returned, so callers always get a non-null log entry.
        try {
            bean.setId(UUIDLong.longUUID());
            bean.setCreateDate(new Date());
            // Form name, operating user and action come from the formFlow_Data map under the keys
            // name, person and action; the action is stored after translation by
            // DeeUtils.getActionDesc.
            Object o = parameters.getValue(Constants.formFlow_Data);
            if (o != null) {
                @SuppressWarnings("unchecked")
                Map<String, String> formFlow_Data = (Map<String, String>) o;
                bean.setFormName(formFlow_Data.get("name"));
                bean.setOperationUser(formFlow_Data.get("person"));
                String action = formFlow_Data.get("action");
                action = DeeUtils.getActionDesc(action);
                bean.setOperationType(action);
            }
        } catch (Exception e) {
            log.error("分发日志创建异常：" + e.getLocalizedMessage(), e);
        }
        return bean;
    }

    /**
     * 外置引擎创建分发日志
     */
    private DeeServiceLog createDeeLog(Map<String, Object> params) {
        DeeServiceLog bean = new DeeServiceLog();
        try {
            bean.setId(UUIDLong.longUUID());
            bean.setCreateDate(new Date());
            // Content holds the JSON of the whole request map: flowId, document XML, parameters,
            // version and sync.
            bean.setContent(JSONUtil.toJSONString(params));
            @SuppressWarnings("unchecked")
            Map<String, Object> parameters = (Map<String, Object>) params.get("parameters");
            // This expects the parameters entry to be a map; if it is missing, the lookup on null
            // throws and is caught below, leaving only id, date and content set.
            Object o = parameters.get(Constants.formFlow_Data);
            if (o != null) {
                @SuppressWarnings("unchecked")
                Map<String, String> formFlow_Data = (Map<String, String>) o;
                bean.setFormName(formFlow_Data.get("name"));
                bean.setOperationUser(formFlow_Data.get("person"));
                String action = formFlow_Data.get("action");
                action = DeeUtils.getActionDesc(action);
                bean.setOperationType(action);
            }
        } catch (Exception e) {
            log.error("分发日志创建异常：" + e.getLocalizedMessage(), e);
        }
        return bean;
    }
}
