/*
 * Serves the admin pages where the parameters of a registered third-party interface are
 * configured. Most handlers only pick a view. A few handlers read request parameters, load data
 * through managers injected by the setters, and put it in the model. getXMLConfigByParamId writes
 * a JSON grid payload straight to the response. interfaceMatchDialog and paramSetDialog build
 * lists of form fields through getFormFieldMap, which chooses the CAP4 or CAP3 form API for the
 * form. Several pages take a request parameter "from" to decide which extra data to load, and
 * interfaceMatchDialog builds an extParam string that paramSetDialog later splits.
 */
package com.rentedex.apps.cip.thirdpartyinterface.controller;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.vo.ProductParam;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.base.vo.ProductVersion;
import com.rentedex.apps.cip.enums.EventTypeEnum;
import com.rentedex.apps.cip.enums.MessageMapperEnum;
import com.rentedex.apps.cip.enums.PendingMapperEnum;
import com.rentedex.apps.cip.event.util.EventPreCategoryUtil;
import com.rentedex.apps.cip.manager.CIPConfigManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigContext;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipParamManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.apps.cip.thirdpartyinterface.util.ParamDataType;
import com.rentedex.apps.cip.thirdpartyinterface.util.WhetherEnum;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipFormFieldVO;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceSemanticVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipParamField;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.ctp.cap.api.manager.CAPFormManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * The role check is declared once at class level and lists the group-admin and
 * account-administrator role names.
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
public class ParamController extends BaseController {
    // The managers below are assigned only through the setters at the end of the class, so a
    // handler that uses one relies on its setter having run first.
    private CipParamManager cipParamManager;
    private InterfaceRegisterManager interfaceRegisterManager;
    private CIPConfigManager cipConfigManager;
    private ProductRegisterManager productRegisterManager;
    private RegisterManager registerManager;

    // capFormManager decides whether a form id belongs to a CAP4 form; the two form APIs then load
    // the form bean for the CAP4 or CAP3 branch of getFormFieldMap.
    private CAPFormManager capFormManager;
    private FormApi4Cap3 formApi4Cap3;
    private FormApi4Cap4 formApi4Cap4;


