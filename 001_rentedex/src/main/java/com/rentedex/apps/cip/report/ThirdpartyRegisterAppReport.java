/*
 * Plugs registered third-party report applications into the report center by implementing its
 * binding callbacks. findSelectedTreeNodes offers a tree of root, product and app nodes.
 * createReportRecord turns a chosen app node, whose id is the register id, into a ReportRecord.
 * getResourceNavurl and the openTarget extend function later use that record's ids to open the
 * app. The three managers are shared state injected through setters and must be set before these
 * callbacks run; menCheck decides whether the category's menu is shown.
 */
package com.rentedex.apps.cip.report;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.enums.PortalAPPType;
import com.rentedex.apps.cip.enums.ReportShowType;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartySpace;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryBinding;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.util.UUIDLong;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;

public class ThirdpartyRegisterAppReport implements ReportCategoryBinding {
	private static Log log = CtpLogFactory.getLog(ThirdpartyRegisterAppReport.class);
	private PortalConfigManager portalConfigManager;
	private ProductRegisterManager productRegisterManager;
	private OrgManager orgManager;

	//获取报表中心记录
	@Override
	public ReportRecord createReportRecord(TreeNode<?> registerNode) throws BusinessException {
        // The node id goes through toString and NumberUtils.toLong, so a non-numeric id becomes 0
        // rather than throwing; a register id with no portal yields a null record.
        ThirdpartyPortalVo portal = portalConfigManager.getThirdpartyPortalByRegisterId(NumberUtils.toLong(registerNode.getId().toString()));
        if(null !=portal) {
    		ReportRecord record = new ReportRecord();
    		// Both id and relatedId hold the register id: getResourceNavurl reads relatedId, while
    		// openTarget reads id.
    		record.setId(portal.getRegisterId());
    		record.setRecordSubject(portal.getRegister().getAppName());
    		record.setRecordModule(getModule());
    		record.setRelatedId(portal.getRegisterId());
    		record.setRecordType(1);
    		record.setCreateDate(portal.getCreateDate());
    		record.setUpdateDate(portal.getUpdateDate());
    		record.setUseFlag(ReportCategoryConstants.RecordUseFlag.Enable.key);
    		// Platform mapping: "P" gives PC, "M" gives Mobile, and any other value, including
    		// null, gives MPC.
    		String plat = CIPUtil.getPCAndMType(portal);
    		record.setPlatform("P".equals(plat)?ReportCategoryConstants.RecordPlatform.PC.key :
    			"M".equals(plat)?ReportCategoryConstants.RecordPlatform.Mobile.key: ReportCategoryConstants.RecordPlatform.MPC.key);
    		
    		// Built with the same helper the change listener uses when it refreshes the record's
    		// auth, so both paths produce the same format.
    		record.setAuth(CIPUtil.getLoginAclString(portal.getLoginAcl()));
    		return record;
        }else {
        	return null;
        }
	}

	//获取第三方报表
	@Override
	public List<TreeNode<?>> findSelectedTreeNodes(Map<String, Object> params) throws BusinessException {
        MapUtils.getString(params, "condition");
        MapUtils.getString(params, "textfield");

        //构建报表树
        List<TreeNode<?>> tmpList = Lists.newArrayList();
        TreeNode<String> node = new TreeNode<String>();
        //获取应用列表
        List<ThirdpartyPortalVo> portalVOList = portalConfigManager.getThirdpartyPortalByCondition(CIPGlobalEnum.GuestType.ALL, PortalAPPType.report);
	    
        // Acts as a seen-set of product ids in insertion order, so each product node is added
        // once, before the first of its apps.
        Map<Long,ProductRegisterVO> treeCatMap = new LinkedHashMap<Long,ProductRegisterVO>();
        node = new TreeNode<String>();
        // The root id is a fresh random number on every call; product nodes point at it for that
        // call's tree only.
        String root = String.valueOf(UUIDLong.absLongUUID());
        node.setId(root);
        node.setName(ResourceUtil.getString("cip.plugin.menu.sysregister")+ResourceUtil.getString("cip.report.name"));
	    node.setCategory(true);
	    tmpList.add(node);
        //按产品分组，产品节点挂在根节点下，应用节点挂在产品节点下
        for(ThirdpartyPortalVo portal :portalVOList) {
    		Long productId = portal.getRegister().getProductId();
			// Example: apps under products 10, 10 and 20 produce root, product 10, app, app,
			// product 20, app.
			if(treeCatMap.get(productId) == null ) {
				//获取产品
				ProductRegisterVO product =productRegisterManager.getProductRegister(portal.getRegister().getProductId());
				treeCatMap.put(productId, product);
				node = new TreeNode<String>();
				node.setId(String.valueOf(product.getId()));
			    node.setName(product.getProductName());
			    node.setCategory(true);
			    node.setParentId(root);
				tmpList.add(node);
			}

            node = new TreeNode<String>();
            node.setId(String.valueOf(portal.getRegisterId()));
		    node.setName(portal.getRegister().getAppName());
		    node.setCategory(false);
		    // Apps hang under the product id taken from their register entry, not under the id of
		    // the fetched product object.
		    node.setParentId(String.valueOf(productId));
		    tmpList.add(node);
            
        }
        
		return tmpList;
	}

