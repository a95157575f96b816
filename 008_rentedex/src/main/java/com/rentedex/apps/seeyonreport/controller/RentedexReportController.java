/*
 * Serves the report module's pages: report-admin management, template setup (create, edit,
 * report-file choice, system condition parameters), template browsing trees and report display.
 * Many configuration handlers first ask RentedexReportAdminManager whether the current user is a
 * report admin and throw a BusinessException with the localized no-right message if not. The
 * display handlers check template authorization instead. The two browsing handlers flatten
 * templates and their category ancestors into RentedexReportTreeVO nodes under a synthetic root
 * with id 0, order them by a sort property, and expose them as the request attribute
 * fftemplateTree. Data reaches the views through ModelAndView objects and request attributes,
 * several of them as JSON strings built with JSONUtil.
 */
package com.rentedex.apps.seeyonreport.controller;

import com.google.common.collect.Lists;
import com.rentedex.apps.seeyonreport.enums.ReportTemplateEnum;
import com.rentedex.apps.seeyonreport.manager.RentedexReportAdminManager;
import com.rentedex.apps.seeyonreport.manager.RentedexReportManager;
import com.rentedex.apps.seeyonreport.manager.RentedexReportTemplateAuthManager;
import com.rentedex.apps.seeyonreport.manager.RentedexReportTemplateManager;
import com.rentedex.apps.seeyonreport.po.ReportAdmin;
import com.rentedex.apps.seeyonreport.po.ReportDataSet;
import com.rentedex.apps.seeyonreport.po.ReportTemplate;
import com.rentedex.apps.seeyonreport.po.ReportTemplateAuth;
import com.rentedex.apps.seeyonreport.utils.RentedexReportFrUtil;
import com.rentedex.apps.seeyonreport.utils.RentedexReportTemplateUtil;
import com.rentedex.apps.seeyonreport.vo.FormFieldVo;
import com.rentedex.apps.seeyonreport.vo.ReportTemplateBVO;
import com.rentedex.apps.seeyonreport.vo.RentedexReportTreeVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.engin.formula.FormulaEnums;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryHelper;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Each public handler takes the servlet request and response and returns a ModelAndView that names
 * a view under apps/seeyonreport. The instance holds only the injected managers, so no request
 * data is kept between calls.
 */
public class RentedexReportController extends BaseController{
    
	/**
	 * The managers are supplied through the setters below; a handler that uses one that was never
	 * set fails with a NullPointerException.
	 */
	private RentedexReportManager rentedexReportManager;
	private RentedexReportTemplateManager rentedexReportTemplateManager;
	private RentedexReportAdminManager rentedexReportAdminManager;
	private RentedexReportTemplateAuthManager rentedexReportTemplateAuthManager;
	private ReportCategoryManager reportCategoryManager;
	
    public void setRentedexReportManager(RentedexReportManager rentedexReportManager) {
        this.rentedexReportManager = rentedexReportManager;
    }

    public void setRentedexReportTemplateManager(RentedexReportTemplateManager rentedexReportTemplateManager) {
        this.rentedexReportTemplateManager = rentedexReportTemplateManager;
    }

    public void setRentedexReportAdminManager(RentedexReportAdminManager rentedexReportAdminManager) {
        this.rentedexReportAdminManager = rentedexReportAdminManager;
    }

    public void setRentedexReportTemplateAuthManager(RentedexReportTemplateAuthManager rentedexReportTemplateAuthManager) {
        this.rentedexReportTemplateAuthManager = rentedexReportTemplateAuthManager;
    }

