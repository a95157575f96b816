/*
 * Offers report categories and report templates as business-map link entries under the id
 * "rentedexReport". The sourceType marks three levels: the root, a category (SOURCE_TYPE_PARENT),
 * and every other value, which is treated as a template id. getItems builds the flat tree from the
 * template manager, getItem resolves one entry, getLinkOpenUrl gives the controller URL to open,
 * and hasRight decides access per level. Both managers arrive through setters and must be set
 * before any lookup, URL-independent calls aside.
 */
package com.rentedex.ctp.form.modules.bizmap;

import com.rentedex.apps.seeyonreport.manager.RentedexReportTemplateManager;
import com.rentedex.apps.seeyonreport.po.ReportTemplate;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.business.FormAppBO;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.report.category.manager.ReportCategoryHelper;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class BizMapLinkType4RentedexReport extends BizMapLinkType
{
		/**
		 * Null until the setter runs; getItem, hasRight and getItems dereference it for template
		 * lookups.
		 */
		private RentedexReportTemplateManager rentedexReportTemplateManager = null;
		/**
		 * Used only by getItem for category entries.
		 */
		private ReportCategoryManager reportCategoryManager = null;
		
		public void setRentedexReportTemplateManager(RentedexReportTemplateManager rentedexReportTemplateManager) {
            this.rentedexReportTemplateManager = rentedexReportTemplateManager;
    }
		
		public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
			this.reportCategoryManager = reportCategoryManager;
		}
		
    @Override
    public String getId() {
        return "rentedexReport";
    }
    
    @Override
    public String getName() {
        return ResourceUtil.getString("seeyonreport.report.template.menu.label");
    }
    
    @Override
    public FormAppBO getItem(int sourceType, Long sourceValue,Long formAppmainId)
                    throws BusinessException {
            FormAppBO bo = new FormAppBO();
            if (Enums.SourceType.SOURCE_TYPE_ROOT.getKey() == sourceType) {
                // The root's id is the form module key, matching the category id that getItems
                // gives to entries whose pId is "1".
                bo.setId(String.valueOf(ModuleType.form.getKey()));
                bo.setName(ResourceUtil.getString("seeyonreport.report.toolbar.template"));
                bo.setSourceType(Enums.SourceType.SOURCE_TYPE_ROOT.getKey());
            }
            else if(Enums.SourceType.SOURCE_TYPE_PARENT.getKey() == sourceType){
            		ReportCategory category = this.reportCategoryManager.getReportCategory(sourceValue);
            		if(category == null){
            				// An unknown category id returns null rather than an empty entry.
            				return null;
            		}
            		bo.setId(String.valueOf(category.getId()));
            		bo.setName(ReportCategoryHelper.showReportCategoryName(category));
            		bo.setSourceType(Enums.SourceType.SOURCE_TYPE_PARENT.getKey());
            		bo.setSourceValue(category.getId());
            }
            else{
                // Any sourceType other than root or category reaches here, so sourceValue is read
                // as a template id.
                ReportTemplate template = this.rentedexReportTemplateManager.getReportTemplate(sourceValue);
                if(template == null)
                    return null;                    
                
                bo.setId(String.valueOf(template.getId()));
                bo.setName(template.getSubject());
                bo.setSourceType(Enums.SourceType.SOURCE_TYPE_SEEYONREPORT.getKey());
                bo.setSourceValue(template.getId());                
            }
            return bo;
    }
    
    @Override
    public String[] getLinkOpenUrl(int linkShowType, int sourceType, Long sourceValue, Long formAppmainId)
    throws BusinessException {
    		// Every level opens as an HREF link; only the URL differs.
    		String linkOpenType = Enums.LinkOpenType.HREF.getKey();
    		String linkOpenUrl = "";
            if (Enums.SourceType.SOURCE_TYPE_ROOT.getKey() == sourceType) {
            		linkOpenUrl = "/rentedexReport/rentedexReportController.do?method=reportShowIndex&srcFrom=bizMap";
            }
            else if(Enums.SourceType.SOURCE_TYPE_PARENT.getKey() == sourceType){
            		// Example: a category with id 42 gives
            		// ...reportShowIndex&srcFrom=bizMap&categoryId=42.
            		linkOpenUrl = "/rentedexReport/rentedexReportController.do?method=reportShowIndex&srcFrom=bizMap" + "&categoryId=" + sourceValue;
            }
            else{
            		linkOpenUrl = "/rentedexReport/rentedexReportController.do?method=redirectRentedexReport&templateId=" + sourceValue;
            }
            return new String[] { linkOpenType, linkOpenUrl };
    }
    
    @Override
    public boolean hasRight(Long userId, int sourceType, Long sourceValue,Long formAppmainId)
            throws BusinessException {
    	if (Enums.SourceType.SOURCE_TYPE_ROOT.getKey() != sourceType &&
    			Enums.SourceType.SOURCE_TYPE_PARENT.getKey() != sourceType){
    		// Only template entries are permission-checked; root and category entries are always
    		// visible.
    		return this.rentedexReportTemplateManager.checkReportTemplateAuth(userId, sourceValue);
    	}
    	else{
    		return true;
  		}
    }
    
    @Override
    public List<FormAppBO> getItems(Long userId, Long accountId, boolean isAll, String conditionType,
                String conditionValue, String layoutType) throws BusinessException
    {         
            List<FormAppBO> items = new ArrayList<FormAppBO>();
            FormAppBO root = new FormAppBO();
            // The synthetic root uses id "0" and heads the returned list.
            root.setId(String.valueOf(0l));
            root.setName(ResourceUtil.getString("seeyonreport.report.toolbar.template"));
            root.setSourceType(Enums.SourceType.SOURCE_TYPE_ROOT.getKey());
            items.add(root);

            List<Map<String, Object>> treeList = this.rentedexReportTemplateManager.getReportTemplate(conditionType,conditionValue,isAll);
            if(Strings.isNotEmpty(treeList)){
            	for(Map<String, Object> map : treeList){
            		// The tree's own node with id "0" and pId "-1" is skipped, since the synthetic
            		// root already stands for it.
            		if("0".equals(map.get("id").toString())  && "-1".equals(map.get("pId").toString())){
            			continue;
            		}
            		FormAppBO bo = new FormAppBO();
	            	// Every entry needs non-null "id", "pId" and "name", because toString is
	            	// called on each.
	            	bo.setId(map.get("id").toString());
	            	bo.setName(map.get("name").toString());
	                // Entries under pId "1" are attached to the form module key, the root's id in
	                // getItem.
	                if("1".equals(map.get("pId").toString())){
	            		bo.setCategoryId(String.valueOf(ModuleType.form.getKey()));
	                }
	                else{
	                	bo.setCategoryId(map.get("pId").toString());
	            	}
	                // Entries without "dir" become categories; those with "dir" become templates.
	                if(map.get("dir") == null){
	                	bo.setSourceType(Enums.SourceType.SOURCE_TYPE_PARENT.getKey());
	                }
	                else{
	            		bo.setSourceType(Enums.SourceType.SOURCE_TYPE_SEEYONREPORT.getKey());
	            	}
	                // The id must be numeric, since parseLong throws NumberFormatException
	                // otherwise.
	                bo.setSourceValue(Long.parseLong(map.get("id").toString()));
	                bo.setFormAppmainId(0l);
	                items.add(bo);
            	}
            }     
            return items;
    }
    
    @Override
    public String getSupportedSearchType() {
        return "1";
    }
    
    @Override
    public Integer getSort() {
            return 6;
    }
}
