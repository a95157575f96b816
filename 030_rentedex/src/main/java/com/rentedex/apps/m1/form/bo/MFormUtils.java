/*
 * Turns server-side form views and beans into the value objects sent to the mobile client.
 * convertNoFlowForm walks the model's "contentList" and, through getFormContent, wraps each
 * content's form JSON and HTML in a script-and-div page fragment. Each fragment also gets hidden
 * inputs, filled from a template read once from the classpath, and an ajax stub made by running an
 * AjaxController against the request and response from MAppContextUtils.
 * convertNOFlowFormBasicInfo reads many model keys to build auth strings, list columns,
 * search-field descriptors with their enum values and query operators, and bind permissions.
 * mergeFormData and isContainSubTable work on form JSON strings.
 */
package com.rentedex.apps.m1.form.bo;

import com.rentedex.apps.m1.collaboration.bo.MCollaborationUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.utils.MHttpServletRequest;
import com.rentedex.apps.m1.common.utils.MHttpServletResponse;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.form.manager.impl.MFormManagerImpl;
import com.rentedex.apps.m1.form.vo.MEnumDesc;
import com.rentedex.apps.m1.form.vo.MFormBindAuth;
import com.rentedex.apps.m1.form.vo.MFormFieldDesc;
import com.rentedex.apps.m1.form.vo.MFormQueryOperator;
import com.rentedex.apps.m1.form.vo.MNoFlowForm;
import com.rentedex.apps.m1.form.vo.MNoFlowFormAuth;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoFlowFormColumnItem;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.apps.m1.organization.manager.MOrganizationManager;
import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.service.AjaxController;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.form.bean.FormFieldComBean.FormFieldComEnum;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.bean.SimpleObjectBean;
import com.rentedex.ctp.form.modules.engin.formula.FormulaEnums.ConditionSymbol;
import com.rentedex.ctp.form.modules.engin.relation.FormRelationEnums;
import com.rentedex.ctp.form.po.FormRelation;
import com.rentedex.ctp.form.service.FormCacheManager;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

public class MFormUtils
{
    /**
     * Cached text of the hidden-input template. It is null until getContentHiddenInputTemplate
     * first reads the resource; after that the same string is reused by every
     * getContentHiddenInput call.
     */
    private static String contentHiddenInputTemplate = null;
    /**
     * These managers are looked up from AppContext when the class is initialized, so the bean
     * context must already be running the first time any method here is used.
     */
    private static MOrganizationManager mOrganizationManager = (MOrganizationManager) AppContext.getBean("mOrganizationManager");
    private static EnumManager enumManager = (EnumManager) AppContext.getBean("enumManagerNew");
    private static FormCacheManager formCacheManager = (FormCacheManager) AppContext.getBean("formCacheManager");
    
    /**
     * Builds one MContent per CtpContentAllBean in the model's "contentList", in list order. The
     * model must hold that key with at least one element. isNew and flowForm are passed through to
     * getFormContent for every content, and pendingFlag is always true with content type 1.
     */
    public static MNoFlowForm convertNoFlowForm(ModelAndView view, boolean isNew, boolean flowForm, String style)
            throws BusinessException
    {
        MNoFlowForm result = new MNoFlowForm();
        Map<String,Object> tmpMapper = view.getModel();
        List<CtpContentAllBean> ctpContentList = (List<CtpContentAllBean>)tmpMapper.get("contentList");
        // Stores the first content's data id, as a string, under the current user's id string in
        // the shared contentDaterMapper of MFormManagerImpl. A later call for the same user
        // overwrites it. An empty content list throws IndexOutOfBoundsException here, before any
        // conversion.
        MFormManagerImpl.contentDaterMapper.put(AppContext.currentUserId()+"", ctpContentList.get(0).getContentDataId()+"");
        //转换CtpContent到MFormContent
        int i=0;//index
        List<MContent> contentList = new ArrayList();
        for(CtpContentAllBean ctpContentAllBean : ctpContentList)
        {
            MFormContent formContent = getFormContent(ctpContentAllBean, i, isNew, flowForm, true, 1);
            // A non-null "formDataLocker" entry means another member holds the data. The content
            // is then flagged locked, and that member's name is inserted into the localized
            // cannot-edit message.
            if (ctpContentAllBean.getExtraMap()!=null && ctpContentAllBean.getExtraMap().get("formDataLocker")!=null)
            {
                V3xOrgMember vom = (V3xOrgMember)ctpContentAllBean.getExtraMap().get("formDataLocker");
                if (vom!=null)
                {
                    formContent.setLocked(true);
                    formContent.setLockMassage(ResourceUtil.getString("m1.collaboration.cannotedit", vom.getName()));
                }
            }
            MContent content = new MContent();
            String title  = ctpContentAllBean.getTitle();
            // When the bean's own title is blank, the "viewTitle" entry of its extra map is used
            // instead.
            if(Strings.isBlank(title)){
              title = (String)ctpContentAllBean.getExtraMap().get("viewTitle");  
            }
            content.setTitle(title);
            content.setFormContent(formContent);
            content.setType(5);
            //format
            Map<String,Object> ext = new HashMap<String, Object>();
            // The style argument is replaced on every pass by the thread-context "style" value,
            // falling back to "1" when that is blank. All contents in one call therefore carry the
            // same style.
            style = (String)AppContext.getThreadContext("style");
            if(Strings.isBlank(style)){
                style = "1";
            }
            // The phone-view flag is worked out per content from its right id and content template
            // id, so contents in one call can differ here.
            boolean hasPhoneView = MCollaborationUtils.hasPhoneView(ctpContentAllBean.getRightId(),ctpContentAllBean.getContentTemplateId());            	
            ext.put("style", style);
            ext.put("phoneView", hasPhoneView);
            // The content data id is stored as a string, so a null id becomes the text "null".
            ext.put("masterDataId", ctpContentAllBean.getContentDataId()+"");
            content.setExtrasAttrs(ext);
            
            contentList.add(content);
            i++;
        }
        result.setContent(contentList);
        return result;
    }
    
