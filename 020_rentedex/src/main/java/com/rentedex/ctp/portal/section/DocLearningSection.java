/*
 * Builds the portal section that lists the current user's document learning records. projection
 * asks getTemplete for a template and then adds a "more" button to it. getTemplete picks one of
 * three layouts from the column style preference, asks the manager for up to the computed count of
 * the user's "Member" learning records, and passes each record's document resource to a
 * DocSectionUtil helper that fills the template. The manager must be injected through its setter
 * before any template is built.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.doc.manager.DocLearningManager;
import com.rentedex.apps.doc.po.DocLearningPO;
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

/**
 * 新建学习calss
 */
public class DocLearningSection extends BaseDocSection {
    /**
     * Dereferenced in every branch of getTemplete, so it must be set before projection runs.
     */
    private DocLearningManager docLearningManager;


    public void setDocLearningManager(DocLearningManager docLearningManager) {
        this.docLearningManager = docLearningManager;
    }


    @Override
    public String getId() {
        return "knowledgeUsedDocLearningSection";
    }

    /**
     * 获取板块的原始名称
     *
     * @return
     */
    @Override
    public String getBaseName() {
        return ResourceUtil.getString("doc.my.learning.title");
    }

    /**
     * 获取模板显示名称
     *
     * @param preference
     * @return 没有设置显示名称的板块会使用原始名称,需要使用国际化
     */
    @Override
    public String getName(Map<String, String> preference) {
        return DocUtils.getSectionName("doc.my.learning.title", preference);
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        // No total is computed; null is returned whatever the preference holds.
        return null;
    }

    /**
     * 是否允许用户使用
     *
     * @return
     */
    @Override
    public boolean isAllowUsed() {
        boolean accDocResource = false;
        // The flag value is cast and unboxed, so it must be a non-null Boolean.
        boolean isA6 = (Boolean) SysFlag.sys_isA6Ver.getFlag();
        if (isA6) {
            accDocResource = AppContext.hasResourceCode("F04_accDocLibIndex");
        } else {
            accDocResource = AppContext.hasResourceCode("F04_docIndex");
        }
        // Admins are allowed even without the edition's resource code: A6 checks
        // F04_accDocLibIndex, other editions check F04_docIndex.
        return (accDocResource) || AppContext.isAdmin();
    }

    @Override
    public String getIcon() {
        return null;
    }

    /**
     * 栏目在入口展示模板
     *
     * @param preference
     * @return
     */
    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        BaseSectionTemplete t = getTemplete(preference);
        // The button is added after getTemplete returns, so every layout style gets it.
        t.addBottomButton("common_more_label", "/doc.do?method=docLearningMore", null, "sectionMoreIco");
        return t;
    }

    private BaseSectionTemplete getTemplete(Map<String, String> preference) {
        // A missing style falls back to "chessboard", and any style other than "imageScroll" or
        // "list" also takes the chessboard branch below.
        String columnsStyle = SectionUtils.getColumnStyle("chessboard", preference);
        // The default of 5 only survives in the imageScroll branch; the other two branches
        // overwrite count from their template's page size.
        int count = SectionUtils.getSectionCount(5, preference);
        if ("imageScroll".equals(columnsStyle)) {
            PictureRotationBottomTemplete t = new PictureRotationBottomTemplete();
            t.setSpeed("speed2");
            t.setShowHeader("true");
            List<DocLearningPO> list = docLearningManager.getDocLearningsByCount("Member", AppContext.currentUserId(), count, "myDocLearnSection");
            for (DocLearningPO df : list) {
                DocSectionUtil.setPictureRowData(t, df.getDocResource());
            }
            t.setDataNum(count);
            return t;
        } else if ("list".equals(columnsStyle))
        {
            MultiRowVariableColumnTemplete t = new MultiRowVariableColumnTemplete();
            // The list layout ignores the count preference and uses the first element of the
            // template's page size.
            count = t.getPageSize(preference)[0];
            List<DocLearningPO> list = docLearningManager.getDocLearningsByCount("Member", AppContext.currentUserId(), count, "myDocLearnSection");
            for (DocLearningPO df : list) {
                DocSectionUtil.setMultiRowData(preference, t, df.getDocResource());
            }
            t.setDataNum(count);
            return t;
        } else {
            String showName = SectionUtils.getSectionProperty("1", preference, "showName");
            ChessboardTemplete t = DocSectionUtil.getChessboardTemplete(columnsStyle, showName);
            //根据不同的栏目布局样式，取不同的分页值
            preference.put(PortletPropertyContants.PropertyName.cellWidth.name(), t.getTdWidth() + "");
            preference.put(PortletPropertyContants.PropertyName.cellHeight.name(), t.getTdHeight() + "");
            // Index 0 is the item count, 1 the rows and 2 the columns.
            int[] chessBoardInfo = t.getPageSize(preference, "chessboard");
            count = chessBoardInfo[0];
            int row = chessBoardInfo[1];
            int column = chessBoardInfo[2];
            List<DocLearningPO> list = docLearningManager.getDocLearningsByCount("Member", AppContext.currentUserId(), count, "myDocLearnSection");
            for (DocLearningPO df : list) {
                DocSectionUtil.setItemData(preference, t, df.getDocResource());
            }
            t.setLayout(row, column);
            // The requested count is passed on, not the number of records actually returned.
            t.setDataNum(count);
            return t;
        }
    }
}
