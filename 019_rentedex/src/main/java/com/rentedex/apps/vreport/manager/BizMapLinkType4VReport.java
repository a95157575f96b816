/*
 * Plugs report-center reports into the business-map link framework as a three-level tree: a fixed
 * root, report categories, and single report records. Every overridden method branches on the same
 * sourceType key (root, parent category, or anything else treated as a report). The nodes built by
 * getItems carry sourceType and sourceValue, and these pairs are what getItem, getLinkOpenUrl and
 * hasRight later receive. Both managers arrive through setters and must be set before getItem,
 * getItems or a report-level hasRight is called.
 */
package com.rentedex.apps.vreport.manager;

import static com.rentedex.ctp.form.util.Enums.SourceType.SOURCE_TYPE_PARENT;
import static com.rentedex.ctp.form.util.Enums.SourceType.SOURCE_TYPE_ROOT;
import static com.rentedex.ctp.form.util.Enums.SourceType.SOURCE_TYPE_SEEYONREPORT;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.apps.common.bean.TreeNode.NodeType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.bizmap.BizMapLinkType;
import com.rentedex.ctp.form.modules.business.FormAppBO;
import com.rentedex.ctp.form.util.Enums.LinkOpenType;
import com.rentedex.ctp.report.category.ReportCategoryConstants.RecordModule;
import com.rentedex.ctp.report.category.ReportCategoryConstants.RecordPlatform;
import com.rentedex.ctp.report.category.manager.ReportCategoryHelper;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.report.category.po.ReportRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class BizMapLinkType4VReport extends BizMapLinkType {

    /**
     * Groups the authorized records into category and leaf tree nodes in getItems.
     */
    private VReportManager vReportManager;
    /**
     * Looks up single categories and records, and finds the records a user is authorized to see;
     * used by getItem, hasRight and getItems.
     */
    private ReportCategoryManager reportCategoryManager;

    public void setvReportManager(VReportManager vReportManager) {
        this.vReportManager = vReportManager;
    }

    public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
        this.reportCategoryManager = reportCategoryManager;
    }

    @Override
    public String getId() {
        // Identifier of this link type, a fixed literal whatever the locale, while getName
        // resolves its text from a resource key.
        return "rentedexReport";
    }

    @Override
    public String getName() {
        return ResourceUtil.getString("system.menuname.vreportcenter");
    }

    @Override
    public Integer getSort() {
        // Fixed sort position 6; where this lands among link types depends on the values the other
        // types return.
        return 6;
    }

    @Override
    public FormAppBO getItem(int sourceType, Long sourceValue, Long formAppmainId) throws BusinessException {
        // Any sourceType that is neither root nor parent falls into the report-record branch
        // below.
        if (SOURCE_TYPE_ROOT.getKey() == sourceType) {
            return getRoot();
        } else if (SOURCE_TYPE_PARENT.getKey() == sourceType) {
            // If no category has this id, the method falls through and returns null.
            ReportCategory category = reportCategoryManager.getReportCategory(sourceValue);
            if (category != null) {
                FormAppBO appBO = new FormAppBO();
                appBO.setId(String.valueOf(category.getId()));
                appBO.setName(ReportCategoryHelper.showReportCategoryName(category));
                appBO.setSourceType(SOURCE_TYPE_PARENT.getKey());
                // For categories the stored source value is the category's own id.
                appBO.setSourceValue(category.getId());
                return appBO;
            }
        } else {
            ReportRecord record = reportCategoryManager.getReportRecord(sourceValue);
            if (record != null) {
                FormAppBO appBO = new FormAppBO();
                appBO.setId(String.valueOf(record.getId()));
                appBO.setName(record.getRecordSubject());
                appBO.setSourceType(SOURCE_TYPE_SEEYONREPORT.getKey());
                // The incoming sourceValue is passed back, and sourceType is set to the report key
                // even if some other non-root, non-parent key came in.
                appBO.setSourceValue(sourceValue);
                return appBO;
            }
        }
        return null;
    }

    @Override
    public String[] getLinkOpenUrl(int linkShowType, int sourceType, Long sourceValue, Long formAppmainId) throws BusinessException {
        // Defaults to HREF; only the root and category branches switch to OPEN. The result is
        // always a two-element array [open type key, relative URL]; e.g. parent type with
        // sourceValue 42 gives OPEN and /vreport/vReport.do?method=vReportView&categoryId=42.
        String linkOpenType = LinkOpenType.HREF.getKey();
        String linkOpenUrl = "";
        if (SOURCE_TYPE_ROOT.getKey() == sourceType) {
            linkOpenType = LinkOpenType.OPEN.getKey();
            linkOpenUrl = "/vreport/vReport.do?method=vReportView";
        } else if (SOURCE_TYPE_PARENT.getKey() == sourceType) {
            linkOpenType = LinkOpenType.OPEN.getKey();
            linkOpenUrl = "/vreport/vReport.do?method=vReportView&categoryId=" + sourceValue;
        } else {
            linkOpenUrl = "/vreport/vReport.do?method=showReport&id=" + sourceValue;
        }
        return new String[]{linkOpenType, linkOpenUrl};
    }

    @Override
    public boolean hasRight(Long userId, int sourceType, Long sourceValue, Long formAppmainId) throws BusinessException {
        boolean hasRight = false;

        // Root and categories are granted to everyone; only single reports go through an
        // authorization lookup.
        if (SOURCE_TYPE_ROOT.getKey() == sourceType) {
            hasRight = true;
        } else if (SOURCE_TYPE_PARENT.getKey() == sourceType) {
            hasRight = true;
        } else {
            // Uses the session user from AppContext, filters by record id across the PC and MPC
            // platforms, and grants access when the result list is non-empty.
            List<ReportRecord> authorizeReports =
                    reportCategoryManager.findAuthReportRecord(AppContext.getCurrentUser(), new HashMap<String,Object>(){
                        // HashMap is Serializable, so the anonymous subclass declares a
                        // serialVersionUID.
                        private static final long serialVersionUID = 1L;
                        {
                            put("id", sourceValue);
                        }
                    }, new RecordPlatform[]{RecordPlatform.PC, RecordPlatform.MPC});
            hasRight = CollectionUtils.isNotEmpty(authorizeReports);
        }
        return hasRight;
    }

    @Override
    public List<FormAppBO> getItems(Long userId, Long accountId, boolean isAll, String conditionType, String conditionValue, String layoutType)
            throws BusinessException {
        List<FormAppBO> ret = Lists.newArrayList();
        // The root node always comes first, so the list is never empty even when no report is
        // authorized.
        ret.add(getRoot());
        User user = AppContext.getCurrentUser();
        Map<String, Object> params = Maps.newHashMap();
        // The subject filter is added only when conditionType is exactly "subject"; any other
        // condition type is ignored.
        if (StringUtils.isNotBlank(conditionType) && "subject".equals(conditionType)) {
            params.put("subject", conditionValue);
        }
        // Only CAP4, global and RentedexReport records are listed.
        List<Integer> modules = Lists.newArrayList(RecordModule.CAP4Report.key,RecordModule.GlobalReport.key,RecordModule.RentedexReport.key);
        params.put("modules", modules);
        List<ReportRecord> authorizeReports =
                reportCategoryManager.findAuthReportRecord(user, params, new RecordPlatform[]{ RecordPlatform.PC, RecordPlatform.MPC });
        if (CollectionUtils.isNotEmpty(authorizeReports)) {
            //按目录分组
            List<TreeNode<Long>> treeNodes = vReportManager.findTreeReportRecord(user, authorizeReports, NodeType.BRANCH, NodeType.LEAF);
            for (TreeNode<Long> node : treeNodes) {
                FormAppBO appBO = new FormAppBO();
                appBO.setId(node.getId().toString());
                appBO.setName(node.getName());
                // The node's parent id becomes the categoryId that places it under its category or
                // the root.
                appBO.setCategoryId(node.getParentId().toString());
                // Category nodes get the parent key, so getItem, getLinkOpenUrl and hasRight later
                // treat them as categories; all other nodes are treated as reports.
                if (node.isCategory()) {
                    appBO.setSourceType(SOURCE_TYPE_PARENT.getKey());
                } else {
                    appBO.setSourceType(SOURCE_TYPE_SEEYONREPORT.getKey());
                }
                appBO.setSourceValue(node.getId());
                // Report nodes are tied to no form app main record, so 0 is stored.
                appBO.setFormAppmainId(0L);
                ret.add(appBO);
            }
        }
        return ret;
    }

    /**
     * Builds a new top node on each call, with id "0" and the root source type; no source value is
     * set.
     */
    private  FormAppBO getRoot() {
        FormAppBO root = new FormAppBO();
        root.setId("0");
        root.setName(ResourceUtil.getString("system.menuname.vreportview"));
        root.setSourceType(SOURCE_TYPE_ROOT.getKey());
        return root;
    }

}