    /***
     * 
     * @param content
     * @param index
     * @param isNew
     * @param flowForm
     * @return
     * @throws BusinessException
     */
    public static MFormContent getFormContent(CtpContentAllBean content, int index, boolean isNew, boolean flowForm, boolean pendingFlag, int contentType) throws BusinessException
    {
    	String s = "<div  style=\"margin: 20px\"><input type=\"hidden\" id=\"_currentDiv\" value=\"%6$s\"><script type=\"text/javascript\">var flowForm=%7$s; var pendingFlag = \"" + pendingFlag + "\"; var m_contentType = \"" + contentType + "\";var currentUser=%5$s;var form=%1$s;var m1FileDownloadURL = \"%8$s\";</script><div id=\"mainbodyHtmlDiv_%6$s\">%2$s</div>\n%3$s</div>\n%4$s";
        MFormContent formContent = new MFormContent();
        // The current user is fetched and serialized on every call and ends up as the script
        // variable currentUser in the fragment.
        MOrgMember currentUser = mOrganizationManager.getMemberByIdNotNeedCount(AppContext.currentUserId());
        String currentUserStr = JSONUtil.toJSONString(currentUser);
        String formJSON = (String)content.getExtraMap().get("formJson");
        if (formJSON != null) {
            // Writing "</" as "<\/" stops a "</script>" inside the JSON from ending the inline
            // script block early; JavaScript still reads "<\/" as "</". A null formJSON is
            // formatted as the text null, which gives var form=null.
            formJSON = formJSON.replace("</", "<\\/");
        }
        String formHTML = content.getContentHtml();
        // Removes ShowScript and PrintScript elements whose only text is the literal word null.
        // The content HTML must be non-null for these replace calls.
        formHTML  = formHTML.replace("<ShowScript>null</ShowScript>", "").replace("<PrintScript>null</PrintScript>", "");	
        //清除内容后面shtml
        if (formHTML.indexOf("<FormContent>")!=-1&&formHTML.indexOf("</FormContent>")!=-1)
        {
        	formHTML = formHTML.substring(0,formHTML.indexOf("<FormContent>")) + formHTML.substring(formHTML.lastIndexOf("</FormContent>"));
        }
        // The hidden inputs depend on this content and isNew. The stub is produced again on each
        // call by running the ajax controller.
        String contentHiddenInput = getContentHiddenInput(content, index, isNew);
        String formManagerStub = getFormManagerStub();
        
        formContent.setFormContent(String.format(s, 
                                                    formJSON, 
                                                    formHTML, 
                                                    contentHiddenInput, 
                                                    formManagerStub, 
                                                    currentUserStr,
                                                    index,
                                                    flowForm,
                                                    MAppContextUtils.getM1FileDownloadURL()));
        
        return formContent;
    }
    
    
    /**
     * Formats the cached template with nineteen positional values. In order they are the index,
     * the ids, the create and modify data, the module fields, the template ids, sort, title,
     * content, right id, a constant "true", status, view state and content data id. The template's
     * %n$s placeholders must follow this order; any null field becomes an empty string.
     */
    private static String getContentHiddenInput(CtpContentAllBean content, int index, boolean isNew) throws BusinessException
    {
      String template = getContentHiddenInputTemplate();
      String id = defaultString(content.getId());
      String createID = defaultString(content.getCreateId());
      String moduleTemplateID = defaultString(content.getModuleTemplateId());
      //新建栏目的id字段顺延
      if (isNew) {
          id = "-1";
          createID = "0";
          moduleTemplateID = defaultString(content.getId());
      }
      // The sixteenth argument is always the literal "true", whatever the content holds.
      String result = String.format(template,
                                              index,
                                              id,
                                              createID,
                                              defaultString(content.getCreateDate()),
                                              defaultString(content.getModifyId()),
                                              defaultString(content.getModifyDate()),
                                              defaultString(content.getModuleType()),
                                              defaultString(content.getModuleId()),
                                              defaultString(content.getContentType()),
                                              moduleTemplateID,
                                              defaultString(content.getContentTemplateId()),
                                              defaultString(content.getSort()),
                                              defaultString(content.getTitle()),
                                              defaultString(content.getContent()),
                                              defaultString(content.getRightId()),
                                              "true",
                                              defaultString(content.getStatus()),
                                              defaultString(content.getViewState()),
                                              defaultString(content.getContentDataId())
                                              );
      
      return result;
    }
    
    /**
     * Converts null to "" and anything else through String.valueOf. For example, a Long 42 gives
     * "42" and a null Date gives "".
     */
    private static String defaultString(Object o)
    {
      String s = "";
      if (o != null) {
          s = String.valueOf(o);
      }
      return s;
    }
    
    /**
     * Loads the template once and caches it. The classpath resource is found through the class
     * loader of MCollaborationUtils and read in 2048-byte chunks, each decoded with the platform
     * default charset and appended. Read and close failures surface as unchecked RuntimeExceptions
     * rather than BusinessException.
     */
    private static String getContentHiddenInputTemplate() throws BusinessException
    {  
      if (contentHiddenInputTemplate == null)
      {
        // If the resource is not found, getResourceAsStream returns null. The first read then
        // throws NullPointerException, which the catch below rethrows with the load-failed
        // message.
        InputStream in = MCollaborationUtils.class.getClassLoader().getResourceAsStream("com/rentedex/apps/m1/common/bo/content/contentHiddenInput.properties");      
        StringBuffer stb = new StringBuffer(2000);
        byte[] buf = new byte[2048];
        int len = 0;
        try
        {
          // read returns -1 at end of stream, and len limits each chunk to the bytes actually
          // filled in this pass.
          while ( (len = in.read(buf)) != -1)
          {
            String chunk = new String(buf, 0, len);//读取文件内容。
            stb.append(chunk);
          }
        }
        catch (Exception e)
        {
          throw new RuntimeException("load content hidden input configuation failed", e);
        }
        finally
        {
          // An exception thrown while closing, inside this finally block, replaces any exception
          // already propagating from the read.
          try
          {
            if (in != null) {
              in.close();
            }
          }
          catch (Exception e)
          {
            throw new RuntimeException("close content hidden input file failed", e);
          }
        }
        // The cache is assigned only after a full read, so a failed load leaves it null and the
        // next call tries again.
        contentHiddenInputTemplate = stb.toString();
      }
      return contentHiddenInputTemplate;
    }
    
    /**
     * 转换FormDataSearchResult的rows属性。
     * @param sourceList
     * @return
     */
    public static List<MNoflowFormDataItem> convertFormDataItemList(List<Map<String, Object>> sourceList)
    {
      List<MNoflowFormDataItem> result = new ArrayList();
      
      if ((sourceList != null) && (sourceList.size() > 0))
      {
        Map<String, Object> source = null;
        MNoflowFormDataItem item = null;
        for (Iterator localIterator = sourceList.iterator(); localIterator.hasNext();)
        {
          source = (Map)localIterator.next();
          
          item = convertFormDataItem(source);
          
          result.add(item);
        }
        return result;
      }
      return result;
    }
    
