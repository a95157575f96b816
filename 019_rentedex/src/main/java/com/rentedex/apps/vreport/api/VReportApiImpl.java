/*
 * Implements the visual-report API as a thin layer over two managers. findVReportTree asks the
 * report manager for the category tree of the given modules on the MPC, mobile and PC platforms,
 * then adds a root category node. The dataset-permission methods pass their arguments straight to
 * the dataset manager and return what it returns. Both managers are injected through the setters
 * and must be set before use.
 */
package com.rentedex.apps.vreport.api;

import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.apps.vreport.bo.ReportDataSetAuthBO;
import com.rentedex.apps.vreport.manager.VReportDataSetManager;
import com.rentedex.apps.vreport.manager.VReportManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.po.ReportCategory;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class VReportApiImpl implements VReportApi {

    /**
     * Used only by findVReportTree.
     */
    private VReportManager vReportManager;
    /**
     * Handles every dataset-permission call.
     */
    private VReportDataSetManager vReportDataSetManager;

    public void setvReportManager(VReportManager vReportManager) {
        this.vReportManager = vReportManager;
    }

    public void setvReportDataSetManager(VReportDataSetManager vReportDataSetManager) {
        this.vReportDataSetManager = vReportDataSetManager;
    }

    @Override
    public List<TreeNode<Long>> findVReportTree(List<Integer> modules) throws BusinessException {
        // The tree is requested for all three platforms at once, with null as the second argument.
        List<TreeNode<Long>> resData = vReportManager.findVReportTree(modules, null, ReportCategoryConstants.RecordPlatform.MPC, ReportCategoryConstants.RecordPlatform.Mobile, ReportCategoryConstants.RecordPlatform.PC);
        // The root is added only when nodes came back; a null or empty result is returned
        // unchanged.
        if (CollectionUtils.isNotEmpty(resData)) {
            TreeNode<Long> root = new TreeNode<Long>();
            root.setId(ReportCategory.ROOT_ID);
            root.setName(ResourceUtil.getString("report.category.rootNode"));
            root.setCategory(true);
            // The root goes at the end of the list, marked as a category, with id ROOT_ID and a
            // localized name.
            resData.add(root);
        }
        return resData;
    }

    @Override
    public void saveOrUpdateFormDatasetAuth(Long formId, List<Long> memberIds, Integer moduleType, String adminType) throws BusinessException {
        // Passes the call straight to the dataset manager without checking any argument.
        vReportDataSetManager.saveOrUpdateFormDatasetAuth(formId, memberIds, moduleType, adminType);
    }
    
	public List<ReportDataSetAuthBO> findReportDataSetAuthByMember(Integer formType, User user, String orgRoleType)
			throws BusinessException {
		// Returns the manager's result as is.
		return vReportDataSetManager.findReportDataSetAuthByMember(formType,user,orgRoleType);
	}
	
	public void deleteDataSetAuthByFormId(List<Long> formIds) throws BusinessException {
		// Each form id in the list is passed on in a single call.
		vReportDataSetManager.deleteDataSetAuthByFormId(formIds);
	}
	
	public List<ReportDataSetAuthBO> findReportDataSetAuthByForm(List<Long> formId, Long accountId) throws BusinessException {
		// Filters by the form ids and the account id.
		return vReportDataSetManager.findReportDataSetAuthByForm(formId,accountId);
	}
    

}