	//获取模块编号
	@Override
	public int getModule() {
		// The same module number is stamped on every record built by createReportRecord.
		return 6;
	}

	//获取模块名称
	@Override
	public String getModuleDisplayName() {
	    return ResourceUtil.getString("cip.plugin.menu.sysregister")+ResourceUtil.getString("cip.report.name");
	}

	//获取资源链接
	@Override
	public String getResourceNavurl(final ReportRecord record, final ReportCategoryConstants.RecordPlatform platform) throws BusinessException {
        // The space key is relatedId with "1" appended for a Mobile-only record and "0" otherwise.
        // For example, relatedId 123 on PC gives "1230".
        final ThirdpartySpace space = com.rentedex.ctp.portal.sso.thirdpartyintegration.manager.ThirdpartySpaceManager.getInstance().get(
                record.getRelatedId()+ (record.getPlatform() !=ReportCategoryConstants.RecordPlatform.PC.key 
           		&& record.getPlatform() !=ReportCategoryConstants.RecordPlatform.MPC.key?"1":"0")
       );
        
		// A mobile request for a record usable on Mobile or MPC returns the H5 URL for the
		// register id, and the space looked up above is not used.
		if(ReportCategoryConstants.RecordPlatform.Mobile == platform
				&&(record.getPlatform() ==ReportCategoryConstants.RecordPlatform.Mobile.key
				|| record.getPlatform() ==ReportCategoryConstants.RecordPlatform.MPC.key)
				) {
			return com.rentedex.ctp.portal.sso.thirdpartyintegration.manager.ThirdpartySpaceManager.getInstance().getH5Url(String.valueOf(record.getRelatedId())) ;
		}

        // Otherwise the controller URL is built from the found space's id, and null is returned
        // when no space exists for the key.
        if (null != space) {
            return "/thirdpartyController.do?method=show&id=" + space.getId();
        }
        else {
            return null;
        }
	}

	//获取打开方式
	@Override
	public com.rentedex.ctp.report.category.ReportCategoryConstants.Target getTarget() throws BusinessException {
		return ReportCategoryConstants.Target.newWindow;
	}

	
	//获取显示类型名称
	@Override
	public String getTypeDisplayName(final Integer type) throws BusinessException {
	    return ResourceUtil.getString("cip.plugin.menu.sysregister")+ResourceUtil.getString("cip.report.name");
	}

	//菜单检查
	@Override
	public boolean menCheck(final Long userId, final Long accountId) throws BusinessException {
		// Boolean.valueOf is true only for the text "true", ignoring case, so any other flag value
		// counts as not A6.
		final boolean isA6Ver = Boolean.valueOf(SysFlag.sys_isA6Ver.getFlag().toString());

        final boolean a8_ve = AppContext.hasPlugin("basereport");

        //报表中心管理员可以看到该菜单
        if (!isA6Ver && a8_ve) {
            final User user = AppContext.getCurrentUser();
            if(null !=user) {
            	return (this.orgManager.isRole(user.getId(), user.getLoginAccount(),OrgConstants.Role_NAME.VReportAdmin.name(), new OrgConstants.MemberPostType[0]));
            }else {
            	log.error("无报表中心插件，无法加载第三方报表！");
            }
        }
		return false;
	}

	public PortalConfigManager getPortalConfigManager() {
		return portalConfigManager;
	}

	public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
		this.portalConfigManager = portalConfigManager;
	}

	public void setProductRegisterManager(ProductRegisterManager productRegisterManager) {
		this.productRegisterManager = productRegisterManager;
	}

	@Override
    public Map<String, com.rentedex.ctp.report.category.manager.ReportCategoryBinding.Function> getExtendFunctions() {
		// openTarget takes the first record's id as the register id. A show type of "0" opens a
		// new window and any other non-empty value uses the default target. An empty list, a
		// missing portal, an empty show type or a BusinessException all fall back to a new window.
		final Map<String, com.rentedex.ctp.report.category.manager.ReportCategoryBinding.Function> map = Maps.newHashMap();
		map.put("openTarget", new com.rentedex.ctp.report.category.manager.ReportCategoryBinding.Function() {
            @Override
            public Object apply(final String operator, final ReportCategoryConstants.RecordPlatform platform, final List<ReportRecord> recodes, final Object otherArgs) {
                if (CollectionUtils.isNotEmpty(recodes)) {
                    final Long registerid = recodes.get(0).getId();
                    try {
						final ThirdpartyPortalVo thirdpartyPortal = portalConfigManager.getThirdpartyPortalByRegisterId(registerid);
						final ReportShowType reportShowType = thirdpartyPortal == null ? null : thirdpartyPortal.getReportShowType();
						final String showType = reportShowType == null ? null : reportShowType.getValue();
						if(StringUtils.isNotEmpty(showType)) {
							if ("0".equals(showType) ) {
								return ReportCategoryConstants.Target.newWindow;
							}else {
								return ReportCategoryConstants.Target.Defualt;
							}
						}
					} catch (final BusinessException e) {
                       log.error(registerid+"第三方报表显示出错",e);
					}
                }
                return ReportCategoryConstants.Target.newWindow;
            }
        });
		return map;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	

}