    /**
     * Moves the known system columns out of the row map into typed string fields, removing each
     * key as it goes. What is left, the form's own field columns, becomes the field data mapper. A
     * missing key yields "". A null or empty map gives an item with none of these setters called.
     */
    public static MNoflowFormDataItem convertFormDataItem(Map<String, Object> source)
    {
      MNoflowFormDataItem result = new MNoflowFormDataItem();
      if (source != null && !source.isEmpty())
      {
        
        result.setDataID(defaultString(source.remove("id")));
        
        result.setState(defaultString(source.remove("state")));
        
        result.setStartMemberID(defaultString(source.remove("start_member_id")));
        result.setStartDate(defaultString(source.remove("start_date")));
        
        result.setApproveMemberID(defaultString(source.remove("approve_member_id")));
        result.setApproveDate(defaultString(source.remove("approve_date")));
        
        result.setFinishFalg(defaultString(source.remove("finishedflag")));
        
        result.setRatifyFlag(defaultString(source.remove("ratifyflag")));
        result.setRatifyMemberID(defaultString(source.remove("ratify_member_id")));
        result.setRatifyDate(defaultString(source.remove("ratify_date")));
        result.setSort(defaultString(source.remove("sort")));

        result.setModifyMemberID(defaultString(source.remove("modify_member_id")));
        result.setModifyDate(defaultString(source.remove("modify_date")));
        
        
        // By this point the source map holds only the columns not removed above. Adding a new
        // system column means adding a remove call above, or it will show up among the field data.
        result.setFieldDataMapper(source);
      }
      return result;
    }
    
    /**
     * 转换非流程表单基本信息，如编辑框列表、可用列表、查询列表等。
     * @param view
     * @return
     * @throws BusinessException
     */
    public static MNoFlowFormBasicInfo convertNOFlowFormBasicInfo(ModelAndView view) throws BusinessException
    {
      MNoFlowFormBasicInfo info = new MNoFlowFormBasicInfo();
      Map<String,Object> tmpMapper = view.getModel();
      //set formTemplateID
      Long formTemplateID = (Long)tmpMapper.get("formTemplateId");
      if (formTemplateID!=null) {
          info.setFormTemplateID(formTemplateID);
      }
      //set moduleType
      int moduleType = (Integer)tmpMapper.get("moduleType");
      
      Long currentUserIdStr = (Long)tmpMapper.get("currentUserId");
      
      //set formID
      long formID = (Long)tmpMapper.get("formId");
      info.setFormID(formID);

      //set NewAuthList
      String newFormAuth = (String)tmpMapper.get("newFormAuth");
      String newFormTitle = (String)tmpMapper.get("newFormAuthTitle");
      // A "view.right" string gives one auth with the title as its display name; a null or empty
      // string gives an empty list.
      List<MNoFlowFormAuth> newAuthList = parseFormAuthStr(newFormAuth,newFormTitle);
      info.setNewAuthList(newAuthList);
      List<String> showAuthList = (List<String>)tmpMapper.get("showAuth");
      //set EditAuthList
      String editFormAuth;
      List<MNoFlowFormAuth> editAuthList;
      // Personal-information templates supply edit auths as a list of SimpleObjectBean, while
      // public-information templates supply a single "view.right" string. Setting editFormAuth to
      // "" in the first case means getBindAth enables update only through the non-empty
      // editAuthList.
      if (moduleType == ModuleType.unflowInfo.getKey()) {//个人信息模板
          List<SimpleObjectBean> infoEditFormAuth = (List<SimpleObjectBean>)tmpMapper.get("editAuth");
          editAuthList = convertNoFlowInfoEditAuths(newAuthList, infoEditFormAuth,showAuthList);
          editFormAuth = "";
          moduleType = 2;
      } else if(moduleType == ModuleType.unflowBasic.getKey()) {//公共信息模板
          editFormAuth = (String)tmpMapper.get("editAuth");
          editAuthList = parseFormAuthStr(editFormAuth,"");
          moduleType = 3;
      } else {
          editFormAuth = "";
          // Any other module type has no edit auths, so the edit string built below contains only
          // the show auths.
          editAuthList = new ArrayList(0);
      }
      info.setEditAuthList(editAuthList);
      if(tmpMapper.get("chooseAuth")!=null){
          // The flag must be stored as a String. Boolean.parseBoolean gives true only for "true",
          // ignoring case; any other text gives false.
          boolean chooseAuth = Boolean.parseBoolean((String)tmpMapper.get("chooseAuth"));
          info.setChooseAuth(chooseAuth);
      }
      
      // String.valueOf turns a missing key into the text "null", which is used when no show auths
      // exist.
      String firstRightId = String.valueOf(tmpMapper.get("firstRightId"));
      //设置阅览权限串
      String readOnlyAuthStr = showAuthList==null?firstRightId:StringUtils.join(showAuthList,"|");
      info.setReadOnlyAuthStr(readOnlyAuthStr);
      //set EditAuthStr
      String editAuthStr = getEditAuthStr(newAuthList, editAuthList,showAuthList,currentUserIdStr);
      //set NewAuthStr
      String newAuthStr = getNewAuthStr(newAuthList, editAuthList,showAuthList,currentUserIdStr);
      
      info.setEditAuthStr(editAuthStr);
      info.setNewAuthStr(newAuthStr);
      
      //showField
      String showFieldsStr = (String)tmpMapper.get("showFields");
      // The column list comes from the "showFields" JSON array of name/display objects; a null or
      // empty string gives no columns.
      List<MNoFlowFormColumnItem> columnList = getColumnList(showFieldsStr);
      info.setColumnList(columnList);
      
      //search field
      List<FormFieldBean> fieldBeanList = (List<FormFieldBean>)tmpMapper.get("searchFields");
      // Each search field is resolved to its real field bean and described with its input type,
      // enum values and allowed operators.
      List<MFormFieldDesc> fieldDefineList = getFormFieldDefineList(formID,fieldBeanList);
      info.setSearchFieldList(fieldDefineList);
      
      int formType = (Integer)tmpMapper.get("formType");
      info.setFormType(formType);
      
      
      //Bind Auth
      List<SimpleObjectBean> authList = (List<SimpleObjectBean>)tmpMapper.get("authList");
      // Permissions are keyed on formType, not moduleType; formType 3 enables new, update and
      // delete without looking at the auth strings.
      MFormBindAuth bindAuth = getBindAth(authList, newFormAuth, editFormAuth,formType, editAuthList);
      info.setBindAuth(bindAuth);
      
      info.setModuleType(moduleType);
      String templateName = (String)tmpMapper.get("templateName");
      info.setTemplateName(templateName);
      //初始栏目列排序字段字符串
      String sortStr = (String)tmpMapper.get("sortStr");
      info.setSortStr(sortStr);
      String relationInitParam = (String)tmpMapper.get("relationInitParam");
      info.setRelationInitParam(relationInitParam);
      //手机端外部数据"" "ss" "sm" 支持多选
      if("".equals(relationInitParam)||"ss".equals(relationInitParam)||"sm".equals(relationInitParam)){
         info.setMultiSelect(true);
      }
      String toFormBean = (String)tmpMapper.get("toFormBean");
      //将formBeam 中所有的"id":"null" 替换成"id":"-1"
      toFormBean = toFormBean.replace("\"id\":\"null\"", "\"id\":\"-1\"").replace("\'id\':\'null\'", "\'id\':\'-1\'");
      // The patched JSON is both handed to the client and parsed below, so the sub-table check
      // sees the -1 ids.
      info.setToFormBean(toFormBean);
      //判断是否含有子表
      boolean isContainSubTable = isContainSubTable(toFormBean);
      info.setContainSubTable(isContainSubTable);
      
      return info;
    }
    
