/*
 * Renders a portal section of the current account's documents, fetched from docFavoriteManager
 * with the Account scope, in image-scroll, list or chessboard layout according to the column style
 * preference. projection calls getTemplete, which sizes the request, fetches the documents and
 * fills the chosen template through DocSectionUtil. projection then adds a more link for the
 * account user type. Access depends on the sys_isA6Ver flag rather than the broader check in
 * BaseDocSection.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.doc.manager.DocFavoriteManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.PictureRotationBottomTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;

import java.util.List;
import java.util.Map;

public class DocAccountSection extends BaseDocSection {

	private DocFavoriteManager docFavoriteManager;
	private DocHierarchyManager docHierarchyManager;

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public void setDocFavoriteManager(DocFavoriteManager docFavoriteManager) {
		this.docFavoriteManager = docFavoriteManager;
	}

	public String getId() {
		return "knowledgeUsedDocAccountSection";
	}

	public String getBaseName() {
		return ResourceUtil.getString("doc.account.doc.title");
	}
	
	@Override
	public boolean isAllowUsed() {
		// The false start value is always replaced. With the sys_isA6Ver flag set the check uses
		// F04_accDocLibIndex, otherwise F04_docIndex, and admins are allowed either way.
		boolean accDocResource=false; 
		boolean isA6 = (boolean)SysFlag.sys_isA6Ver.getFlag();
		if(isA6){
			accDocResource = AppContext.hasResourceCode("F04_accDocLibIndex");
		}else{
			accDocResource = AppContext.hasResourceCode("F04_docIndex");
		}
    	return accDocResource || AppContext.isAdmin();
    }
	
	@Override
	public String getName(Map<String, String> preference) {
		return DocUtils.getSectionName("doc.account.doc.title", preference);
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		BaseSectionTemplete t = getTemplete(preference);

		// Unlike the department section, this link carries only userType=account and no id.
		t.addBottomButton("common_more_label",
				"/doc.do?method=docFavoriteMore&userType=account", null,"sectionMoreIco");
		return t;
	}

	private BaseSectionTemplete getTemplete(Map<String, String> preference) {
		String columnsStyle = SectionUtils.getColumnStyle("chessboard", preference);
		// This count, from a call given five, is used only by image-scroll. The list and
		// chessboard branches overwrite it from their template's page size.
		int count = SectionUtils.getSectionCount(5, preference);
		//图片滚动风格
		if ("imageScroll".equals(columnsStyle)) {
			PictureRotationBottomTemplete t = new PictureRotationBottomTemplete();
			t.setSpeed("speed2");
			t.setShowHeader("true");
			List<DocResourcePO> drs = docFavoriteManager
					.getDocResourceWithFavoritesByCount("Account",
							AppContext.currentAccountId(), count);
			for (DocResourcePO dr : drs) {
				DocSectionUtil.setPictureRowData(t, dr);
			}
			// dataNum keeps the requested count even when fewer documents come back.
			t.setDataNum(count);
			return t;
		//列表风格
		} else if ("list".equals(columnsStyle)) {
			MultiRowVariableColumnTemplete t = new MultiRowVariableColumnTemplete();
			// The first page-size entry is the fetch limit for the list layout.
			count = t.getPageSize(preference)[0];
			List<DocResourcePO> drs = docFavoriteManager
					.getDocResourceWithFavoritesByCount("Account",
							AppContext.currentAccountId(), count);
			for (DocResourcePO dr : drs) {
				DocSectionUtil.setMultiRowData(preference, t, dr);
			}
			t.setDataNum(count);
			return t;
		//列表+缩略滚动图片风格
		} else {
			String showName = SectionUtils.getSectionProperty("1", preference, "showName");
			ChessboardTemplete t = DocSectionUtil.getChessboardTemplete(columnsStyle, showName);
			// Writing cell size into preference before getPageSize lets that call see the chosen
			// template's dimensions, and it leaves both entries in the caller's map.
			preference.put(PortletPropertyContants.PropertyName.cellWidth.name(), t.getTdWidth() + "");
			preference.put(PortletPropertyContants.PropertyName.cellHeight.name(), t.getTdHeight() + "");
			int[] chessBoardInfo = t.getPageSize(preference, "chessboard");
			// For example, page info {6, 3, 2} requests six documents and lays them out as 3 rows
			// by 2 columns.
			count = chessBoardInfo[0];
			int row = chessBoardInfo[1];
			int column = chessBoardInfo[2];
			List<DocResourcePO> drs = docFavoriteManager
					.getDocResourceWithFavoritesByCount("Account",
							AppContext.currentAccountId(), count);
			for (DocResourcePO dr : drs) {
				DocSectionUtil.setItemData(preference, t, dr);
			}
			t.setLayout(row, column);
			t.setDataNum(count);
			return t;
		}
	}

}
