/*
 * Renders a portal section of the current account's documents taken from docLearningManager, in
 * image-scroll, list or chessboard layout chosen by the column style preference. projection builds
 * the template through getTemplete and adds a more link scoped to the current account id. In the
 * image-scroll and chessboard layouts, each row or item link gets docSectionType=3 appended after
 * DocSectionUtil fills it, marking the section as the source. List rows are not tagged.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.doc.manager.DocLearningManager;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete;
import com.rentedex.ctp.portal.section.templete.MorePictureTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.PictureRotationBottomTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;

import java.util.List;
import java.util.Map;

public class DocAccountLearningSection extends BaseDocSection {
	
	private DocLearningManager docLearningManager;

	public void setDocLearningManager(DocLearningManager docLearningManager) {
		this.docLearningManager = docLearningManager;
	}
	
	@Override
	public String getId() {
		return "knowledgeUsedDocAccountLearningSection";
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("doc.account.learning.title");
	}
	
	@Override
	public String getName(Map<String, String> preference) {
		return DocUtils.getSectionName("doc.account.learning.title", preference);
	}
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
	
	/**
	 * When the sys_isA6Ver flag is set, access needs F04_accDocLibIndex; otherwise it needs
	 * F04_docIndex. Admins pass in either case, and the initial false is always overwritten.
	 */
	public boolean isAllowUsed() {
		boolean accDocResource=false; 
		boolean isA6 = (boolean)SysFlag.sys_isA6Ver.getFlag();
		if(isA6){
			accDocResource = AppContext.hasResourceCode("F04_accDocLibIndex");
		}else{
			accDocResource = AppContext.hasResourceCode("F04_docIndex");
		}
    	return accDocResource || AppContext.isAdmin();
    }
	
	
	public String getIcon() {
		return null;
	}
	
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		BaseSectionTemplete t = getTemplete(preference);
		// The more link passes the current account id, the same id every branch of getTemplete
		// fetches with.
		t.addBottomButton(
				"common_more_label",
				"/doc.do?method=docLearningMore&accountId="
						+ AppContext.currentAccountId(), null,"sectionMoreIco");
		return t;
	}

	private BaseSectionTemplete getTemplete(Map<String, String> preference) {
		String columnsStyle = SectionUtils.getColumnStyle("chessboard", preference);
		// Five is passed here, but only the image-scroll branch keeps the result. The other
		// branches take the count from their template's page size.
		int count = SectionUtils.getSectionCount(5, preference);
		//图片滚动风格
		if ("imageScroll".equals(columnsStyle)) {
			PictureRotationBottomTemplete t = new PictureRotationBottomTemplete();
			t.setSpeed("speed2");
			t.setShowHeader("true");
			List<DocResourcePO> list = docLearningManager.getDocResourceByCount("Account", AppContext.currentAccountId(), count);
			for (DocResourcePO doc : list) {
				DocSectionUtil.setPictureRowData(t, doc);
			}
			//用于给板块中图片滚动风格标识来源
            if(t.getRows() != null){
        		for (MorePictureTemplete.Row row : t.getRows()) {
        			row.setLink(row.getLink()+"&docSectionType=3");
        		}
            }
			// dataNum is the requested count, not the size of the fetched list.
			t.setDataNum(count);
			return t;
		//列表风格
		} else if ("list".equals(columnsStyle)) {
			MultiRowVariableColumnTemplete t = new MultiRowVariableColumnTemplete();
			// The first page-size entry is the fetch limit for the list layout.
			count = t.getPageSize(preference)[0];
			List<DocResourcePO> list = docLearningManager.getDocResourceByCount("Account", AppContext.currentAccountId(), count);
			for (DocResourcePO doc : list) {
				DocSectionUtil.setMultiRowData(preference, t, doc);
			}
			t.setDataNum(count);
			return t;
		//列表+缩略滚动图片风格
		} else {
			String showName = SectionUtils.getSectionProperty("1", preference, "showName");
			ChessboardTemplete t = DocSectionUtil.getChessboardTemplete(columnsStyle, showName);
			// Cell width and height go into the caller's preference map before getPageSize reads
			// that same map, so the caller sees the added entries.
			preference.put(PortletPropertyContants.PropertyName.cellWidth.name(), t.getTdWidth() + "");
			preference.put(PortletPropertyContants.PropertyName.cellHeight.name(), t.getTdHeight() + "");
			int[] chessBoardInfo = t.getPageSize(preference, "chessboard");
			// The array holds count, rows and columns. For example, {8, 2, 4} fetches eight
			// documents for a 2 by 4 grid.
			count = chessBoardInfo[0];
			int row = chessBoardInfo[1];
			int column = chessBoardInfo[2];
			List<DocResourcePO> list = docLearningManager.getDocResourceByCount("Account", AppContext.currentAccountId(), count);
			for (DocResourcePO doc : list) {
				DocSectionUtil.setItemData(preference, t, doc);
			}
			//用于给板块中列表+缩略滚动图片风格标识来源
            if(t.getItems() != null){
        		for (ChessboardTemplete.Item i : t.getItems()) {
        			i.setLink(i.getLink()+"&docSectionType=3");
        		}
            }
			t.setLayout(row, column);
			t.setDataNum(count);
			return t;
		}
	}

}