    /**
     * Returns a map with "inputType", the type the mobile client should use, and "ffb", the field
     * bean that type came from. Relation fields are resolved by their relation kind: multi-level
     * enum relations become select, field relations take the type of the viewed field in the
     * related form, member relations take the type given by the view attribute, and any other
     * relation uses the real field bean. OUTWRITE fields take their format type when it names a
     * known field component.
     */
    private static Map<String,Object> getRealInputType(long formID,FormFieldBean ffb) throws BusinessException{
        String inputType = ffb.getInputType();
        //根据关联情况得到真实的Key
        if (FormFieldComBean.FormFieldComEnum.RELATION.getKey().equals(inputType)) {
            FormRelation dataRelation = ffb.getFormRelation();
            if(dataRelation!=null&& dataRelation.getToRelationAttrType()==FormRelationEnums.ToRelationAttrType.data_relation_multiEnum.getKey()){
                inputType = FormFieldComBean.FormFieldComEnum.SELECT.getKey();
            }else if(dataRelation!=null&& dataRelation.getToRelationAttrType()==FormRelationEnums.ToRelationAttrType.data_relation_field.getKey()){
                // The related form comes from the form cache by the relation's target object, and
                // the field is then looked up by the relation's view attribute name.
                FormBean toFormBean = formCacheManager.getForm(dataRelation.getToRelationObj());//被关联的FormBean
                FormFieldBean tBean = toFormBean.getFieldBeanByName(dataRelation.getViewAttr());//找到关联子字段
                inputType = tBean.getInputType();
            }else if(dataRelation!=null&&dataRelation.getToRelationAttrType()==FormRelationEnums.ToRelationAttrType.data_relation_member.getKey()){
                // This branch writes the derived type back into the caller's bean, so later
                // getInputType calls on that bean return the member view type.
                ffb.setInputType(FormRelationEnums.ViewAttrValue.getEnumByKey(dataRelation.getViewAttr()).getInputType());
                inputType = ffb.getInputType();
            }else{
                // ffb itself is replaced here, so the returned "ffb" is the real field bean rather
                // than the relation field.
                ffb = ffb.findRealFieldBean();
                inputType = ffb.getInputType();
            }
        }else  if (FormFieldComBean.FormFieldComEnum.RELATIONFORM.getKey().equals(inputType)) {
            getRealInputType(formID,ffb.findRealFieldBean());
        }else if (FormFieldComBean.FormFieldComEnum.OUTWRITE.getKey().equals(inputType)){
            FormFieldComBean.FormFieldComEnum fieldEnumFormat = FormFieldComBean.FormFieldComEnum.getEnumByKey(ffb.getFormatType());
            if(fieldEnumFormat!=null){
                inputType = fieldEnumFormat.getKey();
            }
        }
        Map<String,Object> result = new HashMap<String,Object>();
        result.put("inputType", inputType);
        result.put("ffb", ffb);
        return result;
    }
    
    /**
     * 得到字段可用查询符
     * @param ffb
     * @return
     */
    private static List<MFormQueryOperator> getFieldOperatorList(FormFieldBean ffb){
        List<MFormQueryOperator> operatorList = new ArrayList<MFormQueryOperator>();
        //固定比较符
        ConditionSymbol[] condi = new ConditionSymbol[] {ConditionSymbol.equal, ConditionSymbol.notEqual, ConditionSymbol.like, ConditionSymbol.not_like};
        String operation = null;
        switch (ffb.getInputTypeEnum()) {
	        case TEXT:
	        case TEXTAREA:
	        case FLOWDEALOPITION:
	        case LABLE:
	        case HANDWRITE:
	        case RELATIONFORM:
	        case RELATION:
	        case EXTEND_ATTACHMENT:
	        case EXTEND_IMAGE:
	        case EXTEND_DOCUMENT:
	        case OUTWRITE:
	        case PREPAREWRITE:
	        case EXTEND_EXCHANGETASK:
	        case EXTEND_QUERYTASK:
	        	// Marking operation as like is what triggers the reduction to like-only after the
	        	// switch, unless a branch below removes like from the set.
	        	operation = ConditionSymbol.like.getKey();
	        	if (Enums.FieldType.DECIMAL == Enums.FieldType.getEnumByKey(ffb.getFieldType())) {
	        		condi = new ConditionSymbol[] {ConditionSymbol.equal, ConditionSymbol.notEqual, ConditionSymbol.greatThan,
	        				ConditionSymbol.greatAndEqual, ConditionSymbol.lessThan, ConditionSymbol.lessAndEqual};      
                }else if((Enums.FieldType.DATETIME == Enums.FieldType.getEnumByKey(ffb.getFieldType())) || (Enums.FieldType.TIMESTAMP == Enums.FieldType.getEnumByKey(ffb.getFieldType()))){
                	condi = new ConditionSymbol[] {ConditionSymbol.equal, ConditionSymbol.notEqual, ConditionSymbol.greatThan,
        				ConditionSymbol.greatAndEqual, ConditionSymbol.lessThan, ConditionSymbol.lessAndEqual};  
                } else if (FormFieldComEnum.SELECT.getKey().equals(ffb.getFormatType())) {
                	if(ffb.getFieldType().equals(Enums.FieldType.DECIMAL.getKey())){
                		condi = new ConditionSymbol[] {ConditionSymbol.equal, ConditionSymbol.notEqual,ConditionSymbol.greatAndEqual, ConditionSymbol.greatThan,  ConditionSymbol.lessAndEqual, ConditionSymbol.lessThan};      
                	}else{
                		condi = new ConditionSymbol[] {ConditionSymbol.equal, ConditionSymbol.notEqual};      
                	}          
                } 
        		break;
        case CHECKBOX:
        	// Checkboxes only compare for equality, which matches the two values "1" and "0"
        	// listed by getCheckboxEnumList.
        	condi = new ConditionSymbol[] {ConditionSymbol.equal};
            break;
        case RADIO:
        	condi = new ConditionSymbol[] {ConditionSymbol.like};
            break;
        case SELECT:
        {
        	if(ffb.getFieldType().equals(Enums.FieldType.DECIMAL.getKey())){
	    		condi = new ConditionSymbol[] {ConditionSymbol.equal, ConditionSymbol.notEqual, ConditionSymbol.greatAndEqual,
	    				ConditionSymbol.greatThan, ConditionSymbol.lessAndEqual, ConditionSymbol.lessThan};      
	    	}else{
	    		condi = new ConditionSymbol[] {ConditionSymbol.equal, ConditionSymbol.notEqual};
	    	}
        }
        break;
        case EXTEND_DATE:
        case EXTEND_DATETIME:
        	condi = new ConditionSymbol[] {ConditionSymbol.equal, ConditionSymbol.notEqual, ConditionSymbol.greatThan,
                                           ConditionSymbol.greatAndEqual, ConditionSymbol.lessThan,
                                           ConditionSymbol.lessAndEqual};
            break;
        // Single organization and project references only support equality tests, while the
        // multi-value types below also allow include.
        case EXTEND_PROJECT :
        case EXTEND_MEMBER :
        case EXTEND_ACCOUNT :
        case EXTEND_DEPARTMENT :
        case EXTEND_POST :
        case EXTEND_LEVEL :
        	condi = new ConditionSymbol[] {ConditionSymbol.equal, ConditionSymbol.notEqual};
            break;
        case EXTEND_MULTI_MEMBER :
        case EXTEND_MULTI_ACCOUNT :
        case EXTEND_MULTI_DEPARTMENT :
        case EXTEND_MULTI_POST :
        case EXTEND_MULTI_LEVEL :
        	condi = new ConditionSymbol[] {ConditionSymbol.equal, ConditionSymbol.notEqual, ConditionSymbol.include};
            break;
        }
        // Only text-like cases reach this step. For example, TEXT with a varchar type still has
        // the default four, finds like at the third position, and ends with [like].
        if(operation !=null){
        	ConditionSymbol[] likeOnly = {ConditionSymbol.like};
        	for(ConditionSymbol s : condi){
        		if(s.getKey().equals(operation)){
        			condi = likeOnly;
        			break;
        		}
        	}
        }
        operatorList = convertFormQueryOperatorList(condi);
        return operatorList;
     }
    