    public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
        this.reportCategoryManager = reportCategoryManager;
    }

	/**
	 * 报表管理员页面
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AccountAdministrator)
	public ModelAndView reportAdmin(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/seeyonreport/reportAdmin");
    }
    
    /** 
     * 新增报表管理员页面 
     * @param request 
     * @param response 
     * @return 
     * @throws BusinessException 
     */  
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AccountAdministrator)
    public ModelAndView createReportAdmin(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/seeyonreport/createReportAdmin");
    }
    
    /**
     * 修改报表管理员页面
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AccountAdministrator)
    public ModelAndView editReportAdmin(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/seeyonreport/editReportAdmin");
        
        // The admin id comes from the id request parameter, and the record found for it is handed
        // to the edit view as admin.
        Long id = ReqUtil.getLong(request, "id");
        ReportAdmin admin = rentedexReportAdminManager.getReportAdmin(id);
        mav.addObject("admin", admin);
        return mav;
    }
	
	/**
     * 设置报表配置主页 用来设置 模板分类集合
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
	public ModelAndView reportConfig(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // The empty ModelAndView is only a placeholder: an admin gets it replaced by the
        // reportConfig view, and anyone else gets a BusinessException with the no-right message
        // instead of a page.
        ModelAndView modelAndView = new ModelAndView();
        boolean isReportAdmin = rentedexReportAdminManager.checkIsReportAdmin(AppContext.currentUserId());
        if(isReportAdmin){
        	modelAndView = new ModelAndView("apps/seeyonreport/reportConfig");
        }else{
        	throw new BusinessException(ResourceUtil.getString("seeyonreport.view.no.right.label"));
        }
        return modelAndView;
    }
	
	/**
	 * 模板配置主页
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView reportTemplateIndex(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // The admin gate runs before any data is loaded, so a non-admin never triggers the
        // category query.
        boolean isReportAdmin = rentedexReportAdminManager.checkIsReportAdmin(AppContext.currentUserId());
        if(!isReportAdmin){
            throw new BusinessException(ResourceUtil.getString("seeyonreport.view.no.right.label"));
        }
        ModelAndView modelAndView = new ModelAndView("apps/seeyonreport/reportTemplateIndex");
        // The category tree is scoped to the current user's account, not to the user.
        List<RentedexReportTreeVO> templateCategories = rentedexReportTemplateManager.getReportTemplateCategoryTree(AppContext.currentAccountId());
        request.setAttribute("fftemplateTree", templateCategories);
        return modelAndView;
    }
	/**
	 * 设置报表的增删改查页面
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView templateOperDes(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
	    // Only forwards the total request parameter, defaulting to the string "0" when absent; no
	    // permission check or data load happens here.
	    ModelAndView modelAndView = new ModelAndView("apps/seeyonreport/reportTemplateOperDes");
	    // 传递 模板分类树个数
	    request.setAttribute("total", ReqUtil.getString(request, "total", "0"));
        return modelAndView;
    }
	
	/**新建模板页面
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView createTemplate(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
	    boolean isReportAdmin = rentedexReportAdminManager.checkIsReportAdmin(AppContext.currentUserId());
        if(!isReportAdmin){
            throw new BusinessException(ResourceUtil.getString("seeyonreport.view.no.right.label"));
        }
	    ModelAndView modelAndView = new ModelAndView("apps/seeyonreport/reportTemplate");
	    // The view gets a proposed sort number ten above the current highest, so a new template
	    // orders after the existing ones; for example, a highest sort of 30 gives 40.
	    Integer maxSort = rentedexReportTemplateManager.getMaxReprotTemplateSort();
	    // categoryId is passed on as raw text, so the new-template form receives the category it
	    // was opened from.
	    String categoryId = request.getParameter("categoryId");
        modelAndView.addObject("categoryId", categoryId);
	    // 给个最大值
	    modelAndView.addObject("maxSort", maxSort + 10);
        return modelAndView;
    }
	
	public ModelAndView selectCptFile(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
        boolean isReportAdmin = rentedexReportAdminManager.checkIsReportAdmin(AppContext.currentUserId());
        if(!isReportAdmin){
            throw new BusinessException(ResourceUtil.getString("seeyonreport.view.no.right.label"));
        }
        String cptname = request.getParameter("cptname");// 过滤文件夹名称
        // Every ReportAdmin record of the current user contributes its workspace, so a user
        // registered as admin several times sees files from all of those workspaces; with no
        // records the list stays empty.
        List<String> workPlaces = new ArrayList<String>();
        List<ReportAdmin> admins = rentedexReportAdminManager.getReportAdminByMemberId(AppContext.currentUserId());
        if(CollectionUtils.isNotEmpty(admins)){
            for (ReportAdmin admin : admins) {
                workPlaces.add(admin.getWorkspace());
            }
        }
        // The report-file tree is built from those workspaces and filtered by cptname, and the
        // previously chosen file name and folder are echoed back to the view.
        List<RentedexReportTreeVO> cptFileList = RentedexReportFrUtil.getReportletsTree(workPlaces, cptname);
        ModelAndView modelAndView = new ModelAndView("apps/seeyonreport/selectCptFile");
        modelAndView.addObject("cptFilename", request.getParameter("cptFilename"));//cpt文件名
        modelAndView.addObject("cptFiledir", request.getParameter("cptFiledir"));//cpt文件夹
        modelAndView.addObject("cptname", cptname);
        request.setAttribute("ffcptFileTree", cptFileList);
        return modelAndView;
	}
	
	/**
     * 系统条件参数配置
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView systemConditionSet(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        boolean isReportAdmin = rentedexReportAdminManager.checkIsReportAdmin(AppContext.currentUserId());
        if(!isReportAdmin){
            throw new BusinessException(ResourceUtil.getString("seeyonreport.view.no.right.label"));
        }
    	ModelAndView modelAndView = new ModelAndView("apps/seeyonreport/reportSysCondition");
    	 // cptFiledir names the report file whose dataset names are read; only names marking a
    	 // main table or a sub table become subjects for the dataset lookup.
    	 String cptFiledir = ReqUtil.getString(request, "cptFiledir");
    	 List<String> datasetName = RentedexReportFrUtil.getSystemConditionSet(cptFiledir);
         List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>();
         for (int i = 0; i < datasetName.size(); i++) {
        	 String dsName = datasetName.get(i);
        	 String subject = "";
        	 int index = dsName.lastIndexOf("_主表_");//数据集名称为：标题_主表_表id
        	 // For a main table, the subject keeps the title plus the three characters _主表. For
        	 // example, in "销售_主表_123" the index is 2, and substring(0, 5) gives "销售_主表".
        	 if(index != -1){
        		 subject = dsName.substring(0, index + 3);
        	 }else{
        		 index = dsName.lastIndexOf("_从表");//数据集名称为：标题_从表
	        	 if(index == -1){//不是主表也不是从表则不处理（注意：只处理主表和从表的数据集）
	        		 continue;
	        	 }else{
	        		 // For a sub table, four characters from the match are kept, clipped to the
	        		 // string length. "X_从表" gives index 1 and min(5, 4) = 4, which is the whole
	        		 // name. "X_从表_7" gives min(5, 6) = 5, which is "X_从表_", and its trailing
	        		 // underscore is stripped below to reach the same subject "X_从表".
	        		 subject = dsName.substring(0, Math.min(index + 4, dsName.length()));
	        		 //从表数据集名称为：标题_从表; 如果多个从表则名称为：标题_从表_表id
	        		 if("_".equals(subject.charAt(subject.length() - 1) + "")){//如果因为多个从表导致数据集名称为xxx_从表_表id
	        			 subject = subject.substring(0, subject.lastIndexOf("_"));
	        		 }
	        	 }
        	 }
        	 // The lookup is by subject within the current account; an empty result adds nothing
        	 // to returnList, so unmatched datasets do not appear on the page.
        	 List<ReportDataSet> result = rentedexReportManager.getReportDataSet(subject, AppContext.currentAccountId());
	         if(!result.isEmpty()){
	        	 // Each subject gets one map. Every dataset with a form id overwrites dataSet and
	        	 // columns, so the last such dataset wins; if none has a form id, an empty map is
	        	 // still added.
	        	 Map<String, Object> resMap = new HashMap<String, Object>();
	        	 for (ReportDataSet data : result) {
	        		 if(data.getFormId() != null){
	        			 resMap.put("dataSet", data);
	        			 List<FormFieldVo> columns = rentedexReportManager.getFormBeanFields(data.getFormId().toString(), data.getFormTableName()); // 取出 main FR-Template对应的数据集对应的字段
		                 resMap.put("columns", columns);
	        		 }
				}
	        	 returnList.add(resMap);
	          }
         }
         // All collected maps reach the view as a single JSON string under datasetName.
         String jsonDataset = JSONUtil.toJSONString(returnList);

         modelAndView.addObject("datasetName", jsonDataset);
         Map<String, String> org = new LinkedHashMap<String, String>();
         Map<String, String> date = new LinkedHashMap<String, String>();
         // Formula variables are split by key prefix into an org_ group and a date_ group, and
         // keys with other prefixes are skipped. LinkedHashMap keeps each group in the enum's
         // declared order.
         for (FormulaEnums.FormulaVar e : FormulaEnums.FormulaVar.values()) {
        	 if(e.getKey().startsWith("org_")){
        		 org.put(e.getKey(), e.getText());
        	  }else if(e.getKey().startsWith("date_")){
        		 date.put(e.getKey(), e.getText());
        	  }
         }
         String orgJson = JSONUtil.toJSONString(org);
         String dateJson = JSONUtil.toJSONString(date);
         modelAndView.addObject("orgJson", orgJson);
         modelAndView.addObject("dateJson", dateJson);
         return modelAndView;
    }	
    
    public ModelAndView editReportTemplate(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
        boolean isReportAdmin = rentedexReportAdminManager.checkIsReportAdmin(AppContext.currentUserId());
        if(!isReportAdmin){
            throw new BusinessException(ResourceUtil.getString("seeyonreport.view.no.right.label"));
        }
    	String templateId = request.getParameter("templateId");
    	
    	// templateId must be a decimal long; a missing or non-numeric value makes Long.parseLong
    	// throw NumberFormatException before any lookup.
    	ReportTemplateBVO template = rentedexReportTemplateManager.getReportTemplateVo(Long.parseLong(templateId));
    	
    	// conditionInfo is overwritten with its JSON form before rendering, so the reportTemplate
    	// view, which createTemplate also uses, receives the conditions as JSON when editing.
    	template.setConditionInfo(template.getConditionInfoJson());
    	request.setAttribute("ffreportTemplateForm",template);
    	return new ModelAndView("apps/seeyonreport/reportTemplate");
    }
    
    /**
     * 显示模板的详细信息
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView reportTemplateDetail(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
    	String templateId = request.getParameter("templateId");
    	// Unlike editing, this detail view makes no report-admin check and passes the template on
    	// as loaded, without converting its condition info.
    	ReportTemplateBVO template = rentedexReportTemplateManager.getReportTemplateVo(Long.parseLong(templateId));
    	request.setAttribute("ffreportTemplate",template);
    	return new ModelAndView("apps/seeyonreport/reportTemplateDetail");
    }
    
    /**
     * 显示所有的模版分类并给定接口还能添加自己的的分类
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView showCategoryTree(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
    	boolean isReportAdmin = rentedexReportAdminManager.checkIsReportAdmin(AppContext.currentUserId());
    	if(!isReportAdmin){
    		throw new BusinessException(ResourceUtil.getString("seeyonreport.view.no.right.label"));
    	}
        // Builds the same account-scoped tree as reportTemplateIndex but renders it in the
        // standalone tree view.
        List<RentedexReportTreeVO> templateCategories = rentedexReportTemplateManager.getReportTemplateCategoryTree(AppContext.currentAccountId());
        request.setAttribute("fftemplateTree", templateCategories);
        return new ModelAndView("apps/seeyonreport/reportTemplateTree");
    }
    
    /**
     * 报表展开页面
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView reportShowIndex(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
    	
    	String subject = request.getParameter("subject");
    	String categoryName = request.getParameter("categoryName");
    	String orgAccountIdStr = request.getParameter("orgAccountId");
    	String categoryIdStr = request.getParameter("categoryId");
    	
    	// Only non-empty filters go into params, with the two ids parsed to Long, so an empty
    	// parameter adds no key at all.
    	Map<String, Object> params = new HashMap<String, Object>();
    	if(StringUtils.isNotEmpty(subject)){
    		params.put("subject", subject);
    	}
    	if(StringUtils.isNotEmpty(orgAccountIdStr)){
    		params.put("orgAccountId", Long.parseLong(orgAccountIdStr));
    	}
    	if(StringUtils.isNotEmpty(categoryIdStr)){
    		params.put("categoryId", Long.parseLong(categoryIdStr));
    	}
        // Templates come from the authorization-aware query for the current user, and the result
        // is copied into a new ArrayList before use.
        List<ReportTemplate> list = Lists.newArrayList(rentedexReportTemplateManager.findAuthReportTemplateList(AppContext.currentUserId(), params));
    	// The tree is flat, with each node naming its parent by id; the synthetic root directory
    	// with id 0 is added first.
    	List<RentedexReportTreeVO> treeList = new UniqueList();
        RentedexReportTreeVO root = new RentedexReportTreeVO();
        root.setId(0L);
        root.setName(ResourceUtil.getString("seeyonreport.report.toolbar.template"));
        root.setDirectory(true);
        treeList.add(root);
        
        if(CollectionUtils.isNotEmpty(list)){
            // 组装树
            //  按单位对模板分组，取出每个单位的分类放到map中
            //  遍历模板，取出模板的上级目录
        	Map<Long,List<ReportTemplate>> accountMap = new HashMap<Long,List<ReportTemplate>>();
        	for (ReportTemplate template : list) {
        		Long orgAccountId = template.getOrgAccountId();
        		if(!accountMap.containsKey(orgAccountId)){
        			accountMap.put(orgAccountId, new ArrayList<ReportTemplate>());
        		}
        		accountMap.get(orgAccountId).add(template);
			}
        	
        	// <name, category> 不同单位下有相同的分类名称，只保留一个
        	Map<String,ReportCategory> nameMap = new HashMap<String,ReportCategory>();
    		
        	for (Map.Entry<Long, List<ReportTemplate>> entry : accountMap.entrySet()) {
        		Long orgAccountId = entry.getKey();
        		List<ReportTemplate> templates = entry.getValue();
        		// Within each account, categories are indexed by id so that parents can be
        		// followed through getParentId.
        		List<ReportCategory> categories = rentedexReportTemplateManager.getReportTemplateCategoryByAccountId(orgAccountId);
        		Map<Long,ReportCategory> categoryMap = new HashMap<Long,ReportCategory>(); 
        		for (ReportCategory category : categories) {
        			categoryMap.put(category.getId(), category);
				}

        		for (ReportTemplate template : templates) {
        			ReportCategory category = categoryMap.get(template.getCategoryId());
        			// The categoryName filter is a substring match on the displayed category name.
        			// Templates whose category fails it are skipped, together with any category
        			// nodes they would have produced.
        			if(StringUtils.isNotEmpty(categoryName) && ReportCategoryHelper.showReportCategoryName(category).indexOf(categoryName) == -1){
        				continue;
        			}
        			
        			// If a category with the same display name was already emitted, possibly from
        			// another account, the template is attached under that earlier category
        			// instead of building its own chain, which merges same-named categories across
        			// accounts.
        			boolean nameContains = nameMap.containsKey(ReportCategoryHelper.showReportCategoryName(category));
        			if(nameContains){
        				category = nameMap.get(ReportCategoryHelper.showReportCategoryName(category));
        			}else{
            			//取出这个分类的上级
        				Long cId = template.getCategoryId();
        				// Walks from the template's category up through its ancestors, adding one
        				// directory node for each, until it reaches an id that is not among this
        				// account's categories.
        				while(categoryMap.containsKey(cId)){
        					ReportCategory c = categoryMap.get(cId);
        					Long parentId = c.getParentId();
        					ReportCategory pc = categoryMap.get(parentId);
        					// When the parent's name is already recorded, the node points at the
        					// recorded category's id, so a chain from a second account joins the
        					// first account's branch of the same name.
        					if(pc != null && nameMap.containsKey(pc.getName())){
        						// 上级目录名称相同，使用同一个parentId
        						parentId = nameMap.get(pc.getName()).getId();
        					}
        					
                			RentedexReportTreeVO cVO = new RentedexReportTreeVO();
            				cVO.setId(cId);
            				cVO.setName(ReportCategoryHelper.showReportCategoryName(c));
            				cVO.setParentId(parentId);
            				cVO.setDirectory(true);
            				cVO.getProperties().put("sort", c.getSort());
            				treeList.add(cVO);
            				// Recording each visited category by name is what lets later templates
            				// and chains find and reuse it.
            				nameMap.put(c.getName(), c);
            				cId = parentId;
            			}
        			}
        			
        			RentedexReportTreeVO tVO = new RentedexReportTreeVO();
        			tVO.setId(template.getId());
        			tVO.setName(template.getSubject());
        			// The template node goes under the category chosen above, which may be the
        			// merged one taken from nameMap.
        			tVO.setParentId(category.getId());
        			tVO.getProperties().put("sort", template.getSort());
        			treeList.add(tVO);
        			
        		}
        	}
        }
        // 按照排序号进行排序
        Collections.sort(treeList, new Comparator<RentedexReportTreeVO>() {
        	@Override
        	public int compare(RentedexReportTreeVO o1, RentedexReportTreeVO o2) {
        		// Nodes compare by their sort property, with a missing value counting as 0, so the
        		// root, which has none, sorts among any entries with sort 0. For example, sorts 5
        		// and 20 give -15, so 5 comes first. Collections.sort is stable, so nodes with
        		// equal sorts keep their insertion order.
        		int sort = MapUtils.getIntValue(o1.getProperties(), "sort", 0);
        		int sort2 = MapUtils.getIntValue(o2.getProperties(), "sort", 0);
        		return sort - sort2;
            }
        });
        
        ModelAndView mav = new ModelAndView("apps/seeyonreport/reportShowIndex");
        request.setAttribute("fftemplateTree", treeList);
        mav.addObject("subject", subject);
        mav.addObject("categoryName", categoryName);
        // count is the number of templates found, not the number of tree nodes; the filter values
        // are echoed back so the search form keeps them.
        mav.addObject("count", CollectionUtils.isEmpty(list)?0:list.size());
        mav.addObject("orgAccountId", orgAccountIdStr);
        mav.addObject("categoryId", categoryIdStr);
    	return mav;
    }
    
    public ModelAndView reportShowListForAdmin(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
    	boolean isReportAdmin = rentedexReportAdminManager.checkIsReportAdmin(AppContext.currentUserId());
    	if(!isReportAdmin){
            throw new BusinessException(ResourceUtil.getString("seeyonreport.view.no.right.label"));
        }
    	ModelAndView mav = new ModelAndView("apps/seeyonreport/reportShowListForAdmin");
    	String subject = request.getParameter("subject");
    	String categoryName = request.getParameter("categoryName");
    	// reportAdmin-template-PC
    	Map<String, Object> params = new HashMap<String, Object>();
    	// subject is put even when the parameter is absent, so a null subject can reach the query.
    	params.put("subject", subject);
    	
    	List<ReportCategory> categories = rentedexReportTemplateManager.getReportTemplateCategoryByAccountId(AppContext.currentAccountId());
		// A categoryName filter becomes the list of ids of the current account's categories whose
		// displayed name contains it; if nothing matches, the list is empty.
		if(StringUtils.isNotEmpty(categoryName)){
			// 根据 分类名称 过滤列表，参数categoryIds
			List<Long> categoryIds = new ArrayList<Long>();
			for (ReportCategory category : categories) {
				if(ReportCategoryHelper.showReportCategoryName(category).indexOf(categoryName) > -1){
					categoryIds.add(category.getId());
				}
			}
			params.put("categoryIds", categoryIds);
		}
    	// Only templates of type PC or MPC that belong to the current account are listed here.
    	params.put("types", Arrays.asList(ReportTemplateEnum.TypeEnum.PC, ReportTemplateEnum.TypeEnum.MPC));
    	params.put("orgAccountId", AppContext.currentAccountId());
    	List<ReportTemplate> reportTemplates = rentedexReportTemplateManager.findReportTemplateList(AppContext.currentUserId(), params);
    	
    	List<RentedexReportTreeVO> treeList = new UniqueList();
    	RentedexReportTreeVO root = new RentedexReportTreeVO();
        root.setId(0L);
        root.setName(ResourceUtil.getString("seeyonreport.report.toolbar.template"));
        root.setDirectory(true);
        treeList.add(root);
    	
		if(CollectionUtils.isNotEmpty(reportTemplates)){
			Map<Long,ReportCategory> map = new HashMap<Long,ReportCategory>();
			for (ReportCategory category : categories) {
				map.put(category.getId(), category);
			}
			for (ReportTemplate template : reportTemplates) {
				
				RentedexReportTreeVO tVO = new RentedexReportTreeVO();
				tVO.setId(template.getId());
				tVO.setName(template.getSubject());
				// Here the template node keeps its own category id as parent, with no merging by
				// name, because all categories come from the current account.
				tVO.setParentId(template.getCategoryId());
				tVO.getProperties().put("sort", template.getSort());
				
				treeList.add(tVO);
				
				//取出上级分类
				Long cId = template.getCategoryId();
				// The ancestor walk runs again for every template, so add is called again for
				// categories shared by several templates. The walk ends at the first id that is
				// not in this account's map.
				while(map.containsKey(cId)){
					ReportCategory category = map.get(cId);
					RentedexReportTreeVO cVO = new RentedexReportTreeVO();
					cVO.setId(cId);
					cVO.setName(ReportCategoryHelper.showReportCategoryName(category));
					cVO.setParentId(category.getParentId());
					cVO.setDirectory(true);
					cVO.getProperties().put("sort", category.getSort());
					treeList.add(cVO);
					cId = category.getParentId();
				}
			}
		}
    	
     // 按照排序号进行排序
        Collections.sort(treeList, new Comparator<RentedexReportTreeVO>() {
        	@Override
        	public int compare(RentedexReportTreeVO o1, RentedexReportTreeVO o2) {
        		// Uses the same ordering as reportShowIndex: ascending by the sort property, with
        		// a missing value counting as 0.
        		int sort = MapUtils.getIntValue(o1.getProperties(), "sort", 0);
        		int sort2 = MapUtils.getIntValue(o2.getProperties(), "sort", 0);
        		return sort - sort2;
            }
        });
        request.setAttribute("fftemplateTree", treeList);
        mav.addObject("subject", subject);
        mav.addObject("count", CollectionUtils.isEmpty(reportTemplates) ? 0 : reportTemplates.size());
        mav.addObject("categoryName", categoryName);

        return mav;
    }
    
    public ModelAndView reportShowDes(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
        ModelAndView modelAndView = new ModelAndView("apps/seeyonreport/reportShowDes");
        // Like templateOperDes, this only forwards total, defaulting to "0".
        request.setAttribute("total", ReqUtil.getString(request, "total", "0"));
        return modelAndView;
    }
    
    public ModelAndView redirectRentedexReport(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
        ModelAndView modelAndView = new ModelAndView("apps/seeyonreport/rentedexReport");
        String templateId = ReqUtil.getString(request, "templateId");
        // A blank templateId renders the empty report page without a permission check or a lookup.
        if(Strings.isBlank(templateId)){
            return modelAndView;
        }
    	// 检测权限
    	boolean hasRight = rentedexReportTemplateManager.checkReportTemplateAuth(AppContext.currentUserId(), Long.parseLong(templateId));
    	if(!hasRight){
    		throw new BusinessException(ResourceUtil.getString("seeyonreport.view.no.right.label"));
    	}
        ReportTemplate template = rentedexReportTemplateManager.getReportTemplate(Long.valueOf(Long.parseLong(templateId)));
        if (template == null) {// 可能被删了,但是分类树里面还是可以选中的

            return modelAndView;
        }
        // The read record is saved only after the template is known to exist.
        reportCategoryManager.saveReportRecordReadIfNew(AppContext.currentUserId(), Long.valueOf(templateId));
    	// 执行查询操作
        String reportlet = template.getCptFiledir();
        String conditionInfoXML = template.getConditionInfo();
        
        // 根据配置的参数，给定默认值
        Map<String, String> result = RentedexReportTemplateUtil.convertTemplateCondtions2SQL(conditionInfoXML);
        // The map derived from the stored condition XML goes to the view as JSON under
        // conditionJSON, alongside the template's cptFiledir as reportlet.
        String conditionJSON = JSONUtil.toJSONString(result);
        
        modelAndView.addObject("templateId", templateId);
        modelAndView.addObject("reportlet", reportlet);
        modelAndView.addObject("conditionJSON", conditionJSON);
        modelAndView.addObject("srcFrom", ReqUtil.getString(request, "srcFrom"));
        
        SystemProperties systemProperties = SystemProperties.getInstance();
        // The report host's ip and port are added only when seeyonreport.host.inOne is exactly
        // "false"; any other value, or a missing property, leaves them out.
        if("false".equals(systemProperties.getProperty("seeyonreport.host.inOne"))){
            modelAndView.addObject("report_host_ip", SystemProperties.getInstance().getProperty("seeyonreport.host.ip").trim());
            modelAndView.addObject("report_host_port", SystemProperties.getInstance().getProperty("seeyonreport.host.port").trim());
        }
        
        return modelAndView;
    }
    
    /**
     * 报表展示(H5)
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView redirectRentedexReportH5(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
        // Mirrors redirectRentedexReport for the H5 view, with the same blank-id, permission,
        // missing-template and read-record steps, but it adds the template subject and no report
        // host settings.
        ModelAndView modelAndView = new ModelAndView("apps/seeyonreport/seeyonReportH5");
        String templateId = ReqUtil.getString(request, "templateId");
        if(Strings.isBlank(templateId)){
            return modelAndView;
        }
    	// 检测权限
    	boolean hasRight = rentedexReportTemplateManager.checkReportTemplateAuth(AppContext.currentUserId(), Long.parseLong(templateId));
    	if(!hasRight){
    		throw new BusinessException(ResourceUtil.getString("seeyonreport.view.no.right.label"));
    	}
        ReportTemplate template = rentedexReportTemplateManager.getReportTemplate(Long.valueOf(Long.parseLong(templateId)));
        if (template == null) {// 可能被删了,但是分类树里面还是可以选中的

            return modelAndView;
        }
        
        reportCategoryManager.saveReportRecordReadIfNew(AppContext.currentUserId(), Long.valueOf(templateId));
        // 执行查询操作
        String reportlet = template.getCptFiledir();
        String conditionInfoXML = template.getConditionInfo();
        
        // 根据配置的参数，给定默认值
        Map<String, String> result = RentedexReportTemplateUtil.convertTemplateCondtions2SQL(conditionInfoXML);
        String conditionJSON = JSONUtil.toJSONString(result);
        
        modelAndView.addObject("templateId", templateId);
        modelAndView.addObject("reportlet", reportlet);
        modelAndView.addObject("conditionJSON", conditionJSON);

        modelAndView.addObject("srcFrom", ReqUtil.getString(request, "srcFrom"));
        modelAndView.addObject("subject", template.getSubject());
        
        return modelAndView;
    }
    
    /**
     * 获取所有的FORM表数据集权限
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.FormAdmin, OrgConstants.Role_NAME.AccountAdministrator, OrgConstants.Role_NAME.ReportAdmin})
    public ModelAndView formDataSetAuth(HttpServletRequest request,HttpServletResponse response) throws BusinessException {
        ModelAndView modelAndView=new ModelAndView("apps/seeyonreport/reportAdminSelectAtuh");
        
        // Admins of the current account are loaded first; when there are none, the view gets
        // neither authMember nor reportAdmin.
        List<ReportAdmin> admins = rentedexReportAdminManager.getReportAdminByAccountId(AppContext.currentAccountId());
        if(!admins.isEmpty()){
        	String formId = request.getParameter("formId");
        	Map<String,String> authMember = new HashMap<String,String>();
        	if(Strings.isNotBlank(formId)){
        		// formId must be numeric when present. Each authorization's authId is looked up as
        		// a report admin, and every admin found is keyed by its id text with a label of
        		// the form name(loginName).
        		List<ReportTemplateAuth> authList = rentedexReportTemplateAuthManager.findReportTemplateAuthListByFormId(Long.valueOf(Long.parseLong(formId)));
        		if(!authList.isEmpty()){
        			for (ReportTemplateAuth auth : authList) {
        				Long adminId = auth.getAuthId();
        				ReportAdmin admin = rentedexReportAdminManager.getReportAdmin(adminId);
        				if(admin != null){
        					authMember.put(admin.getId().toString(), admin.getName()+"("+admin.getLoginName()+")");
        				}
					}
        			modelAndView.addObject("authMember", authMember); // 初始加载时将有数据权限的管理员数据显示
        		}
        	}
        	// Admins who already hold the permission are removed from the candidate list, so
        	// reportAdmin contains only admins without it and no admin appears in both maps.
        	if(!authMember.isEmpty()){
        		Iterator<ReportAdmin> iter = admins.iterator();
        		while (iter.hasNext()) {
        			ReportAdmin rd = iter.next();
					if(authMember.containsKey(rd.getId().toString())){
						iter.remove();
					}
				}
        	}
        	modelAndView.addObject("reportAdmin", admins);
        }
        return modelAndView;
    }
    
 }
