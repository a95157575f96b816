/*
 * Supplies a portal category whose portlets are shortcuts to single document-center resources.
 * isAllowUsed hides the category on pre-login spaces and from non-admins who lack the document
 * index resource code. getSubCategory points the picker at the document quote tree.
 * getPortletProperty builds the layout for one portlet id, and doBatchAuthCheck builds layouts for
 * a set of ids. Each of these checks admin status or open permission, loads the resource and picks
 * its desktop and mobile URLs by whether it is a folder, has frType 52, or is another item.
 * Failures are logged and never thrown.
 */
package com.rentedex.ctp.portal.portlet;

import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.portlet.manager.BaseAbstractPortletCategory;
import com.rentedex.ctp.portal.space.bo.PortalCustomizeMenuParam;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocCategory extends BaseAbstractPortletCategory {
	private static Log log = LogFactory.getLog(DocCategory.class);
	private DocHierarchyManager docHierarchyManager;
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}


	@Override
	public String getCategoryId() {
		return "docCategory";
	}

	@Override
	public String getCategoryName() {
		return ResourceUtil.getString("desk.metro.doc");
	}

	@Override
	public Integer getCategoryOrder() {
		return 8;
	}

	@Override
	public SubCategory getSubCategory(Map<String, Object> params) {
		SubCategory ctgPortlet = new SubCategory();
		ctgPortlet.setDisplayType(2);
		ctgPortlet.setUrl("/doc.do?method=docQuoteTree&isrightworkspace=quote&from=shortcut");
		return ctgPortlet;
	}

	@Override
	public List<ImagePortletLayout> getPortletDeskDatas(String subCategroyKey, Map<String, Object> params) {
		// Desk data is not offered by this category, so callers receive null.
		return null;
	}

	@Override
	public boolean isAllowUsed(Map<String, Object> param) {
		String spaceType = ParamUtil.getString(param, "spaceType");
		// Pre-login spaces never offer document shortcuts, whatever the user's rights.
		if("before_login".equals(spaceType)){
			return false;
		}
		// Admins pass without the resource code; everyone else needs "F04_docIndex".
		if(!AppContext.isAdmin() && !AppContext.hasResourceCode("F04_docIndex")){
				return false;
		}
		return true;
	}

	@Override
	public ImagePortletLayout getPortletProperty(Map<String, Object> params) {
		ParamUtil.getString(params, "subCategory", "");
		// The portlet id is the document resource id as a decimal string. A non-numeric value
		// makes Long.valueOf throw, which is caught below and leaves the result null.
		String portletId =  ParamUtil.getString(params, "portletId", "");
		ImagePortletLayout layout = null;
		try{
			if(Strings.isNotBlank(portletId)){
				Long id = Long.valueOf(portletId);
				// The short-circuit means admins skip the permission lookup entirely.
				if(AppContext.isAdmin() || docHierarchyManager.hasOpenPermission(id, Long.valueOf(AppContext.currentUserId()))){
					DocResourcePO doc = docHierarchyManager.getDocResourceById(id);
					if(doc != null){
						layout = new ImagePortletLayout();
						// The composite id joins the resource id, the fixed subcategory and the
						// category id, e.g. "123|docTree|docCategory".
						layout.setId(portletId+"|docTree|"+getCategoryId());
						layout.setPluginId("collaboration");
						layout.setCategory(getCategoryId());
						layout.setSubCategory("docTree");
						layout.setDisplayName(doc.getFrName());
						layout.setPortletId(portletId);
						layout.setPortletName(doc.getFrName());
						// Folders open in the workspace at their own id. Other items open in a new
						// view, and entries with frType 52 are sent to the homepage of their
						// source id together with their parent folder.
						if(doc.getIsFolder()){
							layout.setPortletUrl("/doc.do?method=docHomepageIndex&docResId="+doc.getId());
							layout.setPortletUrlType(PortletConstants.UrlType.workspace.name());
							layout.setMobileUrl("/rentedex/m3/apps/v5/doc/html/docList.html?from=shortcut&id="+doc.getId()+"&frType="+doc.getFrType());
						}else{
							if(doc.getFrType() == 52L) {
								layout.setPortletUrl("/doc.do?method=docHomepageIndex&docResId="+doc.getSourceId()+"&parentId="+doc.getParentFrId());
								layout.setPortletUrlType(PortletConstants.UrlType.open.name());
								layout.setMobileUrl("/rentedex/m3/apps/v5/doc/html/docList.html?from=shortcut&id="+doc.getSourceId()+"&frType="+doc.getFrType());
							}else {
								layout.setPortletUrl("/doc.do?method=docOpenIframeOnlyId&docResId="+doc.getId());
								layout.setPortletUrlType(PortletConstants.UrlType.open.name());
								// For ordinary items the mobile URL is not a path but a
								// "docResourceId|<id>" token.
								layout.setMobileUrl("docResourceId|"+doc.getId());
							}
						}
						layout.setSize(PortletConstants.PortletSize.middle.ordinal());
						List<ImageLayout> ims = new ArrayList<ImageLayout>();
						ImageLayout image = new ImageLayout();
						image.setImageTitle(doc.getFrName());
						image.setSummary("");
						// Every layout uses the same folder image, whatever the resource type.
						image.setImageUrl("vp-folder");
						ims.add(image);
						layout.setImageLayouts(ims);
					}
				}
			}
		}catch(Exception e){
			log.error("", e);
		}
		// Null when the id is blank, permission is denied, the resource is missing or an exception
		// occurred.
		return layout;
	}

	@Override
	public int getPortletTipNumber(String portletId) {
		// -1 is returned for every portlet, so no tip count is supplied.
		return -1;
	}

	@Override
	public int getPortletTipNumber(Map<String, Object> params) {
		return -1;
	}


	@Override
	public Map<String, List<ImagePortletLayout>> getMobilePortlets(String subCategory) {
		return null;
	}


	@Override
	public Map<String, ImagePortletLayout> doBatchAuthCheck(PortalCustomizeMenuParam authParam) {
		authParam.getCategoryId();
		authParam.getSubCategorySet();
		Set<String> portletIdSet = authParam.getPortletIdSet();
		authParam.getSubCateGory2PortletIdsMap();
		authParam.getSpaceType();
		// Keyed by portlet id. Only ids that pass the permission check and resolve to an existing
		// resource get an entry.
		Map<String, ImagePortletLayout> imagePortletLayoutMap = new HashMap<String,ImagePortletLayout>();
		try {
			// An empty or null id set yields an empty map.
			if (Strings.isNotEmpty(portletIdSet)) {
				for(String portletId:portletIdSet) {
					// The try block wraps the whole loop, so one non-numeric id or failing lookup
					// stops processing of the remaining ids. The map then keeps only the entries
					// built so far.
					Long id = Long.valueOf(portletId);
					if(AppContext.isAdmin() || docHierarchyManager.hasOpenPermission(id, Long.valueOf(AppContext.currentUserId()))){
						DocResourcePO doc = docHierarchyManager.getDocResourceById(id);
						if(doc != null){
							ImagePortletLayout layout = new ImagePortletLayout();
							layout.setId(portletId+"|docTree|"+getCategoryId());
							layout.setPluginId("collaboration");
							layout.setCategory(getCategoryId());
							layout.setSubCategory("docTree");
							layout.setDisplayName(doc.getFrName());
							layout.setPortletId(portletId);
							layout.setPortletName(doc.getFrName());
							if(doc.getIsFolder()){
								layout.setPortletUrl("/doc.do?method=docHomepageIndex&docResId="+doc.getId());
								layout.setPortletUrlType(PortletConstants.UrlType.workspace.name());
								layout.setMobileUrl("/rentedex/m3/apps/v5/doc/html/docList.html?from=shortcut&id="+doc.getId()+"&frType="+doc.getFrType());
							}else{
								if(doc.getFrType() == 52L) {
									layout.setPortletUrl("/doc.do?method=docHomepageIndex&docResId="+doc.getSourceId()+"&parentId="+doc.getParentFrId());
									layout.setPortletUrlType(PortletConstants.UrlType.open.name());
									layout.setMobileUrl("/rentedex/m3/apps/v5/doc/html/docList.html?from=shortcut&id="+doc.getSourceId()+"&frType="+doc.getFrType());
								}else {
									layout.setPortletUrl("/doc.do?method=docOpenIframeOnlyId&docResId="+doc.getId());
									layout.setPortletUrlType(PortletConstants.UrlType.open.name());
									layout.setMobileUrl("docResourceId|"+doc.getId());
								}
							}
							layout.setSize(PortletConstants.PortletSize.middle.ordinal());
							List<ImageLayout> ims = new ArrayList<ImageLayout>();
							ImageLayout image = new ImageLayout();
							image.setImageTitle(doc.getFrName());
							image.setSummary("");
							image.setImageUrl("vp-folder");
							ims.add(image);
							layout.setImageLayouts(ims);
							// Each entry has the same shape and URL rules as the single layout
							// built by getPortletProperty.
							imagePortletLayoutMap.put(portletId,layout);
						}
					}
				}
			}
		}catch(Exception e){
			log.error("", e);
		}
		return imagePortletLayoutMap;
	}
}
