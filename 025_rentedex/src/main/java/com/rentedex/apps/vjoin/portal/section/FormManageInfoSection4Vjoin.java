/*
 * Provides a portal section that shows the records of one form binding, chosen in the section's
 * preferences. On desktop, projection builds an iframe template that points at a list page or a
 * single-record page. On mobile, mProjection loads the first page of master records itself and
 * fills one of three mobile templates. The designated panel's preference value holds
 * "formId|bindingId", and the permission and rendering methods all split it the same way.
 * isAllowUserUsed checks the global gate in isAllowUsed and then the binding's right check;
 * mProjection repeats the right check and returns null when it fails.
 */
package com.rentedex.apps.vjoin.portal.section;

import com.rentedex.apps.vjoin.manager.JoinFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormBindAuthBean;
import com.rentedex.ctp.form.bean.FormBindAuthBean4Phone;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.SimpleObjectBean;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MInfoCardStyleTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MInfoTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MTableTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.rest.resources.vo.FormQueryReportSortFieldVO;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class FormManageInfoSection4Vjoin extends BaseSectionImpl {
    private static final Log LOGGER = CtpLogFactory.getLog(FormManageInfoSection4Vjoin.class);
    /**
     * Injected through its setter; used to load the form bean, check whether it is enabled, build
     * sort fields and fetch master data.
     */
    private FormApi4Cap3 formApi4Cap3;
    /**
     * Injected through its setter; only the name lookup in getName uses it.
     */
    private JoinFormManager joinFormManager;
    /**
     * Injected through its setter; resolves attachment references into file names and image URLs
     * on mobile.
     */
    private AttachmentManager attachmentManager;
    /**
     * Looked up from the application context in the constructor rather than injected, so the
     * "enumManagerNew" bean must exist when this section is instantiated.
     */
    private EnumManager enumManager;
    public FormManageInfoSection4Vjoin(){
        enumManager = (EnumManager)AppContext.getBean("enumManagerNew");
    }
    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }
    public void setJoinFormManager(JoinFormManager joinFormManager) {
        this.joinFormManager = joinFormManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    @Override
    public String getId() {
        return "formManageInfoSection4Vjoin";
    }

    @Override
    public String getResolveFunction(Map<String, String> preference) {
        String requestFrom = preference.get("requestFrom");
        if(Strings.isNotBlank(requestFrom) && "mobile".equals(requestFrom)) {
            String style = preference.get("_style");
            if(Strings.isBlank(style)) {
                style = "listData";
            }

            if("pictureAndListData".equals(style)) {
                MInfoTemplete t = new MInfoTemplete();
                return t.getResolveFunction();
            } else if("listData".equals(style)) {
                MTableTemplete t = new MTableTemplete();
                return t.getResolveFunction();
            } else {
                MInfoCardStyleTemplete t = new MInfoCardStyleTemplete();
                return t.getResolveFunction();
            }
        } else {
            return "iframeTemplete";
        }
    }

    @Override
    public boolean isAllowUsed() {
        if(((Boolean)SysFlag.sys_isA6Ver.getFlag()).booleanValue()) {
            return false;
        } else if(AppContext.isGroupAdmin()) {
            return false;
        } else {
            return AppContext.isAdmin()?true:AppContext.hasResourceCode("T05_unflowInfoData");
        }
    }

    @Override
    public boolean isAllowUserUsed(Map<String, String> preference) {
        if(!this.isAllowUsed()) {
            return false;
        } else {
            String panel = SectionUtils.getPanel("designated", preference);
            String sectionId = preference.get(panel + "_value");
            if(Strings.isBlank(sectionId)) {
                return false;
            } else {
                String[] ids = sectionId.split("[|]");
                // A value without a "|" or with a non-numeric form id throws here, outside the try
                // block, so the exception reaches the caller.
                FormBean formBean = this.formApi4Cap3.getForm(Long.parseLong(ids[0]));
                if(formBean == null) {
                    return false;
                } else {
                    try {
                        if(!this.formApi4Cap3.isEnabled(formBean)) {
                            return false;
                        }

                        FormBindAuthBean bindAuthBean = formBean.getBind().getFormBindAuthBean(ids[1]);
                        return bindAuthBean != null && bindAuthBean.checkRight(AppContext.currentUserId());
                    } catch (Exception e) {
                        LOGGER.error(e.getMessage(), e);
                        return false;
                    }
                }
            }
        }
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("form.bizmap.link.tab.formManageInfo.label");
    }

    @Override
    public String getName(Map<String, String> preference) {
        String name = preference.get("columnsName");
        if(Strings.isBlank(name)) {
            return this.getBaseName();
        } else if(Strings.isNotBlank(name)) {
            return name;
        } else {
            String panel = SectionUtils.getPanel("designated", preference);
            String sectionId = preference.get(panel + "_value");
            if(Strings.isNotBlank(sectionId)) {
                try {
                    return this.joinFormManager.getFormName("formManageInfo", sectionId);
                } catch (BusinessException e) {
                    LOGGER.error("", e);
                }
            }

            return null;
        }
    }

    @Override
    public String getIcon() {
        return "formManageInfo";
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        IframeTemplete itemp = new IframeTemplete();
        String panel = SectionUtils.getPanel("designated", preference);
        String sectionId = preference.get(panel + "_value");
        if(Strings.isBlank(sectionId)) {
            return itemp;
        } else {
            String[] ids = sectionId.split("[|]");
            String formId = ids[0];
            String templateId = ids[1];
            String height = preference.get("height");
            if(Strings.isBlank(height)) {
                // A missing height preference becomes "208"; because of this default, the later
                // isNotBlank check always passes.
                height = "208";
            }

            String url = "";
            String queryType = preference.get("_style");
            // Only a "_style" of exactly "singleData" turns isList off. For example,
            // "pictureAndListData", "listData" and a blank value all keep the list URL and the
            // scrolling iframe.
            boolean isList = true;
            if(!"listData".equals(queryType) && !Strings.isBlank(queryType)) {
                if("singleData".equals(queryType)) {
                    isList = false;
                }
            } else {
                isList = true;
            }

            if(isList) {
                url = "/rentedex/form/formData.do?method=unflowQueryResultSection&queryId=" + templateId + "&formId=" + formId;
                itemp.setScrolling("auto");
            } else {
                String singleType = preference.get("_style_singleType");
                if(Strings.isBlank(singleType)) {
                    // A missing single-record type is passed to the page as "0".
                    singleType = "0";
                }

                url = "/rentedex/form/formData.do?method=unflowQuerySingleDataSection&queryId=" + templateId + "&formId=" + formId + "&singleType=" + singleType;
                itemp.setScrolling("no");
            }

            itemp.setUrl(url);
            itemp.setFrameborder("0");
            if(Strings.isNotBlank(height)) {
                itemp.setHeight(height);
            }

            if(isList) {
                // The form is loaded here only for the list view to pick the "more" link. The
                // result is dereferenced without a null check, so the form id must refer to an
                // existing form.
                FormBean formBean = this.formApi4Cap3.getForm(Long.parseLong(ids[0]));
                if(formBean.getFormType() == 2) {
                    // For form type 2 the "more" link opens the index page in column mode and
                    // appends the current millis as "tag". Every other type opens the section-more
                    // page instead.
                    itemp.addBottomButton("common_more_label", new StringBuilder().append("/form/formData.do?method=showUnflowIndex&formId=").append(formId).append("&formTemplateId=").append(templateId).append("&type=baseInfo&unflowFormSectionMore=true&model=column").append("&tag=").append((new Date()).getTime()).toString());
                } else {
                    itemp.addBottomButton("common_more_label", "/form/formData.do?method=unflowFormSectionMore&formTemplateId=" + templateId + "&formId=" + formId + "&type=baseInfo");
                }
            }

            return itemp;
        }
    }


    @Override
    public BaseSectionTemplete mProjection(Map<String, String> preference) {
        // Sets the h5 and portal flags on the thread context before any form API call, so the
        // calls below see them.
        this.putRequestFromTag();
        String panel = SectionUtils.getPanel("designated", preference);
        String designated_value = preference.get(panel + "_value");
        String style = preference.get("_style");
        if(Strings.isBlank(style)) {
            style = "listData";
        }
        // "count" is the page size for the mobile query and defaults to 3 rows; a non-numeric
        // value throws NumberFormatException.
        int count = Integer.valueOf(preference.get("count")!=null?preference.get("count"):"3");
        // The value must be "formId|formTemplateId", and both parts must parse as longs.
        String[] formInfo = designated_value.split("\\|");
        Long formId = Long.valueOf(formInfo[0]);
        Long formTemplateId = Long.valueOf(formInfo[1]);
        FormBean formBean = this.formApi4Cap3.getForm(formId);
        if(formBean == null) {
            return null;
        } else {
            FormBindAuthBean bindAuthBean = formBean.getBind().getFormBindAuthBean(String.valueOf(formTemplateId));
            if(bindAuthBean == null) {
                return null;
            }
            // The "more" link carries the current millis as "r", and its JSON parameter names the
            // form, the binding and its escaped display name.
            String moreLink = "/rentedex/m3/apps/v5/unflowform/html/index.html?VJoinOpen=VJoin&r=" + System.currentTimeMillis();
            String moreLinkParam = "{\"formAppmainId\":\"" + formId + "\"," +
                    "\"sourceId\":\"" + formTemplateId + "\"," +
                    "\"name\":\"" + Strings.escapeJson(bindAuthBean.getName()) + "\"" +
                    "}";

            // rightId is derived from the binding's "browse" entry. A value such as "a|b" becomes
            // "a_b". With no "|" the value stays empty and is sent that way in every row's JSON.
            SimpleObjectBean browseObj = bindAuthBean.getAuthObjByName("browse");
            String rightId = "";
            if(browseObj != null && browseObj.getValue().contains("|")){
                rightId = browseObj.getValue().replaceAll("[|]","_");
            }

            try {
                // The binding was already null-checked above, so only a failed right check or a
                // BusinessException makes the section return null here.
                if(bindAuthBean == null || !bindAuthBean.checkRight(AppContext.currentUserId())) {
                    return null;
                }
            } catch (BusinessException e) {
                LOGGER.error("检查对应用户是否有此应用绑定的使用权限异常", e);
                return null;
            }

            List<SimpleObjectBean> showFields = new ArrayList();
            FormBindAuthBean4Phone formBindAuthBean4Phone = bindAuthBean.getFormBindAuthBean4Phone();
            // The phone-specific field list takes precedence; the general show-field list is used
            // only when the binding has no phone settings.
            if(formBindAuthBean4Phone == null) {
                showFields = bindAuthBean.getShowFieldList();
            } else {
                showFields = formBindAuthBean4Phone.getShowFieldList();
            }

            // Strip the "(...)" wrapper from display values and underscores from field names
            List<SimpleObjectBean> finalShowList = new ArrayList<SimpleObjectBean>();
            for(SimpleObjectBean o : showFields){
                // A bean whose value or name needs changing is cloned and the clone is edited, so
                // the binding's own list is left as it was. If cloning fails, the field is logged
                // and dropped from the list.
                if(o.getValue().contains("(") || o.getName().contains("_")){

                    try {
                        SimpleObjectBean newBean =  (SimpleObjectBean )o.clone();
                        if(o.getValue().contains("(")) {
                            // The text between the first "(" and the first ")" is kept; for
                            // example "x(Title)" becomes "Title". A "(" with no ")" after it
                            // throws StringIndexOutOfBoundsException, which the
                            // CloneNotSupportedException catch does not handle.
                            String display = o.getValue().substring(o.getValue().indexOf("(") + 1, o.getValue().indexOf(")"));
                            newBean.setValue(display);
                        }

                        if(o.getName().contains("_")){
                            // Every underscore is removed, so "field_1" becomes "field1"; the
                            // later preference matching relies on this form.
                            String fieldName = o.getName().replaceAll("_","");
                            newBean.setName(fieldName);
                        }
                        finalShowList.add(newBean);
                    } catch (CloneNotSupportedException e) {
                        LOGGER.info("克隆出现异常."+e);
                    }
                }else{
                    finalShowList.add(o);
                }
            }
            // The last attachment-type field supplies the row image
            String imgFiledName = "";
            for(SimpleObjectBean one : finalShowList){
                // Blank names and names with no matching form field are skipped, so they can never
                // supply the image field.
                if(Strings.isBlank(one.getName())) {
                    continue;
                }
                FormFieldBean formFieldBean = this.findFormFieldBean(formBean, one.getName());
                if(formFieldBean == null) {
                    continue;
                }
                try {
                    boolean showImg = formFieldBean.isAttachment(true,true);
                    if(showImg) {
                        // Only the part after the first dot is kept (a name without one is kept
                        // whole), since row maps are keyed by the bare field name. If several fields
                        // are attachments, the last one supplies the row image.
                        String[] nameParts = one.getName().split("\\.");
                        imgFiledName = nameParts.length > 1 ? nameParts[1] : one.getName();
                    }
                } catch (BusinessException e) {
                    LOGGER.error("判断控件是不是附件类型的，包含附件，图片，关联文档异常", e);
                    continue;
                }
            }
            String fieldValue = "";
            Map<String, String> fieldMap = new HashMap<String, String>();
            // "source_value" is a JSON object whose "showFieldNameList" is a comma-separated list
            // of field names that narrows and reorders the shown fields.
            if(null!=preference.get("source_value")){
                fieldValue = preference.get("source_value");
                fieldMap = (Map)JSONUtil.parseJSONString(fieldValue, Map.class);
            }
            List<SimpleObjectBean> beans = new ArrayList<SimpleObjectBean>();
            if(!fieldMap.isEmpty()){
                String displayName = fieldMap.get("showFieldNameList");
                // If the map has other keys but no "showFieldNameList", displayName is null and
                // this split throws.
                String[] fieldNameArray = displayName.split(",");
                for(String fieldName : fieldNameArray){
                    // Underscores are removed to match the names cleaned above. Matching is exact,
                    // so a list entry "field_1" selects the bean named "field1", but not one named
                    // "main.field1". A name listed twice adds the bean twice.
                    fieldName = fieldName.replace("_","");
                    for(SimpleObjectBean one : finalShowList){
                        if(one.getName().equals(fieldName)){
                            beans.add(one);
                        }
                    }
                }
            }
            // When no listed name matches, the full cleaned list is kept instead of showing no
            // fields.
            if(!beans.isEmpty()){
                finalShowList = beans;
            }
            // The "isMobile" flag is visible only to the query below; the finally block removes it
            // even if the query throws.
            AppContext.putThreadContext("isMobile", "true");
            // Asks for page 1 with "count" rows per page, for example the first 3 records when
            // "count" is missing.
            FlipInfo flipInfo = new FlipInfo(1, count);
            Map<String, Object> params = new HashMap();
            params.put("formId", formId);
            params.put("formTemplateId", formTemplateId);
            // The binding's order-by list is turned into sort VOs and passed on as a list of
            // {fieldName, orderType} maps under "userOrderBy". When there are none, the key is
            // left out.
            List<FormQueryReportSortFieldVO> orderField = this.formApi4Cap3.setSortField4Query(bindAuthBean.getOrderByList(), formBean);
            if(Strings.isNotEmpty(orderField)) {
                List<Map<String, String>> userOrderBy = new ArrayList();

                for(FormQueryReportSortFieldVO vo : orderField) {
                    Map<String, String> userOrderByMap = new HashMap();
                    userOrderByMap.put("fieldName", vo.getFieldName());
                    userOrderByMap.put("orderType", vo.getType());
                    userOrderBy.add(userOrderByMap);
                }

                params.put("userOrderBy", userOrderBy);
            }

            try {
                flipInfo = this.formApi4Cap3.getFormMasterDataListByFormId(flipInfo, params);
            } catch (Exception e) {
                LOGGER.error("无流程数据查询报错：" + e.getMessage(), e);
            } finally {
                AppContext.removeThreadContext("isMobile");
            }
            List<Map<String, Object>> formDataListAll = flipInfo.getData();

            List<List<String>> listDatas = new ArrayList();
            // "pictureAndListData" and "listData2" share the info-template layout, "listData" gets
            // the table, and every other style gets the card layout.
            if("pictureAndListData".equals(style) || "listData2".equals(style)) {
                MInfoTemplete t = new MInfoTemplete();
                t.setSubject(formBean.getFormName());
                List<String> resultListParam = new ArrayList();
                int i = 0;
                for(SimpleObjectBean one : finalShowList) {
                    // The header is capped at five fields, indexes 0 to 4; any fields beyond that
                    // still produce row values below.
                    if(i > 4){
                        break;
                    }
                    MInfoTemplete.Field field = t.addField();
                    field.setName(one.getName());
                    field.setValue(one.getValue());
                    i++;
                }
                for(Map<String, Object> lineValues : formDataListAll){
                    // Each row must carry an "id"; a missing one throws NullPointerException here.
                    Long id = Long.valueOf(lineValues.get("id").toString());
                    String value = (String)lineValues.get(imgFiledName);
                    MInfoTemplete.Field imgField = t.addImgField();
                    // The placeholder image stays unless the row has an image-field value and a
                    // non-zero id, and the first attachment found for that reference replaces it.
                    imgField.setValue("/common/form/common/css/img/none.png");
                    if(Strings.isNotBlank(value) && id.longValue() != 0L) {
                        List<Attachment> atts = this.attachmentManager.getByReference(id, Long.valueOf(value));
                        if(atts != null && !atts.isEmpty()) {
                            Attachment att = atts.get(0);
                            imgField.setValue("/commonimage.do?method=showImage&id=" + String.valueOf(att.getFileUrl()) + "&size=custom&w=90&h=90");
                        }
                    }

                    List<String> formDataList = new ArrayList();
                    String rowLink = "/rentedex/m3/apps/v5/unflowform/html/info.html?VJoinOpen=VJoin&r=" + System.currentTimeMillis();
                    // Element 0 of each row list is always the row link; field values follow in
                    // finalShowList order.
                    formDataList.add(rowLink);
                    String rowsData = "{\"showType\":\"browse\",\"moduleType\":\"37\",\"name\":\"" + Strings.escapeJson(bindAuthBean.getName()) + "\"," +
                            "\"rightId\":\"" + rightId + "\"," +
                            "\"contentAllId\":\"" + lineValues.get("id") + "\"" +
                            "}";
                    resultListParam.add(rowsData);
                    // A field with a null row value adds no entry, so later values move one
                    // position left in that row's list.
                    for(SimpleObjectBean one : finalShowList) {
                        String key = one.getName();
                        String[] s = one.getName().split("\\.");
                        if(s.length > 1) {
                            // A "prefix.name" field is read from the row map as "name", since rows
                            // are keyed by the bare field name.
                            key = s[1];
                        }

                        FormFieldBean formFieldBean = this.findFormFieldBean(formBean, key);
                        if(lineValues.get(key) != null) {
                            String formData = String.valueOf(lineValues.get(key));
                            if(Strings.isBlank(formData)) {
                                formData = "";
                            } else {
                                try {
                                    // Digit-only enum values are replaced by the enum item name.
                                    // Attachment values other than "*" are replaced by the first
                                    // attachment's file name. If the lookup throws, the raw value
                                    // is kept and the error is logged.
                                    if(formFieldBean.isEnumField() && Strings.isDigits(formData)) {
                                        String enumName = this.enumManager.getEItemNameById(Long.parseLong(formData));
                                        formData = enumName;
                                    } else if(formFieldBean.isAttachment(true,true) && id.longValue() != 0L && !"*".equals(formData)) {
                                        List<Attachment> atts = this.attachmentManager.getByReference(id, Long.valueOf(formData));
                                        if(atts != null && !atts.isEmpty()) {
                                            Attachment att = atts.get(0);
                                            formData = att.getFilename();
                                        }
                                    }
                                } catch (Exception e) {
                                    LOGGER.error("", e);
                                }
                            }

                            formDataList.add(formData);
                        }
                    }

                    listDatas.add(formDataList);
                }

                t.setDataNum(listDatas.size());
                t.setDataList(listDatas);
                t.setMoreLink(moreLink);
                t.setMoreLinkParam(moreLinkParam);
                t.setResultListParam(resultListParam);
                return t;
            } else if("listData".equals(style)) {
                MTableTemplete t = new MTableTemplete();
                for(SimpleObjectBean one : finalShowList) {
                    // One column heading is added per shown field, titled with its display value;
                    // unlike the other layouts there is no field cap.
                    MTableTemplete.TableHead tableHead = t.addTableHead();
                    tableHead.setTitle(one.getValue());
                }
                // The result size is the number of columns, not the number of rows; the row count
                // goes to setDataNum.
                t.setResultSize(finalShowList.size());
                List<String> resultListParam = new ArrayList();
                for(Map<String, Object> lineValues : formDataListAll){
                    Long id = Long.valueOf(lineValues.get("id").toString());
                    List<String> formDataList = new ArrayList();
                    String rowLink = "/rentedex/m3/apps/v5/unflowform/html/info.html?VJoinOpen=VJoin&r=" + System.currentTimeMillis();
                    formDataList.add(rowLink);
                    String rowsData = "{\"showType\":\"browse\",\"moduleType\":\"37\",\"name\":\"" + Strings.escapeJson(bindAuthBean.getName()) + "\"," +
                            "\"rightId\":\"" + rightId + "\"," +
                            "\"contentAllId\":\"" + lineValues.get("id") + "\"" +
                            "}";
                    resultListParam.add(rowsData);
                    for(SimpleObjectBean one : finalShowList) {
                        String key = one.getName();
                        String[] s = one.getName().split("\\.");
                        if(s.length > 1) {
                            key = s[1];
                        }

                        FormFieldBean formFieldBean = this.findFormFieldBean(formBean, key);
                        // A null value adds no cell, so a row can be shorter than the header and
                        // later cells move left.
                        if(lineValues.get(key) != null) {
                            String formData = String.valueOf(lineValues.get(key));
                            if(Strings.isBlank(formData)) {
                                formData = "";
                            } else {
                                try {
                                    if(formFieldBean.isEnumField() && Strings.isDigits(formData)) {
                                        String enumName = this.enumManager.getEItemNameById(Long.parseLong(formData));
                                        formData = enumName;
                                    } else if(formFieldBean.isAttachment(true,true) && id.longValue() != 0L && !"*".equals(formData)) {
                                        List<Attachment> atts = this.attachmentManager.getByReference(id, Long.valueOf(formData));
                                        if(atts != null && !atts.isEmpty()) {
                                            Attachment att = atts.get(0);
                                            formData = att.getFilename();
                                        }
                                    }
                                } catch (Exception e) {
                                    LOGGER.error("", e);
                                }
                            }

                            formDataList.add(formData);
                        }
                    }

                    listDatas.add(formDataList);
                }

                t.setDataNum(listDatas.size());
                t.setResult(listDatas);
                t.setMoreLink(moreLink);
                t.setMoreLinkParam(moreLinkParam);
                t.setResultListParam(resultListParam);
                return t;
            } else {
                // Each row becomes its own card keyed by the row id, with at most four label-value
                // pairs, indexes 0 to 3.
                MInfoCardStyleTemplete t = new MInfoCardStyleTemplete();
                List<String> resultListParam = new ArrayList();
                for(Map<String, Object> lineValues : formDataListAll){
                    Long id = Long.valueOf(lineValues.get("id").toString());
                    List<String> formDataList = new ArrayList();
                    String rowLink = "/rentedex/m3/apps/v5/unflowform/html/info.html?VJoinOpen=VJoin&r=" + System.currentTimeMillis();
                    formDataList.add(rowLink);
                    String rowsData = "{\"showType\":\"browse\",\"moduleType\":\"37\",\"name\":\"" + Strings.escapeJson(bindAuthBean.getName()) + "\"," +
                            "\"rightId\":\"" + rightId + "\"," +
                            "\"contentAllId\":\"" + lineValues.get("id") + "\"" +
                            "}";
                    resultListParam.add(rowsData);
                    MInfoCardStyleTemplete.UnWorkflowList unflowList = t.addUnWorkflowList(id.toString());
                    int i = 0;
                    for(SimpleObjectBean one : finalShowList) {
                        if(i > 3){
                            break;
                        }
                        String key = one.getName();
                        String[] s = one.getName().split("\\.");
                        if(s.length > 1) {
                            key = s[1];
                        }

                        FormFieldBean formFieldBean = this.findFormFieldBean(formBean, key);
                        MInfoCardStyleTemplete.FieldList fieldList = unflowList.addFieldList();
                        Object rawValue = lineValues.get(key);
                        // Unlike the list layouts, a null value still adds a pair with an empty
                        // string, so every card has the same labels in the same order.
                        String formfieldValue = rawValue == null ? "" : rawValue.toString();
                        fieldList.setDisplayName(one.getValue());
                        if(Strings.isBlank(formfieldValue)) {
                            formfieldValue = "";
                        } else {
                            try {
                                if(formFieldBean.isEnumField() && Strings.isDigits(formfieldValue)) {
                                    String enumName = this.enumManager.getEItemNameById(Long.parseLong(formfieldValue));
                                    formfieldValue = enumName;
                                } else if(formFieldBean.isAttachment(true,true) && id.longValue() != 0L && !"*".equals(formfieldValue)) {
                                    List<Attachment> atts = this.attachmentManager.getByReference(id, Long.valueOf(formfieldValue));
                                    if(atts != null && !atts.isEmpty()) {
                                        Attachment att = atts.get(0);
                                        formfieldValue = att.getFilename();
                                    }
                                }
                            } catch (Exception e) {
                                LOGGER.error("", e);
                            }
                        }
                        fieldList.setDisplayNameValue(formfieldValue);
                        i++;
                    }
                    // Here the row list holds only the row link; the field values live in the card
                    // entries, and listDatas is used only for the count and the link list.
                    listDatas.add(formDataList);
                    unflowList.setImgUrl("/common/form/common/css/img/none.png");
                    // The card image lookup does not require a non-zero id, unlike the info
                    // layout; a blank image-field name or value leaves the placeholder in place.
                    String value = (String)lineValues.get(imgFiledName);
                    if(Strings.isNotBlank(value)) {
                        List<Attachment> atts = this.attachmentManager.getByReference(id, Long.valueOf(value));
                        if(atts != null && !atts.isEmpty()) {
                            Attachment att = atts.get(0);
                            String url = "/commonimage.do?method=showImage&id=" + String.valueOf(att.getFileUrl()) + "&size=custom&w=90&h=90";
                            unflowList.setImgUrl(url);
                        }
                    }
                }
                t.setDataNum(listDatas.size());
                t.setDataList(listDatas);
                t.setMoreLink(moreLink);
                t.setMoreLinkParam(moreLinkParam);
                t.setResultListParam(resultListParam);
                return t;
            }
        }
    }

    private void putRequestFromTag() {
        // Marks the thread as a portal h5 request. The flags are not cleared by this class.
        final String from = "fromPortal";
        AppContext.putThreadContext("h5Tag", Boolean.valueOf(true));
        AppContext.putThreadContext(from, Boolean.valueOf(true));
    }

    private FormFieldBean findFormFieldBean(FormBean formBean, String fieldName) {
        // Only the part after the first dot is used; for example "main.field1" is looked up as
        // "field1", and a name without a dot is used whole.
        if(fieldName.contains(".")) {
            fieldName = fieldName.substring(fieldName.indexOf(".") + 1);
        }

        FormFieldBean formFieldBean = formBean.getFieldBeanByName(fieldName, true);
        return formFieldBean;
    }
}
