/*
 * Offers report templates as a business source in the form business configuration. It names itself
 * with fixed codes and can be used only when the seeyonreport plugin is present. It also turns the
 * template tree from RentedexReportTemplateManager into FormAppBO entries, dropping the tree's own
 * root and adding a root with id "0" at the end instead.
 */
package com.rentedex.apps.seeyonreport.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.business.BusinessSourceType;
import com.rentedex.ctp.form.modules.business.FormAppBO;
import com.rentedex.ctp.form.util.Enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessSourceType4RentedexReport extends BusinessSourceType {

	private RentedexReportTemplateManager rentedexReportTemplateManager;

	public void setRentedexReportTemplateManager(RentedexReportTemplateManager rentedexReportTemplateManager) {
		this.rentedexReportTemplateManager = rentedexReportTemplateManager;
	}

	@Override
	public String getId() {
		return "rentedexReport";
	}

	@Override
	public String getName() {
		return ResourceUtil.getString("form.bizconfig.link.label.reportmanegment");
	}

	@Override
	public String getSupportedTypeCode() {
		return "16";
	}

	@Override
	public String getSupportedSearchType() {
		return "1";
	}

	@Override
	public String getIcon() {
		return "common_second_4.png";
	}

	@Override
	public boolean canUse() {
		return AppContext.hasPlugin("seeyonreport");
	}

	@Override
	public List<FormAppBO> getFormAppBOList(User user, String conditionType, String conditionValue, boolean isAll)
			throws BusinessException {
		List<FormAppBO> result = new ArrayList<FormAppBO>();
		List<Map<String, Object>> treeList = rentedexReportTemplateManager.getReportTemplate(conditionType,
				conditionValue, isAll);
		// A null or empty tree returns an empty list with no added root. A tree holding only its
		// root returns just the added root.
		if (treeList != null && treeList.size() != 0) {
			for (Map<String, Object> map : treeList) {
				// 去掉根节点
				if ("0".equals(map.get("id").toString()) && "-1".equals(map.get("pId").toString())) {
					continue;
				}

				FormAppBO bo = new FormAppBO();
				bo.setId(map.get("id").toString());
				// Top-level rows, whose parent is "-1", are placed under the form module's key,
				// and other rows keep their parent id. For example, a row with id 7 and pId 5 gets
				// category "5".
				if ("-1".equals(map.get("pId").toString())) {
					bo.setCategoryId(ModuleType.form.getKey() + "");
				} else {
					bo.setCategoryId(map.get("pId").toString());
				}
				bo.setFormAppmainId(0L);
				bo.setName(map.get("name").toString());
				bo.setSourceType(Enums.SourceType.SOURCE_TYPE_SEEYONREPORT.getKey());
				// The id has to parse as a long. Otherwise NumberFormatException stops the whole
				// list from being built.
				bo.setSourceValue(Long.parseLong(map.get("id").toString()));

				result.add(bo);
			}
			// 添加 根节点--报表
			FormAppBO formAppObject = new FormAppBO();
			formAppObject.setName(ResourceUtil.getString("seeyonreport.report.toolbar.template"));
			formAppObject.setId("0");
			formAppObject.setSourceType(Enums.SourceType.SOURCE_TYPE_ROOT.getKey());
			result.add(formAppObject);

			return result;
		} else {
			return result;
		}
	}

}