    // Setter for the CAP3 form API that getFormFieldMap uses for forms capFormManager does not
    // report as CAP4.
    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }

    // Setter for the CAP4 form API used by getFormFieldMapForCAP4.
    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }

    // Returns the iframe page for parameter setup and adds nothing to the model.
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/param_iframe");
        return mav;
    }

    @SuppressWarnings("unchecked")
    public ModelAndView inparam(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/inparam");
        String interfaceRegisterId = request.getParameter("interfaceRegisterId");
        // interfaceRegisterId is parsed with Long.parseLong, so a missing or non-numeric value
        // throws NumberFormatException before any view is built; the semantic changes below are
        // made on the object this call returns.
        CipInterfaceRegister interfaceRegister = interfaceRegisterManager.getInterfaceRegisterCache(Long.parseLong(interfaceRegisterId));
        CipInterfaceSemantic semantic = interfaceRegister.getSemantic();
        if (semantic == null) {//第一次进入
            semantic = new CipInterfaceSemantic();
            semantic.setIdIfNew();
            interfaceRegister.setSemantic(semantic);
            // Both the semantic object and its id are set on the register, keeping the two views
            // of the link in step for whatever reads this register next.
            interfaceRegister.setSemanticId(semantic.getId());
        } else {//选择方法后
            // The request's methodName replaces the value stored on the semantic, even when that
            // parameter is absent.
            semantic.setMethodName(request.getParameter("methodName"));
            String inparamConfig = semantic.getInparamConfig();
            if (Strings.isNotBlank(inparamConfig)) {
                // inparamConfig is JSON text; only its "namespace" and "wsdlfile" keys are read
                // here, and each model entry is null when its key is missing.
                Map<String, Object> map = (Map<String, Object>) JSONUtil.parseJSONString(inparamConfig);
                mav.addObject("namespace", map.get("namespace"));
                mav.addObject("wsdlfile", map.get("wsdlfile"));
            }
        }
        return mav;
    }

    // Returns the output-parameter page with an empty model.
    public ModelAndView outparam(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/outparam");
        return mav;
    }


    /**
     * 异常信息
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView exception(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Returns the exception-setting page with an empty model.
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/exception");
        return mav;
    }

    // Returns the read-only output-parameter page with an empty model.
    public ModelAndView outparamshow(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/outparamshow");
        return mav;
    }

    /**
     * 参数对应
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView addParam(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Parameter edit dialog. An existing parameter is loaded only when paramId is not blank,
        // so a blank paramId opens the dialog without "valueMap" for a new parameter.
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/addParam");
        String paramId = request.getParameter("paramId");
        String interfaceRegisterId = request.getParameter("interfaceRegisterId");
        if (Strings.isNotBlank(paramId)) {
            // The parameter is looked up by interface register id, parameter id and the request's
            // "direction", so the same id can mean different entries for different directions.
            CipParamField cipParamField = cipParamManager.getParamById(interfaceRegisterId, paramId, request.getParameter("direction"));
            mav.addObject("valueMap", cipParamField);
        }

        return mav;
    }

    public ModelAndView interface_index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Passes interfaceRegisterId to the page exactly as received, without parsing or checking
        // it.
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/interface_index");
        String interfaceRegisterId = request.getParameter("interfaceRegisterId");
        mav.addObject("interfaceRegisterId", interfaceRegisterId);
        return mav;
    }

    public ModelAndView addOrUpdateXMLNode(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // This handler and the ones after it, up to showWebServiceMehtodList, return a fixed view
        // with an empty model; the pages get their data through other requests.
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/configxmlnode");
        return mav;
    }

    public ModelAndView addOrUpdateJsonNode(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/configjsonnode");
        return mav;
    }

    public ModelAndView addOrUpdateJcoNode(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/configjconode");
        return mav;
    }

    public ModelAndView setXmlAttribute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/configxmlattribute");
        return mav;
    }

    public ModelAndView setXmlAttributeValue(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/configxmlattributeV");
        return mav;
    }

    public ModelAndView setXmlAttributeValueForTest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/configxmlattributeVForTest");
        return mav;
    }

    public ModelAndView viewXmlTemplate(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/configxmltemplate");
        return mav;
    }

    public ModelAndView viewJsonTemplate(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/configjsontemplate");
        return mav;
    }

    public ModelAndView showWebServiceMehtodList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/wsOperationList");
        return mav;
    }

    public ModelAndView setParamConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Chooses the editor page for a structured parameter from its stored data type. XML gets
        // the XML editor. JSON and JSONArray share the JSON editor, and JcoStructure and JcoTable
        // share the Jco editor. For the shared editors "dataType" is added so the page can tell
        // the two kinds apart; for example, a JSONArray parameter opens configjson with dataType
        // "JSONArray".
        String paramId = request.getParameter("paramId");
        String interfaceRegisterId = request.getParameter("interfaceRegisterId");
        CipParamField cipParamField = cipParamManager.getParamById(interfaceRegisterId, paramId, request.getParameter("direction"));

        ModelAndView mav = null;
        if (ParamDataType.XML.name().equals(cipParamField.getDataType())) {
            mav = new ModelAndView("cip/thirdpartyinterface/semantic/configxml");
        } else if (ParamDataType.JSON.name().equals(cipParamField.getDataType()) || ParamDataType.JSONArray.name().equals(cipParamField.getDataType())) {
            mav = new ModelAndView("cip/thirdpartyinterface/semantic/configjson");
            mav.addObject("dataType", cipParamField.getDataType());
        } else if (ParamDataType.JcoStructure.name().equals(cipParamField.getDataType()) || ParamDataType.JcoTable.name().equals(cipParamField.getDataType())) {
            mav = new ModelAndView("cip/thirdpartyinterface/semantic/configjco");
            mav.addObject("dataType", cipParamField.getDataType());
        } else {
            // Any other data type, including one that is not a structure, is rejected with a
            // localized BusinessException instead of a view.
            throw new BusinessException(ResourceUtil.getString("cip.business.superNode.notSupported"));
        }
        return mav;
    }

    public ModelAndView getJsonConfigByParamId(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Reuses the XML handler because that handler already reads JSON and JSONArray configs the
        // same way.
        return getXMLConfigByParamId(request, response);
    }

    @SuppressWarnings("unchecked")
    public ModelAndView getXMLConfigByParamId(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String paramId = request.getParameter("paramId");
        String interfaceRegisterId = request.getParameter("interfaceRegisterId");
        CipParamField cipParamField = cipParamManager.getParamById(interfaceRegisterId, paramId, request.getParameter("direction"));
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json");
        PrintWriter writer = response.getWriter();
        Map<String, Object> json = new HashMap<>();
        List<Object> jsonArray = new ArrayList<>();
        String paramConfig = cipParamField.getParamConfig();
        if (Strings.isNotBlank(paramConfig)) {
            Map<String, Object> jsonObject = (Map<String, Object>) JSONUtil.parseJSONString(paramConfig);
            // The XML branch and the JSON/JSONArray branch do the same thing; each takes "data" as
            // the row list without checking it.
            if ("XML".equals(jsonObject.get("type"))) {
                jsonArray = (List<Object>) jsonObject.get("data");
            } else if ("JSON".equals(jsonObject.get("type")) || "JSONArray".equals(jsonObject.get("type"))) {
                jsonArray = (List<Object>) jsonObject.get("data");
            }
        }

        // The grid expects "rows" plus a "total" count; for example, a config whose data holds 3
        // nodes gives total 3.
        json.put("rows", jsonArray);
        json.put("total", jsonArray.size());

        // The footer is a list holding one summary map whose "persons" value is the row count.
        List<Object> footerArray = new ArrayList<>();
        json.put("footer", footerArray);
        Map<String, Object> footerjson = new HashMap<>();
        footerjson.put("name", "Total Persons:");
        footerjson.put("iconCls", "icon-sum");
        footerArray.add(footerjson);
        // This count is put after the map was added to the footer list, and it still shows in the
        // output because the list holds that same map object.
        footerjson.put("persons", jsonArray.size());

        // The whole JSON text has every "<" and ">" replaced with "&lt;" and "&gt;", including
        // those inside row values, so the page receives XML or JSON fragments in escaped form.
        writer.write((JSONUtil.toJSONString(json)).replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
        // Flushed and closed here because the method returns null and the body is already
        // complete.
        writer.flush();
        writer.close();
        return null;
    }

    /**
     * 仅匹配接口的参数列表
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView interfaceMatchDialog(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/semantic/paramsListDialog");
        String cipConfigId = request.getParameter("cipConfigId");
        String instanceCode = request.getParameter("instanceCode");
        String excludeInterface = request.getParameter("excludeInterface");
        if (Strings.isNotBlank(excludeInterface)) {
            mav.addObject("excludeInterface", excludeInterface);
        }
        if (Strings.isNotBlank(cipConfigId)) {
            // cipConfigId is parsed only when it is not blank; the config's objectId is used as
            // the interface register id and its value0 is passed as the saved matching JSON.
            CIPConfig cipConfig = cipConfigManager.findCIPConfigById(Long.parseLong(cipConfigId));
            CipInterfaceRegisterVo registerVo = interfaceRegisterManager.findInterfaceVoById(cipConfig.getObjectId());
            if (null != registerVo) {
                // The label joins product flag, VALUE0 and interface name with "_", and is added
                // only when the interface view object exists.
                mav.addObject("interfaceDisplayName", registerVo.getProduct_flag() + "_" + registerVo.getVALUE0() + "_" + registerVo.getInterface_name());
            }
            mav.addObject("interfaceRegisterId", cipConfig.getObjectId());
            mav.addObject("configValueJson", cipConfig.getValue0());
        }

        if (Strings.isNotBlank(instanceCode)) {
            mav.addObject("instanceCode", instanceCode);
        }

        // The register is looked up by instanceCode whether or not that parameter was blank; the
        // display block runs only when a register is found.
        RegisterPO registerPO = registerManager.getRegisterIdByCode(instanceCode);
        if (registerPO != null) {

            //存入版本信息
            //获取版本ID和版本号信息
            String versionNo="";
            ProductRegisterVO productRegisterVO = productRegisterManager.getProductRegister(registerPO.getProductId());
            List<ProductVersion> list = productRegisterVO.getProductItemList();
            // The register's versionNO holds a version id as text, and it is compared with each
            // version's id. For example, with register versionNO "12" and a version whose id is 12
            // and versionNO is "V1", the label ends in "_V1". If nothing matches, the label ends
            // in "_".
            for (ProductVersion version : list) {
                if (version.getVersionId().toString().equals(registerPO.getVersionNO())) {
                    versionNo = version.getVersionNO();
                    break;
                }
            }

            mav.addObject("registerDisplay", registerPO.getAppCode() + "_" + productRegisterVO.getProductCode() + "_" + versionNo);
        }

        String from = request.getParameter("from");
        String extParam = "";
        if ("event".equals(from)) {
            // For events the event key alone is passed on as extParam, or null if eventKey is
            // absent.
            extParam = request.getParameter("eventKey");
        } else if ("business".equals(from)) {
            if (Strings.isBlank(request.getParameter("formId")) || Strings.isBlank(request.getParameter("businessEventType"))) {
                throw new BusinessException(ResourceUtil.getString("cip.business.superNode.exception3") + "：formId、businessEventType！");
            }
            // extParam joins businessEventType, formId and businessType with "_"; for example "A",
            // "100" and "B" give "A_100_B". paramSetDialog splits it on "_" and reads the first
            // two parts back.
            extParam = request.getParameter("businessEventType") + "_" + request.getParameter("formId") + "_" + request.getParameter("businessType");

            Map<String, CipFormFieldVO> tempFieldMap;
            // Called with WhetherEnum.not, so getFormFieldMap returns master-table fields only and
            // no repeating-table fields reach this dialog.
            tempFieldMap = getFormFieldMap(WhetherEnum.not.getValue(), Long.parseLong(request.getParameter("formId")));


            //只保留文本、多行文本、流程处理意见和标签类型的字段
            Map<String, CipFormFieldVO> fieldMap = new HashMap<>();
            // The filtered result goes into a plain HashMap, so the field order of the returned
            // LinkedHashMap is not kept.
            Iterator<Map.Entry<String, CipFormFieldVO>> iterator = tempFieldMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, CipFormFieldVO> entry = iterator.next();

                if (FormFieldComBean.FormFieldComEnum.TEXT.getKey().equals(entry.getValue().getInputType()) ||
                        FormFieldComBean.FormFieldComEnum.TEXTAREA.getKey().equals(entry.getValue().getInputType()) ||
                        FormFieldComBean.FormFieldComEnum.FLOWDEALOPITION.getKey().equals(entry.getValue().getInputType()) ||
                        FormFieldComBean.FormFieldComEnum.LABLE.getKey().equals(entry.getValue().getInputType())) {
                    fieldMap.put(entry.getKey(), entry.getValue());
                }
            }

            mav.addObject("fieldMap", fieldMap);
        } else if ("thirdMessage".equals(from)) {
            // For third-party messages the page lists the fields of MessageMapperEnum instead of
            // form fields.
            mav.addObject("fieldList", MessageMapperEnum.values());
        } else if ("thirdPending".equals(from)) {
            // For third-party pending items the page lists the fields of PendingMapperEnum.
            mav.addObject("fieldList", PendingMapperEnum.values());
        }

        // "from" and "extParam" are added for every source; extParam stays an empty string when
        // "from" matches none of the branches above.
        mav.addObject("from", from);
        mav.addObject("extParam", extParam);

        return mav;
    }

    @SuppressWarnings("unchecked")
    public ModelAndView paramSetDialog(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = null;
        String interfaceRegisterId = request.getParameter("interfaceRegisterId");
        request.getParameter("paramId");
        String dataType = request.getParameter("dataType");
        String from = request.getParameter("from");
        String extParam = request.getParameter("extParam");
        String isCanRepeat = request.getParameter("isCanRepeat");

        if (ParamDataType.XML.name().equals(dataType)) {
            mav = new ModelAndView("cip/thirdpartyinterface/semantic/paramSetXmlDialog");
        } else if (ParamDataType.JSON.name().equals(dataType) || ParamDataType.JSONArray.name().equals(dataType)) {
            mav = new ModelAndView("cip/thirdpartyinterface/semantic/paramSetJsonDialog");
        } else if (ParamDataType.JcoTable.name().equals(dataType) || ParamDataType.JcoStructure.name().equals(dataType)) {
            mav = new ModelAndView("cip/thirdpartyinterface/semantic/paramSetJcoDialog");
        } else {
            mav = new ModelAndView("cip/thirdpartyinterface/semantic/paramSetDialog");
            String instanceCode = request.getParameter("instanceCode");
            // isCanRepeat defaults to "0" when the request does not send it; getFormFieldMap
            // compares it with WhetherEnum.is to decide whether repeating-table fields are listed.
            if (isCanRepeat == null) {
                isCanRepeat = "0";
            }
            //获取产品参数
            List<ProductParam> productParams = null;

            if (Strings.isBlank(instanceCode)) {
                //设置参数进入时走的逻辑
                String productId = request.getParameter("productId");
                String productFlag = request.getParameter("productFlag");

                // Without instanceCode the product comes from productId and productFlag.
                // productFlag must equal the product code followed by a version number; for
                // example, code "P" and version "1.0" match the flag "P1.0". If no version
                // matches, versionId stays null and is passed to showParams as null.
                ProductRegisterVO productRegisterVO = productRegisterManager.getProductRegister(Long.parseLong(productId));
                List<ProductVersion> versionList = productRegisterVO.getProductItemList();
                String versionId = null;
                for (ProductVersion pv : versionList) {
                    if (productFlag.equals(productRegisterVO.getProductCode() + pv.getVersionNO())) {
                        versionId = pv.getVersionId().toString();
                        break;
                    }
                }
                productParams = productRegisterManager.showParams(productRegisterVO.getId(), versionId);
            } else {
                //条件设置进入时走的逻辑
                RegisterPO registerPO = registerManager.getRegisterIdByCode(instanceCode);
                if (registerPO != null) {
                    productParams = productRegisterManager.showParams(registerPO.getProductId(), registerPO.getVersionNO());
                }
            }
            if (CollectionUtils.isNotEmpty(productParams)) {
                List<ProductParam> list = new ArrayList<>();
                // Parameters with a blank name are dropped. A blank description is filled with the
                // name on the returned ProductParam objects themselves, so the page always has a
                // label to show.
                for (ProductParam paramBean : productParams) {
                    if (Strings.isBlank(paramBean.getParamName())) {
                        continue;
                    }
                    if (Strings.isBlank(paramBean.getParamDes())) {
                        paramBean.setParamDes(paramBean.getParamName());
                    }
                    list.add(paramBean);
                }
                mav.addObject("productParams", list);
            }


            if ("event".equals(from)) {
                // For events, extParam is the event key, and it selects the pre-category list
                // shown.
                mav.addObject("eventData", EventPreCategoryUtil.getInstance().getEventPreCatList(extParam));
            } else if ("business".equals(from)) {
                // extParam must follow the "type_formId_..." shape built by interfaceMatchDialog;
                // with fewer than two parts, arr[1] throws.
                String[] arr = extParam.split("_");
                String businessEventType = arr[0];
                String formId = arr[1];
                Map<String, CipFormFieldVO> fieldMap = getFormFieldMap(isCanRepeat, Long.parseLong(formId));

                mav.addObject("businessEventType", businessEventType);
                mav.addObject("fieldMap", fieldMap);
                // The comparisons ignore case. Flow data is offered for every business event type
                // except SendBefore, and approval data only when the type is neither SendBefore
                // nor SendAfter.
                if (!EventTypeEnum.SendBefore.getValue().equalsIgnoreCase(businessEventType)) {
                    mav.addObject("flowDatas", EnumUtils.FlowDataEnum.values());
                    if (!EventTypeEnum.SendAfter.getValue().equalsIgnoreCase(businessEventType)) {
                        mav.addObject("approveDatas", EnumUtils.ApproveDataEnum.values());
                    }
                }
            } else if ("sso".equals(from)) {
                // For single sign-on the page is told whether the instance is point-to-point, and
                // gets the user-binding fields it can map.
                mav.addObject("point2pointtype", CIPUtil.isPonint2Point(instanceCode));

                mav.addObject("thirdPendingUserInfo", EnumUtils.CIPUserBindingInfoEnum.values());
            } else if ("certificate".equals(from)) {

            } else if ("userMapper".equals(from)) {
            }//用户匹配条件设置带出
            else if ("thirdMessage".equals(from)) {

            } else if ("thirdPending".equals(from)) {
            }
            // System values and configuration properties are added for every non-structured type,
            // whatever "from" is.
            mav.addObject("systems", EnumUtils.SystemGlobalEnum.values());

            mav.addObject("seeyonconfigs", CIPRentedexConfigContext.getInstance().getAllSeeyonconfigProperty());

            //从接口数据获取Token
            CipInterfaceSemanticVo semanticVO = cipParamManager.getSemanticDefByInterfaceRegisterId(Long.parseLong(interfaceRegisterId));
            // The certificate is read only when the semantic exists and its flag equals 1. It is
            // JSON for a list of maps, and the "token" of each map is collected in order.
            if (semanticVO != null && semanticVO.getIsNeedcertificate() == 1) {
                String certificate = semanticVO.getCertificate();
                List<Map<String, String>> certificateList = (List<Map<String, String>>) JSONUtil.parseJSONString(certificate);
                List<String> tokenList = new ArrayList<String>();
                for (Map<String, String> map : certificateList) {
                    String token = map.get("token");
                    // A map without a "token" key adds a null entry, and the list still counts as
                    // non-empty.
                    tokenList.add(token);
                }
                if (tokenList.size() > 0) {
                    mav.addObject("tokenList", tokenList);
                }
            }
        }
        return mav;
    }

    private Map<String, CipFormFieldVO> getFormFieldMap(String isCanRepeat,Long formId) {
        // CAP4 forms go to the CAP4 loader. The rest of this method reads the form through the
        // CAP3 API and uses the same labeling rules.
        if(capFormManager.isCAP4Form(formId)){
            return getFormFieldMapForCAP4(isCanRepeat,formId);
        }

        // A LinkedHashMap keyed by field name keeps the order of getAllFieldBeans; a repeated name
        // overwrites the earlier entry but keeps its original position.
        Map<String, CipFormFieldVO> fieldMap = new LinkedHashMap<>();
        FormBean formBean = formApi4Cap3.getForm(formId);
        List<FormFieldBean> formFieldBeans = formBean.getAllFieldBeans();


        Map<String, String> tableNameMap = new HashMap<>();

        for (FormFieldBean fieldBean : formFieldBeans) {

            if (fieldBean.isMasterField()) {
                // Master-table fields are always included, with the display name prefixed "[主表]".
                fieldMap.put(fieldBean.getName(), new CipFormFieldVO(fieldBean.getName(), fieldBean.getDisplay(), "[主表]" + fieldBean.getDisplay(), fieldBean.getOwnerTableName(), fieldBean.getFieldType(), fieldBean.getInputType()));
            } else {
                // Repeating-table fields are included only when isCanRepeat equals WhetherEnum.is.
                if (WhetherEnum.is.getValue().equals(isCanRepeat)) {
                    if (!tableNameMap.containsKey(fieldBean.getOwnerTableName())) {
                        // Each repeating table gets a number from the order in which it first
                        // appears. With tables t_a then t_b, t_b is numbered 2, so its field "Qty"
                        // is labeled "[重复表2]Qty".
                        tableNameMap.put(fieldBean.getOwnerTableName(), String.valueOf(tableNameMap.size() + 1));
                    }
                    fieldMap.put(fieldBean.getName(), new CipFormFieldVO(fieldBean.getName(), fieldBean.getDisplay(), "[重复表" + tableNameMap.get(fieldBean.getOwnerTableName()) + "]" + fieldBean.getDisplay(), fieldBean.getOwnerTableName(), fieldBean.getFieldType(), fieldBean.getInputType()));
                }
            }
        }
        return fieldMap;
    }

    // Applies the same rules as getFormFieldMap to the beans from the CAP4 form API; table
    // numbering starts again at 1 on each call.
    private Map<String, CipFormFieldVO> getFormFieldMapForCAP4(String isCanRepeat, Long formId) {

        Map<String, CipFormFieldVO> fieldMap = new LinkedHashMap<>();
        com.rentedex.cap4.form.bean.FormBean formBean = formApi4Cap4.getForm(formId);
        List<com.rentedex.cap4.form.bean.FormFieldBean> formFieldBeans = formBean.getAllFieldBeans();


        Map<String, String> tableNameMap = new HashMap<>();

        for (com.rentedex.cap4.form.bean.FormFieldBean fieldBean : formFieldBeans) {
            if (fieldBean.isMasterField()) {
                fieldMap.put(fieldBean.getName(), new CipFormFieldVO(fieldBean.getName(), fieldBean.getDisplay(), "[主表]" + fieldBean.getDisplay(), fieldBean.getOwnerTableName(), fieldBean.getFieldType(), fieldBean.getInputType()));
            } else {
                if (WhetherEnum.is.getValue().equals(isCanRepeat)) {
                    if (!tableNameMap.containsKey(fieldBean.getOwnerTableName())) {
                        tableNameMap.put(fieldBean.getOwnerTableName(), String.valueOf(tableNameMap.size() + 1));
                    }
                    fieldMap.put(fieldBean.getName(), new CipFormFieldVO(fieldBean.getName(), fieldBean.getDisplay(), "[重复表" + tableNameMap.get(fieldBean.getOwnerTableName()) + "]" + fieldBean.getDisplay(), fieldBean.getOwnerTableName(), fieldBean.getFieldType(), fieldBean.getInputType()));
                }
            }
        }
        return fieldMap;
    }

    // Opens the output-parameter selection dialog that matches the structured data type. For any
    // type other than XML, JSON, JSONArray, JcoTable or JcoStructure, mav stays null and that null
    // is returned.
    public ModelAndView paramSelectDialogForOut(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = null;
        request.getParameter("interfaceRegisterId");
        request.getParameter("paramId");
        String dataType = request.getParameter("dataType");

        if (ParamDataType.XML.name().equals(dataType)) {
            mav = new ModelAndView("cip/thirdpartyinterface/semantic/paramSelectXmlDialogForOut");
        } else if (ParamDataType.JSON.name().equals(dataType) || ParamDataType.JSONArray.name().equals(dataType)) {
            mav = new ModelAndView("cip/thirdpartyinterface/semantic/paramSelectJsonDialogForOut");
        } else if (ParamDataType.JcoTable.name().equals(dataType) || ParamDataType.JcoStructure.name().equals(dataType)) {
            mav = new ModelAndView("cip/thirdpartyinterface/semantic/paramSelectJcoDialogForOut");
        }

        return mav;
    }

    // Setters for the managers and the CAP form manager. Each handler relies on the setter for
    // every manager it uses having run before it is called.
    public void setCipParamManager(CipParamManager cipParamManager) {
        this.cipParamManager = cipParamManager;
    }

    public void setInterfaceRegisterManager(InterfaceRegisterManager interfaceRegisterManager) {
        this.interfaceRegisterManager = interfaceRegisterManager;
    }

    public void setCipConfigManager(CIPConfigManager cipConfigManager) {
        this.cipConfigManager = cipConfigManager;
    }

    public void setProductRegisterManager(ProductRegisterManager productRegisterManager) {
        this.productRegisterManager = productRegisterManager;
    }

    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }

    public void setCapFormManager(CAPFormManager capFormManager) {
        this.capFormManager = capFormManager;
    }
}
