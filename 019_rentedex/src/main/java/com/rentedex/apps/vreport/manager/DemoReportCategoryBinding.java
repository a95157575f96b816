/*
 * Binds form queries into the report category system as the report module with key -1.
 * findSelectedTreeNodes pulls FormAppBO items from the form API's "formQuery" source and turns
 * them into tree nodes for selection. createReportRecord then reloads the chosen query by the node
 * id and fills a ReportRecord with its subject, dates, flags and an authorization string. The form
 * API is set through a setter and is needed by both methods.
 */
package com.rentedex.apps.vreport.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormQueryBean;
import com.rentedex.ctp.form.modules.business.FormAppBO;
import com.rentedex.ctp.form.po.FormModuleAuth;
import com.rentedex.ctp.form.util.Enums.FormModuleAuthOrgType;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.report.category.ReportCategoryConstants.RecordPlatform;
import com.rentedex.ctp.report.category.ReportCategoryConstants.RecordUseFlag;
import com.rentedex.ctp.report.category.ReportCategoryConstants.Target;
import com.rentedex.ctp.report.category.manager.ReportCategoryBinding;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.util.DateUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

public class DemoReportCategoryBinding implements ReportCategoryBinding{
	
    private static final Log LOG = CtpLogFactory.getLog(DemoReportCategoryBinding.class);
    
    private FormApi4Cap3 formApi4Cap3;
	
	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	@Override
	public int getModule() {
		// -1 is the module key written into each created record's recordModule.
		return -1;
	}

	@Override
	public String getModuleDisplayName() {
		return "表单查询";
	}

	@Override
	public String getTypeDisplayName(Integer type) throws BusinessException {
		return "表单查询";
	}

	@Override
	public List<TreeNode<?>> findSelectedTreeNodes(Map<String, Object> params) throws BusinessException {
		
		String condition = MapUtils.getString(params, "condition");
		String textfield = MapUtils.getString(params, "textfield");
        User currentUser = AppContext.getCurrentUser();
        List<TreeNode<?>> tmpList = Lists.newArrayList();
        // Listing and filtering are left to the "formQuery" source; condition and textfield are
        // passed through unchanged, with false as the last argument.
        List<FormAppBO> list = formApi4Cap3.getSourceTypeById("formQuery").getFormAppBOList(currentUser, condition, textfield, false);
        for (FormAppBO formAppBO : list) {
        	TreeNode<String> node = new TreeNode<String>();
        	node.setId(formAppBO.getId());
        	node.setName(formAppBO.getName());
        	// A FormAppBO whose sourceType is 0 becomes a category node; any other value becomes a
        	// leaf.
        	node.setCategory(formAppBO.getSourceType() == 0);
        	node.setParentId(formAppBO.getCategoryId());
        	tmpList.add(node);
		}
		return tmpList;
	}

	@Override
	public ReportRecord createReportRecord(TreeNode<?> node) throws BusinessException {
		// MapUtils.getLong yields null when the node's properties lack "formId", and the record
		// then has a null formId.
		Long formId = MapUtils.getLong(node.getProperties(), "formId");
		// The node id must be numeric text, or Long.parseLong throws NumberFormatException; the
		// same value becomes the record id.
		Long id = Long.parseLong(node.getId().toString());
		FormQueryBean formQueryBean = formApi4Cap3.getQuery(id);
		ReportRecord record = new ReportRecord();
		record.setId(id);
		record.setRecordSubject(formQueryBean.getName());
		record.setRecordModule(getModule());
		record.setRelatedId(formQueryBean.getId());
		record.setFormId(formId);
		record.setRecordType(1);
		// Unparseable timestamps leave these dates null instead of failing the record creation.
		record.setCreateDate(quietParse(formQueryBean.getCreateTime()));
		record.setUpdateDate(quietParse(formQueryBean.getModifyTime()));
		record.setUseFlag(RecordUseFlag.Enable.key);
		// Every record made here is marked enabled and set to the MPC platform only.
		record.setPlatform(RecordPlatform.MPC.key);
		
        StringBuilder authInfo = new StringBuilder();
		// Each permission is written as TYPE|orgId and joined with commas; e.g. two entries give
		// A|1,B|2 once the trailing comma is cut. With no permissions the auth string stays empty.
		if (CollectionUtils.isNotEmpty(formQueryBean.getModuleAuthList())) {
			for (FormModuleAuth formModuleAuth : formQueryBean.getModuleAuthList()) {
				Integer orgType = formModuleAuth.getOrgType();
				FormModuleAuthOrgType orgTypeEnum = FormModuleAuthOrgType.getFormModuleAuthOrgTypeByKey(orgType);
				// ORGENT_TYPE.valueOf throws IllegalArgumentException if the org type's text
				// matches no constant name.
				OrgConstants.ORGENT_TYPE orgenType = OrgConstants.ORGENT_TYPE.valueOf(orgTypeEnum.getText());
				Long orgId = formModuleAuth.getOrgId();
		        authInfo.append(orgenType.name()).append("|").append(orgId).append(",");
			}
	        // Runs only after at least one entry was appended, so the buffer is never empty here.
	        authInfo.deleteCharAt(authInfo.length() - 1);
		}
        record.setAuth(authInfo.toString());
		return record;
	}
	
    /**
     * Wraps DateUtil.parse so that a ParseException is logged with the input and turned into null.
     */
    private Date quietParse(String dateStr) {
        try {
            return DateUtil.parse(dateStr);
        } catch (ParseException e) {
            LOG.error("日期转换失败：[dateStr=" + dateStr + "]",e);
            return null;
        }
    }

	@Override
	public Target getTarget() throws BusinessException {
		return Target.Defualt;
	}

	@Override
	public String getResourceNavurl(ReportRecord record, RecordPlatform platform) throws BusinessException {
        return "https://www.baidu.com/";
	}

	/**
	 * Passes the check for any member and account.
	 */
	public boolean menCheck(Long memberId, Long accountId) throws BusinessException {
		return true;
	}

	@Override
	public Map<String, Function> getExtendFunctions() {
		Map<String, Function> map = Maps.newHashMap();
		map.put("authorize", new Function() {
			
			@Override
			public Object apply(String operator, RecordPlatform platform, List<ReportRecord> record, Object otherArgs) {
				// Hands a new copy of the record list to the inherited apply and passes null in
				// place of otherArgs.
				return super.apply(operator, platform, Lists.newArrayList(record), null);
			}
		});
		return map;
	}

}
