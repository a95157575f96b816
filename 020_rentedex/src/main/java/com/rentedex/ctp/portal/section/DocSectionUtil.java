package com.rentedex.ctp.portal.section;

import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.po.DocMimeTypePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete.OPEN_TYPE;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete;
import com.rentedex.ctp.portal.section.templete.MorePictureTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.PictureRotationBottomTemplete;
import com.rentedex.ctp.util.Datetimes;

import java.util.Map;

/** How the document sections show a document in each of their styles (board of icons, list, rotating pictures). */
public final class DocSectionUtil {

    private static final String OPEN_LINK = "/doc.do?method=docOpenIframeOnlyId&docResId=";

    private DocSectionUtil() {
    }

    /** The page function of the section's style (columnsStyle: imageScroll, list, chessboard by default). */
    public static String getResolveFunction(Map<String, String> preference) {
        String style = preference == null ? null : preference.get("columnsStyle");
        if ("imageScroll".equals(style)) {
            return "pictureRotationBottomTemplete";
        }
        return "list".equals(style) ? "multiRowVariableColumnTemplete" : "chessboardTemplete";
    }

    /** A board of icons, the documents' names below them (showName "0": beside them). */
    public static ChessboardTemplete getChessboardTemplete(String columnsStyle, String showName) {
        ChessboardTemplete t = new ChessboardTemplete();
        t.setPosition("0".equals(showName) ? ChessboardTemplete.POSITION_TYPE.left : ChessboardTemplete.POSITION_TYPE.top);
        return t;
    }

    /** The document as an icon of the board, opening the document. */
    public static void setItemData(Map<String, String> preference, ChessboardTemplete t, DocResourcePO dr) {
        ChessboardTemplete.Item item = t.addItem();
        item.setName(dr.getFrName());
        item.setTitle(dr.getFrName());
        item.setIcon(icon(dr));
        item.setLink(OPEN_LINK + dr.getId());
        item.setOpenType(OPEN_TYPE.href_blank);
    }

    /** The document as a row of the list: its name (opening it) and its last change. */
    public static void setMultiRowData(Map<String, String> preference, MultiRowVariableColumnTemplete t, DocResourcePO dr) {
        MultiRowVariableColumnTemplete.Row row = t.addRow();
        MultiRowVariableColumnTemplete.Cell name = row.addCell();
        name.setCellContent(dr.getFrName());
        name.setAlt(dr.getFrName());
        name.setLinkURL(OPEN_LINK + dr.getId());
        MultiRowVariableColumnTemplete.Cell time = row.addCell();
        time.setCellContent(dr.getLastUpdate() == null ? "" : Datetimes.formatDatetimeWithoutSecond(dr.getLastUpdate()));
    }

    /** The document as a rotating picture: a picture shows its stored file, another document its content type's icon. */
    public static void setPictureRowData(PictureRotationBottomTemplete t, DocResourcePO dr) {
        MorePictureTemplete.Row row = t.addRow();
        row.setSubject(dr.getFrName());
        row.setLink(OPEN_LINK + dr.getId());
        row.setPic(dr.isImage() ? "/fileUpload.do?method=showRTE&fileId=" + dr.getSourceId() + "&type=image"
                : "/apps_res/doc/images/docIcon/" + icon(dr));
    }

    private static String icon(DocResourcePO dr) {
        DocMimeTypePO type = ((DocMimeTypeManager) AppContext.getBean("docMimeTypeManager")).getDocMimeTypeById(dr.getMimeTypeId());
        return type == null ? ResourceUtil.getString("doc.contenttype.file") : type.getIcon();
    }

    /** The documents of these news rows, by id. */
    public static Map<Long, DocResourcePO> getDocResMapfromDocDynamicVOs(java.util.List<com.rentedex.apps.doc.vo.DocDynamicVO> rows) {
        java.util.Set<Long> ids = new java.util.HashSet<Long>();
        for (com.rentedex.apps.doc.vo.DocDynamicVO row : rows) {
            if (row.getDocResoureId() != null) {
                ids.add(row.getDocResoureId());
            }
        }
        Map<Long, DocResourcePO> docs = new java.util.HashMap<Long, DocResourcePO>();
        for (DocResourcePO doc : ((com.rentedex.apps.doc.manager.DocHierarchyManager) AppContext.getBean("docHierarchyManager")).getDocsByIds(ids)) {
            docs.put(doc.getId(), doc);
        }
        return docs;
    }
}