    /**
     * 转换condi方法
     * @param conditionSymbols
     * @return
     */
    private static List<MFormQueryOperator> convertFormQueryOperatorList(ConditionSymbol[] conditionSymbols){
      List<MFormQueryOperator> result = new ArrayList<MFormQueryOperator>();
      
      if(conditionSymbols.length > 0){
          MFormQueryOperator operator;
          
          for(ConditionSymbol conditionSymbol:conditionSymbols){
             operator = convertFormQueryOperator(conditionSymbol);
             result.add(operator);
          }
          return result;
      }
      return result;
    }
    /**
     * 转换condi方法
     * @param conditionSymbol
     * @return
     */
    private static MFormQueryOperator convertFormQueryOperator(ConditionSymbol conditionSymbol){
        // The name is the display text of the symbol and the operator is its key, which is the
        // value sent back in queries.
        MFormQueryOperator result = new MFormQueryOperator();    
        result.setName(conditionSymbol.getShowCondition());
        result.setOperator(conditionSymbol.getKey());  
        return result;
    }
    
    /**
     * Builds the "|"-joined auth string used when creating records. Only the first new auth and
     * the first edit auth are used. The new auth goes first unless it shares its view with the
     * edit auth; then comes the edit auth, then each show auth whose view matches neither. For
     * example, new v1.r1, edit v2.r2 and show [v1.r9, v3.r3] give "v1.r1|v2.r2|v3.r3". With no
     * auths at all the result is "".
     */
    private static String getNewAuthStr(List<MNoFlowFormAuth> newAuthList, List<MNoFlowFormAuth> editAuthList,List<String> showAuthList, Long currentUserId)
    {
      String newAuthStr = null;
      String newViewID = null;
      String newRightID = null;
      if (CollectionUtils.isNotEmpty(newAuthList))
      {
        MNoFlowFormAuth newAuth = newAuthList.get(0);
        newViewID = newAuth.getViewID();
        newRightID = newAuth.getRightID();
        // A null view id leaves the right id alone. parseFormAuthStr gives both parts as null for
        // a string with no dot, and in that case newAuthStr stays null and nothing is added for
        // it.
        if (newViewID == null)
        {
          newAuthStr = newRightID;
        }
        else
        {
          newAuthStr = newViewID+ "." + newRightID;
        }
      }
      String editAuthStr = null;
      String editViewID = null;
      String editRightID = null;
      if (CollectionUtils.isNotEmpty(editAuthList))
      {
        MNoFlowFormAuth editAuth = editAuthList.get(0);
        editViewID = editAuth.getViewID();
        editRightID = editAuth.getRightID();
        if (editViewID == null)
        {
          editAuthStr = editRightID;
        }
        else
        {
          editAuthStr = editViewID + "."+ editRightID;
        }
      }
      List<String> tmpList = new ArrayList();
      if (StringUtils.isNotBlank(editAuthStr))
      {
        tmpList.add(editAuthStr);
      }
      // The new entry is inserted at the front, ahead of the edit entry already in the list. When
      // new and edit auths share a view, only the edit entry is kept.
      if (StringUtils.isNotBlank(newAuthStr)&&!newViewID.equals(editViewID))
      {
        tmpList.add(0,newAuthStr);
      }
      if (CollectionUtils.isNotEmpty(showAuthList))
      {
        for (String str : showAuthList)
        {
          // The show entry is split on a literal dot, and its first part is compared as the view
          // id; an entry with no dot compares the whole string.
          String[] tmpArray = str.split("[.]");
          if ((!tmpArray[0].equals(newViewID))&&(!tmpArray[0].equals(editViewID))) {
            tmpList.add(str);
          }
        }
      }
       String result = StringUtils.join(tmpList, "|");
     
      return result;
    }
    // 个人信息的修改权限处理
    private static List<MNoFlowFormAuth> convertNoFlowInfoEditAuths(List<MNoFlowFormAuth> newAuthList, List<SimpleObjectBean> beans, List<String> showAuthList)
    {
        // A missing edit-auth list gives an empty list, which getBindAth and the auth-string
        // builders treat as having no edit auth.
        if (beans == null) {
          return new ArrayList(0);
        }
        List<MNoFlowFormAuth> result = new ArrayList(beans.size());
        
        MNoFlowFormAuth formAuth = null;
        String viewID = null;
        for (SimpleObjectBean bean : beans)
        {
          formAuth = new MNoFlowFormAuth();
          String display = bean.getDisplay();
          boolean showDeal = bean.isModifyShowDeal();
          String rightIDs = bean.getValue();
          viewID = rightIDs.split("\\.")[0];
          if (Strings.isBlank(rightIDs)) {
            rightIDs = null;
          }
          if (Strings.isBlank(viewID)) {
            viewID = null;
          }
          formAuth.setDisplayName(display);
          formAuth.setShowDeal(showDeal);
          formAuth.setRightID(rightIDs);
          formAuth.setViewID(viewID);
          
          result.add(formAuth);
        }
        return result;
    }
    
