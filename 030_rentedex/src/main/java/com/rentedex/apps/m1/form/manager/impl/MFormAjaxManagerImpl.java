/*
 * Bridges form requests from the mobile client to the server's form, template, archive, signature
 * and collaboration services, and shapes their replies for the client. Most methods take the
 * current request from MAppContextUtils, call one collaborator, and wrap the reply text as a JSONP
 * call using stringReturnValueTemplate and getJsonpCallback. calculate, preSubmitFormData,
 * getSignatureList, getMemberIsignaturKey and removeSessionMasterData return an MString instead.
 * calculate and addOrDelDataSubBean reuse the engine's FormDataController: they fill the request
 * with the client's parameters, run the controller and read back what it wrote to the response.
 * The collaborators are set through setters before use, and several steps pass data through
 * AppContext's thread context.
 */
package com.rentedex.apps.m1.form.manager.impl;

import com.rentedex.apps.collaboration.enums.ColOpenFrom;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.m1.archive.manager.MArchiveManager;
import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.collaboration.manager.impl.MCollaborationManagerImpl;
import com.rentedex.apps.m1.common.manager.signature.MSignatureManager;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.utils.MHttpServletRequest;
import com.rentedex.apps.m1.common.utils.MHttpServletResponse;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.signature.MJINGESignature;
import com.rentedex.apps.m1.form.manager.MFormAjaxManager;
import com.rentedex.apps.m1.signature.manager.MIsignatureManager;
import com.rentedex.apps.m3.signature.vo.MIsignatureKeyVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.DataContainer;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.modules.engin.base.formData.FormDataManager;
import com.rentedex.ctp.form.modules.engin.relation.FormRelationManager;
import com.rentedex.ctp.form.service.FormCacheManager;
import com.rentedex.ctp.form.service.FormDataController;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.form.util.FormUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.system.signet.domain.V3xHtmDocumentSignature;
import com.rentedex.v3x.system.signet.manager.V3xHtmDocumentSignatManager;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

/**
 * 移动OA和服务器之间的表单交互处理实现类
 */
public class MFormAjaxManagerImpl implements MFormAjaxManager {
    private static final Log log = LogFactory.getLog(MFormAjaxManagerImpl.class);
    /**
     * Two-argument JSONP wrapper: the first argument is the callback name and the second is the
     * payload, so "cb" and "{'flag':'can'}" become "cb({'flag':'can'})".
     */
    private static String stringReturnValueTemplate = "%1$s(%2$s)";
    /**
     * Parameter key under which the client sends the serialized form data; calculate and
     * addOrDelDataSubBean read it from the parameter map.
     */
    private static final String C_sJSONPARAMS_KEY = "_json_params";

    /**
     * Data-URI prefixes that showInscribeSignetPic puts before the Base64 image text, chosen by
     * how that text begins.
     */
    private static final String C_sPicDataFormat_Gif = "data:image/gif;base64,";
    private static final String C_sPicDataFormat_Png = "data:image/png;base64,";
    private static final String C_sPicDataFormat_Jpeg = "data:image/jpeg;base64,";

    /**
     * Collaborators injected through the setters at the end of the class; none is created here, so
     * each must be set before a method that uses it runs.
     */
    private FormManager formManager;
    private FormCacheManager formCacheManager;
    private FormDataManager formDataManager;
    private MainbodyManager ctpMainbodyManager;
    private FormRelationManager formRelationManager;
    private TemplateManager templateManager;
    private MArchiveManager mArchiveManager;
    private MSignatureManager mSignatureManager;
    private V3xHtmDocumentSignatManager htmSignetManager;
    private MIsignatureManager mIsignatureManager;
    private ColManager colManager;

