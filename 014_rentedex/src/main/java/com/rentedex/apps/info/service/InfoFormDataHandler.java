/*
 * Adapts information summaries to the generic form engine: it reports the info app type, converts
 * summaries to and from XML, copies summary values into form elements, and turns each element into
 * a map of display attributes. The two assignElementValue overloads walk the getters of
 * InfoSummary by reflection, match each getter's Column name to an element's field name, and
 * format the value by element type. convert resolves an element code to its column definition,
 * picks a display value, and for drop-down elements builds or resolves the option list through
 * getCategorySelectList or getSelectList. The three manager fields are setter-injected and must be
 * set before convert or its helpers use them.
 */
package com.rentedex.apps.info.service;

import com.rentedex.apps.category.bo.CategoryBO;
import com.rentedex.apps.category.manager.CategoryManager;
import com.rentedex.apps.category.po.GovCategory;
import com.rentedex.apps.category.vo.CategoryVO;
import com.rentedex.apps.element.enums.ElementFieldEnums.ElementFieldColumnEnum;
import com.rentedex.apps.element.manager.ElementManager;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.bo.SummaryBO;
import com.rentedex.apps.form.enums.FormEnums;
import com.rentedex.apps.form.enums.FormEnums.Element_Access;
import com.rentedex.apps.form.enums.FormEnums.FormAppTypeEnum;
import com.rentedex.apps.form.po.SummaryPO;
import com.rentedex.apps.form.service.FormDataHandler;
import com.rentedex.apps.form.vo.FormFieldDisplayVO;
import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.ctpenum.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenum.CtpEnumItem;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.XMLCoder;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;

import www.rentedex.com.utils.DateUtil;

/**
 * 功能：表单处理
 */
public class InfoFormDataHandler implements FormDataHandler {
    //元素管理
    private ElementManager elementManager;
    //分类管理
    private CategoryManager categoryManager;
    //枚举管理
    private EnumManager enumManager;
    /**
     * 功能：获取应用类型信息处理
     *
     * @return
     * @throws com.rentedex.ctp.common.exceptions.BusinessException
     */
    @Override
    public Integer getAppType() throws BusinessException {
        // Returns the info app-type key straight from the form enum, with no lookup.
        return FormEnums.FormAppTypeEnum.appType_info.getKey();
    }