    /**
     * Builds the "|"-joined auth string used for editing: the first edit auth, then each show auth
     * whose view differs from it. For example, edit v2.r2 with show [v2.r5, v4.r4] gives
     * "v2.r2|v4.r4". With no edit auth, every show auth is kept.
     */
    private static String getEditAuthStr(List<MNoFlowFormAuth> newAuthList, List<MNoFlowFormAuth> editAuthList,List<String> showAuthList,Long currentUserId)
    {
      String editViewID = null;
      String editRightID = null;
      String editAuthStr = null;
      if (CollectionUtils.isNotEmpty(editAuthList))
      {
        MNoFlowFormAuth editAuth = editAuthList.get(0);
        editViewID = editAuth.getViewID();
        editRightID = editAuth.getRightID();
        if (editViewID == null)
        {
          editAuthStr = editRightID;
        }
        else
        {
          editAuthStr = editViewID + "."+ editRightID;
        }
      }
      List<String> tmpList = new ArrayList();
      if (StringUtils.isNotBlank(editAuthStr))
      {
        tmpList.add(editAuthStr);
      }
      if (CollectionUtils.isNotEmpty(showAuthList))
      {
        for (String str : showAuthList)
        {
          String[] tmpArray = str.split("[.]");
          if (!tmpArray[0].equals(editViewID)) {
            tmpList.add(str);
          }
        }
      }
      // StringUtils.join of an empty list gives "", so no auths at all produce an empty string,
      // not null.
      String result = StringUtils.join(tmpList, "|");
      
      return result;
    }
    
    /**
     * 得到模板的绑定权限
     * @param sourceList
     * @return
     */
    private static MFormBindAuth getBindAth(List<SimpleObjectBean> sourceList,String newFormAuth,String editFormAuth,int formType,List<MNoFlowFormAuth> editAuthList){
      MFormBindAuth result = new MFormBindAuth();
      if(formType == 3){//公共信息模板权限
        result.setEnableDelete(true);
        result.setEnableNew(true);
        result.setEnableUpdate(true);
      }else{
        if(newFormAuth!=null && newFormAuth.split("[.]").length>1){
            result.setEnableNew(true);
        }
        if(editFormAuth!=null && editFormAuth.split("[.]").length>1){
            result.setEnableUpdate(true);
        }
        if(editAuthList != null && !editAuthList.isEmpty() ){
            result.setEnableUpdate(true);
        }
        // Every bean is checked, so when several are named "allowdelete" the last one decides.
        if((sourceList != null) && sourceList.size() > 0){
            boolean enableDelete;
          for (Object o : sourceList) {
            if("allowdelete".equals(((SimpleObjectBean)o).getName())){
              // Boolean.valueOf gives true only for "true", ignoring case; null or any other text
              // gives false.
              enableDelete = Boolean.valueOf(((SimpleObjectBean)o).getValue());
              result.setEnableDelete(enableDelete);
            
            }
          }
          return result;
        }
      }
      
      return result;
    }
    
    /**
     * 转换包含字段信息list
     * @param sourceList
     * @return
     */
    private static List<MFormFieldDesc> getFormFieldDefineList(long formID,List<FormFieldBean> sourceList)
            throws BusinessException
    {
        List<MFormFieldDesc> result = new ArrayList();
        
        if ((sourceList != null) && (sourceList.size() > 0))
        {
            MFormFieldDesc item = null;
            FormFieldBean realFieldBean = null;
            for (FormFieldBean formFieldBean : sourceList)
            {
                realFieldBean = (FormFieldBean)formFieldBean.findRealFieldBean();
                if (realFieldBean != null) {
                    formFieldBean = realFieldBean;
                }
                item = getFormFieldDefine(formID,formFieldBean);
                
                result.add(item);
            }
            return result;
        }
        return result;
    }
    
    /**
     *是否是纯数字标志
     * @param formFieldBean
     * @return
     */
    private static boolean isOnlyNumber(FormFieldBean formFieldBean)
    {
        boolean result = false;
        if ((formFieldBean != null) && (Enums.FieldType.DECIMAL.getKey().equals(formFieldBean.getFieldType()))) {
            result = true;
        }
        return result;
    }
    
    /**
     * Lists the selectable values for a field by input type. Relation fields are resolved to their
     * real bean first, so the relation branch runs only when that bean is itself a relation.
     * Select and radio values come from the enum manager, checkbox values are fixed, and every
     * other type gets an empty list.
     */
    private static List<MEnumDesc> getFieldEnumList(FormFieldBean fieldBean)
            throws BusinessException
    {
        List<MEnumDesc> result = null;
        if ("relation".equals(fieldBean.getInputType())) {
            fieldBean = fieldBean.findRealFieldBean();
        }
        if ("select".equals(fieldBean.getInputType())) {
            List<CtpEnumItem> sourceList = getPCSelectFieldEnumList(fieldBean);
            
            result = convertEnumList(sourceList);
        } else if ("radio".equals(fieldBean.getInputType())) {
            List<CtpEnumItem> sourceList = getPCRadioFieldEnumList(fieldBean);
            
            result = convertEnumList(sourceList);
        } else if ("checkbox".equals(fieldBean.getInputType())) {
            result = getCheckboxEnumList();
        } else if ("relation".equals(fieldBean.getInputType())) {
            List<CtpEnumItem> sourceList = getPCRelationFieldEnumList(fieldBean);//关联字段的各级，支持表单中关联
            
            result = convertEnumList(sourceList);
        } else {
            result = new ArrayList();
        }
        return result;
    }
    