    /**
     * 客户端提交到服务器端计算方法
     *
     * @param params
     * @return
     */
    @Override
    public MString calculate(Map<String, Object> params) {
        // Request and response come from the app context, so each call works on the current
        // thread's request, and the response collects what the controller writes.
        MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
        MHttpServletResponse response = MAppContextUtils.getHttpServletRespnose();

        // The controller reads its inputs from request parameters, so the client's map is copied
        // onto the request before it runs.
        request.setParameterMap(params);
        String jsonFormParam = (String) params.get(C_sJSONPARAMS_KEY);

        // Unlike addOrDelDataSubBean, the JSON text is stored here as received, without
        // URL-decoding.
        AppContext.putThreadContext("THREAD_CONTEXT_JSONSTR_KEY", jsonFormParam);

        // A new controller is built on each call and wired with just the three form managers that
        // calculate uses.
        FormDataController formDataController = new FormDataController();
        formDataController.setFormManager(formManager);
        formDataController.setFormCacheManager(formCacheManager);
        formDataController.setFormDataManager(formDataManager);
        try {
            formDataController.calculate(request, response);
        } catch (Exception e) {
            // Any failure in the controller, checked or not, is rethrown unchecked, so callers
            // never see a BusinessException from this method.
            throw new RuntimeException("invoke PC calculate() method error.", e);
        }

        // The controller's output is whatever it wrote to the response; it is returned as is,
        // without a JSONP wrapper.
        String content = response.getContent();
        MString result = new MString();
        result.setValue(content);
        return result;
    }

