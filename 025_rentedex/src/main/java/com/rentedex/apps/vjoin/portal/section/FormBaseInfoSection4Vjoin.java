/*
 * Builds a portal section that shows rows of one form's data through one of that form's bound
 * query templates. On desktop it is an embedded frame; on mobile it is a list, table or card
 * template. The preference entry "<panel>_value" holds "formId|templateId". isAllowUserUsed,
 * projection and mProjection each split it on the pipe and load the form through formApi4Cap3.
 * isAllowUsed gates on an edition flag and admin or resource rights, and isAllowUserUsed adds form
 * enablement and the bind's right check for the current user. mProjection sets thread-context
 * flags before it queries and removes only "isMobile" afterwards.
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
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormBindAuthBean;
import com.rentedex.ctp.form.bean.FormBindAuthBean4Phone;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormViewBean;
import com.rentedex.ctp.form.bean.SimpleObjectBean;
import com.rentedex.ctp.form.util.Enums;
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

public class FormBaseInfoSection4Vjoin extends BaseSectionImpl
{
  private static final Log LOGGER = CtpLogFactory.getLog(FormBaseInfoSection4Vjoin.class);
  private FormApi4Cap3 formApi4Cap3;
  private JoinFormManager joinFormManager;
  private AttachmentManager attachmentManager;
  /**
   * Fetched from the application context when the instance is created, not injected through a
   * setter. The mobile renderers use it to turn enum item ids stored in form data into item names.
   */
  private EnumManager enumManager = (EnumManager)AppContext.getBean("enumManagerNew");

  public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3)
  {
    this.formApi4Cap3 = formApi4Cap3;
  }

  public void setJoinFormManager(JoinFormManager joinFormManager) {
    this.joinFormManager = joinFormManager;
  }

  public AttachmentManager getAttachmentManager()
  {
    return this.attachmentManager;
  }

  public void setAttachmentManager(AttachmentManager attachmentManager) {
    this.attachmentManager = attachmentManager;
  }

  public String getId()
  {
    return "formBaseInfoSection4Vjoin";
  }

  /**
   * Returns false under the sys_isA6Ver flag and for group admins, checked in that order.
   * Otherwise the section is offered to admins or to holders of resource code T05_unflowBasicData.
   */
  public boolean isAllowUsed()
  {
    if (((Boolean)SysFlag.sys_isA6Ver.getFlag()).booleanValue()) {
      return false;
    }
    if (AppContext.isGroupAdmin()) {
      return false;
    }
    return (AppContext.isAdmin()) || (AppContext.hasResourceCode("T05_unflowBasicData"));
  }

  public boolean isAllowUserUsed(Map<String, String> preference)
  {
    if (!isAllowUsed()) {
      return false;
    }

    // The selected form and template are read from "<panel>_value", where the panel key comes from
    // SectionUtils. For example, a value of "123|456" gives form id 123 and bind id 456.
    String panel = SectionUtils.getPanel("designated", preference);
    String sectionId = preference.get(new StringBuilder().append(panel).append("_value").toString());
    if (Strings.isBlank(sectionId)) {
      return false;
    }

    // "[|]" is a character class, so the pipe is matched literally rather than as regex
    // alternation. A value with no pipe makes ids[1] fail inside the try below, and the catch
    // turns that into false.
    String[] ids = sectionId.split("[|]");

    FormBean formBean = this.formApi4Cap3.getForm(Long.parseLong(ids[0]));
    if (formBean == null) {
      return false;
    }
    try
    {
      if (!this.formApi4Cap3.isEnabled(formBean)) {
        return false;
      }

      FormBindAuthBean bindAuthBean = formBean.getBind().getFormBindAuthBean(ids[1]);

      // Visible only when the form has a bind auth registered under the template id and that bind
      // grants the current user. Any exception from these checks is logged and yields false.
      return (bindAuthBean != null) && (bindAuthBean.checkRight(AppContext.currentUserId()));
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
    }return false;
  }

  public String getBaseName()
  {
    return ResourceUtil.getString("form.bizmap.link.tab.formBaseInfo.label");
  }

  public String getName(Map<String, String> preference)
  {
    // A non-blank "columnsName" preference becomes the title as given; a blank one falls back to
    // the localized base label.
    String name = preference.get("columnsName");
    if (Strings.isBlank(name))
    {
      return getBaseName();
    }
    if (Strings.isNotBlank(name))
    {
      return name;
    }
    String panel = SectionUtils.getPanel("designated", preference);
    String sectionId = preference.get(new StringBuilder().append(panel).append("_value").toString());
    if (Strings.isNotBlank(sectionId)) {
      try {
        return this.joinFormManager.getFormName("formBaseInfo", sectionId);
      } catch (BusinessException e) {
        LOGGER.error("", e);
        return null;
      }
    }
    return null;
  }

  public String getIcon()
  {
    return "formBaseInfo";
  }

  public Integer getTotal(Map<String, String> preference)
  {
    return null;
  }

  /**
   * Mobile requests get the resolve function of the template matching "_style". A blank style is
   * treated as "listData" (table), "pictureAndListData" maps to the info template, and every other
   * value maps to the card template. Non-mobile requests always use the iframe function.
   */
  public String getResolveFunction(Map<String, String> preference) {
    String requestFrom = preference.get("requestFrom");
    if ((Strings.isNotBlank(requestFrom)) && ("mobile".equals(requestFrom))) {
      String style = preference.get("_style");
      if (Strings.isBlank(style)) {
        style = "listData";
      }
      if ("pictureAndListData".equals(style)) {
        MInfoTemplete t = new MInfoTemplete();
        return t.getResolveFunction();
      }if ("listData".equals(style)) {
        MTableTemplete t = new MTableTemplete();
        return t.getResolveFunction();
      }

      MInfoCardStyleTemplete t = new MInfoCardStyleTemplete();
      return t.getResolveFunction();
    }

    return "iframeTemplete";
  }

  public BaseSectionTemplete projection(Map<String, String> preference)
  {
    IframeTemplete itemp = new IframeTemplete();
    String panel = SectionUtils.getPanel("designated", preference);

    String sectionId = preference.get(new StringBuilder().append(panel).append("_value").toString());
    // With no selection the empty frame is returned as is, with no URL, height or buttons.
    if (Strings.isBlank(sectionId)) {
      return itemp;
    }

    String[] ids = sectionId.split("[|]");
    String formId = ids[0];
    String templateId = ids[1];
    String height = preference.get("height");

    if (Strings.isBlank(height)) {
      // The default frame height of 208 applies only when the "height" preference is blank, so the
      // check before setHeight below always passes.
      height = "208";
    }

    String queryType = preference.get("_style");
    String url = "";
    boolean isList = true;

    // Only "singleData" switches to single-record mode. A blank style, "listData" or any
    // unrecognised value keeps isList true and renders the list page.
    if (("listData".equals(queryType)) || (Strings.isBlank(queryType)))
      isList = true;
    else if ("singleData".equals(queryType)) {
      isList = false;
    }

    if (isList) {
      url = new StringBuilder().append("/rentedex/form/formData.do?method=unflowQueryResultSection&queryId=").append(templateId).append("&formId=").append(formId).toString();

      // The list page scrolls inside the frame, while the single-record page below disables
      // scrolling.
      itemp.setScrolling("auto");
    } else {
      String singleType = preference.get("_style_singleType");
      if (Strings.isBlank(singleType)) {
        // A blank single type defaults to "0" and is passed straight through to the single-data
        // endpoint.
        singleType = "0";
      }

      url = new StringBuilder().append("/rentedex/form/formData.do?method=unflowQuerySingleDataSection&queryId=").append(templateId).append("&formId=").append(formId).append("&singleType=").append(singleType).toString();

      itemp.setScrolling("no");
    }

    itemp.setUrl(url);

    itemp.setFrameborder("0");

    if (Strings.isNotBlank(height)) {
      itemp.setHeight(height);
    }

    // The "more" button is added only in list mode, so single-record frames have no bottom button.
    if (isList)
    {
      FormBean formBean = this.formApi4Cap3.getForm(Long.parseLong(ids[0]));
      // Forms of type 2 open the unflow index page. That link appends the current time as "tag",
      // so it differs on every render. Other form types go to unflowFormSectionMore.
      if (formBean.getFormType() == 2)
      {
        itemp.addBottomButton("common_more_label", new StringBuilder().append("/form/formData.do?method=showUnflowIndex&formId=").append(formId).append("&formTemplateId=").append(templateId).append("&type=baseInfo&unflowFormSectionMore=true&model=column").append("&tag=").append(new Date().getTime()).toString());
      }
      else
      {
        itemp.addBottomButton("common_more_label", new StringBuilder().append("/form/formData.do?method=unflowFormSectionMore&formTemplateId=").append(templateId).append("&formId=").append(formId).append("&type=baseInfo").toString());
      }
    }

    return itemp;
  }

  public BaseSectionTemplete mProjection(Map<String, String> preference) {
    // Both request flags are put into the thread context before any form call in this method.
    putRequestFromTag();

    String panel = SectionUtils.getPanel("designated", preference);
    String designated_value = preference.get(panel + "_value");

    String style = preference.get("_style");
    if (Strings.isBlank(style)) {
      style = "listData";
    }
    // "count" sets how many rows are fetched and defaults to 3 when absent. A non-numeric value
    // makes valueOf throw.
    int count = Integer.valueOf(preference.get("count") != null ? preference.get("count") : "3").intValue();

    // "\\|" matches the same literal pipe as "[|]" above. Here the value must hold at least two
    // numeric parts, because both are parsed to Long without a blank check.
    String[] formInfo = designated_value.split("\\|");
    Long formId = Long.valueOf(formInfo[0]);
    Long formTemplateId = Long.valueOf(formInfo[1]);
    FormBean formBean = this.formApi4Cap3.getForm(formId);
    // An unknown form id yields no template at all rather than an empty one.
    if (formBean == null) {
      return null;
    }

    String moreLink = new StringBuilder().append("/rentedex/m3/apps/v5/unflowform/html/index.html?VJoinOpen=VJoin&r=").append(System.currentTimeMillis()).toString();
    // The JSON is assembled by hand. Only the form name can contain quotes, so only it goes
    // through Strings.escapeJson; both ids are numeric.
    String moreLinkParam = new StringBuilder().append("{\"formAppmainId\":\"").append(formId).append("\",").append("\"sourceId\":\"").append(formTemplateId).append("\",").append("\"name\":\"").append(Strings.escapeJson(formBean.getFormName())).append("\"").append("}").toString();

    FormBindAuthBean bindAuthBean = formBean.getBind().getFormBindAuthBean(String.valueOf(formTemplateId));
    FormViewBean tempFormViewBean = (FormViewBean)formBean.getFormViewList().get(0);
    // The browse right is keyed as "<viewId>.<authViewId>", taken from the first form view and
    // that view's first "show" auth view. For example, view 11 and auth view 22 give "11.22". Both
    // get(0) calls need at least one entry.
    SimpleObjectBean browseAuth = new SimpleObjectBean(Long.valueOf(0L), SimpleObjectBean.ColumnType.Auth.getKey(), FormBindAuthBean.AuthName.BROWSE.getKey(), new StringBuilder().append(tempFormViewBean.getId()).append(".").append(((FormAuthViewBean)tempFormViewBean.getFormAuthViewBeanListByType(Enums.FormAuthorizationType.show).get(0)).getId()).toString(), "");

    String rightId = browseAuth.getValue() == null ? "" : (String)browseAuth.getValue();
    try
    {
      // A missing bind auth or a failed right check returns null, and so does a BusinessException
      // during the check, so the section renders nothing for that user.
      if ((bindAuthBean == null) || (!bindAuthBean.checkRight(AppContext.currentUserId()))) {
        return null;
      }
    } catch (BusinessException e) {
      LOGGER.error("检查对应用户是否有此应用绑定的使用权限异常", e);
      return null;
    }

    List<SimpleObjectBean> showFields = new ArrayList<SimpleObjectBean>();

    // A phone-specific field list replaces the bind's general show list whenever the bind defines
    // one.
    FormBindAuthBean4Phone formBindAuthBean4Phone = bindAuthBean.getFormBindAuthBean4Phone();
    if (formBindAuthBean4Phone == null) {
      showFields = bindAuthBean.getShowFieldList();
    } else {
      showFields = formBindAuthBean4Phone.getShowFieldList();
    }
    List<SimpleObjectBean> finalShowList = new ArrayList<SimpleObjectBean>();
    for (Object o : showFields) {
      // Display text is cut to the part between the first "(" and the first ")", so
      // "Amount(Total)" becomes "Total". Underscores are removed from names, so "field_0001"
      // becomes "field0001". The changes go onto a clone, so the beans held by the bind are not
      // reassigned. A clone failure is logged and that field is dropped.
      if ((((SimpleObjectBean)o).getValue().contains("(")) || (((SimpleObjectBean)o).getName().contains("_")))
      {
        try
        {
          SimpleObjectBean newBean = (SimpleObjectBean)((SimpleObjectBean)o).clone();
          if (((SimpleObjectBean)o).getValue().contains("(")) {
            String display = ((SimpleObjectBean)o).getValue().substring(((SimpleObjectBean)o).getValue().indexOf("(") + 1, ((SimpleObjectBean)o).getValue().indexOf(")"));

            newBean.setValue(display);
          }
          if (((SimpleObjectBean)o).getName().contains("_")) {
            String fieldName = ((SimpleObjectBean)o).getName().replaceAll("_", "");

            newBean.setName(fieldName);
          }
          finalShowList.add(newBean);
        } catch (CloneNotSupportedException e) {
          LOGGER.info(new StringBuilder().append("克隆出现异常.").append(e).toString());
        }
      } else
        finalShowList.add((SimpleObjectBean)o);
    }
    // This keeps the attachment-type field found last in the show list. It stores the second
    // dot-separated part of its name, so "main.field0003" becomes "field0003", and each row's
    // image reference is read under that key. It stays empty when no shown field is an attachment.
    String imgFiledName = "";
    for (SimpleObjectBean one : finalShowList) {
      if (!Strings.isBlank(one.getName()))
      {
        FormFieldBean formFieldBean = findFormFieldBean(formBean, one.getName());
        if (formFieldBean != null)
        {
          try
          {
            boolean showImg = formFieldBean.isAttachment(true, true);
            if (showImg) {
              String[] nameParts = one.getName().split("\\.");
              imgFiledName = nameParts.length > 1 ? nameParts[1] : one.getName();
            }
          } catch (BusinessException e) {
            LOGGER.error("判断控件是不是附件类型的，包含附件，图片，关联文档异常", e);
          }
        }
      } }
    String fieldValue = "";
    Map<String, String> fieldMap = new HashMap<String, String>();
    // "source_value" is a JSON object whose "showFieldNameList" is a comma-separated list of field
    // names. Each name has its underscores removed and is matched exactly against finalShowList
    // names, so the matches come out in the preference's order and a repeated name repeats its
    // column.
    if (null != preference.get("source_value")) {
      fieldValue = preference.get("source_value");
      fieldMap = (Map)JSONUtil.parseJSONString(fieldValue, Map.class);
    }
    List<SimpleObjectBean> beans = new ArrayList<SimpleObjectBean>();
    if (!fieldMap.isEmpty())
    {
      String displayName = fieldMap.get("showFieldNameList");
      String[] fieldNameArray = displayName.split(",");
      for (String fieldName : fieldNameArray) {
        fieldName = fieldName.replace("_", "");
        for (SimpleObjectBean one1 : finalShowList) {
          if (one1.getName().equals(fieldName))
          {
            beans.add(one1);
          }
        }
      }
    }

    // The preference narrows the fields only when at least one name matched; otherwise every field
    // from the bind stays.
    if (!beans.isEmpty()) {
      finalShowList = beans;
    }
    // "isMobile" is set only around the data query, and the finally block removes it even when the
    // query throws.
    AppContext.putThreadContext("isMobile", "true");
    FlipInfo flipInfo = new FlipInfo(1, count);
    Map params = new HashMap();
    params.put("formId", formId);
    params.put("formTemplateId", formTemplateId);

    // Only the first sort field from the bind's order list is passed on, as a single userOrderBy
    // entry with its field name and order type.
    List orderField = this.formApi4Cap3.setSortField4Query(bindAuthBean.getOrderByList(), formBean);
    if (Strings.isNotEmpty(orderField)) {
      List userOrderBy = new ArrayList();
      Map userOrderByMap = new HashMap();
      userOrderByMap.put("fieldName", ((FormQueryReportSortFieldVO)orderField.get(0)).getFieldName());
      userOrderByMap.put("orderType", ((FormQueryReportSortFieldVO)orderField.get(0)).getType());
      userOrderBy.add(userOrderByMap);
      params.put("userOrderBy", userOrderBy);
    }
    try {
      flipInfo = this.formApi4Cap3.getFormMasterDataListByFormId(flipInfo, params);
    } catch (Exception e) {
      // On failure the error is logged and flipInfo stays the object built above, so the renderers
      // read whatever data that initial object holds.
      LOGGER.error(new StringBuilder().append("无流程数据查询报错：").append(e.getMessage()).toString(), e);
    } finally {
      AppContext.removeThreadContext("isMobile");
    }
    List<Map<String, Object>> formDataListAll = flipInfo.getData();
    List listDatas = new ArrayList();
    // "pictureAndListData" and "listData2" both build the info template with an image column.
    if (("pictureAndListData".equals(style)) || ("listData2".equals(style))) {
      MInfoTemplete t = new MInfoTemplete();
      t.setSubject(formBean.getFormName());

      int i = 0;
      for (SimpleObjectBean one : finalShowList) {
        // Breaking when i exceeds 4 caps the header at five fields. The data rows below still
        // carry a value for every shown field.
        if (i > 4) {
          break;
        }

        i++;
        MInfoTemplete.Field field = t.addField();
        field.setName(one.getName());
        field.setValue(one.getValue());
      }

      List resultListParam = new ArrayList();
      Long id;
      List<Attachment> atts;
      Attachment att;
      for (Map lineValues : formDataListAll) {
        id = Long.valueOf(lineValues.get("id").toString());
        String value = (String)lineValues.get(imgFiledName);
        // Every row gets an image field, which starts as the placeholder. It changes to a 90x90
        // showImage URL of the first attachment only when the row has a non-blank reference and a
        // non-zero id.
        MInfoTemplete.Field imgField = t.addImgField();
        imgField.setValue("/common/form/common/css/img/none.png");
        if ((Strings.isNotBlank(value)) && (id.longValue() != 0L)) {
          atts = this.attachmentManager.getByReference(id, Long.valueOf(value));
          if ((atts != null) && (!atts.isEmpty())) {
            att = atts.get(0);
            imgField.setValue(new StringBuilder().append("/commonimage.do?method=showImage&id=").append(String.valueOf(att.getFileUrl())).append("&size=custom&w=90&h=90").toString());
          }

        }

        // Each row list starts with the row link, followed by the field values in show-list order.
        List formDataList = new ArrayList();

        String rowLink = new StringBuilder().append("/rentedex/m3/apps/v5/unflowform/html/info.html?VJoinOpen=VJoin&r=").append(System.currentTimeMillis()).toString();

        formDataList.add(rowLink);

        // The row parameters use browse mode, module type 36, the shared rightId, and the row id
        // as contentAllId. resultListParam gets one entry per row, in the same order as listDatas.
        String rowsData = new StringBuilder().append("{\"showType\":\"browse\",\"moduleType\":\"36\",\"name\":\"").append(Strings.escapeJson(formBean.getFormName())).append("\",").append("\"rightId\":\"").append(rightId).append("\",").append("\"contentAllId\":\"").append(lineValues.get("id")).append("\"").append("}").toString();
        resultListParam.add(rowsData);
        for (SimpleObjectBean one2 : finalShowList) {
          String key = one2.getName();
          String[] s = one2.getName().split("\\.");
          // Keys drop the prefix before the first dot, because row maps are keyed by the bare
          // field name.
          if (s.length > 1) {
            key = s[1];
          }

          FormFieldBean formFieldBean = findFormFieldBean(formBean, key);
          // Null values are skipped rather than added as blanks, so a row missing a field is
          // shorter than the header and its later values sit one place earlier.
          if (lineValues.get(key) != null)
          {
            String formData = String.valueOf(lineValues.get(key));
            if (Strings.isBlank(formData))
              formData = "";
            else {
              try
              {
                // A digits-only enum value becomes the enum item name. An attachment value other
                // than "*" becomes the file name of the first attachment found for this row id.
                // Any exception is logged and the raw value is kept.
                if ((formFieldBean.isEnumField()) && (Strings.isDigits(formData))) {
                  String enumName = this.enumManager.getEItemNameById(Long.parseLong(formData));
                  formData = enumName;
                } else if ((formFieldBean.isAttachment(true, true)) && (id.longValue() != 0L) && (!"*".equals(formData)))
                {
                  List<Attachment> atts3 = this.attachmentManager.getByReference(id, Long.valueOf(formData));
                  if ((atts3 != null) && (!atts3.isEmpty())) {
                    Attachment att2 = atts3.get(0);
                    formData = att2.getFilename();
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
    }if ("listData".equals(style)) {
      // The table uses one header per shown field, titled by its display text, and reports that
      // field count as the result size.
      MTableTemplete t = new MTableTemplete();

      for (SimpleObjectBean one : finalShowList) {
        MTableTemplete.TableHead tableHead = t.addTableHead();
        tableHead.setTitle(one.getValue());
      }
      t.setResultSize(finalShowList.size());
      List resultListParam = new ArrayList();
      for (Map lineValues : formDataListAll) {
        // Here the id is cast straight to Long, whereas the info branch parses it from its string
        // form.
        Long id = (Long)lineValues.get("id");
        List formDataList = new ArrayList();

        String rowLink = new StringBuilder().append("/rentedex/m3/apps/v5/unflowform/html/info.html?VJoinOpen=VJoin&r=").append(System.currentTimeMillis()).toString();

        formDataList.add(rowLink);

        String rowsData = new StringBuilder().append("{\"showType\":\"browse\",\"moduleType\":\"36\",\"name\":\"").append(Strings.escapeJson(formBean.getFormName())).append("\",").append("\"rightId\":\"").append(rightId).append("\",").append("\"contentAllId\":\"").append(lineValues.get("id")).append("\"").append("}").toString();
        resultListParam.add(rowsData);
        for (SimpleObjectBean one1 : finalShowList) {
          String key = one1.getName();
          String[] s = one1.getName().split("\\.");
          if (s.length > 1) {
            key = s[1];
          }

          FormFieldBean formFieldBean = findFormFieldBean(formBean, key);
          if (lineValues.get(key) != null)
          {
            String formData = String.valueOf(lineValues.get(key));
            if (Strings.isBlank(formData))
            {
              formData = "";
            } else {
              try
              {
                if ((formFieldBean.isEnumField()) && (Strings.isDigits(formData))) {
                  String enumName = this.enumManager.getEItemNameById(Long.parseLong(formData));
                  formData = enumName;
                } else if ((formFieldBean.isAttachment(true, true)) && (id.longValue() != 0L) && (!"*".equals(formData)))
                {
                  List<Attachment> atts2 = this.attachmentManager.getByReference(id, Long.valueOf(formData));
                  if ((atts2 != null) && (!atts2.isEmpty())) {
                    Attachment att1 = atts2.get(0);
                    formData = att1.getFilename();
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
    }

    // Every style not handled above renders as cards.
    MInfoCardStyleTemplete t = new MInfoCardStyleTemplete();
    List resultListParam = new ArrayList();
    for (Map lineValues : formDataListAll) {
      List formDataList = new ArrayList();

      String rowLink = new StringBuilder().append("/rentedex/m3/apps/v5/unflowform/html/info.html?VJoinOpen=VJoin&r=").append(System.currentTimeMillis()).toString();

      formDataList.add(rowLink);

      String rowsData = new StringBuilder().append("{\"showType\":\"browse\",\"moduleType\":\"36\",\"name\":\"").append(Strings.escapeJson(formBean.getFormName())).append("\",").append("\"rightId\":\"").append(rightId).append("\",").append("\"contentAllId\":\"").append(lineValues.get("id")).append("\"").append("}").toString();
      resultListParam.add(rowsData);
      Long id = (Long)lineValues.get("id");
      // Each card is keyed by the row id's string form.
      MInfoCardStyleTemplete.UnWorkflowList unflowList = t.addUnWorkflowList(id.toString());
      int i = 0;

      for (SimpleObjectBean one : finalShowList) {
        // Breaking when i exceeds 2 limits each card to its first three fields.
        if (i > 2) {
          break;
        }

        String key = one.getName();
        String[] s = one.getName().split("\\.");
        if (s.length > 1) {
          key = s[1];
        }

        FormFieldBean formFieldBean = findFormFieldBean(formBean, key);

        MInfoCardStyleTemplete.FieldList fieldList = unflowList.addFieldList();
        // Unlike the list and table branches, a missing value becomes "" and the field is still
        // shown with its label.
        String formfieldValue = lineValues.get(key) == null ? "" : lineValues.get(key).toString();
        fieldList.setDisplayName(one.getValue());
        if (Strings.isBlank(formfieldValue))
        {
          formfieldValue = "";
        } else {
          try
          {
            if ((formFieldBean.isEnumField()) && (Strings.isDigits(formfieldValue))) {
              String enumName = this.enumManager.getEItemNameById(Long.parseLong(formfieldValue));
              formfieldValue = enumName;
            } else if ((formFieldBean.isAttachment(true, true)) && (id.longValue() != 0L) && (!"*".equals(formfieldValue)))
            {
              List<Attachment> atts1 = this.attachmentManager.getByReference(id, Long.valueOf(formfieldValue));
              if ((atts1 != null) && (!atts1.isEmpty())) {
                Attachment att = atts1.get(0);
                formfieldValue = att.getFilename();
              }

            }

          }
          catch (Exception e)
          {
            LOGGER.error("", e);
          }
        }
        fieldList.setDisplayNameValue(formfieldValue);
        i++;
      }

      // In card mode formDataList holds only the row link, so listDatas here serves mainly to
      // count rows for setDataNum.
      listDatas.add(formDataList);
      unflowList.setImgUrl("/common/form/common/css/img/none.png");

      String value = (String)lineValues.get(imgFiledName);

      // The card image uses the key chosen earlier and the same 90x90 sizing as the info template,
      // but it is replaced whenever the reference is non-blank, without the non-zero id check.
      if (Strings.isNotBlank(value)) {
        List<Attachment> atts = this.attachmentManager.getByReference(id, Long.valueOf(value));
        if ((atts != null) && (!atts.isEmpty())) {
          Attachment att = atts.get(0);
          String url = new StringBuilder().append("/commonimage.do?method=showImage&id=").append(String.valueOf(att.getFileUrl())).append("&size=custom&w=").append(90).append("&h=").append(90).toString();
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

  private void putRequestFromTag() {
    // Both flags are put into the thread context and are not removed anywhere in this class.
    AppContext.putThreadContext("h5Tag", Boolean.valueOf(true));

    AppContext.putThreadContext("fromPortal", Boolean.valueOf(true));
  }

  private FormFieldBean findFormFieldBean(FormBean formBean, String fieldName)
  {
    // Only the text after the first dot is used, so "main.field0001" looks up "field0001". Names
    // without a dot pass unchanged.
    if (fieldName.contains(".")) {
      fieldName = fieldName.substring(fieldName.indexOf(".") + 1);
    }
    FormFieldBean formFieldBean = formBean.getFieldBeanByName(fieldName, true);
    return formFieldBean;
  }
}
