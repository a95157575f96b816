/*
 * Supplies the office plugin's portal tiles as a fixed catalogue of seven ImagePortletLayout
 * entries: request and usage tiles for autos, stock and assets, plus a usage tile for books.
 * getData builds the whole list from literals on every call, and getPortlet finds one entry by
 * scanning that freshly built list. Each tile carries exactly one ImageLayout picture, sits in the
 * integratedoffice category at middle size, and is ranked by an order value from 900 to 960 in
 * steps of ten. No state is kept between calls, so a caller may change returned objects without
 * affecting later calls.
 */
package com.rentedex.apps.office.portal;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.portal.portlet.BasePortlet;
import com.rentedex.ctp.portal.portlet.ImageLayout;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.portlet.PortletConstants.PortletCategory;
import com.rentedex.ctp.portal.portlet.PortletConstants.PortletSize;
import com.rentedex.ctp.portal.portlet.PortletConstants.UrlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under the id returned by getId; each tile it supplies has its own portletId, distinct
 * from this provider id.
 */
public class OfficePortlet implements BasePortlet {
	
	public String getId() {
		return "OfficePortlet";
	}

	/**
	 * Returns a new list in the fixed order auto apply, auto use, stock apply, stock use, asset
	 * apply, asset use, book use, so it is never null or empty. Tiles of one module share a
	 * resource code, e.g. OfficeAutoApply and OfficeAutoUse both carry F03_officeAutoUse.
	 */
	public List<ImagePortletLayout> getData() {
		List<ImagePortletLayout> officePortletList = new ArrayList<ImagePortletLayout>();
		ImagePortletLayout office_portlet_auto_apply = new ImagePortletLayout();
		office_portlet_auto_apply.setPortletId("OfficeAutoApply");
		office_portlet_auto_apply.setResourceCode("F03_officeAutoUse");
		office_portlet_auto_apply.setPluginId("office");
		// The name is resolved through ResourceUtil once, while the list is built; displayName and
		// the image title keep the raw key, so portletName is the only field holding resolved
		// text.
		office_portlet_auto_apply.setPortletName(ResourceUtil.getString("office.portlet.auto.apply.js"));
		office_portlet_auto_apply.setDisplayName("office.portlet.auto.apply.js");
		office_portlet_auto_apply.setCategory(PortletCategory.integratedoffice.name());
		// Request tiles open a new-request form with applyId=0 and append v, computed by
		// SecurityHelper.func_digest over that same 0, so the digested value has to stay in step
		// with applyId if the URL changes.
		office_portlet_auto_apply.setPortletUrl("/office/autoUse.do?method=autoApplyIframe&operate=new&fnTabClk=false&applyId=0&v="+SecurityHelper.func_digest(0));
		office_portlet_auto_apply.setPortletUrlType(UrlType.open.name());
		// The size is stored as the enum's ordinal, so reordering the PortletSize constants would
		// change the stored number for every tile.
		office_portlet_auto_apply.setSize(PortletSize.middle.ordinal());
		// Order values rise by ten per tile (900, 910, up to 960), leaving room to slot a new tile
		// between two existing ones without renumbering.
		office_portlet_auto_apply.setOrder(900);
		
		List<ImageLayout> office_portlet_auto_apply_ims =  new ArrayList<ImageLayout>();
		ImageLayout office_portlet_auto_apply_im = new ImageLayout();
		office_portlet_auto_apply_im.setImageTitle("office.portlet.auto.apply.js");
		office_portlet_auto_apply_im.setImageUrl("d_carsq.png");
		office_portlet_auto_apply_ims.add(office_portlet_auto_apply_im);
		office_portlet_auto_apply.setImageLayouts(office_portlet_auto_apply_ims);
		officePortletList.add(office_portlet_auto_apply);
		
		ImagePortletLayout office_portlet_auto_use = new ImagePortletLayout();
		office_portlet_auto_use.setPortletId("OfficeAutoUse");
		office_portlet_auto_use.setResourceCode("F03_officeAutoUse");
		office_portlet_auto_use.setPluginId("office");
		office_portlet_auto_use.setPortletName(ResourceUtil.getString("office.portlet.auto.use.js"));
		office_portlet_auto_use.setDisplayName("office.portlet.auto.use.js");
		office_portlet_auto_use.setCategory(PortletCategory.integratedoffice.name());
		office_portlet_auto_use.setPortletUrl("/office/autoUse.do?method=index");
		// Usage tiles point at the module's index page, carry no id or digest, and use the
		// workspace URL type, unlike the request tiles, which use open.
		office_portlet_auto_use.setPortletUrlType(UrlType.workspace.name());
		office_portlet_auto_use.setSize(PortletSize.middle.ordinal());
		office_portlet_auto_use.setOrder(910);

		List<ImageLayout> office_portlet_auto_use_ims =  new ArrayList<ImageLayout>();
		ImageLayout office_portlet_auto_use_im = new ImageLayout();
		office_portlet_auto_use_im.setImageTitle("office.portlet.auto.use.js");
		office_portlet_auto_use_im.setImageUrl("d_carsy.png");
		office_portlet_auto_use_ims.add(office_portlet_auto_use_im);
		office_portlet_auto_use.setImageLayouts(office_portlet_auto_use_ims);
		officePortletList.add(office_portlet_auto_use);
		
		// The stock pair follows the auto pattern, but its request URL passes operate=add rather
		// than operate=new and has no fnTabClk flag.
		ImagePortletLayout office_portlet_stock_apply = new ImagePortletLayout();
		office_portlet_stock_apply.setPortletId("OfficeStockApply");
		office_portlet_stock_apply.setResourceCode("F03_officeStockUse");
		office_portlet_stock_apply.setPluginId("office");
		office_portlet_stock_apply.setPortletName(ResourceUtil.getString("office.portlet.stock.apply.js"));
		office_portlet_stock_apply.setDisplayName("office.portlet.stock.apply.js");
		office_portlet_stock_apply.setCategory(PortletCategory.integratedoffice.name());
		office_portlet_stock_apply.setPortletUrl("/office/stockUse.do?method=stockApplyIframe&operate=add&applyId=0&v="+SecurityHelper.func_digest(0));
		office_portlet_stock_apply.setPortletUrlType(UrlType.open.name());
		office_portlet_stock_apply.setSize(PortletSize.middle.ordinal());
		office_portlet_stock_apply.setOrder(920);
		
		List<ImageLayout> office_portlet_stock_apply_ims =  new ArrayList<ImageLayout>();
		ImageLayout office_portlet_stock_apply_im = new ImageLayout();
		office_portlet_stock_apply_im.setImageTitle("office.portlet.stock.apply.js");
		office_portlet_stock_apply_im.setImageUrl("d_officesuppliessq.png");
		office_portlet_stock_apply_ims.add(office_portlet_stock_apply_im);
		office_portlet_stock_apply.setImageLayouts(office_portlet_stock_apply_ims);
		officePortletList.add(office_portlet_stock_apply);
		
		ImagePortletLayout office_portlet_stock_use = new ImagePortletLayout();
		office_portlet_stock_use.setPortletId("OfficeStockUse");
		office_portlet_stock_use.setResourceCode("F03_officeStockUse");
		office_portlet_stock_use.setPluginId("office");
		office_portlet_stock_use.setPortletName(ResourceUtil.getString("office.portlet.stock.use.js"));
		office_portlet_stock_use.setDisplayName("office.portlet.stock.use.js");
		office_portlet_stock_use.setCategory(PortletCategory.integratedoffice.name());
		office_portlet_stock_use.setPortletUrl("/office/stockUse.do?method=index");
		office_portlet_stock_use.setPortletUrlType(UrlType.workspace.name());
		office_portlet_stock_use.setSize(PortletSize.middle.ordinal());
		office_portlet_stock_use.setOrder(930);

		List<ImageLayout> office_portlet_stock_use_ims =  new ArrayList<ImageLayout>();
		ImageLayout office_portlet_stock_use_im = new ImageLayout();
		office_portlet_stock_use_im.setImageTitle("office.portlet.stock.use.js");
		office_portlet_stock_use_im.setImageUrl("d_officesuppliessy.png");
		office_portlet_stock_use_ims.add(office_portlet_stock_use_im);
		office_portlet_stock_use.setImageLayouts(office_portlet_stock_use_ims);
		officePortletList.add(office_portlet_stock_use);

		// The asset pair mirrors the stock pair, including operate=add, under resource code
		// F03_officeAssetUse.
		ImagePortletLayout office_portlet_asset_apply = new ImagePortletLayout();
		office_portlet_asset_apply.setPortletId("OfficeAssetApply");
		office_portlet_asset_apply.setResourceCode("F03_officeAssetUse");
		office_portlet_asset_apply.setPluginId("office");
		office_portlet_asset_apply.setPortletName(ResourceUtil.getString("office.portlet.asset.apply.js"));
		office_portlet_asset_apply.setDisplayName("office.portlet.asset.apply.js");
		office_portlet_asset_apply.setCategory(PortletCategory.integratedoffice.name());
		office_portlet_asset_apply.setPortletUrl("/office/assetUse.do?method=assetApplyIframe&operate=add&applyId=0&v="+SecurityHelper.func_digest(0));
		office_portlet_asset_apply.setPortletUrlType(UrlType.open.name());
		office_portlet_asset_apply.setSize(PortletSize.middle.ordinal());
		office_portlet_asset_apply.setOrder(940);
		
		List<ImageLayout> office_portlet_asset_apply_ims =  new ArrayList<ImageLayout>();
		ImageLayout office_portlet_asset_apply_im = new ImageLayout();
		office_portlet_asset_apply_im.setImageTitle("office.portlet.asset.apply.js");
		office_portlet_asset_apply_im.setImageUrl("d_officeequipmentsq.png");
		office_portlet_asset_apply_ims.add(office_portlet_asset_apply_im);
		office_portlet_asset_apply.setImageLayouts(office_portlet_asset_apply_ims);
		officePortletList.add(office_portlet_asset_apply);
		
		ImagePortletLayout office_portlet_asset_use = new ImagePortletLayout();
		office_portlet_asset_use.setPortletId("OfficeAssetUse");
		office_portlet_asset_use.setResourceCode("F03_officeAssetUse");
		office_portlet_asset_use.setPluginId("office");
		office_portlet_asset_use.setPortletName(ResourceUtil.getString("office.portlet.asset.use.js"));
		office_portlet_asset_use.setDisplayName("office.portlet.asset.use.js");
		office_portlet_asset_use.setCategory(PortletCategory.integratedoffice.name());
		office_portlet_asset_use.setPortletUrl("/office/assetUse.do?method=index");
		office_portlet_asset_use.setPortletUrlType(UrlType.workspace.name());
		office_portlet_asset_use.setSize(PortletSize.middle.ordinal());
		office_portlet_asset_use.setOrder(950);

		List<ImageLayout> office_portlet_asset_use_ims =  new ArrayList<ImageLayout>();
		ImageLayout office_portlet_asset_use_im = new ImageLayout();
		office_portlet_asset_use_im.setImageTitle("office.portlet.asset.use.js");
		office_portlet_asset_use_im.setImageUrl("d_officeequipmentsy.png");
		office_portlet_asset_use_ims.add(office_portlet_asset_use_im);
		office_portlet_asset_use.setImageLayouts(office_portlet_asset_use_ims);
		officePortletList.add(office_portlet_asset_use);
		
		// Books have only a usage tile with no request counterpart, so this is the only resource
		// code not shared by two tiles.
		ImagePortletLayout office_portlet_book_use = new ImagePortletLayout();
		office_portlet_book_use.setPortletId("OfficeBookUse");
		office_portlet_book_use.setResourceCode("F03_officeBookUse");
		office_portlet_book_use.setPluginId("office");
		office_portlet_book_use.setPortletName(ResourceUtil.getString("office.portlet.book.use.js"));
		office_portlet_book_use.setDisplayName("office.portlet.book.use.js");
		office_portlet_book_use.setCategory(PortletCategory.integratedoffice.name());
		office_portlet_book_use.setPortletUrl("/office/bookUse.do?method=index");
		office_portlet_book_use.setPortletUrlType(UrlType.workspace.name());
		office_portlet_book_use.setSize(PortletSize.middle.ordinal());
		office_portlet_book_use.setOrder(960);

		List<ImageLayout> office_portlet_book_use_ims =  new ArrayList<ImageLayout>();
		ImageLayout office_portlet_book_use_im = new ImageLayout();
		office_portlet_book_use_im.setImageTitle("office.portlet.book.use.js");
		office_portlet_book_use_im.setImageUrl("d_bookssy.png");
		office_portlet_book_use_ims.add(office_portlet_book_use_im);
		office_portlet_book_use.setImageLayouts(office_portlet_book_use_ims);
		officePortletList.add(office_portlet_book_use);
		
		return officePortletList;
	}
	
	/**
	 * Rebuilds the full list through getData on each call and returns the first tile whose
	 * portletId matches exactly, or null when none does; e.g. "OfficeStockUse" yields the fourth
	 * entry. Matching is case-sensitive, and portletId must not be null because equals is called
	 * on it.
	 */
	public ImagePortletLayout getPortlet(String portletId) {
		List<ImagePortletLayout> officePortletList = getData();
		if(officePortletList!=null){
			for(ImagePortletLayout im:officePortletList){
				if(portletId.equals(im.getPortletId())){
					return im;
				}
			}
		}
		return null;
	}

	/**
	 * dataID is not read; the result is the same for every value.
	 */
	public boolean isAllowDataUsed(String dataID) {
		// 总是支持数据的使用
		return true;
	}
	
	/**
	 * Returns -1 for every dataID; the argument is not read.
	 */
	public int getDataCount(String dataID) {
		return -1;
	}
	
	/**
	 * Returns true with no user or configuration check.
	 */
	public boolean isAllowUsed() {
		return true;
	}

}