    /**
     * The two fixed checkbox values are "1" for checked and "0" for unchecked, with names from the
     * resource bundle and reference enum id -1.
     */
    private static List<MEnumDesc> getCheckboxEnumList()
    {
        List<MEnumDesc> result = new ArrayList();
        
        MEnumDesc enumDesc = new MEnumDesc();
        enumDesc.setName(ResourceUtil.getString("m1.form.field.checkbox.checked"));
        enumDesc.setValue("1");
        enumDesc.setRefEnumID(-1L);
        result.add(enumDesc);
        
        enumDesc = new MEnumDesc();
        enumDesc.setName(ResourceUtil.getString("m1.form.field.checkbox.uncheck"));
        enumDesc.setValue("0");
        enumDesc.setRefEnumID(-1L);
        result.add(enumDesc);
        
        return result;
    }
    
    
    /**
     * 取得PC端radio的枚举值
     * @param fieldBean
     * @return
     * @throws BusinessException 
     */
    private static List<CtpEnumItem> getPCRadioFieldEnumList(FormFieldBean fieldBean) throws BusinessException
    {
        List<CtpEnumItem> radioEnumList = new ArrayList();
        Object[] valuesWithDisplay = fieldBean.getDisplayValue("");
        Object value4Db = valuesWithDisplay[0];
        if (value4Db == null) {
            value4Db = "0";
        }
        if (fieldBean.getEnumId() != 0L) {
            radioEnumList = enumManager.getCtpEnumItemByRefEnumIdAndLevel(fieldBean.getEnumId(), 0, fieldBean.getEnumId(), Long.parseLong(value4Db+""), false);
        }
        // A null or empty result from the manager is returned as it is, so callers may get null
        // here.
        if ((radioEnumList == null) || (radioEnumList.size() <= 0)) {
            return radioEnumList;
        }
        List<CtpEnumItem> newList = new ArrayList();
        for (CtpEnumItem cei : radioEnumList)
        {
            // Only items whose state is exactly 0 are removed; items with a null state are kept.
            if ((cei.getState() != null) && (cei.getState().intValue() == 0)) {
                continue;
            }
            newList.add(cei);
        }
        radioEnumList = newList;
        return radioEnumList;
    }
    
    
    /**
     * 取得PC端select下拉框的枚举值 需要判断该字段是否是最后一级的枚举字段
     * @param fieldBean
     * @return
     * @throws BusinessException
     */
    private static List<CtpEnumItem> getPCSelectFieldEnumList(FormFieldBean fieldBean)
            throws BusinessException
    {
        List<CtpEnumItem> enumList = null;
        Object[] valuesWithDisplay = fieldBean.getDisplayValue("");
        Object value4Db = valuesWithDisplay[0];
        if (fieldBean.getEnumId() != 0L) {
            if (fieldBean.getIsFinalChild()) {
                enumList = enumManager.getLastCtpEnumItem(fieldBean.getEnumId());
                CtpEnumItem nullItem = new CtpEnumItem();
                // Ids are compared as strings with the default value, so a null default ("null")
                // matches no item and nothing is marked.
                for (CtpEnumItem enumItem : enumList) {
                    if (enumItem.getId().toString().equals(String.valueOf(value4Db)))
                    {
                        enumItem.putExtraAttr("selected", "selected");
                        
                        break;
                    }
                }
                nullItem.setId(Long.valueOf(0L));
                nullItem.setEnumvalue("0");
                nullItem.setShowvalue("");
                nullItem.setLevelNum(Integer.valueOf(0));
                // The blank item is added only after the loop, so it is never the item marked as
                // selected and always takes position 0.
                enumList.add(0, nullItem);
            } else {
                enumList = enumManager.getCtpEnumItem(fieldBean.getEnumId(), fieldBean.getEnumLevel());
            }
        } else {
            enumList = new ArrayList();
        }
        if ((enumList == null) || (enumList.size() <= 0)) {
            return enumList;
        }
        List<CtpEnumItem> newList = new ArrayList();
        for (CtpEnumItem cei : enumList)
        {
            if ((cei.getState() != null) && (cei.getState().intValue() == 0)) {
                continue;
            }
            newList.add(cei);
        }
        enumList = newList;
        return enumList;
    }
    
    /**
     * Only multi-level enum relations have options. Their enum id and level come from the field's
     * enum info map, so the list holds the items at the level the relation points to. Other
     * relations give an empty list.
     */
    private static List<CtpEnumItem> getPCRelationFieldEnumList(FormFieldBean fieldBean)
            throws BusinessException
    {
        FormRelation dataRelation = fieldBean.getFormRelation();
        List<CtpEnumItem> result = null;
        if ((dataRelation != null) && (dataRelation.getToRelationAttrType() == FormRelationEnums.ToRelationAttrType.data_relation_multiEnum.getKey()))
        {
            Map<String, Object> param = FormFieldComEnum.getEnumInfoByCurrentField(fieldBean);
            Integer level = (Integer)param.get("level");
            Long enumId = (Long)param.get("enumId");
            result = enumManager.getCtpEnumItem(enumId, level);
        }
        else
        {
            result = new ArrayList();
        }
        return result;
    }
    
    /**
     * The value is the item id as text, the name is its show value, and the reference enum id ends
     * as the item's own ref enum id, or -1 when that is null. A null source gives an empty
     * descriptor.
     */
    private static MEnumDesc convertEnum(CtpEnumItem source)
    {
        MEnumDesc result = new MEnumDesc();
        if (source != null)
        {
            result.setRefEnumID(source.getId().longValue());
            result.setName(source.getShowvalue());
            result.setValue(String.valueOf(source.getId()));
            result.setRefEnumID(source.getRefEnumid() == null ? -1L : source.getRefEnumid().longValue());
        }
        return result;
    }
    
    
    private static List<MEnumDesc> convertEnumList(List<CtpEnumItem> sourceList)
    {
        List<MEnumDesc> result = new ArrayList();
        
        if ((sourceList != null) && (sourceList.size() > 0))
        {
            MEnumDesc enumDesc = null;
            for (CtpEnumItem source : sourceList)
            {
                enumDesc = convertEnum(source);
                result.add(enumDesc);
            }
            return result;
        }
        return result;
    }
    
    /**
     * Start member, start date and modify date get fixed mobile input types and keep the source
     * bean. Every other field goes through getRealInputType, and the resolved bean is then used
     * for the number flag, the enum list and the operator list. A null source gives an empty
     * descriptor.
     */
    private static MFormFieldDesc getFormFieldDefine(long formID,FormFieldBean source)
            throws BusinessException
    {
        MFormFieldDesc result = new MFormFieldDesc();
        if (source != null)
        {
            result.setName(source.getName());
            result.setDisplay(source.getDisplay());
            if("start_member_id".equals(result.getName())){//开始人
                result.setInputType("m1-startmember");
            }else if("start_date".equals(result.getName())){//开始时间
                result.setInputType("m1-startdate");
            }else if("modify_date".equals(result.getName())){//修改时间
                result.setInputType("m1-modifydate");
            }else{
                Map<String,Object> resultMap= getRealInputType(formID,source);
                source = (FormFieldBean) resultMap.get("ffb");
                result.setInputType(resultMap.get("inputType")+"");
            }
            result.setOnlyNumber(isOnlyNumber(source));
            result.setEnumList(getFieldEnumList(source));
            List<MFormQueryOperator> queryOperatorList = getFieldOperatorList(source);
            result.setQueryOperatorList(queryOperatorList);
        }
        return result;
    }
    
    
    /**
     * Parses the JSON array and reads each element's "name" and "display" entries into a column
     * item, in array order. Every element must be a JSON object. A null or empty string gives no
     * columns.
     */
    private static List<MNoFlowFormColumnItem> getColumnList(String showFieldsStr)
    {
        List<MNoFlowFormColumnItem> result = new ArrayList();
        if ((showFieldsStr != null) && (!"".equals(showFieldsStr)))
        {
            List<Object> tmpList = (List)JSONUtil.parseJSONString(showFieldsStr);
            MNoFlowFormColumnItem item;
            for (Object o : tmpList)
            {
                Map<String, String> tmpColumnMapper = (Map)o;
                String name = tmpColumnMapper.get("name");
                String display = tmpColumnMapper.get("display");
                
                item = new MNoFlowFormColumnItem();
                item.setName(name);
                item.setDisplayName(display);
                
                result.add(item);
            }
            return result;
        }
        return result;
    }
    
    
    /**
     * Gives at most one auth. For example, "v1.r1" gives view v1 and right r1; "abc" gives both as
     * null, since fewer than two parts are replaced by an empty pair; "a.b.c" gives view a and
     * right b, and the rest is ignored.
     */
    private static List<MNoFlowFormAuth> parseFormAuthStr(String authStr,String name)
    {
        List<MNoFlowFormAuth> result = new ArrayList(5);
        if ((authStr != null) && (!"".equals(authStr)))
        {
            String[] tmpNewFormAuthArray = splitViewAndRightID(authStr, "[.]");
            MNoFlowFormAuth authObj = new MNoFlowFormAuth();
            authObj.setViewID(tmpNewFormAuthArray[0]);
            authObj.setRightID(tmpNewFormAuthArray[1]);
            authObj.setDisplayName(name);
            result.add(authObj);
        }
        return result;
    }
    