    /**
     * 功能：元素属性值
     * <p/>
     * 说明：通过反射读取摘要中带Column注解的属性，按元素类型格式化后回填到对应元素
     *
     * @param summaryPO
     * @param formElementList
     * @return
     * @throws BusinessException
     */
    @Override
    public String assignElementValue(SummaryPO summaryPO, List<FormElementBO> formElementList) throws BusinessException {
        // A null summary leaves every element untouched and still returns an empty string.
        if (summaryPO != null) {
            // Field names of InfoSummary are used only to derive getter names; values are read
            // through those getters, whose Column annotations name the columns that form elements
            // refer to.
            Field[] fields = InfoSummary.class.getDeclaredFields();
            // Up to eleven optional leading digits, at least one integer digit and at most four
            // decimals: 12.5 gives "12.5", 3.0 gives "3", and 1.23456 rounds to "1.2346".
            DecimalFormat df = new DecimalFormat("###########0.####");
            // Index 0 of the declared fields is never visited.
            for (int i = 1; i < fields.length; i++) {
                try {
                    Field field = fields[i];
                    // Builds the bean getter name by upper-casing the first letter, so a field
                    // named reportDate would yield getReportDate.
                    String methodName = new StringBuilder().append("get").append(field.getName().substring(0, 1).toUpperCase()).append(field.getName().substring(1, field.getName().length())).toString();
                    Method method = null;
                    try {
                        method = InfoSummary.class.getMethod(methodName);
                    } catch (NoSuchMethodException e) {
                        // Fields without a public no-argument getter of that name are skipped.
                        continue;
                    }
                    if (method != null) {
                        // Only getters carrying a Column annotation are mapped; the annotation has
                        // to be on the getter, not on the field.
                        Column column = method.getAnnotation(Column.class);
                        if (column != null) {
                            for (FormElementBO formElementBO : formElementList) {
                                // Every element whose field name equals the column name receives
                                // the value, so duplicate elements in the list are all filled.
                                if (formElementBO.getFieldName().equals(column.name())) {
                                    // The getter is invoked only when a match exists, once for
                                    // each matching element.
                                    Object value = method.invoke(summaryPO);
                                    // The element type chooses the string form: 0 and 5 use
                                    // String.valueOf, 1 expects a String, 2 an Integer, 3 a number
                                    // for the decimal pattern, 4 a Date. A null value always
                                    // becomes an empty string. A value of another class throws,
                                    // and the catch below then stops filling the remaining
                                    // elements for that field.
                                    if (formElementBO.getType() == 0) {
                                        formElementBO.setValue(value == null ? "" : String.valueOf(value));
                                    } else if (formElementBO.getType() == 1) {
                                        formElementBO.setValue(value == null ? "" : (String) value);
                                    } else if (formElementBO.getType() == 2) {
                                        formElementBO.setValue(value == null ? "" : String.valueOf(((Integer) value).intValue()));
                                    } else if (formElementBO.getType() == 3) {
                                        formElementBO.setValue(value == null ? "" : df.format(value));
                                    } else if (formElementBO.getType() == 4) {
                                        // Dates here include hours and minutes, unlike the
                                        // SummaryBO overload, which calls DateUtil.getDate without
                                        // a pattern.
                                        formElementBO.setValue(value == null ? "" : DateUtil.getDate((Date) value, "yyyy-MM-dd HH:mm"));
                                    } else if (formElementBO.getType() == 5) {
                                        formElementBO.setValue(value == null ? "" : String.valueOf(value));
                                    } else if (formElementBO.getType() == 6) {
                                        //类型6不回填
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        // The result is always empty; the work is done by mutating the passed element objects.
        return "";
    }

    /**
     * 功能：元素属性值
     * <p/>
     * 说明：通过反射读取摘要BO中InfoSummary带Column注解的属性，按元素类型格式化后回填到对应元素
     *
     * @param summaryBO
     * @param formElementList
     * @return
     * @throws BusinessException
     */
    @Override
    public String assignElementValue(SummaryBO summaryBO, List<FormElementBO> formElementList) throws BusinessException {
        // Same mapping as the SummaryPO overload, except that the values come from the InfoSummary
        // held inside the BO.
        if (summaryBO != null) {
            //获取summaryBO中的InfoSummary类
            Field[] fields = InfoSummary.class.getDeclaredFields();
            DecimalFormat df = new DecimalFormat("###########0.####");
            for (int i = 1; i < fields.length; i++) {
                try {
                    Field field = fields[i];
                    String methodName = new StringBuilder().append("get").append(field.getName().substring(0, 1).toUpperCase()).append(field.getName().substring(1, field.getName().length())).toString();
                    // Unlike the other overload, a missing getter raises NoSuchMethodException
                    // here, and the outer catch absorbs it, so that field is skipped the same way.
                    Method method = InfoSummary.class.getMethod(methodName);
                    if (method != null) {
                        Column column = method.getAnnotation(Column.class);
                        if (column != null) {
                            // The cast expects an InfoSummaryBO; any other SummaryBO type throws
                            // inside the try, so no element is filled from that field.
                            InfoSummaryBO infoSummaryBO = (InfoSummaryBO) summaryBO;
                            for (FormElementBO formElementBO : formElementList) {
                                if (formElementBO.getFieldName().equals(column.name())) {
                                    // If the wrapped InfoSummary is null, invoke throws and the
                                    // field is skipped.
                                    Object value = method.invoke(infoSummaryBO.getInfoSummary());
                                    if (formElementBO.getType() == 0) {
                                        formElementBO.setValue(value == null ? "" : String.valueOf(value));
                                    } else if (formElementBO.getType() == 1) {
                                        formElementBO.setValue(value == null ? "" : (String) value);
                                    } else if (formElementBO.getType() == 2) {
                                        formElementBO.setValue(value == null ? "" : String.valueOf(((Integer) value).intValue()));
                                    } else if (formElementBO.getType() == 3) {
                                        formElementBO.setValue(value == null ? "" : df.format(value));
                                    } else if (formElementBO.getType() == 4) {
                                        // Dates are formatted with DateUtil's default pattern
                                        // here.
                                        formElementBO.setValue(value == null ? "" : DateUtil.getDate((Date) value));
                                    } else if (formElementBO.getType() == 5) {
                                        formElementBO.setValue(value == null ? "" : String.valueOf(value));
                                    } else if (formElementBO.getType() == 6) {
                                        //类型6不回填
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return "";
    }

    /**
     * 功能：获取摘要BO
     *
     * @param xml
     * @return
     * @throws BusinessException
     */
    @Override
    public SummaryBO getSummarBO(String xml) throws BusinessException {
        //xml反序列化成InfoSummary对象
        InfoSummary infoSummary = (InfoSummary) XMLCoder.decoder(xml);
        //构造摘要BO
        InfoSummaryBO infoSummaryBO = new InfoSummaryBO();
        // The decoded object is wrapped as is; XML that does not decode to an InfoSummary fails
        // the cast with ClassCastException.
        infoSummaryBO.setInfoSummary(infoSummary);
        return infoSummaryBO;
    }

    /**
     * 功能：获取摘要
     *
     * @param xml
     * @return
     * @throws BusinessException
     */
    @Override
    public SummaryPO getTemplateSummarPO(String xml) throws BusinessException {
        // Null XML returns null instead of reaching the decoder.
        if (xml==null) return null;
        InfoSummary infoSummary = (InfoSummary) XMLCoder.decoder(xml);
        return infoSummary;
    }

    /**
     * 功能：填写摘要
     *
     * @return
     * @throws BusinessException
     */
    @Override
    public SummaryBO fillSummaryBO() throws BusinessException {
        InfoSummaryBO infoSummaryBO = new InfoSummaryBO();
        // A new summary is prefilled by InfoHelper and then wrapped the same way getSummarBO wraps
        // a decoded one.
        InfoSummary infoSummary = InfoHelper.fillInfoSummary();
        infoSummaryBO.setInfoSummary(infoSummary);
        return infoSummaryBO;
    }

    /**
     * 功能：填写摘要XML
     *
     * @param colMainData
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("rawtypes")
    @Override
    public String fillTemplateSummaryXml(Map colMainData) throws BusinessException {
        // Builds a template summary from submitted form data and serializes it;
        // getTemplateSummarPO decodes this XML back into an InfoSummary.
        InfoSummary infoSummary = InfoHelper.setInfoTemplateSummaryDataByRequest(colMainData);
        return XMLCoder.encoder(infoSummary);
    }

    /**
     * 功能：构造元素展示值
     * <p/>
     * 说明：使用的参数如下
     * formElement.value   该元素的表单数据录入值（可能为空）
     * paramMap.currentUser 当前用户
     * paramMap.access     可能为空（默认元素可编辑）
     * paramMap.actorId    当前用户id，可能为空
     * paramMap.appType    应用类型，可能为空
     *
     * @param formElement 元素属性对象
     * @param paramMap    扩展属性加工的参数信息
     * @return
     * @throws BusinessException
     */
    @Override
    public Map<String, Object> convert(FormElementBO formElement, Map<String, Object> paramMap) throws BusinessException {
        //获取当前用户信息
        User user = (User) paramMap.get("currentUser");
        //定义元素字段属性名称
        String fieldName = null;
        //定义元素展示值（默认为空）
        String fieldValue = "";
        //定义页面展示元素类型
        String fieldType = null;
        //定位数据表字段类型
        String dbFieldType = null;
        //数据表字段的最大长度
        int maxLength = -1;
        //获取当前用户id
        Long actorId = paramMap.get("actorId") == null ? -1 : (Long) paramMap.get("actorId");
        //元素code
        String elementCode = String.valueOf(formElement.getElementCode());
        //获取当前信息元素属性
        ElementFieldColumnEnum field = ElementFieldColumnEnum.getEnumByKey(elementCode);
        //获取元素属性
        fieldName = field.getFieldName();
        //获取页面展示的元素类型
        fieldType = field.getFieldTypeName();
        //获取数据表字段类型
        dbFieldType = field.getDbFieldTypeName();
        //获取数据表字段的最大长度
        maxLength = field.getMaxLength();
        //构建返回元素属性map
        Map<String, Object> fieldMap = new HashMap<String, Object>();
        //优先使用表单录入值
        if (Strings.isNotBlank(formElement.getValue())) {
            // A non-blank entered value always wins, so the defaults in the branches below apply
            // only when the value is blank.
            fieldValue = formElement.getValue();
        }
        else if (elementCode.equals(ElementFieldColumnEnum.info_report_unit.getElementId())) {
            // With an actor id present, a blank report-unit element defaults to the user's login
            // account name; when actorId is absent it was set to -1 and the value stays empty.
            if (actorId != -1 && Strings.isBlank(formElement.getValue())) {
                fieldValue = String.valueOf(user.getLoginAccountName());
            }
        } else if (elementCode.equals(ElementFieldColumnEnum.info_report_dept.getElementId()) ) {
            if (actorId != -1 && Strings.isBlank(formElement.getValue())) {
                // The organization manager is fetched from the application context here rather
                // than injected like the other managers.
                OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
                // A blank report-department element takes the name of the current user's
                // department.
                fieldValue = orgManager.getDepartmentById(user.getDepartmentId()).getName();
            }
        } else if (elementCode.equals(ElementFieldColumnEnum.info_create_person.getElementId())) {
            if (Strings.isNotBlank(formElement.getValue())) {
                fieldValue = formElement.getValue();
            }
        }
        //下拉类型元素：编辑态填充selectList，查看态把保存值转换为展示名称
        if (5 == ElementFieldColumnEnum.getEnumByKey(elementCode).getType()) {
            // Type 5 elements are drop-downs; when paramMap has no access entry they are treated
            // as editable.
            String access = Element_Access.edit.name();
            if (paramMap.containsKey("access")) {
                access = paramMap.get("access").toString();
            }
            if (access.equals(Element_Access.edit.name())) {
                List<FormFieldDisplayVO> selectList = new ArrayList<FormFieldDisplayVO>();
                if (elementCode.equals(ElementFieldColumnEnum.info_category.getElementId())) {
                    // Without appType, the categories of the default app type are listed.
                    Integer appType = paramMap.get("appType") == null ? FormAppTypeEnum.appType_default.getKey() : (Integer) paramMap.get("appType");
                    // The current value is passed in so that a chosen category outside the user's
                    // unit can still be appended as an option.
                    selectList = this.getCategorySelectList(appType, user, fieldValue);
                } else {
                    // Other drop-downs take their options from the enum linked to the element
                    // record.
                    selectList = this.getSelectList(formElement.getId());
                }
                //原始保存值为空时，默认取第一个下拉项
                if (Strings.isNotEmpty(selectList) && Strings.isBlank(fieldValue)){
                    // A blank value takes the first option's id; for example, options with ids
                    // "10" and "11" and a blank value give "10". An empty option list leaves the
                    // value blank.
                    fieldValue = selectList.get(0).getId();
                }
                // The option list is added to the map only in edit mode.
                fieldMap.put("selectList", selectList);
            } else {
                if (elementCode.equals(ElementFieldColumnEnum.info_category.getElementId())) {
                    if (Strings.isNotBlank(fieldValue)) {
                        // In view mode a category value must be a numeric id; a non-numeric value
                        // makes parseLong throw NumberFormatException out of convert.
                        GovCategory category = categoryManager.getGovCategoryById(Long.parseLong(fieldValue));
                        if (category != null) {
                            //判断是否是系统默认分类，如果是，则使用国际化的分类名称
                            if (category.getIsSystem()) {
                                // System categories hold a resource key as their name, which is
                                // resolved here to the localized text.
                                fieldValue = ResourceUtil.getString(category.getName());
                            } else {
                                fieldValue = category.getName();
                            }
                        }
                    }
                }else {
                    List<FormFieldDisplayVO> selectList = new ArrayList<FormFieldDisplayVO>();
                    selectList = this.getSelectList(formElement.getId());
                    // The stored value is replaced by the label of the option with the same id;
                    // for example, value "2" with options ("1", Low) and ("2", High) shows High.
                    // If nothing matches, the raw value is kept.
                    if (Strings.isNotEmpty(selectList) && Strings.isNotBlank(fieldValue)) {
                        for (FormFieldDisplayVO f : selectList) {
                            if (fieldValue.equals(f.getId())) {
                                fieldValue = f.getName();
                                break;
                            }
                        }
                    }
                }
            }
        }
        //填充元素属性
        fieldMap.put("fieldName", fieldName);
        fieldMap.put("fieldValue", fieldValue);
        fieldMap.put("fieldType", fieldType);
        fieldMap.put("dbFieldType", dbFieldType);
        //填充暂不用
        fieldMap.put("branchFieldDbType", "");
        // The map always carries these six keys whichever branch ran, plus selectList for editable
        // drop-downs.
        fieldMap.put("maxLength", maxLength);
        return fieldMap;
    }

    /**
     * 功能：获取分类列表
     * <p/>
     * 说明：已选分类不在本单位分类列表中时，追加该分类，跨单位的分类名称后附单位简称
     *
     * @param appType
     * @param user
     * @param fieldValue
     * @return
     * @throws BusinessException
     */
    private List<FormFieldDisplayVO> getCategorySelectList(Integer appType, User user, String fieldValue) throws BusinessException {
        List<FormFieldDisplayVO> selectList = new ArrayList<FormFieldDisplayVO>();
        // Lists the categories of the app type for the session's login account, which is read from
        // CurrentUser rather than from the user argument.
        List<CategoryBO> categoryList = categoryManager.findCategoryListByDomainId(appType, CurrentUser.get().getLoginAccount());
        Long myCategoryId = null; //已选分类在列表中时记录其id
        for (CategoryBO category : categoryList) {
            FormFieldDisplayVO fieldBO = new FormFieldDisplayVO();
            Long cateId = category.getCategoryPO().getId();
            // A null category id becomes an empty option id.
            fieldBO.setId(cateId == null ? "" : cateId.toString());
            fieldBO.setName(category.getCategoryPO().getName());
            //判断是否是系统默认分类，如果是，则使用国际化的分类名称
            if (category.getCategoryPO().getIsSystem()) {
                // System categories show their localized name, which replaces the raw name set
                // just above.
                fieldBO.setName(ResourceUtil.getString(category.getCategoryPO().getName()));
            }
            selectList.add(fieldBO);
            // Records that the current value is already one of the listed categories; the Long id
            // is unboxed, so this is a numeric comparison.
            if (Strings.isNotBlank(fieldValue) && category.getCategoryPO().getId() == Long.parseLong(fieldValue)) {
                myCategoryId = Long.parseLong(fieldValue);
            }
        }
        // If the current value is not in the list, that category is loaded by id and appended at
        // the end, so the saved choice still appears as an option.
        if (myCategoryId == null && Strings.isNotBlank(fieldValue)) {
            CategoryVO category = categoryManager.getCategoryById(Long.parseLong(fieldValue));
            if (category != null) {
                OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
                FormFieldDisplayVO fieldBO = new FormFieldDisplayVO();
                Long cateId = category.getId();
                fieldBO.setId(cateId == null ? "" : cateId.toString());
                fieldBO.setName(category.getName());
                //判断是否是本单位的分类
                if (user.getLoginAccount().longValue() != category.getDomainId().longValue()) {
                    V3xOrgAccount account = orgManager.getAccountById(category.getDomainId());
                    if (account != null) {
                        fieldBO.setName(category.getName() + "(" + account.getShortName() + ")");
                    }
                }
                selectList.add(fieldBO);
            }
        }
        // Options come in the manager's order, followed by the appended current category when
        // there is one.
        return selectList;
    }

    /**
     * 功能：获取元素下拉列表
     *
     * @param elementId
     * @return
     */
    private List<FormFieldDisplayVO> getSelectList(Long elementId) throws BusinessException {
        //获取枚举ID
        Long enumId = null;
        // A null element id, an unknown element or an element without an enum gives an empty list,
        // never null.
        if (elementId != null) {
            GovElement element = elementManager.getElementById(elementId);
            if (element != null) {
                enumId = element.getEnumitemId();
            }
        }
        //声明枚举项列表
        List<CtpEnumItem> enumItemList = null;
        List<FormFieldDisplayVO> selectList = new ArrayList<FormFieldDisplayVO>();
        if (enumId != null) {
            enumItemList = enumManager.getEnumItemInDatabse(enumId);
            //填充下拉项列表
            if (Strings.isNotEmpty(enumItemList)) {
                for (CtpEnumItem item : enumItemList) {
                    FormFieldDisplayVO selectItem = new FormFieldDisplayVO();
                    // Option ids are the enum item values that convert compares with the stored
                    // field value; labels are resolved as resource keys.
                    selectItem.setId(item.getValue());
                    selectItem.setName(ResourceUtil.getString(item.getLabel()));
                    selectList.add(selectItem);
                }
                return selectList;
            }
        }
        return selectList;
    }

    /**
     * Setter injection; the category branches of convert and getCategorySelectList use this
     * manager.
     */
    public void setCategoryManager(CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

    public void setEnumManager(EnumManager enumManager) {
        this.enumManager = enumManager;
    }

    /**
     * Setter injection; getSelectList uses this manager to find the element's enum.
     */
    public void setElementManager(ElementManager elementManager) {
        this.elementManager = elementManager;
    }
}
