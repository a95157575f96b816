/*
 * Renders a portal section of a department's documents from getDocResourceWithFavoritesByCount, in
 * one of three layouts picked by the column style preference. projection first resolves the
 * department, from the ownerId preference or else the current user's department. getTemplete then
 * fetches that department's documents through docFavoriteManager, fills the matching template via
 * DocSectionUtil and returns it. projection finishes by adding a more link that carries the same
 * department id.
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

public class DepartmentDocSection extends BaseDocSection{
	private DocFavoriteManager docFavoriteManager;
	private DocHierarchyManager docHierarchyManager;
	
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public void setDocFavoriteManager(DocFavoriteManager docFavoriteManager) {
		this.docFavoriteManager = docFavoriteManager;
	}

	@Override
	public String getId() {
		return "departmentDocSection";
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("doc.department.doc.title");
	}
	
	@Override
	public String getName(Map<String, String> preference) {
		return DocUtils.getSectionName("doc.department.doc.title", preference);
	}
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
	
	public String getIcon() {
		return null;
	}
	
	@Override
	public boolean isAllowUsed(){
		// The cast unboxes the flag object. Unlike the base check, only F04_docIndex or admin
		// rights grant access here.
		boolean isA6 = (boolean)SysFlag.sys_isA6Ver.getFlag();
		if(isA6){
			return false;//部门模板A6版本屏蔽掉
		}
        return AppContext.hasResourceCode("F04_docIndex") || AppContext.isAdmin();
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// An ownerId preference, when present, replaces the user's own department, so the section
		// can show another department. A non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		Long departmentId = AppContext.getCurrentUser().getDepartmentId();
		String ownerId = preference.get(PortletPropertyContants.PropertyName.ownerId.name());
		if(ownerId!=null){
			departmentId = Long.parseLong(ownerId);
		}
		BaseSectionTemplete t = getTemplete(preference,departmentId);
		// The more link reuses departmentId, so it opens the same department the section shows.
		t.addBottomButton("common_more_label", "/doc.do?method=docFavoriteMore&userType=dept&deptId="+departmentId, null, "sectionMoreIco");
		return t;
	}

	private BaseSectionTemplete getTemplete(Map<String, String> preference, Long departmentId) {
		String columnsStyle = SectionUtils.getColumnStyle("chessboard", preference);
		// Only the image-scroll branch keeps this count. The list and chessboard branches replace
		// it with their template's page size.
		int count = SectionUtils.getSectionCount(5, preference);
		//图片滚动风格
		if ("imageScroll".equals(columnsStyle)) {
			PictureRotationBottomTemplete t = new PictureRotationBottomTemplete();
			t.setSpeed("speed2");
			t.setShowHeader("true");
			List<DocResourcePO> drs = docFavoriteManager.getDocResourceWithFavoritesByCount(
					"Department", departmentId, count);
			for (DocResourcePO dr : drs) {
				DocSectionUtil.setPictureRowData(t, dr);
			}
			// dataNum records the requested count, which can exceed the number of documents
			// actually returned.
			t.setDataNum(count);
			return t;
		//列表风格
		} else if ("list".equals(columnsStyle)) {
			MultiRowVariableColumnTemplete t = new MultiRowVariableColumnTemplete();
			// The first entry of the page-size array becomes the fetch limit for the list layout.
			count = t.getPageSize(preference)[0];
			List<DocResourcePO> drs = docFavoriteManager.getDocResourceWithFavoritesByCount(
					"Department", departmentId, count);
			StringBuilder link = new StringBuilder();
			for (DocResourcePO dr : drs) {
				DocSectionUtil.setMultiRowData(preference, t, dr);
			}
			t.setDataNum(count);
			return t;
		//列表+缩略滚动图片风格
		} 
		else {
			String showName = SectionUtils.getSectionProperty("1", preference, "showName");
			// showName and the column style together choose the chessboard template variant.
			ChessboardTemplete t = DocSectionUtil.getChessboardTemplete(columnsStyle, showName);
			// The chosen template's cell width and height are written into the caller's preference
			// map before getPageSize receives that same map, so the map is changed as a side
			// effect.
			preference.put(PortletPropertyContants.PropertyName.cellWidth.name(), t.getTdWidth() + "");
			preference.put(PortletPropertyContants.PropertyName.cellHeight.name(), t.getTdHeight() + "");
			int[] chessBoardInfo = t.getPageSize(preference, "chessboard");
			// The array holds count, rows and columns. For example, {6, 2, 3} fetches six
			// documents and lays them out as 2 rows by 3 columns.
			count = chessBoardInfo[0];
			int row = chessBoardInfo[1];
			int column = chessBoardInfo[2];
			List<DocResourcePO> drs = docFavoriteManager.getDocResourceWithFavoritesByCount(
					"Department", departmentId, count);
			for (DocResourcePO dr : drs) {
				DocSectionUtil.setItemData(preference, t, dr);
			}
			t.setLayout(row, column);
			t.setDataNum(count);
			return t;
		}
	}

}