    /**
     * For a non-null source the result always has at least two slots, so indexes 0 and 1 are
     * always in range. When the split gives fewer than two parts, both slots are null. A null
     * source returns null.
     */
    private static String[] splitViewAndRightID(String source, String sep)
    {
        String[] result = null;
        if (source != null)
        {
            result = source.split(sep);
            if (result.length < 2) {
                result = new String[2];
            }
        }
        return result;
    }
    
    /**
     * 获取表单Stub内容
     * @throws BusinessException 
     */
    public static String getFormManagerStub() throws BusinessException
    {  
      AjaxController ajaxController = new AjaxController();
      MHttpServletRequest mRequest = MAppContextUtils.getHttpServletRequest();
      MHttpServletResponse mRespnose = MAppContextUtils.getHttpServletRespnose();
      mRequest.setParameter("managerName", "mFormAjaxManager");
      try
      {
        //此处会传递request m_httpservletrequest
        ajaxController.index(mRequest, mRespnose);
      }
      catch (Exception e)
      {
        // Any failure from the controller becomes an unchecked exception, so it does not appear in
        // the BusinessException signature.
        throw new RuntimeException("Get FormManager Stub failed", e);
      }
      String template = "<script type=\"text/javascript\">%1$s;</script>";
      String formManagerStub = mRespnose.getContent();
      
      //将formManager 替换为mFormAjaxManager
      formManagerStub = formManagerStub.replace("managerName=formManager", "managerName=mFormAjaxManager");
      //将ajax地址替换为m1biz地址
      formManagerStub = adapterAjaxURL(formManagerStub);
      
      // The stub is passed as an argument, not as the format string, so % characters inside the
      // script are copied as they are.
      String result = String.format(template, formManagerStub);
      return result;
    }
    //将content中的ajax地址替换为m1biz地址
    private static String adapterAjaxURL(String content) throws BusinessException{
        String result = content;
        String newStr = MAppContextUtils.getM1BizURL();
        String oldStr = "/rentedex/ajax.do?";
        result = result.replace(oldStr, newStr);
        return result;
    }
    
    /***
     * 合并表单数据
     * @param formDataStrList
     * @return
     */
    public static String mergeFormData(List<String> formDataStrList){
        int size = formDataStrList.size();
		Map<String,Object> baseFormDataMapper = null;
        for(int i=0;i<size;i++){
            String tmpFormDataStr = formDataStrList.get(i);
            Map<String,Object> tmpFormDataMapper = (Map<String,Object>)JSONUtil.parseJSONString(tmpFormDataStr);
            Map<String,String> currentDiv = (Map<String,String>)tmpFormDataMapper.remove("_currentDiv");
            String currentDivIndex = currentDiv.get("_currentDiv");
            String mainBodyDataDivName = new StringBuilder("mainbodyDataDiv_").append(currentDivIndex).toString();
            Map<String,String> mainBodyDataDiv = (Map<String,String>)tmpFormDataMapper.get(mainBodyDataDivName);
            // A missing or non-numeric viewState throws NumberFormatException, which stops the
            // whole merge.
            int viewState = Integer.parseInt(mainBodyDataDiv.get("viewState"));
            //不处理可读的数据
            if(viewState==1){
            	//取第一个
            	if(baseFormDataMapper!=null){
            		//忽略mainbodyDataDiv
            		tmpFormDataMapper.remove(mainBodyDataDivName);
            		//获取其属性进行合并
                    Set<Entry<String,Object>> tmpFormDataSet = tmpFormDataMapper.entrySet();
                    for(Entry<String,Object> entry : tmpFormDataSet){
                        String key = entry.getKey();
                        Object value = entry.getValue();
    		        	//1.为空或不为空 都进行修改
    		        	if(baseFormDataMapper.containsKey(key)){
    		        		Object baseValue = baseFormDataMapper.get(key);
    		        		//需要类型一致
    		        		if(baseValue.getClass().getName().equals(value.getClass().getName())){
    			        		//第一步：判断是否是List，若是合并List
    			        		//第二步：不是 是否是map 是 合并map 
    			        		if(baseValue instanceof List){
    			        			List<Object> baseList = (List<Object>) baseValue;
    			        			List<Object> tmpList = (List<Object>) value;
    			        			baseList.addAll(tmpList);
    			        		}else if(baseValue instanceof Map){
    			        			Map<String,Object> baseMapper = (Map<String,Object>)baseValue;
    			        			Map<String,Object> tmpMapper = (Map<String,Object>)value;
    			        			baseMapper.putAll(tmpMapper);
    			        		}
    		        		}
    		        		
    		        	}else{
    		        		//baseFormDataMapper中不包含的字段
    		        		baseFormDataMapper.put(key, value);
    		        	}
                    }
            	}else{
            		//第一步 取第一个数据做基准
            		baseFormDataMapper = (Map<String,Object>)JSONUtil.parseJSONString(tmpFormDataStr);
            	}
            }
        }
        // Null when no entry had viewState 1, which includes an empty input list.
        String result = null;
        if(baseFormDataMapper!=null){
            result = JSONUtil.toJSONString(baseFormDataMapper);
        }
    	return result;
    }
    
    /**
     * 是否含有子表
     * @param formBeanJSON
     * @return
     */
    public static boolean isContainSubTable(String formBeanJSON){
        boolean result = false;
        if(StringUtils.isNotEmpty(formBeanJSON)){
            FormBean formBean = (FormBean)JSONUtil.parseJSONString(formBeanJSON,FormBean.class);
            List<FormTableBean> tableList = formBean.getTableList();
            if(tableList!=null){
                for(FormTableBean table : tableList){
                    if("slave".equals(table.getTableType().toLowerCase()))
                    {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
    
}