    /**
     * Add or del form Bean Data.Add or del Row in Table(Flow Form)/Row in Table(No Flow Form)
     *
     * @param params
     * @return
     */
    @Override
    public String addOrDelDataSubBean(Map<String, Object> params) {
        MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
        MHttpServletResponse response = MAppContextUtils.getHttpServletRespnose();

        request.setParameterMap(params);
        String jsonFormParam = (String) params.get(C_sJSONPARAMS_KEY);

        try {
            // The client URL-encodes this value, and decoding turns e.g. "%7B%7D" into "{}". If
            // the key is missing the value is null, and the resulting failure is rethrown
            // unchecked.
            jsonFormParam = URLDecoder.decode(jsonFormParam, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException("Decoding Add or Del Row request data error！", e);
        }

        AppContext.putThreadContext("THREAD_CONTEXT_JSONSTR_KEY", jsonFormParam);
        // Read before the controller runs, so an invalid callback name fails the call before any
        // row is added or removed.
        String jsonpCallback = getJsonpCallback(request);

        FormDataController formDataController = new FormDataController();
        // Only the form manager is wired here, unlike in calculate.
        formDataController.setFormManager(formManager);
        try {
            formDataController.addOrDelDataSubBean(request, response);
        } catch (Exception e) {
            throw new RuntimeException("invoke PC addOrDelDataSubBean() method error.", e);
        }

        String content = response.getContent();

        // The controller's response text becomes the JSONP payload.
        String result = String.format(stringReturnValueTemplate, jsonpCallback, content);
        return result;
    }

    /**
     * preSubmit 源协同提交前的处理.
     *
     * @param params
     * @return
     */
    @Override
    public MString preSubmitFormData(Map<String, Object> params) {
        DataContainer dc = new DataContainer();
        CtpContentAllBean contentAllBean = null;
        MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
        // Marks the request with notSaveDB=true before the mainbody save below runs.
        request.setParameter("notSaveDB", "true");

        // checkResult is taken out of the map before the map is stored as the JSON object, so it
        // is not among the form values. It comes back only as the needCheckRule extra on the
        // content bean.
        Object checkResult = params.get("checkResult");
        params.remove("checkResult");

        // Both thread-context entries are set before the ParamUtil calls and the mainbody save
        // below.
        AppContext.putThreadContext("THREAD_CONTEXT_REQUEST_KEY", request);
        AppContext.putThreadContext("THREAD_CONTEXT_JSONOBJ_KEY", params);

        try {
            // Two-step lookup: the _currentDiv domain names the current div, and that value picks
            // the domain to bind. For example, a current div of "2" reads "mainbodyDataDiv_2" into
            // a CtpContentAllBean.
            Map<String, String> div = ParamUtil.getJsonDomain("_currentDiv");
            String curDiv = div.get("_currentDiv");
            contentAllBean = (CtpContentAllBean) ParamUtil.mapToBean(
                    ParamUtil.getJsonDomain("mainbodyDataDiv_" + curDiv), CtpContentAllBean.class, true);

            if (checkResult != null) {
                // The value arrives as an untyped Object, so it is stored as its toString text.
                contentAllBean.putExtraMap("needCheckRule", checkResult.toString());
            }

            // Saves or updates the content before the reply is built, so the reply's contentAll
            // comes from the saved bean.
            ctpMainbodyManager.transContentSaveOrUpdate(contentAllBean);
            // The body text is blanked before conversion, so the reply carries the content
            // metadata but not the body itself.
            contentAllBean.setContent("");
            dc.add("success", "true");
            dc.add("contentAll", contentAllBean.toContentAll());

            // 按"用户ID.模板ID"缓存正文数据ID
            MCollaborationManagerImpl.contentDaterMapper.put(AppContext.currentUserId() + "." + contentAllBean.getModuleTemplateId(), contentAllBean.getContentDataId() + "");
        } catch (Exception e) {
            // On failure the reply still carries success "false" and the error message. contentAll
            // is added only if the bean was built before the failure. The exception is logged, not
            // rethrown, so failures reach the client inside the reply.
            dc.add("success", "false");
            if (contentAllBean != null) {
                contentAllBean.setContent("");
                dc.add("contentAll", contentAllBean.toContentAll());
            }
            dc.add("errorMsg", e.getMessage());
            log.error(e.getLocalizedMessage(), e);
        }
        String content = JSONUtil.toJSONString(dc);
        MString result = new MString();
        result.setValue(content);
        return result;
    }

    /**
     * 多选枚举字段关联处理.
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public String dealMultiEnumRelation(Map<String, Object> params) throws BusinessException {
        MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
        // The form manager builds the reply text; only the JSONP wrapping happens here.
        String content = formManager.dealMultiEnumRelation(params);
        String jsonpCallback = getJsonpCallback(request);
        String result = String.format(stringReturnValueTemplate, jsonpCallback, content);
        return result;
    }

    /**
     * 人员字段关联处理.
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public String dealMemberFieldRelation(Map<String, Object> params) throws BusinessException {
        MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
        String content = null;
        try {
            // Member fields are routed to dealOrgFieldRelation, and any exception from it is
            // wrapped in a BusinessException.
            content = formManager.dealOrgFieldRelation(params);
        } catch (Exception e) {
            throw new BusinessException(e);
        }
        String jsonpCallback = getJsonpCallback(request);
        String result = String.format(stringReturnValueTemplate, jsonpCallback, content);
        return result;
    }

    /**
     * 表单与表单的关联处理.
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public String dealFormRelation(Map<String, Object> params) throws BusinessException {
        MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
        try {
            // Permission is checked against the first selected entry: its masterDataId is parsed
            // as a long and passed to SecurityCheck.isLicit together with the raw request, the raw
            // response and the current user.
            List lst = (List) params.get("selectArray");
            String masterDataId = (String) ((Map) lst.get(0)).get("masterDataId");

            if (!SecurityCheck.isLicit(AppContext.getRawRequest(),
                    AppContext.getRawResponse(),
                    ApplicationCategoryEnum.form,
                    AppContext.getCurrentUser(),
                    Long.valueOf(masterDataId), null, null)) {
                // Denied access ends the call here, before formManager.dealFormRelation runs.
                throw new BusinessException("No permission to access the related form data.");
            }
        } catch (IndexOutOfBoundsException e) {
            //do nothing
        }

        String content = formManager.dealFormRelation(params);
        String jsonpCallback = getJsonpCallback(request);
        String result = String.format(stringReturnValueTemplate, jsonpCallback, content);
        return result;
    }

    /**
     * 检查模板是否可用.
     *
     * @throws BusinessException
     */
    @Override
    public String checkTemplateCanUse(String idStr, boolean isFlowTemplate) throws BusinessException {

        MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
        String jsonpCallback = getJsonpCallback(request);

        // A blank id leaves content empty, so the reply is the callback with no argument, e.g.
        // "cb()".
        String content = "";
        if (StringUtils.isNotBlank(idStr)) {
            // Long.valueOf throws NumberFormatException for a non-numeric id.
            long templateID = Long.valueOf(idStr);
            boolean flag = false;
            // Only flow templates are checked against the current user; a non-flow template id is
            // reported usable without any lookup.
            if (isFlowTemplate) {
                flag = templateManager.checkTemplete(templateID, AppContext.currentUserId());
            } else {
                flag = true;
            }
            if (flag) {
                content = "{'flag':'can'}";
            } else {
                String errorMsg = ResourceUtil.getString("m1.template.cannot.use");
                // The message text comes from the i18n resource key and is placed between single
                // quotes in the reply.
                content = "{'flag':'cannot','message':'" + errorMsg + "'}";
            }
        }
        String result = String.format(stringReturnValueTemplate, jsonpCallback, content);
        return result;
    }

    /**
     * 显示表单关联记录，流程表单路由至协同模块.
     *
     * @param params
     * @throws BusinessException
     */
    @Override
    public String showFormRelationRecord(Map<String, Object> params) throws BusinessException {

        MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
        String content = formManager.showFormRelationRecord(params);
        // The manager's JSON reply is parsed into a map so that entries can be replaced before it
        // is serialized again below.
        Map<String, Object> tmpMapper = (Map<String, Object>) JSONUtil.parseJSONString(content);
        // Only formType "1" is routed to the collaboration module; for any other type the parsed
        // map goes back with its values as the manager returned them.
        if ("1".equals(tmpMapper.get("formType"))) { // ctp关联的script处理.
            String summaryID = String.valueOf(tmpMapper.get("dataId"));
            String rightID = String.valueOf(tmpMapper.get("rightId"));
            String from = ColOpenFrom.formRelation.name();

            //重组ColSummaryVO
            ColSummaryVO summaryVO = new ColSummaryVO();
            User user = AppContext.getCurrentUser();
            // Builds a read-only summary request opened from form relation. The record's dataId is
            // the summary id and its rightId is the operation id, while process, affair and type
            // are left null.
            summaryVO.setProcessId(null);
            summaryVO.setSummaryId(summaryID);
            summaryVO.setOperationId(rightID);
            summaryVO.setAffairId(null);
            summaryVO.setOpenFrom(from);
            summaryVO.setType(null);
            summaryVO.setCurrentUser(user);
            summaryVO.setLenPotent(request.getParameter("lenPotent"));
            summaryVO.setReadOnly(true);

            // These request parameters, and the request placed in the thread context below, are
            // all set before transShowSummary runs.
            request.setParameter("baseObjectId", String.valueOf(tmpMapper.get("toMasterDataId")));
            request.setParameter("openFrom", "formRelation");

            AppContext.putThreadContext("THREAD_CONTEXT_REQUEST_KEY", request);
            summaryVO = colManager.transShowSummary(summaryVO);

            // A null summary marks the reply with success "false". Otherwise dataId is replaced
            // with the summary's affair id, so the client receives an affair id where the manager
            // gave a summary id.
            if (summaryVO == null) {
                tmpMapper.put("success", "false");
            } else {
                tmpMapper.put("dataId", summaryVO.getAffairId());
            }
        }
        String jsonpCallback = getJsonpCallback(request);
        String newContent = JSONUtil.toJSONString(tmpMapper);
        String result = String.format(stringReturnValueTemplate, jsonpCallback, newContent);
        return result;
    }


    /**
     * 根据ID获取档案数据
     *
     * @param Id
     * @throws BusinessException
     */
    @Override
    public String getMArchiveByIDForForm(String Id) throws BusinessException {

        MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();

        // The id must be numeric; Long.valueOf throws NumberFormatException otherwise.
        long archiveID = Long.valueOf(Id);

        MArchive archive = mArchiveManager.getArchiveByID(archiveID);
        String content = JSONUtil.toJSONString(archive);

        String jsonpCallback = getJsonpCallback(request);
        String result = String.format(stringReturnValueTemplate, jsonpCallback, content);
        return result;
    }

    /**
     * getSignatureListForForm
     *
     * @param Id
     * @return
     * @throws BusinessException
     */
    @Override
    public String getSignatureListForForm(String Id) throws BusinessException {

        MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();

        // Same lookup as getSignatureList, but returned as a JSONP call instead of an MString;
        // only the list inside the MList is serialized.
        MList<MJINGESignature> signatureList = mSignatureManager.getJINGESignatureList(Id);
        List<MJINGESignature> value = signatureList.getValue();
        String content = JSONUtil.toJSONString(value);

        String jsonpCallback = getJsonpCallback(request);
        String result = String.format(stringReturnValueTemplate, jsonpCallback, content);

        return result;
    }

    /**
     * getSignatureList
     *
     * @param Id
     * @return
     * @throws BusinessException
     */
    @Override
    public MString getSignatureList(String Id) throws BusinessException {
        MString result = new MString();
        MList<MJINGESignature> signatureList = mSignatureManager.getJINGESignatureList(Id);
        List<MJINGESignature> value = signatureList.getValue();
        String content = JSONUtil.toJSONString(value);
        result.setValue(content);
        return result;
    }


    /**
     * LBS字段关联处理
     *
     * @param params
     * @throws BusinessException
     */
    @Override
    public String dealLbsFieldRelation(Map<String, Object> params) throws BusinessException {
        try {
            MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
            // Any failure, including a rejected callback name, reaches the caller wrapped in a
            // BusinessException.
            String content = formManager.dealLbsFieldRelation(params);
            String jsonpCallback = getJsonpCallback(request);
            String result = String.format(stringReturnValueTemplate, jsonpCallback, content);
            return result;
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }


    /**
     * 获取用户私有签章信息
     *
     * @param params
     * @throws BusinessException
     */
    @Override
    public MString getMemberIsignaturKey(Map<String, Object> params) throws BusinessException {
        try {

            // A userId that differs from the current user's id, compared as text, ends the call,
            // and the catch below wraps that BusinessException again. For example, with current
            // user 42, "42" passes and "43" fails.
            String useIDStr = (String) params.get("userId");
            if (useIDStr != null && !useIDStr.equals(String.valueOf(AppContext.currentUserId()))) {
                throw new BusinessException("No permission to access this signature key.");
            }

            MString content = new MString();
            MIsignatureKeyVo vo = mIsignatureManager.viewOne(useIDStr);
            // When no key record comes back, the returned MString holds null.
            if (vo != null) {
                String keySn = vo.getKey();
                content.setValue(keySn);
            } else {
                content.setValue(null);
            }
            return content;
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }


    /**
     * 项目字段关联处理
     *
     * @param params
     * @throws BusinessException
     */
    @Override
    public String dealProjectFieldRelation(Map<String, Object> params) throws BusinessException {
        try {
            MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
            String content = formManager.dealProjectFieldRelation(params);
            // The manager's string is serialized again as JSON, so the client receives a quoted
            // string literal, not an object, unlike the other relation methods.
            content = JSONUtil.toJSONString(content);
            String jsonpCallback = getJsonpCallback(request);
            String result = String.format(stringReturnValueTemplate, jsonpCallback, content);
            return result;
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    /**
     * 获取电子印章图片
     *
     * @param params
     * @throws BusinessException
     */
    @Override
    public String showInscribeSignetPic(Map<String, Object> params) throws BusinessException {
        try {
            MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
            String id = (String) params.get("pid");
            // pid must be a numeric id; a parse failure or a missing signature is wrapped in a
            // BusinessException below.
            V3xHtmDocumentSignature content = htmSignetManager.getById(Long.parseLong(id));
            String body = content.getFieldValue();
            // The stored field holds the image as hex text; it is converted to bytes and then to
            // Base64.
            byte[] b = FormUtil.hex2Byte(body);
            // The MIME encoder breaks lines with CRLF every 76 characters; removing them gives one
            // continuous string for the data URI.
            String imgStr = Base64.getMimeEncoder().encodeToString(b).replaceAll("\r\n", "").replace("\\", "");

            // The image type comes from the first four Base64 characters: "iVBO" gets the PNG
            // prefix, "R0lG" the GIF prefix, and any other start is labelled JPEG.
            if (imgStr.indexOf("iVBO") == 0) {
                imgStr = C_sPicDataFormat_Png + imgStr;
            } else if (imgStr.indexOf("R0lG") == 0) {
                imgStr = C_sPicDataFormat_Gif + imgStr;
            } else {
                imgStr = C_sPicDataFormat_Jpeg + imgStr;
            }

            MString imageValue = new MString();
            imageValue.setValue(imgStr);

            String jsonpCallback = getJsonpCallback(request);
            // The data URI is wrapped in an MString and serialized, so the payload is a JSON
            // object, not a bare string.
            String result = String.format(stringReturnValueTemplate, jsonpCallback, JSONUtil.toJSONString(imageValue));

            return result;
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    /**
     * 清除session中缓存的主表数据
     *
     * @param params
     * @throws BusinessException
     */
    @Override
    public MString removeSessionMasterData(Map<String, Object> params) throws BusinessException {
        // Returns an empty MString; the caller relies only on the form manager's side effect.
        formManager.removeSessionMasterData(params);
        return new MString();
    }

    /**
     * Reads the ctpJSONPCallback parameter and allows only a dotted chain of JavaScript
     * identifiers, e.g. "cb" or "app.form_cb$1"; "cb();x" or "1cb" raise IllegalArgumentException.
     * A missing parameter returns null, which callers pass to the template unchanged.
     */
    private static String getJsonpCallback(MHttpServletRequest request) {
        String callback = request.getParameter("ctpJSONPCallback");
        if (callback != null && !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            throw new IllegalArgumentException("Invalid ctpJSONPCallback parameter.");
        }
        return callback;
    }

    /**
     * Getters and setters used to inject the collaborators; each getter returns the instance last
     * set.
     */
    public FormManager getFormManager() {
        return formManager;
    }

    public void setFormManager(FormManager formManager) {
        this.formManager = formManager;
    }

    public FormCacheManager getFormCacheManager() {
        return formCacheManager;
    }

    public void setFormCacheManager(FormCacheManager formCacheManager) {
        this.formCacheManager = formCacheManager;
    }

    public FormDataManager getFormDataManager() {
        return formDataManager;
    }

    public void setFormDataManager(FormDataManager formDataManager) {
        this.formDataManager = formDataManager;
    }

    public MainbodyManager getCtpMainbodyManager() {
        return ctpMainbodyManager;
    }

    public void setCtpMainbodyManager(MainbodyManager ctpMainbodyManager) {
        this.ctpMainbodyManager = ctpMainbodyManager;
    }

    public FormRelationManager getFormRelationManager() {
        return formRelationManager;
    }

    public void setFormRelationManager(FormRelationManager formRelationManager) {
        this.formRelationManager = formRelationManager;
    }

    public TemplateManager getTemplateManager() {
        return templateManager;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public MArchiveManager getmArchiveManager() {
        return mArchiveManager;
    }

    public void setmArchiveManager(MArchiveManager mArchiveManager) {
        this.mArchiveManager = mArchiveManager;
    }

    public MSignatureManager getmSignatureManager() {
        return mSignatureManager;
    }

    public void setmSignatureManager(MSignatureManager mSignatureManager) {
        this.mSignatureManager = mSignatureManager;
    }

    public ColManager getColManager() {
        return colManager;
    }

    public void setColManager(ColManager colManager) {
        this.colManager = colManager;
    }

    public MIsignatureManager getmIsignatureManager() {
        return mIsignatureManager;
    }

    public void setmIsignatureManager(MIsignatureManager mIsignatureManager) {
        this.mIsignatureManager = mIsignatureManager;
    }

    public V3xHtmDocumentSignatManager getHtmSignetManager() {
        return htmSignetManager;
    }

    public void setHtmSignetManager(V3xHtmDocumentSignatManager htmSignetManager) {
        this.htmSignetManager = htmSignetManager;
    }
}
