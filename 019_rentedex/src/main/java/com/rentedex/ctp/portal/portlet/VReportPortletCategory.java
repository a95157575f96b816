/*
 * Exposes report records to the portal as image-style portlets, grouped by report category.
 * isAllowUsed decides who may use the category, getSubCategory returns the category tree, and
 * getPortletDeskDatas, getPortletProperty and doBatchAuthCheck turn report records into layouts
 * through convert2Image. Admins work on every record of the current account, while other users see
 * only what findAuthReportRecord returns for them. getPortletProperty caches the record map per
 * thread under "vrAdminPortlet" or "vrMemberPortlet", so later calls in the same thread reuse one
 * query.
 */
package com.rentedex.ctp.portal.portlet;

import com.google.common.collect.Lists;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.apps.vreport.manager.ReportSpaceManager;
import com.rentedex.apps.vreport.manager.VReportManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.portlet.manager.BaseAbstractPortletCategory;
import com.rentedex.ctp.portal.space.bo.PortalCustomizeMenuParam;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class VReportPortletCategory extends BaseAbstractPortletCategory {
    private static final Log logger = CtpLogFactory.getLog(VReportPortletCategory.class);

    private VReportManager vReportManager;
    private ReportCategoryManager reportCategoryManager;
    private PortalApi portalApi;
    private ReportSpaceManager reportSpaceManager;

    public void setPortalApi(PortalApi portalApi) {
        this.portalApi = portalApi;
    }

    public void setvReportManager(VReportManager vReportManager) {
        this.vReportManager = vReportManager;
    }

    public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
        this.reportCategoryManager = reportCategoryManager;
    }

    public void setReportSpaceManager(ReportSpaceManager reportSpaceManager) {
        this.reportSpaceManager = reportSpaceManager;
    }

    @Override
    public String getCategoryId() {
        return "vReportPortletCategory";
    }

    @Override
    public String getCategoryName() {
        return ResourceUtil.getString("channel.vreport.label");
    }

    @Override
    public Integer getCategoryOrder() {
        return 7;
    }

    @Override
    public boolean isAllowUsed(Map<String, Object> param) {
    	String spaceType = ParamUtil.getString(param, "spaceType");
    	// Only the pre-login space is refused.
    	if(!"before_login".equals(spaceType)){
    		// Group admins are refused even when they hold report rights, because this test runs
    		// before the administrator and resource-code checks.
    		if (AppContext.isGroupAdmin()) {
                return false;
            }
            // A non-admin needs at least one of the two report resource codes, either view or
            // manage.
            if (!AppContext.isAdministrator() && !AppContext.hasResourceCode("F08_report_view") && !AppContext.hasResourceCode("F08_report_manage")) {
                return false;
            }
            return true;
    	}
    	// A null spaceType takes the branch above, because equals is called on the literal, so it
    	// is treated like any logged-in space.
    	return false;
    }

    @Override
    public SubCategory getSubCategory(Map<String, Object> params) {
        SubCategory subCategory = new SubCategory();
        subCategory.setDisplayType(1);
        try {
        	// The empty default keeps indexOf below from being called on null.
        	String spaceType = ParamUtil.getString(params, "spaceType", "");
        	List<TreeNode<Long>> treeNodeList = null;
        	// Any spaceType containing "mobile", such as "m3mobile", asks for Mobile plus MPC
        	// records; every other space asks for PC plus MPC.
        	if(spaceType.indexOf("mobile") >= 0) {
        		treeNodeList = vReportManager.findVReportCategoryTree(AppContext.getCurrentUser(), null, ReportCategoryConstants.RecordPlatform.Mobile, ReportCategoryConstants.RecordPlatform.MPC);
        	} else {
        		treeNodeList = vReportManager.findVReportCategoryTree(AppContext.getCurrentUser(), null, ReportCategoryConstants.RecordPlatform.PC, ReportCategoryConstants.RecordPlatform.MPC);
        	}
            // With an empty or null tree, treeList is never set and the SubCategory keeps only its
            // display type.
            if (CollectionUtils.isNotEmpty(treeNodeList)) {
                List<Map<String, Object>> treeList = new ArrayList<Map<String, Object>>();
                for (TreeNode<Long> treeNode : treeNodeList) {
                    // The tree is flattened: each node becomes an id/name/pId map, and the parent
                    // links live only in pId.
                    Map<String, Object> tree = new HashMap<String, Object>();
                    tree.put("id", treeNode.getId());
                    tree.put("name", treeNode.getName());
                    tree.put("pId", treeNode.getParentId());
                    treeList.add(tree);
                }
                subCategory.setTreeList(treeList);
            }
        }
        catch (Exception e) {
            // Any failure is logged and the SubCategory is still returned, possibly without a
            // tree.
            logger.error("", e);
        }
        return subCategory;
    }

    @Override
    public List<ImagePortletLayout> getPortletDeskDatas(String subCategoryKey, Map<String, Object> params) {
        try {
            //查询分类下的报表集合
            List<ReportRecord> reportList = Lists.newArrayList();
            // Admins get every record in the category; other users get only the authorized
            // records, filtered by the category id passed as a string.
            if (AppContext.isAdmin()) {
                // A non-numeric subCategoryKey makes Long.valueOf throw, and the catch below turns
                // that into an empty list.
                reportList = reportCategoryManager.findReportRecordByCategoryId(Long.valueOf(subCategoryKey));
            } else {
                Map<String, Object> hqlParam = new HashMap<String, Object>();
                hqlParam.put("reportCategoryId", subCategoryKey);
                reportList = reportCategoryManager.findAuthReportRecord(AppContext.getCurrentUser(), hqlParam);
            }
            //ReportRecord转换为ImagePortletLayout
            String spaceType = ParamUtil.getString(params, "spaceType");
            // The test is a substring match against the literal, so "m3mobile" and "weixinmobile"
            // both count as mobile; a null spaceType makes contains throw, which ends in an empty
            // list.
            boolean isMobile = "m3mobile,weixinmobile".contains(spaceType);
            if (CollectionUtils.isNotEmpty(reportList)) {
                List<ImagePortletLayout> resultList = new ArrayList<ImagePortletLayout>();
                for (ReportRecord reportRecord : reportList) {
                	// Mobile spaces drop PC-only records and PC spaces drop Mobile-only ones, so
                	// records with any other platform key appear in both.
                	if(isMobile ? ReportCategoryConstants.RecordPlatform.PC.key == reportRecord.getPlatform() //移动空间，筛选移动、共有
        					: ReportCategoryConstants.RecordPlatform.Mobile.key == reportRecord.getPlatform()){ //PC空间，筛选PC、共有
						continue;
        			}
                    resultList.add(convert2Image(reportRecord));
                }
                // The list can be empty if the platform filter removed every record.
                return resultList;
            }
        }
        catch (Exception e) {
          logger.error("", e);
        }
        return Collections.emptyList();
    }

    @Override
    public ImagePortletLayout getPortletProperty(Map<String, Object> params) {
        // The portlet id is the report record id that convert2Image stored with setPortletId.
        Long recorderId = ParamUtil.getLong(params,"portletId");
        try {
            Map<Long, ReportRecord> reportMap;
            if (AppContext.isAdmin()) {
                // The thread-context map avoids repeating the full record query when many portlets
                // are resolved in one request thread.
                reportMap = (Map<Long, ReportRecord>) AppContext.getThreadContext("vrAdminPortlet");
                if (reportMap == null) {
                    Map<String, Object> hqlParam = new HashMap<String, Object>();
                    hqlParam.put("orgAccountId", AppContext.currentAccountId());
                    List<ReportRecord> reportList = reportCategoryManager.findReportRecord(hqlParam, new FlipInfo());
                    if (CollectionUtils.isNotEmpty(reportList)) {
                        reportMap = new HashMap<>();
                        for (ReportRecord reportRecord : reportList) {
                            reportMap.put(reportRecord.getId(), reportRecord);
                        }
                    }
                    // When the query finds nothing, null is stored, so the next call in this
                    // thread queries again.
                    AppContext.putThreadContext("vrAdminPortlet", reportMap);
                }
            } else {
                reportMap = (Map<Long, ReportRecord>) AppContext.getThreadContext("vrMemberPortlet");
                if (reportMap == null) {
                    Map<String, Object> hqlParam = new HashMap<String, Object>();
                    List<ReportRecord> reportList = reportCategoryManager.findAuthReportRecord(AppContext.getCurrentUser(), hqlParam);
                    if (CollectionUtils.isNotEmpty(reportList)) {
                        reportMap = new HashMap<>();
                        for (ReportRecord reportRecord : reportList) {
                            reportMap.put(reportRecord.getId(), reportRecord);
                        }
                    }
                    AppContext.putThreadContext("vrMemberPortlet", reportMap);
                }
            }

            // An unknown id, an id the user may not see, or a missing portletId all yield null.
            if (reportMap == null || recorderId == null || !reportMap.containsKey(recorderId)) {
                return null;
            }
            ImagePortletLayout layout = convert2Image(reportMap.get(recorderId));
            return layout;
        }
        catch (BusinessException e) {
            logger.error("",e);
        }
        return null;
    }

    @Override
    public int getPortletTipNumber(String s) {
        return 0;
    }

    @Override
    public int getPortletTipNumber(Map<String, Object> map) {
        return -1;
    }

    @Override
    public Map<String, List<ImagePortletLayout>> getMobilePortlets(String s) {
        return null;
    }

    private ImagePortletLayout convert2Image(ReportRecord report) {
        ImagePortletLayout layout = new ImagePortletLayout();
        layout.setPortletId(report.getId().toString());
        layout.setDisplayName(report.getRecordSubject());
        layout.setPortletName(report.getRecordSubject());
        layout.setSize(PortletConstants.PortletSize.middle.ordinal());
        layout.setCategory(this.getCategoryId());
        layout.setSubCategory(report.getReportCategoryId().toString());
        // The composite id joins record id, category id and category id string, e.g. record 5 in
        // category 9 gives "5|9|vReportPortletCategory".
        layout.setId(report.getId() + "|" + report.getReportCategoryId() + "|" + this.getCategoryId());

        String url = null;
        // The subject is URL-encoded so that spaces and non-ASCII text survive in the query
        // string, e.g. "Q1 Sales" becomes "Q1+Sales"; UTF-8 is always supported by Java, so the
        // catch is not expected to run.
        try {
            //报表ID作为参数传入
            url = String.format("/vreport/vReport.do?method=showReport&id=%d&reportName=%s", report.getId(), URLEncoder.encode(report.getRecordSubject(), "UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            logger.error("解析字符串报错",e);
        }

		//报表空间跳转需要门户ID
        String portalId = "";
        // Only report-space records carry a portal id; all others send an empty string in the
        // mobile descriptor.
        if(report.getRecordModule().equals(ReportCategoryConstants.RecordModule.ReportSpace.getKey())){
        	portalId = String.valueOf(reportSpaceManager.getPortalId());
        }
        
        // The mobile URL is the prefix "vreportId|" followed by a hand-built JSON object whose
        // values are all strings, so a null field appears as the text "null".
        layout.setMobileUrl("vreportId|{"
    			+ "\"id\":\""+report.getId()+"\","
    			+ "\"module\":\""+report.getRecordModule()+"\","
    			+ "\"portalId\":\""+ portalId + "\","
    			+ "\"type\":\""+report.getRecordType()+"\","
    			+ "\"relatedId\":\""+report.getRelatedId()+"\"}");
        
        layout.setPortletUrl(url);
        layout.setPortletUrlType(PortletConstants.UrlType.open.name());

        List<ImageLayout> images = new ArrayList<ImageLayout>();
        ImageLayout image = new ImageLayout();
        image.setImageTitle(report.getRecordSubject());
        // The default icon applies to every record that is not a report space.
        image.setImageUrl("vp-vreportcenter");
        
        //如果是报表空间，将报表空间图标进行替换
        if(report.getRecordModule().equals(ReportCategoryConstants.RecordModule.ReportSpace.getKey())){
        	// For report-space records the record id is used as the space key; the space's own
        	// icon wins when it is set, otherwise "vp-space" stays.
        	image.setImageUrl("vp-space");
        	PortalSpaceFix space = portalApi.getSpaceFix(report.getId());
        	if(space != null && StringUtils.isNotBlank(space.getSpaceIcon())){
	        	image.setImageUrl(space.getSpaceIcon());
	        	// The image id is the fileId parameter taken from the icon URL, or empty when
	        	// there is none.
	        	image.setImageId(this.subStrUrl2FileId(space.getSpaceIcon()));
        	}
        }
        
        images.add(image);

        layout.setImageLayouts(images);
        return layout;
    }
    
    private String subStrUrl2FileId(String url){
    	String fileId = "";
    	try{
    		if(StringUtils.isNotBlank(url)){
	    		// For "a?fileId=123&b=c" the value after "fileId=" (7 characters) is cut at the
	    		// next "&", giving "123"; a URL without "fileId=" gives "".
	    		int startIndex1 = url.indexOf("fileId=");
	    		if(startIndex1 < 0){
	    			return fileId;
	    		}
	    		String s1=url.substring(startIndex1+7);
	    		fileId = s1;
	    		int endIndex1 = s1.indexOf("&");
	    		// With no following "&", the rest of the string after "fileId=" is taken whole.
	    		if(endIndex1 > -1){
	    			fileId = s1.substring(0, endIndex1);
	    		}
    		}
    	}catch(Exception e){
    		logger.error("", e);
    	}
    	return fileId;
    }

    public Map<String,ImagePortletLayout> doBatchAuthCheck(PortalCustomizeMenuParam authParam){
        authParam.getCategoryId();
        authParam.getSubCategorySet();
        // Requested ids are compared with record ids as strings, so they must be plain decimal
        // ids.
        Set<String> portletIdSet = authParam.getPortletIdSet();
        authParam.getSubCateGory2PortletIdsMap();
        authParam.getSpaceType();
        Map<String,ImagePortletLayout> imagePortletLayoutMap = new HashMap<String,ImagePortletLayout>();
        try {
            // The admin/member split matches getPortletProperty, but nothing is cached here, so
            // every call runs the query.
            if (AppContext.isAdmin()) {
                Map<String, Object> hqlParam = new HashMap<String, Object>();
                hqlParam.put("orgAccountId", AppContext.currentAccountId());
                List<ReportRecord> reportList = reportCategoryManager.findReportRecord(hqlParam, new FlipInfo());
                if (CollectionUtils.isNotEmpty(reportList)) {
                    for (ReportRecord reportRecord : reportList) {
                        if(portletIdSet.contains(reportRecord.getId().toString())){
                            ImagePortletLayout layout=convert2Image(reportRecord);
                            // Requested ids with no matching visible record are simply absent from
                            // the result map.
                            imagePortletLayoutMap.put(reportRecord.getId().toString(),layout);
                        }
                    }
                }
            } else {
                Map<String, Object> hqlParam = new HashMap<String, Object>();
                List<ReportRecord> reportList = reportCategoryManager.findAuthReportRecord(AppContext.getCurrentUser(), hqlParam);
                if (CollectionUtils.isNotEmpty(reportList)) {
                    for (ReportRecord reportRecord : reportList) {
                        if(portletIdSet.contains(reportRecord.getId().toString())){
                            ImagePortletLayout layout=convert2Image(reportRecord);
                            imagePortletLayoutMap.put(reportRecord.getId().toString(),layout);
                        }
                    }
                }
            }
        }
        catch (BusinessException e) {
            // On a BusinessException the map built so far, possibly empty, is returned.
            logger.error("",e);
        }
        return imagePortletLayoutMap;
    }
}
